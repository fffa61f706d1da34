final class StartGameAction
  implements Callback
{
  private LoginScreen screen;
  
  StartGameAction(LoginScreen loginScreen)
  {
    this.screen = loginScreen;
  }
  

  /**
   * Saves the graphic choice for the next launch; state 2 skips the scene update.
   */
  public final void execute()
  {
    GeneralUtils.saveByte("graphic", BattleScreen.state);
    if (BattleScreen.state != 2) BattleScreen.battleMap.updateScene();
    screen.menuMode = false;
    screen.playing = true;
    screen.centerCommand = null;
    screen.leftCommand = screen.pauseMenu;
    // The sound choices share the menu's soft keys; drop the mute one too.
    screen.rightCommand = null;
  }
}
