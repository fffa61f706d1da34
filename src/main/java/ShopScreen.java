/*
 * Shop screen over a static list of ItemEntry records shared by all screens. setItems must run
 * before open, paint or input, because they read the grid it builds. In browse mode the grid takes
 * input. Once BuyAction sets buying, arrows and taps change the quantity in buyStep steps and
 * paint shows the quantity dialog. buyItem checks the balance for the chosen currency, adds to
 * pendingCount and, when the total is positive, sends the request and resets pending counts. The
 * other static methods set owned counts, balances and slot arrays from the values passed to them.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ShopScreen extends SlideTransitionScreen {


	/**
	 * Grid whose selectedIndex picks the item for getSelectedItem and the detail panel.
	 */
	private static SelectionGrid shopGrid;
	private static Vector items = new Vector();
	/**
	 * True while the quantity dialog is open; BuyAction, ShopBackAction, the confirm actions and
	 * buyItem change it.
	 */
	boolean buying;
	/**
	 * Quantity being bought, read by BuyAction and its menu options; input keeps it between
	 * buyStep and 99 minus the owned count.
	 */
	static int quantity;
	
	/**
	 * Total set by recalcTotal; buyItem sends a request only when it is above 0.
	 */
	private static int totalCost;

	
	private MenuItem backCommand;
	
	private String costLabel;
	
	public final void open(BaseScreen screen) {
		super.open(screen);
		// Centers the grid horizontally, with the right shift halving the spare width.
		this.slideX = (BaseScreen.viewWidth - shopGrid.width) >> 1;
		slideIndex = (GameCanvas.screenHeight - BaseScreen.bottomBarHeight) / 2 - 80;
		if (!GameCanvas.hasPointerEvents) {
			this.slideDepth = 157;
			slideStep = 3;
		} else {
			slideStep = 4;
			this.slideDepth = 177;
		}
		this.slideTitle = Labels2.shopTitle();
	}

	public ShopScreen() {
		centerCommand = new MenuItem(Labels2.buyLabel(), new BuyAction(this));
		this.backCommand = new MenuItem(Labels2.backLabel(), new ShopBackAction(this));
		this.rightCommand = this.backCommand;
		new MenuItem(Labels2.noActionLabel(), new NoOpAction());
	}

	public static void setItems(Vector newItems) {
		items = newItems;
		int size = items.size();
		int[] itemIds = new int[size];
		for (int i = 0; i < size; i++) {
			itemIds[i] = getItem(i).id;
		}
		// The shop grid and the room grid each get their own id array. The arguments are 6, 3 and
		// 5, 3 on keypads, and 4, 2 on touch devices.
		if (!GameCanvas.hasPointerEvents) {
			shopGrid = new SelectionGrid(itemIds, 6, 3);
		} else {
			shopGrid = new SelectionGrid(itemIds, 4, 2);
		}

		
		int[] roomItemIds = new int[size];
		for (int i = 0; i < size; i++) {
			roomItemIds[i] = getItem(i).id;
		}
		if (!GameCanvas.hasPointerEvents) {
			RoomScreen.itemGrid = new SelectionGrid(roomItemIds, 5, 3);
		} else {
			RoomScreen.itemGrid = new SelectionGrid(roomItemIds, 4, 2);
		}
		
	}

	public static ItemEntry getItem(int i) {
		return (ItemEntry) items.elementAt(i);
	}

	public static ItemEntry getSelectedItem() {
		return (ItemEntry) items.elementAt(shopGrid.selectedIndex);
	}

	public static int[] getItemCounts() {
		int[] result = new int[items.size()];
		for (int i = 0; i < items.size(); i++) {
			result[i] = getItem(i).ownedCount;
			// Entries 0 and 1 are overwritten with -1 on every pass, so they never carry owned
			// counts.
			result[0] = -1;
			result[1] = -1;
		}
		
		return result;
	}

	/**
	 * Clears every pending count and the total after a request is sent.
	 */
	public static void resetCounts() {
		for (int i = 0; i < items.size(); i++) {
			getItem(i).pendingCount = 0;
		}
		totalCost = 0;
	}

	public final void handleInput() {
		// Browse mode passes input to the grid, while buying mode adjusts the quantity instead.
		if (!buying) {
			shopGrid.handleInput();
		} else {
			if (GameCanvas.keyHeld[4]) {
				
				// Steps stay between buyStep and 99 minus the owned count. With a step of 5 and 90
				// owned, up from 5 gives 10, which is held to 9, and down from 9 gives 4, which is
				// raised to 5.
				quantity -= getSelectedItem().buyStep;
				if (quantity < getSelectedItem().buyStep) {
					quantity = getSelectedItem().buyStep;
				}
				recalcTotal(shopGrid.selectedIndex, quantity);
			}
			if (GameCanvas.keyHeld[6]) {
				quantity += getSelectedItem().buyStep;
				if (quantity > 99 - getSelectedItem().ownedCount) {
					quantity = 99 - getSelectedItem().ownedCount;
				}
				recalcTotal(shopGrid.selectedIndex, quantity);
			}
			if (GameCanvas.pointerReleased) {
				// Uses the same geometry as the dialog in paint, so the 40-pixel tap squares lie
				// over the arrows drawn at x+45 and x+115.
				int x = (BaseScreen.viewWidth - 140) >> 1;
				int y = (BaseScreen.viewHeight - 80) >> 1;
				if (GameCanvas.isPointerInRect(x + 45, y + 27, 40, 40)) {
					quantity -= getSelectedItem().buyStep;
					if (quantity < getSelectedItem().buyStep) {
						quantity = getSelectedItem().buyStep;
					}
					recalcTotal(shopGrid.selectedIndex, quantity);
				}
				if (GameCanvas.isPointerInRect(x + 115, y + 27, 40, 40)) {
					quantity += getSelectedItem().buyStep;
					if (quantity > 99 - getSelectedItem().ownedCount) {
						quantity = 99 - getSelectedItem().ownedCount;
					}
					recalcTotal(shopGrid.selectedIndex, quantity);
				}
			}
			
		}
		super.handleInput();
		BaseScreen.dropKeyPresses();
	}

	public final void update() {
		super.update();
		shopGrid.update();
	}

	/**
	 * Checks the cost in the chosen currency (0 xu, 1 luong) against the session balance before
	 * sending; on failure only a message is shown and buying stays open.
	 */
	public final void buyItem(byte purchaseType, byte itemId, byte qty) {
		// itemId serves as the index into items, both here and in the balance checks below.
		recalcTotal(itemId, qty);
		if (purchaseType == 0 ? getItem(itemId).coinPrice * qty <= zing4u.session.coinBalance : getItem((itemId)).luongPrice * qty <= zing4u.session.luongBalance) {
			// pendingCount grows on the grid's selected item, while the prices checked come from
			// the entry at itemId.
			getSelectedItem().pendingCount += qty;
			// Sending also needs slideStep above 0; open sets it to 3 or 4.
			if (totalCost > 0 && slideStep > 0) {
				// send the purchase request
				GameSender sender = GameSender.getInstance();
				// The request body is currency type, item id and quantity, one byte each.
				Packet message = new Packet((byte) 72);
				try {
					message.out.writeByte(purchaseType);
					message.out.writeByte(itemId);
					message.out.writeByte(qty);
				} catch (Exception e) {
				}
				sender.connection.send(message);
				resetCounts();
				GameCanvas.clearDialog();
			}
			// After a passing balance check, buying mode ends whether or not a request was sent.
			if (buying) {
				buying = false;
			}
			return;
		}
		GameCanvas.showMessage(Labels2.notEnoughMoneyMessage());
	}

	/**
	 * Sums the cost of the item at itemIndex at the given quantity plus every other item's pending
	 * count.
	 */
	private static void recalcTotal(int itemIndex, int quantity) {
		// Coin and luong costs are added into one sum. Item 2 at quantity 3 with coinPrice 50 adds
		// 150. Another item with pendingCount 2, coinPrice -1 and luongPrice 4 first gives -2,
		// then 8, so the total is 158.
		totalCost = 0;
		for (int i = 0; i < items.size(); i++) {
			int price;
			if (i == itemIndex) {
				// Without a coin price (-1) the product is negative; then the luong price is used.
				if ((price = quantity * getItem(i).coinPrice) < 0) {
					price = quantity * getItem(i).luongPrice;
				}
				
				
				totalCost += price;
			} else if (getItem(i).pendingCount > 0) {
				if ((price = getItem(i).pendingCount * getItem(i).coinPrice) < 0) {
					price = getItem(i).pendingCount * getItem(i).luongPrice;
				}
				totalCost += price;
			}
		}
	}

	/**
	 * Counts how often each item index appears in the slot array; negative slots are skipped and a
	 * repeated index counts each time.
	 */
	public static void markSelected(int[] selected) {
		for (int i = 0; i < items.size(); i++) {
			getItem(i).equippedCount = 0;
		}
		for (int i = 0; i < selected.length; i++) {
			if (selected[i] >= 0) {
				getItem(selected[i]).equippedCount++;
			}
		}
	}

	/**
	 * The last four slots stand for items 12 to 15, set to -2 when that item is owned and -1 when
	 * not. In a 6-slot array these are slots 2 to 5. Any other slot holding an unowned item
	 * becomes -2. The array needs at least four slots and the list at least sixteen items.
	 */
	public static int[] applyAvailability(int[] selected) {
		if (getItem(12).ownedCount > 0) {
			selected[selected.length - 4] = -2;
		} else {
			selected[selected.length - 4] = -1;
		}

		if (getItem(13).ownedCount > 0) {
			selected[selected.length - 3] = -2;
		} else {
			selected[selected.length - 3] = -1;
		}

		if (getItem(14).ownedCount > 0) {
			selected[selected.length - 2] = -2;
		} else {
			selected[selected.length - 2] = -1;
		}

		if (getItem(15).ownedCount > 0) {
			selected[selected.length - 1] = -2;
		} else {
			selected[selected.length - 1] = -1;
		}

		for (int i = 0; i < selected.length; i++) {
			if (selected[i] >= 0 && getItem(selected[i]).ownedCount <= 0) {
				selected[i] = -2;
			}
			if (i == selected.length - 1 && getItem(15).ownedCount <= 0) {
				selected[i] = -1;
			} else if (i == selected.length - 2 && getItem(14).ownedCount <= 0) {
				selected[i] = -1;
			} else if (i == selected.length - 3 && getItem(13).ownedCount <= 0) {
				selected[i] = -1;
			} else if (i == selected.length - 4 && getItem(12).ownedCount <= 0) {
				selected[i] = -1;
			}
		}
		return selected;
	}

	/**
	 * Count must not exceed either array's length; coinBalance and luongBalance go into the session fields
	 * shown as coin and luong balances.
	 */
	public static void restoreState(byte count, byte[] itemIds, byte[] quantities, int coinBalance, int luongBalance) {
		for (int i = 0; i < count; i++) {
			// Each item id is used as the index into items.
			getItem(itemIds[i]).ownedCount = quantities[i];
		}
		zing4u.session.coinBalance = coinBalance;
		zing4u.session.luongBalance = luongBalance;
	}

	public final void paint(Graphics g) {
		super.paint(g);
		shopGrid.paint(this.slideX, 25 + this.slideIndex, g, getItemCounts());
		if (!getSelectedItem().notForSale) {
			// Example: coinPrice 100 and luongPrice 5 give 100+coinUnit, then -5, a space and
			// luongUnit. A -1 price drops its part and the dash.
			costLabel = (getSelectedItem().coinPrice != -1 ? getSelectedItem().coinPrice + Labels2.coinUnit() + "" : "")
				+ (getSelectedItem().luongPrice != -1 ? (getSelectedItem().coinPrice != -1 ? "-" : "") + getSelectedItem().luongPrice + " " + Labels2.luongUnit() : "");
		} else {
			costLabel = Labels2.priceLabel() + ": " + Labels2.notForSaleText();
		}

		g.setColor(0x264B70);
		// Touch layouts push the balance line and the detail box 20 pixels down.
		int top = GameCanvas.hasPointerEvents ? 20 : 0;
		int balanceY = this.slideIndex + 88 + top;
		Cell session = zing4u.session;
		Fonts.title.drawString(g, session.coinBalance + Labels2.coinUnit() + "-" + session.luongBalance + Labels2.luongUnit(), GameCanvas.screenWidth / 2, balanceY + 2, 3);
		if (!GameCanvas.hasPointerEvents) {
			g.fillRoundRect(this.slideX - 2, this.slideIndex + 105 + top, 124, 46, 6, 7);
		} else {
			g.fillRoundRect(this.slideX - 2, this.slideIndex + 105 + top, 164, 46, 6, 7);
		}
		int nameX = this.slideX + 5;
		Fonts.normal.drawString(g, getItem(shopGrid.selectedIndex).name, nameX, this.slideIndex + 107 + top, 0);
		Fonts.normal.drawString(g, costLabel, this.slideX + 4, this.slideIndex + 121 + top, 0);
		Fonts.normal.drawString(g, getSelectedItem().ownedCount > 0 ? Labels2.ownedLabel() + ": " + getSelectedItem().ownedCount + " " + Labels2.countUnit() : "", this.slideX + 4, this.slideIndex + 135 + top, 0);

		// Items 36 and 37 never show the quantity dialog, because BuyAction asks for confirmation
		// for them instead.
		if (buying && getSelectedItem().id != 36 && getSelectedItem().id != 37) {
			int x = (BaseScreen.viewWidth - 140) >> 1;
			int y = (BaseScreen.viewHeight - 80) >> 1;
			int shownIndex = shopGrid.selectedIndex;
			BaseScreen.drawPanel(x - 5, y, 150, 75, g);
			Fonts.title.drawString(g, Labels2.buyDialogTitle(), GameCanvas.halfWidth, y + 7, 2);
			int iconX = x + 20;
			int iconY = y + 25;

			try {
			// Icon rows are 16 pixels tall and offset by two, so id 3 reads from y = 5 << 4 = 80.
			// If drawing throws, a white square is drawn instead.
			g.drawRegion(
					ItemEntry.iconSheet,
					0,
					((getItem(shownIndex).id + 2) << 4),
					16,
					16,
					0,
					iconX,
					iconY,
					0
				);
			} catch (Exception _ex) {
				g.setColor(0xffffff);
				g.fillRect(iconX, iconY, 16, 16);
			}
			Fonts.title.drawString(g, quantity + " " + Labels2.countUnit(), x + 70, y + 25, 0);
			// Shows the totals in both offered currencies at the current quantity, separated by a
			// slash.
			Fonts.title.drawString(g,
					(getItem(shownIndex).coinPrice != -1 ? quantity * getItem(shownIndex).coinPrice + Labels2.coinUnit() + "" : "") 
					+ (getItem(shownIndex).luongPrice != -1 ? ((getItem(shownIndex).coinPrice != -1 ? "/" : ""))  + (quantity * getItem(shownIndex).luongPrice) + " " + "luong" : ""),
					GameCanvas.halfWidth, y + 52, 2);
			// These arrows sit under the tap squares in handleInput and wobble by frameCounter %
			// 3.
			g.drawRegion(RoomScreen.terrainImages[3], 0, 0, 13, 11, 4, x + 45 + GameCanvas.frameCounter % 3, y + 27, 0);
			g.drawRegion(RoomScreen.terrainImages[3], 0, 0, 13, 11, 7, x + 115 - GameCanvas.frameCounter % 3, y + 27, 0);
		}
		drawBase(g);
	}
}
