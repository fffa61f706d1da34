/**
 * Sends the selected option's id and shows a cancelable sending notice.
 */
final class FavoriteItemCommand implements Callback {
	private ItemListScreen2 screen;
	
	FavoriteItemCommand(ItemListScreen2 screen) {
		this.screen = screen;
	}
	
	public void execute() {
		if(screen.selectedIndex >= 0 && screen.selectedIndex < screen.items.size()) {
			Option option = (Option) screen.items.elementAt(screen.selectedIndex);
			// Nothing is sent when the option's id equals the current user's id.
			if(option.id != zing4u.session.id) {
				GameSender.getInstance().sendIntValue(option.id);
				GameCanvas.showCancelDialog(new StringBuffer().append(Labels2.sendingText()).append("...").toString());
			}
		}
	}
}
