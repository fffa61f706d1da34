import java.util.Vector;

final class OpenTwoMenusAction implements Callback {

	private final MenuItem first;
	private final MenuItem second;

	OpenTwoMenusAction(final MenuItem firstItem, final MenuItem secondItem) {
		first = firstItem;
		second = secondItem;
	}

	// Execute: open the main menu with the two stored items
	public final void execute() {
		final Vector vector = new Vector();

		vector.addElement(first);
		vector.addElement(second);
		// The second argument is 2 here, while OpenTwoItemMenuAction passes 0 for the same two-item
		// menu.
		GameCanvas.mainMenu.open(vector, 2);
	}
}
