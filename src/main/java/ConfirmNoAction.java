/**
 * Declines the special-item confirmation by leaving buying mode and clearing the dialog.
 */
final class ConfirmNoAction implements Callback {

	private BuyAction parent;

	ConfirmNoAction(BuyAction parent) {
		this.parent = parent;
	}

	public final void execute() {
		this.parent.owner.buying = false;
		GameCanvas.clearDialog();
	}
}
