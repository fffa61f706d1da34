final class PurchaseConfirmAltAction implements Callback {

	private BuyAltItemAction parent;

	PurchaseConfirmAltAction(final BuyAltItemAction buyaltitemaction) {
		parent = buyaltitemaction;
	}

	// Execute: show waiting message and send the alternate purchase request
	public final void execute() {
		GameCanvas.showMessage(Labels2.waitMessage());
		final GameSender n3Sender = GameSender.getInstance();
		final byte bIndex = (byte) 0;
		// This differs from PurchaseConfirmAction only in the trailing mode byte, 1.
		n3Sender.sendMixedPayload(bIndex, null,
				(short) parent.owner.getSelectedItem().price, (byte) 1);
	}
}
