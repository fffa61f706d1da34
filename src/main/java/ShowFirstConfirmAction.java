/**
 * Starts a two-step confirmation that ends by setting battle mode 2.
 */
final class ShowFirstConfirmAction implements Callback {
	public final void execute() {
		GameCanvas.showConfirm(Labels2.firstConfirmPrompt(), new ShowSecondConfirmAction());
	}
}
