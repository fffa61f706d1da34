/**
 * Dialog OK callback that moves login focus to the password field, gives its delete command to the
 * left soft key and closes the dialog.
 */
final class FocusPasswordAction
  implements Callback
{
  private LoginScreen screen;
  
  FocusPasswordAction(LoginScreen loginScreen)
  {
    this.screen = loginScreen;
  }
  


  public final void execute()
  {
    screen.focusIndex = 1;
    screen.userField.focused = false;
    screen.passField.focused = true;
    screen.leftCommand = screen.passField.deleteItem;
    GameCanvas.clearDialog();
  }
}
