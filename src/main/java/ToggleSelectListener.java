final class ToggleSelectListener implements Callback {

	private ItemMenuListener menu;

	ToggleSelectListener(ItemMenuListener menu) {
		this.menu = menu;
	}

	public final void execute() {
		ItemMenuListener itemMenuListener = this.menu;
		ItemMenuListener itemMenuListener2 = this.menu;
		// Toggles select mode, which makes the stat comparison treat the selected item as worn.
		this.menu.owner.selectMode = !this.menu.owner.selectMode;
		ItemMenuListener itemMenuListener3 = this.menu;
		// leaving select mode unlocks all items
		if (this.menu.owner.selectMode == false) {
			for (int i = 0; i < this.menu.owner.equipList.size(); i++) {
				ItemMenuListener itemMenuListener4 = this.menu;
				((Equipment) this.menu.owner.equipList.elementAt(i)).isLocked = false;
			}
		}
	}
}
