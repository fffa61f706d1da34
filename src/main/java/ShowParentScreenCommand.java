/**
 * Soft-key back action; brings back the screen shown before this list.
 */
final class ShowParentScreenCommand implements Callback {
	private ItemListScreen2 screen;
	
	ShowParentScreenCommand(ItemListScreen2 screen) {
		this.screen = screen;
	}
	
	public void execute() {
		this.screen.parentScreen.onEnter();
	}
}
