/*
 * Builds the options menu for the equipment screen's left command. When the list has items, it
 * offers an extra RenewItemAction entry for a current item whose expiryDays is 0, plus the
 * description entry; the shop entry is always added. It then opens these options in the main menu.
 */
import java.util.Vector;

final class ItemMenuListener implements Callback {

	final EquipmentScreen owner;

	ItemMenuListener(EquipmentScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		MenuItem showDescription = new MenuItem(Labels2.descriptionLabel(), new ShowDescriptionListener(this));
		MenuItem openShop = new MenuItem(Labels2.shopLabel(), new OpenShopListener(this));
		String filterLabel = !owner.selectMode ? Labels2.selectModeLabel() : Labels2.equipmentTitle();
		// built but not added to the menu
		MenuItem filterToggle = new MenuItem(filterLabel, new ToggleSelectListener(this));

		Vector options = new Vector();
		if (owner.equipList.size() != 0) {

			if ((owner.currentItem()).expiryDays == 0) {
				options.addElement(new MenuItem("Gia h\u1ea1n", new RenewItemAction(this)));
			}
			options.addElement(showDescription);
		}

		options.addElement(openShop);
		GameCanvas.mainMenu.open(options, 0);
	}
}
