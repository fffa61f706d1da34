/**
 * Sends the prompt dialog's text with the selected row's id and shows a sent message; empty text
 * sends nothing, and selected must index a row.
 */
final class SendEntryListener implements Callback {
	private PlayerListScreen owner;

	SendEntryListener(PlayerListScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		PlayerListScreen model = this.owner;
		Cell cell = (Cell) this.owner.items
				.elementAt(model.selected);
		String name;
		if ((name = GameCanvas.promptDialog.scroller.text).length() != 0) {
			GameSender.getInstance().sendIntText(cell.id, name);
			GameCanvas.showMessage(Labels2.entrySentMessage());
		}
	}
}
