/**
 * Leaves the menu phase and starts the intro like the sound-on choice, but sets volume 0 for both
 * zing4u and SoundPlayer, saves it under "sound" and puts pause on the left soft key.
 */
final class SoundMuteAction
  implements Callback
{
  private LoginScreen screen;
  
  SoundMuteAction(LoginScreen loginScreen)
  {
    this.screen = loginScreen;
  }
  

  public final void execute()
  {
    screen.menuMode = false;
    screen.playing = true;
    zing4u.playMusic();
    zing4u.startMusic();
    LoginScreen.soundVolume = 0;
    zing4u.setVolume(LoginScreen.soundVolume);
    LoginScreen.soundVolume = 0;
    SoundPlayer.setVolume(LoginScreen.soundVolume);
    GeneralUtils.saveByte("sound", LoginScreen.soundVolume);
    screen.leftCommand = screen.pauseMenu;
    screen.rightCommand = null;
    BaseScreen.playClick();
  }
}
