/** Pays for the selected special item in luong (currency 1). */
final class ItemLuongPayAction extends ItemCoinPayAction {
	ItemLuongPayAction(ItemListScreen owner) {
		// Same payment flow as coins, with currency byte 1.
		super(owner, (byte) 1, false);
	}
}
