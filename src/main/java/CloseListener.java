/**
 * Closes the current dialog.
 */
final class CloseListener implements Callback {
	public final void execute() {
		GameCanvas.clearDialog();
	}
}
