final class PurchaseConfirmAction implements Callback {

	private BuyItemAction parent;

	PurchaseConfirmAction(final BuyItemAction buyitemaction) {
		parent = buyitemaction;
	}

	// Execute: show waiting message and send the purchase request
	public final void execute() {
		GameCanvas.showMessage(Labels2.waitMessage());
		final GameSender n3Sender = GameSender.getInstance();
		final byte playerIndex = (byte) 0;
		// This sends the item's price field with mode byte 0; the alternate purchase sends mode 1.
		n3Sender.sendMixedPayload(playerIndex, null,
				(short) parent.owner.getSelectedItem().price, (byte) 0);
	}
}
