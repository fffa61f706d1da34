/**
 * Menu callback that buys the shop's selected item at the current quantity with purchase type 0,
 * coins.
 */
final class BuyFirstOptionAction implements Callback {
	
	private BuyAction parent;
	
	BuyFirstOptionAction(BuyAction parent) {
		this.parent = parent;
	}

	public final void execute() {
		this.parent.owner.buyItem((byte) 0, (byte)ShopScreen.getSelectedItem().id, (byte)ShopScreen.quantity);
	}
}
