/**
 * Removes the selected row, if in range, then recomputes the scroll limit.
 */
final class DeleteMessageCommand implements Callback {
	private InboxScreen screen;
	
	DeleteMessageCommand(InboxScreen screen) {
		this.screen = screen;
	}
	
	public void execute() {
		if(screen.selectedIndex >= 0 && screen.selectedIndex < screen.items.size()) {
			screen.items.removeElementAt(screen.selectedIndex);
		}
		// Rows are 40 pixels tall; the limit goes negative when the list fits on screen.
		screen.maxScroll = screen.items.size() * 40 - (GameCanvas.screenHeight - 100);
	}
}
