/**
 * Dismisses the current dialog; the rename prompt uses it to cancel.
 */
final class GoBackCommand implements Callback {
	
	public void execute() {
		GameCanvas.clearDialog();
	}
}
