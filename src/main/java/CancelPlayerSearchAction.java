/**
 * Callback that clears the dialog currently shown on GameCanvas.
 */
final class CancelPlayerSearchAction implements Callback {
	public final void execute() {
		GameCanvas.clearDialog();
	}
}
