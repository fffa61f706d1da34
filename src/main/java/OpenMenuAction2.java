import java.util.Vector;

final class OpenMenuAction2 implements Callback {

	private final MenuItem first;
	private final MenuItem second;

	OpenMenuAction2(final MenuItem menuitem, final MenuItem menuitem2) {
		first = menuitem;
		second = menuitem2;
	}

	// Execute: open the main menu containing the two stored items
	public final void execute() {
		final Vector vector = new Vector();

		vector.addElement(first);
		vector.addElement(second);
		// This matches OpenTwoMenusAction except that it passes 0 instead of 2.
		GameCanvas.mainMenu.open(vector, 0);
	}
}
