final class StartGameAction
  implements Callback
{
  private LoginScreen screen;
  
  StartGameAction(LoginScreen paramLoginScreen)
  {
    this.screen = paramLoginScreen;
  }
  

  public final void execute()
  {
    GeneralUtils.saveByte("graphic", (int)BattleScreen.state);
    if (BattleScreen.state != 2) BattleScreen.screenLimit.updateScene();
    screen.menuMode = false;
    screen.playing = true;
    screen.centerCommand = null;
    screen.leftCommand = screen.pauseMenu;
    // The sound choices share the menu's soft keys; drop the mute one too.
    screen.rightCommand = null;
  }
}
