/**
 * Opens the text prompt to rename the selected entry, with saving handled by SaveItemNameCommand
 * and cancel by GoBackCommand.
 */
final class RenameItemCommand implements Callback {
	private InboxScreen screen;
	
	RenameItemCommand(InboxScreen screen) {
		this.screen = screen;
	}
	
	public void execute() {
		if(screen.selectedIndex >= 0 && screen.selectedIndex < screen.items.size()) {
			// pauseTicks is set to 100 after each save, and while it stays positive a wait message
			// is shown instead.
			if (GameCanvas.pauseTicks > 0) {
				GameCanvas.showMessage(Labels2.waitMessage());
				return;
			}
			Option option = (Option) screen.items.elementAt(screen.selectedIndex);
			// The prompt shows the current name followed by a colon.
			GameCanvas.promptDialog.setMessage(new StringBuffer().append(Labels2.renamePrompt()).append(option.name).append(":").toString(), new SaveItemNameCommand(screen), new GoBackCommand(), 0);
			GameCanvas.activeDialog = GameCanvas.promptDialog;
		}
	}
}
