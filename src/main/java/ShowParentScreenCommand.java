/**
 * Returns to the screen that opened the inbox by re-entering it.
 */
final class ShowParentScreenCommand implements Callback {
	private InboxScreen screen;
	
	ShowParentScreenCommand(InboxScreen screen) {
		this.screen = screen;
	}
	
	public void execute() {
		this.screen.parentScreen.onEnter();
	}
}
