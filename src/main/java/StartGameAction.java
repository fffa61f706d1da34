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
    if (BattleScreen.state != 2) BattleScreen.fighterTurns.tick();
    screen.menuMode = false;
    screen.playing = true;
    screen.activeItem = null;
    screen.leftItem = screen.pauseMenu;
  }
}
