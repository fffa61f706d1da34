/**
 * Accepts the confirmation: enters buying mode, clears the dialog, then reruns the screen's center
 * command to buy.
 */
final class ConfirmYesAction implements Callback {

	private BuyAction parent;
	
	ConfirmYesAction(BuyAction parent) {
		this.parent = parent;
	}

	public final void execute() {
		this.parent.owner.buying = true;
		GameCanvas.clearDialog();
		this.parent.owner.centerCommand.action.execute();
	}
}
