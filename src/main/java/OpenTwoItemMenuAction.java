import java.util.Vector;

/**
 * Shows exactly two entries, first on top, with the first one selected.
 */
final class OpenTwoItemMenuAction implements Callback {

	private final MenuItem first;
	private final MenuItem second;

	OpenTwoItemMenuAction(final MenuItem firstItem, final MenuItem secondItem) {
		first = firstItem;
		second = secondItem;
	}

	// Execute: open the main menu containing the two stored items
	public final void execute() {
		// Placement 0 puts the menu above the left soft key instead of centring it.
		final Vector menuItems = new Vector();

		menuItems.addElement(first);
		menuItems.addElement(second);
		// This matches OpenTwoMenusAction except that it passes 0 instead of 2.
		GameCanvas.mainMenu.open(menuItems, 0);
	}
}
