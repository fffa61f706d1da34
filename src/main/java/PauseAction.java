final class PauseAction
  implements Callback
{
  private LoginScreen screen;
  
  PauseAction(LoginScreen paramLoginScreen)
  {
    this.screen = paramLoginScreen;
  }
  

  public final void execute()
  {
    screen.paused = true;
  }
}
