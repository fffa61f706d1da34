/**
 * Selects the formula at a fixed index on the crafting screen and rebuilds the soft keys for it.
 */
final class ItemIndexAction implements Callback {
	private FormulaListAction parent;
	private final int index;
	
	ItemIndexAction(FormulaListAction parent, int index) {
		this.parent = parent;
		this.index = index;
	}
	
	public final void execute() {
		this.parent.screen.selectedIndex = this.index;
		this.parent.screen.rebuildMenu();
	}
}
