final class BuyAltItemAction implements Callback {

	final EquipmentShopScreen owner;

	BuyAltItemAction(final EquipmentShopScreen menupanel) {
		owner = menupanel;
	}

	// Execute: show purchase confirmation dialog for the alternate price
	public final void execute() {
		// The alternate confirmation shows the luongPrice field with the alternate currency unit.
		GameCanvas.showConfirm(Labels2.confirmPrefix()
				+ owner.selectedItem.luongPrice + Labels2.altCurrencyUnit(), new PurchaseConfirmAltAction(this));
	}
}
