/**
 * Mismatch-dialog OK: closes the dialog, empties the password field, focuses it and gives its
 * delete command to the left soft key.
 */
final class RegisterOkAction
  implements Callback
{
  private RegisterAction parent;
  
  RegisterOkAction(RegisterAction registerAction)
  {
    this.parent = registerAction;
  }
  


  public final void execute()
  {
    GameCanvas.clearDialog();
    
    parent.screen.focusIndex = 1;
    parent.screen.passField.setText("");
    parent.screen.userField.focused = false;
    parent.screen.passField.focused = true;
    parent.screen.leftCommand = parent.screen.passField.deleteItem;
  }
}
