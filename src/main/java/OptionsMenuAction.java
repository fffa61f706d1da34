import java.util.Vector;

final class OptionsMenuAction
  implements Callback
{
  final LoginScreen screen;
  
  OptionsMenuAction(LoginScreen paramLoginScreen)
  {
    this.screen = paramLoginScreen;
  }
  
  public final void execute() {
    Vector localVector;
    (localVector = new Vector()).addElement(new MenuItem(Labels2.accountLabel(), new ConfirmAction2(this)));
    localVector.addElement(new MenuItem(Labels2.helpLabel(), new CallPhoneAction(this)));
    localVector.addElement(new MenuItem(Labels2.registerLabel(), new ValidateNameAction(this)));
    localVector.addElement(new MenuItem(Labels2.aboutLabel(), new ShowHelpCommand()));
    localVector.addElement(new MenuItem(Labels2.exitLabel(), new ExitAppAction()));
    GameCanvas.mainMenu.open(localVector, 0);
  }
}
