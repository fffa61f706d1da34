import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Shop grid of the equipment whose spriteSheet matches session.direction, with key or touch
 * selection, eased scrolling and sliding price and bonus text.
 */
public final class EquipmentShopScreen extends SlideTransitionScreen {

	private int selectedIndex;

	/**
	 * Static, so all instances share it, and setItems replaces it for every instance.
	 */
	private static Vector items = new Vector();

	private int screenWidth;

	/**
	 * Static, and every constructor overwrites it for the current input mode.
	 */
	private static int columnCount = 8;

	private static int rowCount;

	private static int cellSize;

	public static int iconOffsetX;

	public static int iconOffsetY;

	public static int scrollTarget;

	private static int scrollPosition;

	private static int scrollFraction;

	private static int scrollDelta;

	private static int maxScroll;

	private Vector visibleItems;

	/**
	 * Bounds key navigation: it comes from the icon sheet at construction, and setItems then sets
	 * it to the filtered count.
	 */
	private int itemCount;

	private Oscillator bonusSlider;

	private Oscillator statusSlider;

	Equipment selectedItem;

	private String bonusText;

	private String titleText;

	private String statusText;

	private static int dragStartScroll = 0;

	private static boolean dragging = false;

	public EquipmentShopScreen() {
		visibleItems = new Vector();
		// The icon sheet is assumed to hold one 16-px-tall icon per row, which sets the initial
		// item count.
		itemCount = BattleScreen.iconImage.getHeight() / 16;
		bonusSlider = new Oscillator(0, 1);
		statusSlider = new Oscillator(0, 1);
		bonusText = "";
		titleText = "";
		statusText = "";
		screenWidth = GameCanvas.screenWidth;
		rightCommand = new MenuItem(Labels2.closeLabel(), new ClosePanelAction(this));
		// The panel is 170 px wide, so it starts 85 px left of center.
		slideX = GameCanvas.screenWidth / 2 - 85;
		slideIndex = (GameCanvas.screenHeight - BaseScreen.rowHeight) / 2 - 85;
		slideDepth = 180;
		slideStep = 4;
		slideTitle = Labels2.panelTitle();
		resetSlidePosition();

		// Touch layout uses 4 columns of 40 px cells; key layout uses 8 columns of 20 px. Both
		// fill the same 160 px row.
		if (GameCanvas.hasPointerEvents) // touch screen layout
		{
			EquipmentShopScreen.columnCount = 4;
			iconOffsetX = 9;
			iconOffsetY = 5;
			cellSize = 40;
			// Returns early so the key-layout values below do not override the touch ones.
			return;
		}

		EquipmentShopScreen.columnCount = 8;
		iconOffsetX = 0;
		iconOffsetY = 0;
		cellSize = 20;
	}

	private void buildCommands()
	{

		final MenuItem left = new MenuItem(Labels2.buyLabel(),
				new BuyItemAction(this));
		final MenuItem right = new MenuItem(Labels2.buyAltLabel(),
				new BuyAltItemAction(this));

		// Opens a two-item menu that offers both buy commands.
		final MenuItem main = new MenuItem("Menu",
				new OpenTwoItemMenuAction(left, right));

		if (selectedItem != null) {
			// A value of -1 marks a price that is not offered. When both prices exist, a menu lets
			// the user choose between them.
			if (selectedItem.luongPrice != -1
					&& selectedItem.sellPrice != -1) {
				// both prices set: show menu key
				leftCommand = main;
				return;
			} else if (selectedItem.sellPrice == -1
					&& selectedItem.luongPrice != -1) { // only the second price is set
				leftCommand = right;
				return;
			}
		}

		// show only the first buy key
		leftCommand = left;

	}

	public final Equipment getSelectedItem() {

		// Throws when nothing is visible, because index 0 then has no element.
		return (Equipment) visibleItems.elementAt(selectedIndex);
	}

	public final void setItems(final Vector vector) {

		selectedIndex = 0;
		// The old shared vector is emptied before being replaced; any other holder of that vector
		// sees it cleared too.
		items.removeAllElements();
		items = vector;

		// Re-create the visible item list filtered by the session's direction
		Equipment equipment;
		visibleItems.removeAllElements();
		int i = 0;
		for (; i < items.size(); i++) {
			equipment = (Equipment) items.elementAt(i);
			if (equipment.spriteSheet == zing4u.session.direction) {
				visibleItems.addElement(equipment);
			}
		}

		// count visible items and calculate the max scroll value
		this.itemCount = visibleItems.size();
		// The row count rounds up: 9 items in 8 columns give 2 rows.
		EquipmentShopScreen.rowCount = visibleItems.size() / columnCount;
		if (visibleItems.size() % columnCount != 0) {
			EquipmentShopScreen.rowCount++;
		}
		// The viewport shows 70 px, so 2 rows of 20 px give a maxScroll of -30, and update() then
		// clamps the scroll to 0.
		EquipmentShopScreen.maxScroll = EquipmentShopScreen.rowCount
				* cellSize - 70;

		// update selected item UI; with no item for the character, refreshSelection shows none
		if (visibleItems.size() == 0) {
			return;
		}
		// selectedIndex was reset to 0 above, so this is the first visible item.
		selectedItem = (Equipment) visibleItems.elementAt(selectedIndex);
		bonusText = selectedItem.getHalfBonusText();
		titleText = selectedItem.nameText;

		// This text always shows sellPrice; refreshSelection rebuilds it with the -1 rules when
		// open runs.
		statusText = "Giá: " + selectedItem.sellPrice + Labels2.currencyUnit() + "("
				+ selectedItem.expiryDays + "ngày)";
	}

	public final void paint(final Graphics g) {

		final Cell cell = zing4u.session;
		// background EquipmentShopScreen display region
		super.paint(g);
		g.setColor(0x3a7ab8);
		// Fill the item grid background (rounded rect for the scrollable area)
		g.fillRoundRect(screenWidth
				/ 2 - 85, slideIndex + 23, 170, 78, 6, 6);

		final int startX = screenWidth
				/ 2 - 78;
		// the item grid is clipped and scrolled via translate
		final int startY = slideIndex + 29;

		/*
		 * draw the equipment item grid with selection highlight
		 */
		final int selected = selectedIndex;
		final Vector v = visibleItems;
		int col = 0;
		int row = 0;

		// setClip for icon display region (+2px border for selection highlight)
		g.setClip(startX - 2,
				startY - 2, 170, 72);

		// Offset all item drawing by the scroll position
		g.translate(0, -EquipmentShopScreen.scrollPosition);

		g.setColor(0xFFDB49);

		/*
		 * for each equipment
		 */
		int i = 0;
		for (; i < v.size(); i++) {
			final Equipment equipment = (Equipment) v.elementAt(i);
			// In touch mode, column 2 gives startX + 80 + 9.
			final int x = startX + col * cellSize + iconOffsetX;
			final int y = startY + row * cellSize + iconOffsetY;

			// highlight for selected item
			if (i == selected) {
				// fill selected background
				g.fillRect(x - ((GameCanvas.hasPointerEvents) ? 12 : 2),
						y - ((GameCanvas.hasPointerEvents) ? 12 : 2), (GameCanvas.hasPointerEvents) ? 40 : 20,
						(GameCanvas.hasPointerEvents) ? 40 : 20);
				if ((!GameCanvas.hasPointerEvents)) {
					// In key mode, scrolling follows the selection so the selected row stays about
					// one cell below the top.
					EquipmentShopScreen.scrollTarget = y - (startY + 20);
				}
			}

			if (equipment.isMarked) {
				g.setColor(0x55a4f2);
				g.fillRect(x, y, 16, 16);
			}

			// draw item icon
			equipment.drawIcon(g, x, y);
			col++;
			if (col == columnCount) {
				col = 0;
				row++;
			}
		}
		// Widens the clip before the info block sets its own.
		g.setClip(0, 0, 1000, 1000);
		// clear all translate amount
		g.translate(0, -g.getTranslateY());

		/*
		 * bottom side: draw item info
		 */
		final int itemInfoX = screenWidth
				/ 2 - 85;
		final int itemInfoY = slideIndex + 103;

		final String balanceText = Labels2.statsLabel() + ": "
				+ cell.coinBalance + Labels2.currencyUnit() + "-" + cell.luongBalance + Labels2.altCurrencyUnit();
		// Calculate string widths to determine if scrolling is needed
		final int bonusWidth = Fonts.defaultFont.stringWidth(bonusText);
		final int statusWidth = Fonts.defaultFont.stringWidth(statusText);

		// Scroll the bonus text if it overflows the visible area
		if (bonusWidth > 155) {
			// The text slides only when wider than 155 px; the -150 limit lets the tail scroll
			// into view.
			GeneralUtils.stepOscillator(bonusSlider, bonusWidth - 150);
		}

		// Scroll the status text if it overflows the visible area
		if (statusWidth > 155) {
			GeneralUtils.stepOscillator(statusSlider, statusWidth - 150);
		}

		final int bonusOffset = bonusSlider.value;
		final int statusOffset = statusSlider.value;

		// draw the session stats string
		Fonts.defaultFont.drawString(g, balanceText, screenWidth
				/ 2, itemInfoY - 1, 3);

		g.setColor(0x24496D);

		// Three bars 20 px apart hold the title, status and bonus lines.
		g.fillRoundRect(itemInfoX, itemInfoY + 14, 170, 16, 6, 6);
		g.fillRoundRect(itemInfoX, itemInfoY + 34, 170, 16, 6, 6);
		g.fillRoundRect(itemInfoX, itemInfoY + 54, 170, 16, 6, 6);

		// draw clip
		g.setClip(
				itemInfoX, itemInfoY, 170, slideDepth);

		// Draw title, status, and bonus text with scrolling offsets
		Fonts.titleFont.drawString(
				g, titleText, itemInfoX + 6, itemInfoY + 15, 0);
		Fonts.infoFont.drawString(g, statusText,
				itemInfoX + 6 + statusOffset, itemInfoY + 35, 0);
		Fonts.infoFont.drawString(g, bonusText,
				itemInfoX + 6 + bonusOffset,
				itemInfoY + 55, 0);

		drawBase(g);
	}

	public final void update() {

		super.update();
		int accumulated = 0;

		// current position not equal to new target position? then update it
		if (EquipmentShopScreen.scrollPosition
				!= EquipmentShopScreen.scrollTarget) {
			// update scroll velocity based on distance to scroll target
			EquipmentShopScreen.scrollDelta = EquipmentShopScreen.scrollTarget
					- EquipmentShopScreen.scrollPosition << 2;
			// A gap of 8 gives delta 32, so the position moves 2 and the fraction ends at 0.
			accumulated = EquipmentShopScreen.scrollFraction += EquipmentShopScreen.scrollDelta;
			EquipmentShopScreen.scrollPosition += accumulated >> 4;
			EquipmentShopScreen.scrollFraction &= 0xf;
		}

		// scroll ranges checking
		if (EquipmentShopScreen.scrollPosition
				> EquipmentShopScreen.maxScroll) {
			EquipmentShopScreen.scrollPosition = EquipmentShopScreen.maxScroll;
		}

		// The lower check runs last, so a negative maxScroll still leaves the position at 0.
		if (EquipmentShopScreen.scrollPosition < 0) {
			EquipmentShopScreen.scrollPosition = 0;
		}
	}

	private void refreshSelection() {

		// An empty grid selects nothing and offers no buy key.
		if (visibleItems.size() == 0) {
			selectedItem = null;
			leftCommand = null;
			bonusText = titleText = statusText = "";
			return;
		}
		selectedItem = (Equipment) visibleItems.elementAt(selectedIndex);
		bonusText = selectedItem.getHalfBonusText();

		titleText = selectedItem.nameText
				+ " (lvl "
				+ selectedItem.requiredLevel + ")";

		String secondPriceText = "";
		int amount = selectedItem.luongPrice;
		// The "-" separator is added only when a first price precedes it; a luongPrice of -1 then
		// blanks the whole segment.
		if (selectedItem.sellPrice != -1) {
			secondPriceText = "-";
		}
		// sellPrice 100 with luongPrice 5 gives "-5" plus the unit; with sellPrice -1 it gives
		// just "5" plus the unit.
		secondPriceText = secondPriceText + amount + Labels2.altCurrencyUnit();
		if (selectedItem.luongPrice == -1) {
			secondPriceText = "";
		}
		String firstPriceText = selectedItem.sellPrice + Labels2.currencyUnit();
		if (selectedItem.sellPrice == -1) {
			firstPriceText = "";
		}
		String daysText = "";
		amount = selectedItem.expiryDays;
		// A negative expiryDays shows no duration, while 0 still shows "(0 …)".
		if (selectedItem.expiryDays >= 0) {
			daysText = "(" + amount + Labels2.daysUnit() + ")";
		}
		statusText = Labels2.priceLabel() + ": " + firstPriceText + secondPriceText + daysText;
		buildCommands();
		// Both sliders restart for the new selection.
		bonusSlider.value = 0;
		statusSlider.value = 0;
	}

	public final void handleInput() {

		super.handleInput();

		// Handle key input: 4,6,8,2 for left, right, down, up
		if (GameCanvas.keyHeld[4]) {
			GameCanvas.keyHeld[4] = false;
			selectedIndex--; // Move selection to the left
			if (selectedIndex < 0) {
				// Left and right wrap around the list ends, while up and down clamp at them.
				selectedIndex = itemCount - 1; // Wrap to the last item
			}
			refreshSelection(); // Update selection state and selected item info
		}

		if (GameCanvas.keyHeld[6]) {
			GameCanvas.keyHeld[6] = false;
			selectedIndex++; // Move selection to the right
			if (selectedIndex > itemCount - 1) {
				selectedIndex = 0; // Wrap to the first item
			}
			refreshSelection(); // Update selection state and selected item info
		}

		if (GameCanvas.keyHeld[8]) {
			GameCanvas.keyHeld[8] = false;
			selectedIndex += EquipmentShopScreen.columnCount; // Move selection down one row
			if (selectedIndex > itemCount - 1) {
				// Down from the last row lands on the final item, not in the same column.
				selectedIndex = itemCount - 1; // Clamp to the last item
			}
			refreshSelection(); // Update selection state and selected item info
		}

		if (GameCanvas.keyHeld[2]) {
			GameCanvas.keyHeld[2] = false;
			selectedIndex -= EquipmentShopScreen.columnCount; // Move selection up one row
			if (selectedIndex < 0) {
				selectedIndex = 0; // Clamp to the first item
			}
			refreshSelection(); // Update selection state and selected item info
		}

		/* Handle pointer input for item selection */

		if (GameCanvas.pointerDown) {
			final int rows = EquipmentShopScreen.rowCount;

			if (!EquipmentShopScreen.dragging) { // start dragging if not drag yet
				EquipmentShopScreen.dragStartScroll = EquipmentShopScreen.scrollPosition;
				EquipmentShopScreen.dragging = true;
			}

			// Dragging up moves the content up. The touch range uses fixed 40 px rows, matching
			// the touch cellSize.
			EquipmentShopScreen.scrollTarget = EquipmentShopScreen.dragStartScroll + (GameCanvas.pressStartY - GameCanvas.pointerY);

			// scroll range checking
			if (EquipmentShopScreen.scrollTarget < 0) {
				EquipmentShopScreen.scrollTarget = 0;
			}
			// 3 rows allow a target of at most 80.
			if (EquipmentShopScreen.scrollTarget > rows * 40
					- 40) {
				EquipmentShopScreen.scrollTarget = rows * 40
						- 40;
			}
		}

		if (GameCanvas.pointerReleased) {
			final int rectY = slideIndex;
			final int rectX = slideX;
			EquipmentShopScreen.dragging = false;

			int newSelected;
			// A release within 10 px vertical movement inside the grid counts as a tap; anything
			// else is treated as a drag.
			if (Math.abs(GameCanvas.pressStartY
					- GameCanvas.pointerY) < 10 && GameCanvas.isPointerInRect(
							rectX, rectY + 20, 160, 80)) // isClick
			{
				final int scrolled = EquipmentShopScreen.scrollTarget;
				final int tapX = GameCanvas.pointerX;
				final int tapY = GameCanvas.pointerY;

				// grid cell under the pointer
				newSelected = (scrolled + tapY - rectY - 20) / EquipmentShopScreen.cellSize
						* EquipmentShopScreen.columnCount
						+ (tapX - rectX - 8) / EquipmentShopScreen.cellSize;
			} else // isDrag
			{
				newSelected = -1;
			}

			// -1 marks a drag, which changes neither the selection nor runs a command.
			if (newSelected == -1) {
				return;
			}
			// tapping the already selected item runs its command
			if (newSelected == selectedIndex
					&& leftCommand != null) {
				// Runs before selectedIndex changes, so the command acts on the item already
				// selected.
				leftCommand.action.execute(); // execute current command
			}

			// A tap past the last item selects the last item.
			selectedIndex = newSelected;
			if (selectedIndex < 0) {
				selectedIndex = 0;
			}
			if (selectedIndex > itemCount
					- 1) {
				selectedIndex = itemCount - 1;
			}

			// update selected description
			refreshSelection();
		}
	}

	public final void open(final BaseScreen basescreen) {

		super.open(basescreen);

		// Each opening starts the grid at the top.
		EquipmentShopScreen.scrollTarget = 0;
		// buildCommands also runs inside refreshSelection, so this first call is overwritten right
		// away.
		buildCommands();
		refreshSelection();
	}
}
