/**
 * Empties the list but leaves selectedIndex and maxScroll unchanged.
 */
final class ClearItemsCommand implements Callback {
	private ItemListScreen2 screen;
	
	ClearItemsCommand(ItemListScreen2 screen) {
		this.screen = screen;
	}
	
	public void execute() {
		screen.items.removeAllElements();
	}
}
