/**
 * Pause-menu callback: sets paused, which speeds the login intro by 15.
 */
final class PauseAction
  implements Callback
{
  private LoginScreen screen;
  
  PauseAction(LoginScreen loginScreen)
  {
    this.screen = loginScreen;
  }
  

  public final void execute()
  {
    screen.paused = true;
  }
}
