/**
 * Callback that clears whatever dialog GameCanvas is showing.
 */
final class DismissListener implements Callback{
	public final void execute() {
		GameCanvas.clearDialog();
	}
}
