final class BuyItemAction implements Callback {

	final EquipmentShopScreen owner;

	BuyItemAction(final EquipmentShopScreen menupanel) {
		owner = menupanel;
	}

	// Execute: show purchase confirmation dialog for the selected item's price
	public final void execute() {
		// The dialog shows sellPrice, the first price, together with the main currency unit.
		GameCanvas.showConfirm(Labels2.confirmPrefix()
				+ owner.selectedItem.sellPrice + Labels2.currencyUnit(), new PurchaseConfirmAction(this));
	}
}
