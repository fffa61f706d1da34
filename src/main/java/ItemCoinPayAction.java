/**
 * Pays for the selected special item in xu (currency 0): asks to confirm the total for the chosen
 * quantity, then sends packet -3 type 1 (item id, quantity, currency).
 */
class ItemCoinPayAction implements Callback {
	private final ItemListScreen owner;
	private final byte currency;
	private final boolean confirmed;

	ItemCoinPayAction(ItemListScreen owner) {
		this(owner, (byte) 0, false);
	}

	ItemCoinPayAction(ItemListScreen owner, byte currency, boolean confirmed) {
		this.owner = owner;
		this.currency = currency;
		this.confirmed = confirmed;
	}

	public final void execute() {
		Equipment item = owner.getSelectedItem();
		if (!confirmed) {
			// Currency 0 uses sellPrice; any other currency uses luongPrice.
			int price = currency == 0 ? item.sellPrice : item.luongPrice;
			String unit = currency == 0 ? Labels2.coinUnit() : Labels2.luongUnit();
			// The total is price times quantity, so 50 for 3 items shows 150. The confirm runs a
			// copy with confirmed set, which sends.
			GameCanvas.showConfirm(Labels2.confirmPrefix() + price * owner.quantity + unit, new ItemCoinPayAction(owner, currency, true));
			return;
		}
		GameCanvas.showMessage(Labels2.waitMessage());
		// Item id and quantity are sent as bytes, so both must stay within -128 to 127.
		GameSender.getInstance().sendByteQuad((byte) 1, (byte) item.itemId, (byte) owner.quantity, currency);
	}
}
