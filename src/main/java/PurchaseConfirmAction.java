final class PurchaseConfirmAction implements Callback {

	private BuyItemAction parent;

	PurchaseConfirmAction(final BuyItemAction buyAction) {
		parent = buyAction;
	}

	// Execute: show waiting message and send the purchase request
	public final void execute() {
		GameCanvas.showMessage(Labels2.waitMessage());
		final GameSender sender = GameSender.getInstance();
		// This sends the item's price field with mode byte 0; the alternate purchase sends mode 1.
		sender.sendMixedPayload((byte) 0, null,
				(short) parent.owner.getSelectedItem().price, (byte) 0);
	}
}
