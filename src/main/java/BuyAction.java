/*
 * Center-command action of the shop screen, run once to open the quantity dialog and again to buy.
 * In browse mode it sets buying and a starting quantity. In buying mode it either buys directly
 * or, when both prices exist, opens a coin/luong menu whose options call buyItem.
 */
import java.util.Vector;

final class BuyAction implements Callback {

	final ShopScreen owner;
	
	BuyAction(ShopScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		// items 36 and 37 ask for confirmation first
		if (!this.owner.buying && (ShopScreen.getSelectedItem().id == 36 || ShopScreen.getSelectedItem().id == 37)) {
			// Showing the confirm dialog does not end this call, so the browse branch below still
			// sets buying. ConfirmYesAction later reruns this action in buying mode.
			GameCanvas.showConfirmWithCallbacks(Labels2.specialItemConfirmMessage(), new ConfirmYesAction(this), new ConfirmNoAction(this));
		}

		if (this.owner.buying) {
			// A price of -1 means that currency is not offered; when neither price is offered
			// nothing happens.
			if (ShopScreen.getSelectedItem().coinPrice != -1 && ShopScreen.getSelectedItem().luongPrice != -1) {
				Vector buy = new Vector();
				final MenuItem byCoins = new MenuItem(Labels2.coinOptionLabel(), new BuyFirstOptionAction(this));
				final MenuItem byPoints = new MenuItem(Labels2.luongOptionLabel(), new BuySecondOptionAction(this));
				
				buy.addElement(byCoins);
				buy.addElement(byPoints);
				
				GameCanvas.mainMenu.open(buy, 2);
			} else if (ShopScreen.getSelectedItem().coinPrice != -1) {
				this.owner.buyItem((byte) 0, (byte)ShopScreen.getSelectedItem().id, (byte)ShopScreen.quantity);
			} else if (ShopScreen.getSelectedItem().luongPrice != -1) {
				this.owner.buyItem((byte) 1, (byte)ShopScreen.getSelectedItem().id, (byte)ShopScreen.quantity);
			}
			
		} else if (!ShopScreen.getSelectedItem().notForSale) {
			if (ShopScreen.getSelectedItem().ownedCount < 99) {
				this.owner.buying = true;
				// The starting quantity is the smaller of buyStep and the room left under 99: with
				// 97 owned and a step of 5 it is 2.
				if ((99 - ShopScreen.getSelectedItem().ownedCount) < ShopScreen.getSelectedItem().buyStep) {
					ShopScreen.quantity = 99 - ShopScreen.getSelectedItem().ownedCount;
				} else {
					ShopScreen.quantity = ShopScreen.getSelectedItem().buyStep;
				}
			} else {
				GameCanvas.showMessage(Labels2.maxCountMessage());
			}
		}
	}
}
