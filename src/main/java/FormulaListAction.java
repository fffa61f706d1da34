import java.util.Vector;

/**
 * Opens the main menu with one numbered entry per formula, starting at 1; each entry selects its
 * zero-based index.
 */
final class FormulaListAction implements Callback {
	final CraftingScreen screen;
	
	FormulaListAction(CraftingScreen screen) {
		this.screen = screen;
	}
	
	public final void execute() {
		Vector menuItems = new Vector();
		
		for (int i = 0; i < this.screen.items.size(); i++) {
			menuItems.addElement(new MenuItem(new StringBuffer().append(Labels2.entryLabel()).append(" ").append(i + 1).toString(), new ItemIndexAction(this, i)));
		}
		
		GameCanvas.mainMenu.open(menuItems, 0);
	}
}
