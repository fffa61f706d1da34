/**
 * Remember-menu callback that flips and saves the flag through LoginScreen.
 */
final class ToggleRememberAction
  implements Callback
{
  ToggleRememberAction() {}
  
  public final void execute()
  {
    LoginScreen.toggleRemember();
  }
}
