/**
 * Callback that makes the prompt dialog the active dialog again.
 */
final class ShowSelectionListener implements Callback {
	public final void execute() {
		GameCanvas.activeDialog = GameCanvas.promptDialog;
	}
}
