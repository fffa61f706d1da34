/**
 * Empties the list, leaving selectedIndex and maxScroll unchanged.
 */
final class ClearInboxCommand implements Callback {
	private InboxScreen screen;
	
	ClearInboxCommand(InboxScreen screen) {
		this.screen = screen;
	}
	
	public void execute() {
		screen.items.removeAllElements();
	}
}
