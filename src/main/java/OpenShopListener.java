/**
 * Marks the owner as sliding and opens the inventory screen over the main menu screen; with no
 * stored entries it shows a message instead.
 */
final class OpenShopListener implements Callback {

	private ItemMenuListener menu;

	OpenShopListener(ItemMenuListener menu) {
		this.menu = menu;
	}

	public final void execute() {

		if (EquipmentScreen.allEquips.size() == 0) {
			GameCanvas.showMessage(Labels2.noItemsMessage());
		} else {
			this.menu.owner.sliding = true;
			GameCanvas.inventoryScreen.open(GameCanvas.mainMenuScreen);
		}
	}
}
