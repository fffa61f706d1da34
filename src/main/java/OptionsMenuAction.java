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
    (localVector = new Vector()).addElement(new MenuItem(Labels2.accountLabel(), new AccountAction(this)));
    localVector.addElement(new MenuItem(Labels2.helpLabel(), new HelpAction(this)));
    localVector.addElement(new MenuItem(Labels2.registerLabel(), new RegisterOpenAction(this)));
    localVector.addElement(new MenuItem(Labels2.aboutLabel(), new AboutAction()));
    localVector.addElement(new MenuItem(Labels2.exitLabel(), new ExitAction()));
    GameCanvas.mainMenu.showMenu(localVector, 0);
  }
}
