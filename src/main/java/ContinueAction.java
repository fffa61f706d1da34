final class ContinueAction
  implements Callback
{
  public final void execute()
  {
	  GameCanvas.clearDialog();
    if (GameData.bosses == null)
    {
      GameCanvas.mainMenu.onEnter();
      return;
    }
    GameCanvas.lobbyScreen.onEnter();
  }
}
