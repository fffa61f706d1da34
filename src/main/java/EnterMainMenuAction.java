/**
 * Callback that enters the main menu screen through its onEnter method.
 */
final class EnterMainMenuAction implements Callback
{
	public final void execute()
	{
		GameCanvas.mainMenuScreen.onEnter();
	}
}
