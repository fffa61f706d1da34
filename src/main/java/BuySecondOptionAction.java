/**
 * Menu callback that buys the shop's selected item at the current quantity with purchase type 1,
 * luong.
 */
final class BuySecondOptionAction implements Callback {
	
	private BuyAction parent;
	
	BuySecondOptionAction(BuyAction parent) {
		this.parent = parent;
	}

	public final void execute() {
		this.parent.owner.buyItem((byte) 1, (byte)ShopScreen.getSelectedItem().id, (byte)ShopScreen.quantity);
	}
}
