/*
 * Shows Equipment entries as a scrollable icon grid with a detail panel, the session balances and
 * an optional quantity popup. The detail panel holds the name, a price line and a description that
 * scrolls sideways when too wide. setItems loads the list and works out the row count and scroll
 * limit, and open resets the scroll, builds the commands and selects a cell. handleInput moves the
 * selection by keys or taps, drags the grid, or changes the count in quantity mode. update eases
 * scrollOffset toward scrollTarget and paint draws the result. The list, grid geometry and scroll
 * state are static, so every instance shares them.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemListScreen extends SlideTransitionScreen {

    /**
     * Index into visibleItems; every path that changes it wraps or clamps it into range before
     * selectItem reads it.
     */
    private int selectedIndex;
    /**
     * The last vector given to setItems; visibleItems holds its elements in the same order.
     */
    private static Vector entries = new Vector();
    /**
     * Holds the full screen width; every use halves it to find the horizontal center.
     */
    private int centerX = GameCanvas.screenWidth;
    /**
     * Cells per grid row: 4 on touch devices and 8 otherwise, set by the constructor.
     */
    private static int columns = 8;
    /**
     * Number of grid rows, rounded up in setItems.
     */
    private static int pageCount;
    /**
     * Cell pitch in pixels: 40 on touch devices and 20 otherwise.
     */
    private static int cellSize;
    private static int gridOffsetX;
    private static int gridOffsetY;
    MenuItem actionCommand;
    /**
     * Position the grid eases toward; it is set from the keypad selection in paint and by
     * dragging, and open resets it to 0.
     */
    private static int scrollTarget;
    private static int scrollOffset;
    /**
     * Fractional scroll carry in sixteenths, kept between 0 and 15 by update.
     */
    private static int scrollRemainder;
    private static int scrollDelta;
    /**
     * Largest allowed scrollOffset; it can be negative for short lists, in which case update holds
     * the offset at 0.
     */
    private static int scrollMax;
    Vector visibleItems = new Vector();
    /**
     * Starts as the icon sheet height in 16-pixel rows; setItems replaces it with the list size.
     */
    private int itemCount = BattleScreen.itemImage.getHeight() / 16;
    /**
     * Supplies the sideways pixel offset for a description wider than the panel.
     */
    private Oscillator descScroller = new Oscillator(0, 1);
    Equipment selected;
    private String descText = "";
    private String nameText = "";
    private String statsText = "";
    /**
     * Count chosen in the quantity popup; selectItem resets it to 1.
     */
    int quantity = 1;
    boolean quantityOpen;
    private String levelText;
    /**
     * Scroll position when the current drag began; dragActive stays true until the pointer is
     * released.
     */
    private static int savedScroll = 0;
    private static boolean dragActive = false;

    public ItemListScreen() {
        // Centers a 170-pixel panel, since 85 is half its width, both across and within the space
        // above the bottom bar.
        this.slideX = (GameCanvas.screenWidth / 2 - 85);
        this.slideIndex = ((GameCanvas.screenHeight - BaseScreen.bottomBarHeight) / 2 - 85);
        this.slideDepth = 180;
        this.slideStep = 4;
        this.slideTitle = Labels2.itemListTitle();
        this.resetSlidePosition();
        // Touch layouts use fewer, larger cells with an inset, and the early return skips the
        // keypad values.
        if (GameCanvas.hasPointerEvents) {
            columns = 4;
            gridOffsetX = 9;
            gridOffsetY = 5;
            cellSize = 40;
            return;
        }
        columns = 8;
        gridOffsetX = 0;
        gridOffsetY = 0;
        cellSize = 20;
    }

    private void buildCommands() {
        MenuItem payByCoin = new MenuItem(Labels2.coinOptionLabel(), new ItemCoinPayAction(this));
        MenuItem payByLuong = new MenuItem(Labels2.luongOptionLabel(), new ItemLuongPayAction(this));
        MenuItem payMenu = new MenuItem("Menu", new ItemPayMenuAction(this, payByCoin, payByLuong));
        // Without a selection only the left command is set, and the back and action commands keep
        // whatever they held.
        if (selected == null) {
            leftCommand = payByCoin;
            return;
        }
        // When both luong and sell prices are offered the left command is a menu of both payments.
        // With only luong it pays in luong, and in every other case it pays in coin.
        if (selected.luongPrice != -1 && selected.sellPrice != -1) {
            leftCommand = payMenu;
        } else if (selected.sellPrice == -1 && selected.luongPrice != -1) {
            leftCommand = payByLuong;
        } else {
            leftCommand = payByCoin;
        }
        this.rightCommand = new MenuItem(Labels2.backLabel(), new ResumeStep(this));
        actionCommand = new MenuItem(Labels2.itemActionLabel(), new StateSwitch(this, payMenu, payByLuong, payByCoin));
        // The action command goes on the center key only when the selected item's selected flag is
        // set.
        if (this.getSelectedItem().selected) {
            centerCommand = actionCommand;
        } else {
            centerCommand = null;
        }
    }

    /**
     * Needs a non-empty list, because the index is used directly.
     */
    public final Equipment getSelectedItem() {
        return (Equipment) visibleItems.elementAt(selectedIndex);
    }

    public final void setItems(Vector items) {
        selectedIndex = 0;
        // The previous vector is emptied in place before being replaced, so anything still holding
        // it sees it cleared.
        entries.removeAllElements();
        entries = items;
        visibleItems.removeAllElements();
        for (int i = 0; i < entries.size(); i++) {
            Equipment item = (Equipment) entries.elementAt(i);
            visibleItems.addElement(item);
        }
        itemCount = visibleItems.size();
        // Rows round up. With 10 items in 4 columns there are 2 full rows plus 1 partial, so 3,
        // and scrollMax is 3*40-70 = 50. With 8 columns of 20 pixels there are 2 rows, and the
        // result of -30 means no scrolling.
        pageCount = visibleItems.size() / columns;
        if (itemCount % columns != 0) {
            ++pageCount;
        }
        scrollMax = pageCount * cellSize - 70;
        // Element 0 is read here, so the list must not be empty.
        selected = (Equipment) visibleItems.elementAt(selectedIndex);
        descText = selected.descriptionText;
        nameText = selected.nameText;
        statsText = Labels2.priceLabel() + ": " + selected.sellPrice + Labels2.coinUnit() + "(" + selected.expiryDays + Labels2.daysUnit() + ")";
    }

    public final void setItemImage(int id, Image image) {
        // Every entry with a matching itemId gets the image, not only the first.
        for (int i = 0; i < visibleItems.size(); i++) {
            Equipment item = (Equipment) visibleItems.elementAt(i);
            if (item.itemId == id) {
                item.icon = image;
            }
        }
    }

    public final void paint(Graphics g) {
        super.paint(g);
        // Background for the grid; the icons below are clipped to this panel and shifted up by
        // scrollOffset.
        g.setColor(3832504);
        g.fillRoundRect(centerX / 2 - 85, this.slideIndex + 23, 170, 78, 6, 6);
        int gridX = centerX / 2 - 78;
        int gridY = this.slideIndex + 29;
        int gridCol = 0;
        g.setClip(gridX - 2, gridY - 2, 170, 72);
        g.translate(0, -scrollOffset);
        g.setColor(0xFFDB49);
        int i = 0;
        int gridRow = 0;
        for (; i < visibleItems.size(); ++i) {
            Equipment item = (Equipment) visibleItems.elementAt(i);
            int x = gridX + gridCol * ItemListScreen.cellSize + ItemListScreen.gridOffsetX;
            int y = gridY + gridRow * ItemListScreen.cellSize + ItemListScreen.gridOffsetY;
            // The highlight is a 40-pixel square set 12 pixels up and left of the icon on touch
            // devices, and a 20-pixel square 2 pixels out on keypads.
            if (i == selectedIndex) {
                g.fillRect(x - (GameCanvas.hasPointerEvents ? 12 : 2), y - (GameCanvas.hasPointerEvents ? 12 : 2), GameCanvas.hasPointerEvents ? 40 : 20, GameCanvas.hasPointerEvents ? 40 : 20);
                if (!GameCanvas.hasPointerEvents) {
                    // On keypads the scroll follows the selection, one cell above the selected
                    // row. A cell in row 3 of 20-pixel cells gives 60-20 = 40. Row 0 gives -20,
                    // which update holds at 0.
                    scrollTarget = y - (gridY + 20);
                }
            }
            if (item.isMarked) {
                g.setColor(0x55A4F2);
                g.fillRect(x, y, 16, 16);
            }
            item.drawIcon(g, x, y);
            ++gridCol;
            if (gridCol == columns) {
                gridCol = 0;
                ++gridRow;
            }
        }
        // Undoes the grid's clip and translation; translating by minus the current translateY
        // brings the offset back to 0.
        g.setClip(0, 0, 1000, 1000);
        g.translate(0, -g.getTranslateY());
        Fonts fonts = Fonts.normal;
        Fonts font = Fonts.highlight;

        int x = centerX / 2 - 85;
        int y = this.slideIndex + 103;
        Cell session = zing4u.session;
        String title = Labels2.moneyLabel() + ": " + session.coinBalance + Labels2.coinUnit() + "-" + session.luongBalance + Labels2.luongUnit();
		int textLen;
        // Descriptions wider than 155 pixels swing sideways over their width minus 150. Shorter
        // ones keep the offset of 0 that selectItem set.
        if ((textLen = Fonts.title.stringWidth(descText)) > 155) {
            GeneralUtils.stepOscillator(descScroller, textLen - 150);
        }
        int scroll = descScroller.value;

        Fonts.title.drawString(g, title, centerX / 2, y - 1, 3);

        g.setColor(0x24496D);
        g.fillRoundRect(x, y + 14, 170, 16, 6, 6);
        g.fillRoundRect(x, y + 34, 170, 16, 6, 6);
        g.fillRoundRect(x, y + 54, 170, 16, 6, 6);

        font.drawString(g, nameText, x + 6, y + 15, 0);
        fonts.drawString(g, statsText, x + 6, y + 35, 0);

        // Clips to the panel so the shifting description stays inside it.
        g.setClip(x, y, 170, this.slideDepth);

        fonts.drawString(g, descText, x + 6 + scroll, y + 55, 0);
        drawBase(g);
        // The popup arrows sit in the left and right halves, matching the tap zones in
        // handleInput. frameCounter % 3 makes them wobble by up to 2 pixels.
        if (quantityOpen) {
            int halfWidth = GameCanvas.screenWidth / 2;
            int halfHeight = GameCanvas.screenHeight / 2;
            int qw = halfWidth;
            BaseScreen.drawPanel(qw - 75, halfHeight - 30, 150, 60, g);
            Fonts.title.drawString(g, Labels2.quantityDialogTitle(), GameCanvas.halfWidth, halfHeight - 15, 2);
            Fonts.title.drawString(g, quantity + " " + Labels2.countUnit(), qw, halfHeight + 18 - 15, 2);
            g.drawRegion(RoomScreen.terrainImages[3], 0, 0, 13, 11, 4, qw - 40 + GameCanvas.frameCounter % 3, halfHeight + 20 - 15, 0);
            g.drawRegion(RoomScreen.terrainImages[3], 0, 0, 13, 11, 7, qw + 30 - GameCanvas.frameCounter % 3, halfHeight + 20 - 15, 0);
        }
    }

    public final void update() {
        super.update();

        // ease the grid scroll towards its target
        if (scrollOffset != scrollTarget) {
            // Moves a quarter of the remaining distance each frame, carrying fractions in
            // sixteenths. From 0 toward 40, a delta of 160 moves 10 with no remainder. Next, the
            // 30 left gives 120, which moves 7 and keeps 8.
            scrollDelta = scrollTarget - scrollOffset << 2;
            scrollRemainder += scrollDelta;
            scrollOffset += scrollRemainder >> 4;
            scrollRemainder &= 0xF;
        }

        // Clamped after easing; the lower clamp runs last, so a negative scrollMax still leaves
        // the offset at 0.
        if (scrollOffset > scrollMax) {
            scrollOffset = scrollMax;
        }
        if (scrollOffset < 0) {
            scrollOffset = 0;
        }
    }

    private void selectItem() {
        // Changing the selection drops the counts and marks set on any item in the quantity popup.
        quantity = 1;
        for (int i = 0; i < visibleItems.size(); i++) {
            ((Equipment) visibleItems.elementAt(i)).level = 0;
            ((Equipment) visibleItems.elementAt(i)).isMarked = false;
        }
        selected = (Equipment) visibleItems.elementAt(selectedIndex);
        descText = selected.descriptionText;
        nameText = selected.nameText;

        // Example: sellPrice 200, luongPrice 5 and expiryDays 7 give 200+coinUnit, then
        // -5+luongUnit, then (7+daysUnit). A -1 price drops its part and the dash.
        String itemWeight = (selected.sellPrice != -1 ? "-" : "") + selected.luongPrice + Labels2.luongUnit();
        itemWeight = selected.luongPrice == -1 ? "" : itemWeight;
        String itemSaleLabel;
        itemSaleLabel = (selected.sellPrice != -1 ? selected.sellPrice + Labels2.coinUnit() + "" : "");
        if (selected.sellPrice == -1) {
            itemSaleLabel = "";
        }
        levelText = selected.expiryDays > 0 ? "(" + selected.expiryDays + Labels2.daysUnit() + ")" : "";
        statsText = Labels2.priceLabel() + ": " + (itemSaleLabel + itemWeight + levelText);
        // Commands are rebuilt because the payment options depend on the new item's prices.
        buildCommands();
        // Starts the new description unscrolled.
        descScroller.value = 0;
    }

    public final void handleInput() {
        super.handleInput();
        // In quantity mode the arrows and taps only change the count, and the return blocks grid
        // navigation.
        if (quantityOpen) {
            Equipment item = getSelectedItem();
            // The tap zones are the left and right halves of a 200-pixel square around the screen
            // center.
            if (GameCanvas.keyHeld[4] || GameCanvas.pointerReleased && GameCanvas.isPointerInRect(GameCanvas.screenWidth / 2 - 100, GameCanvas.screenHeight / 2 - 100, 100, 200)) {
                GameCanvas.keyHeld[4] = false;
                --quantity;
                // At zero the item is unmarked, and the count never goes below 0.
                if (quantity <= 0) {
                    item.isMarked = false;
                    quantity = 0;
                }
                item.level = quantity;
            }
            if (GameCanvas.keyHeld[6] || GameCanvas.pointerReleased && GameCanvas.isPointerInRect(GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - 100, 100, 200)) {
                GameCanvas.keyHeld[6] = false;
                // The count stops at 100 only for items whose stackCount is 5 or less; other items
                // keep counting up.
                if (item.stackCount <= 5 && quantity >= 100) {
                    quantity = 100;
                } else {
                    ++quantity;
                }
                item.level = quantity;
                item.isMarked = true;
            }
            return;
        }
        // Left and right wrap around the ends of the list.
        if (GameCanvas.keyHeld[4]) {
            GameCanvas.keyHeld[4] = false;
            --selectedIndex;
            if (selectedIndex < 0) {
                selectedIndex = itemCount - 1;
            }
            selectItem();
        }
        if (GameCanvas.keyHeld[6]) {
            GameCanvas.keyHeld[6] = false;
            ++selectedIndex;
            if (selectedIndex > itemCount - 1) {
                selectedIndex = 0;
            }
            selectItem();
        }
        // Down and up move a whole row and stop at the ends: with 10 items in 4 columns, down from
        // 8 gives 12, which is held to 9.
        if (GameCanvas.keyHeld[8]) {
            GameCanvas.keyHeld[8] = false;
            selectedIndex += columns;
            if (selectedIndex > itemCount - 1) {
                selectedIndex = itemCount - 1;
            }
            selectItem();
        }
        if (GameCanvas.keyHeld[2]) {
            GameCanvas.keyHeld[2] = false;
            selectedIndex -= columns;
            if (selectedIndex < 0) {
                selectedIndex = 0;
            }
            selectItem();
        }
        // Dragging sets scrollTarget to the scroll at drag start plus the upward distance moved,
        // so pulling up scrolls down.
        if (GameCanvas.pointerDown) {
            int pageCount = ItemListScreen.pageCount;
            if (!dragActive) {
                savedScroll = scrollOffset;
                dragActive = true;
            }
            int panelHeight = 40;
            int offset = GameCanvas.pressStartY - GameCanvas.pointerY;
            scrollTarget = savedScroll + offset;
            if (scrollTarget < 0) {
                scrollTarget = 0;
            }
            // The upper limit uses 40-pixel rows whatever cellSize is; update still clamps the
            // offset to scrollMax.
            if (scrollTarget > pageCount * panelHeight - panelHeight) {
                scrollTarget = pageCount * panelHeight - panelHeight;
            }
        }
        if (GameCanvas.pointerReleased) {
            int py = this.slideIndex;
            int px = this.slideX;
            dragActive = false;
            int selectedRelative = -1;
            int dragAmount = Math.abs(GameCanvas.pressStartY - GameCanvas.pointerY);
            // A release counts as a tap only when the pointer moved less than 10 pixels and landed
            // inside the 160 by 80 grid area.
            if (dragAmount < 10 && GameCanvas.isPointerInRect(px, py + 20, 160, 80)) {
                // Example: with cellSize 40 and scrollTarget 0, a tap 50 pixels below the grid top
                // and 90 right of its inset gives row 1 and column 2, so index 6.
                int row = (scrollTarget + GameCanvas.pointerY - py - 20) / cellSize;
                int col = (GameCanvas.pointerX - px - 8) / cellSize;
                selectedRelative = col + row * columns;
            }
            // Drags and taps outside the grid leave the selection unchanged.
            if (selectedRelative == -1) {
                return;
            }
            // tapping the selected cell again runs the left command
            if (selectedRelative == selectedIndex && leftCommand != null) {
                leftCommand.action.execute();
            }
            selectedIndex = selectedRelative;
            if (selectedIndex < 0) {
                selectedIndex = 0;
            }
            // A tap past the last item selects the last item.
            if (selectedIndex > entries.size() - 1) {
                selectedIndex = entries.size() - 1;
            }
            selectItem();
        }
    }

    /**
     * The scroll returns to the top, and selectItem then refreshes the text and commands for the
     * current index.
     */
    public final void open(BaseScreen parent) {
        super.open(parent);
        scrollTarget = 0;
        this.buildCommands();
        selectItem();
    }
}
