import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One of the 36 battle items of the shop table sent at login (id = list position). A price of -1
 * means the item is not sold for that currency.
 */
public final class ItemEntry {
	/** Item names by id; the text table is hidden, so they stay blank. */
	public static String[] names = new String[36];
	/** Cells per row of the eight-slot battle item grid. */
	public static int columns = 4;
	/** 16x16 item icons stacked downwards; item id sits two rows down (item.png). */
	public static Image iconSheet;

	static {
		// Fills every slot so names[id] in the constructor never returns null.
		for (int i = 0; i < names.length; i++) {
			names[i] = "";
		}
	}

	public int id;
	public String name;
	public String description = "";
	public int ownedCount;
	public int coinPrice;
	public int luongPrice;
	public boolean notForSale;
	/** Quantity added or removed per key press in the buy dialog. */
	public int buyStep = 1;
	/** Bought in this shop visit but not yet counted in ownedCount. */
	public int pendingCount;
	/** Slots of the room's battle item set holding this item (ShopScreen.markSelected). */
	public int equippedCount;
	/** Items 0 and 1 need no stock (their counts show as -1). */
	public boolean free;
	/** Items 12 to 15 open the last four slots and cannot be put in a slot themselves. */
	public boolean locked;
	/** Most slots one item may fill. */
	public int limit = 8;

	public ItemEntry(byte id, int count, int coinPrice, int luongPrice) {
		this.id = id;
		// id indexes names directly, so it must be 0 to 35. Any other value throws.
		this.name = names[id];
		this.ownedCount = count;
		this.coinPrice = coinPrice;
		this.luongPrice = luongPrice;
		// The item counts as unsold only when both prices are -1. A single -1 leaves the other
		// currency on sale.
		this.notForSale = coinPrice == -1 && luongPrice == -1;
		this.free = id < 2;
		this.locked = id >= 12 && id <= 15;
	}

	/** Draws the 16x16 icon of the item with this id, top-left at x, y; negative ids (empty slots) draw nothing. */
	public static void drawItem(Graphics g, int id, int x, int y) {
		// Takes the battle item image on first draw. While both are null, nothing is drawn.
		if (iconSheet == null) {
			iconSheet = BattleScreen.itemImage;
		}
		if (id >= 0 && iconSheet != null) {
			// Icons are 16 px tall and start two rows down, so id 3 starts at y = (3 + 2) * 16 =
			// 80.
			g.drawRegion(iconSheet, 0, (id + 2) << 4, 16, 16, 0, x, y, 0);
		}
	}

	/**
	 * Draws the eight battle item slots in rows of columns cells, 40 px cells when large, else 18.
	 * ids holds an item id per slot, -2 for a free empty slot and -1 for a closed one. The slot at
	 * highlight gets the cursor colour; a zero flag (room mode 7) crosses its item out.
	 */
	public static void paintGrid(Graphics g, int[] ids, int highlight, int x, int y, boolean large, byte[] flags) {
		int cell = large ? 40 : 18;
		for (int i = 0; i < ids.length; i++) {
			int cx = x + i % columns * cell;
			int cy = y + i / columns * cell;
			// The cursor colour wins over the closed-slot colour.
			g.setColor(i == highlight ? 0xFFDB49 : ids[i] == -1 ? 0x24496D : 0x3F6C9B);
			g.fillRect(cx, cy, cell - 2, cell - 2);
			if (ids[i] >= 0) {
				// Centres the 18 px icon area: 11 px in for a 40 px cell, 0 for an 18 px cell.
				int ix = cx + (cell - 18) / 2;
				int iy = cy + (cell - 18) / 2;
				drawItem(g, ids[i], ix, iy);
				if (flags != null && flags[i] == 0) {
					g.setColor(0xFF0000);
					// The cross runs from the icon's bottom-left corner to its top-right corner.
					g.drawLine(ix, iy + 15, ix + 15, iy);
				}
			}
		}
	}
}
