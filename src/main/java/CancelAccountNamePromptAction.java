/**
 * Closes the current dialog and leaves the account name prompt unused.
 */
final class CancelAccountNamePromptAction implements Callback {
	public final void execute() {
		GameCanvas.clearDialog();
	}
}
