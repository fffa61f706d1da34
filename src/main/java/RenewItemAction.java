final class RenewItemAction implements Callback {
	private ItemMenuListener owner;
	
	RenewItemAction(ItemMenuListener owner) {
		this.owner = owner;
	}
	
	/**
	 * Shows the loading message, then sends a renew request (packet -25, type byte 0) and the current
	 * item's value.
	 */
	public final void execute() {
		GameCanvas.showMessage(Labels2.loadingText());
		GameSender sender = GameSender.getInstance();
		// currentItem() must be non-null when this runs. Its value is sent after the type byte 0.
		sender.sendByteIntB((byte) 0, this.owner.owner.currentItem().value);
	}
}
