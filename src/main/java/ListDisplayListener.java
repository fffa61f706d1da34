import java.util.Vector;

final class ListDisplayListener implements Callback {
	private ListModel owner;

	ListDisplayListener(ListModel owner) {
		this.owner = owner;
	}

	/**
	 * Mode 2 offers the action and adds the selection item only when selectedIndex is inside the
	 * list; other modes offer option and back.
	 */
	public final void execute() {
		ListModel model = this.owner;
		Vector items = new Vector();
		if (model.mode == 2) {
			items.addElement(model.actionItem);

			if (model.selectedIndex >= 0 && model.selectedIndex < model.items.size()) {
				items.addElement(model.selectionItem);
			}
		} else {
			items.addElement(model.optionItem);
			items.addElement(model.backItem);
		}

		GameCanvas.mainMenu.show(items, 0);
	}
}
