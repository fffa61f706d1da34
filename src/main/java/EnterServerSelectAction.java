/**
 * Holds no state; it always targets the static GameCanvas.serverSelectScreen.
 */
final class EnterServerSelectAction implements Callback {
	/**
	 * Reopens the server select screen so it reloads its contents.
	 */
	public final void execute() {
		GameCanvas.serverSelectScreen.onEnter();
	}
}
