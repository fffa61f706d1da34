/**
 * Callback that clears the dialog, then enters the boss screen if BossListScreen.boards is loaded,
 * or the main menu if it is not.
 */
final class ContinueAction
  implements Callback
{
  public final void execute()
  {
	  GameCanvas.clearDialog();
    if (BossListScreen.boards == null)
    {
      GameCanvas.mainMenuScreen.onEnter();
      return;
    }
    GameCanvas.bossScreen.onEnter();
  }
}
