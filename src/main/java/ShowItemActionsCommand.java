/**
 * Opens a dialog with the selected entry's description, offering rename and back.
 */
final class ShowItemActionsCommand implements Callback {
	private InboxScreen screen;
	
	ShowItemActionsCommand(InboxScreen screen) {
		this.screen = screen;
	}
	
	public void execute() {
		if(screen.selectedIndex >= 0 && screen.selectedIndex < screen.items.size()) {
			Option option = (Option) screen.items.elementAt(screen.selectedIndex);
			
			RenameItemCommand renameCommand = new RenameItemCommand(screen);
			// The second button has an empty label but shares the first button's rename command
			// instance, so both rename.
			GameCanvas.dialogBox.setMessage(option.description, 
					new MenuItem(Labels2.renameLabel(), renameCommand),
					new MenuItem("", renameCommand),
					new MenuItem(Labels2.backLabel(), new GoBackFromDialogCommand()));

			GameCanvas.activeDialog = GameCanvas.dialogBox;
		}
	}
}
