/**
 * Closes the current dialog without sending a register request.
 */
final class CancelRegisterPromptAction implements Callback {
	public final void execute() {
		GameCanvas.clearDialog();
	}
}
