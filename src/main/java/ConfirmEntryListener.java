/**
 * Sends the id of the owner's selected row with a false flag, then shows a confirmation message;
 * selected must index an existing item.
 */
final class ConfirmEntryListener implements Callback {
	private PlayerListScreen owner;

	ConfirmEntryListener(PlayerListScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		PlayerListScreen model;
		model = this.owner;
		Cell cell = (Cell) this.owner.items
				.elementAt(model.selected);
		GameSender sender = GameSender.getInstance();
		int value = cell.id;
		sender.sendFlagInt(false, value);
		GameCanvas.showMessage(Labels2.entryConfirmedMessage());

	}
}
