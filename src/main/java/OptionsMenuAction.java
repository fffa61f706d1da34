/*
 * Builds a five-entry options list (account, help, register, about, exit) and opens it in
 * GameCanvas.mainMenu at index 0. The first three callbacks receive this action, whose screen
 * field holds the login screen.
 */
import java.util.Vector;

final class OptionsMenuAction
  implements Callback
{
  final LoginScreen screen;
  
  OptionsMenuAction(LoginScreen loginScreen)
  {
    this.screen = loginScreen;
  }
  
  public final void execute() {
    Vector items;
    (items = new Vector()).addElement(new MenuItem(Labels2.accountLabel(), new RequestAccountAction(this)));
    items.addElement(new MenuItem(Labels2.helpLabel(), new CallPhoneAction(this)));
    items.addElement(new MenuItem(Labels2.registerLabel(), new ValidateNameAction(this)));
    items.addElement(new MenuItem(Labels2.aboutLabel(), new ShowHelpCommand()));
    items.addElement(new MenuItem(Labels2.exitLabel(), new ExitAppAction()));
    GameCanvas.mainMenu.open(items, 0);
  }
}
