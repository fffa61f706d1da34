/**
 * Flips the owning screen's select mode; turning it off clears isMarked on every entry in its
 * equipList, while turning it on changes nothing else.
 */
final class ToggleSelectListener implements Callback {

	private ItemMenuListener menu;

	ToggleSelectListener(ItemMenuListener menu) {
		this.menu = menu;
	}

	public final void execute() {
		this.menu.owner.selectMode = !this.menu.owner.selectMode;
		// leaving select mode unlocks all items
		if (this.menu.owner.selectMode == false) {
			for (int i = 0; i < this.menu.owner.equipList.size(); i++) {
				((Equipment) this.menu.owner.equipList.elementAt(i)).isMarked = false;
			}
		}
	}
}
