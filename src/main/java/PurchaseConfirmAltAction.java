final class PurchaseConfirmAltAction implements Callback {

	private BuyAltItemAction parent;

	PurchaseConfirmAltAction(final BuyAltItemAction altBuyAction) {
		parent = altBuyAction;
	}

	// Execute: show waiting message and send the alternate purchase request
	public final void execute() {
		GameCanvas.showMessage(Labels2.waitMessage());
		final GameSender sender = GameSender.getInstance();
		// This differs from PurchaseConfirmAction only in the trailing mode byte, 1.
		sender.sendMixedPayload((byte) 0, null,
				(short) parent.owner.getSelectedItem().price, (byte) 1);
	}
}
