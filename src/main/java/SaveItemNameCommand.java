/**
 * Sends the prompt text as the selected entry's new name and marks the entry answered.
 */
final class SaveItemNameCommand implements Callback {
	private InboxScreen screen;
	
	SaveItemNameCommand(InboxScreen screen) {
		this.screen = screen;
	}
	
	public void execute() {
		// Relies on selectedIndex still being the row that RenameItemCommand range-checked.
		Option option = (Option) screen.items.elementAt(screen.selectedIndex);
		// Get text entered by user
		String name = GameCanvas.promptDialog.scroller.text;
		// Empty text does nothing, so no send and no pause start.
		if (name.length() != 0) {
			GameSender.getInstance().sendIntText(option.id, name);
			option.answered = true;
			GameCanvas.showMessage(Labels2.savedMessage());
			GameCanvas.pauseTicks = 100;
		}
	}
}
