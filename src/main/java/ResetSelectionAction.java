/**
 * Sends a kind-2 mixed payload with no items, shows a request-sent alert, then zeroes the
 * inventory's selected and pending indexes.
 */
final class ResetSelectionAction implements Callback
{
	private InventoryScreen owner;

	ResetSelectionAction(InventoryScreen owner)
	{
		this.owner = owner;
	}

	public final void execute()
	{
		GameSender.getInstance().sendMixedPayload((byte) 2, null, (short) -1, (byte) -1);
		GameCanvas.showAlert(Labels2.requestSentText());
		this.owner.selected = 0;
		this.owner.pendingIndex = 0;
	}
}
