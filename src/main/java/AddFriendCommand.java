/**
 * Sends the selected entry's id to the game server and shows a cancellable "sending" dialog.
 */
final class AddFriendCommand implements Callback {
	private InboxScreen screen;
	
	AddFriendCommand(InboxScreen screen) {
		this.screen = screen;
	}
	
	public void execute() {
		if(screen.selectedIndex >= 0 && screen.selectedIndex < screen.items.size()) {
			Option option = (Option) screen.items.elementAt(screen.selectedIndex);
			// The player's own id is skipped, so nothing is sent for themselves.
			if(option.id != zing4u.session.id) {
				GameSender.getInstance().sendIntValue(option.id);
				GameCanvas.showCancelDialog(new StringBuffer().append(Labels2.sendingText()).append("...").toString());
			}
		}
	}
}
