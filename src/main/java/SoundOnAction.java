final class SoundOnAction
  implements Callback
{
  private LoginScreen screen;
  
  SoundOnAction(LoginScreen loginScreen)
  {
    this.screen = loginScreen;
  }
  

  /**
   * Same intro start as SoundMuteAction, but an audible volume is saved; afterwards the right soft
   * key is removed.
   */
  public final void execute()
  {
    screen.menuMode = false;
    screen.playing = true;
    zing4u.playMusic();
    zing4u.startMusic();
    // Nothing audible saved (-1 on a fresh install, 0 after mute): on takes the default volume.
    if (LoginScreen.soundVolume <= 0) LoginScreen.soundVolume = 50;
    zing4u.setVolume(LoginScreen.soundVolume);
    SoundPlayer.setVolume(LoginScreen.soundVolume);
    GeneralUtils.saveByte("sound", LoginScreen.soundVolume);
    screen.leftCommand = screen.pauseMenu;
    screen.rightCommand = null;
    BaseScreen.playClick();
  }
}
