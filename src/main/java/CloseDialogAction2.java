/**
 * Closes the current dialog and does nothing else.
 */
final class CloseDialogAction2 implements Callback {
	public final void execute() {
		GameCanvas.clearDialog();
	}
}
