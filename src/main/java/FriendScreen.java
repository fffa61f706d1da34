/*
 * Lists FriendEntry rows and lets the player pick one. setItems swaps in a new list and resets
 * selectedIndex and scrollOffset, which handleInput and paint share. handleInput moves the
 * selection by key or tap, then scrolls so the selected row stays visible; paint draws rows
 * shifted up by scrollOffset.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The incoming -12 list (asked for from the shop submenu), one 30-pixel row per FriendEntry with
 * its name, level, money and cup. Up/down or a tap moves the selection; back returns to the main
 * menu.
 */
public final class FriendScreen extends BaseScreen {
    private Vector items = new Vector();
    private int selectedIndex;
    private int scrollOffset;

    public FriendScreen() {
        this.rightCommand = new MenuItem(Labels2.backLabel(), new BackToMainMenuAction());
    }

    /**
     * Must not be given null, since paint and handleInput call size() on it.
     */
    public final void setItems(Vector items) {
        this.items = items;
        this.selectedIndex = 0;
        this.scrollOffset = 0;
    }

    public final void paint(Graphics g) {
        Background.draw(g);
        g.setColor(1407674);
        g.fillRect(0, 0, GameCanvas.screenWidth, 25);
        // The clip keeps scrolled rows off the 25-px header and above the bottom bar, with 5 px to
        // spare.
        g.setClip(0, 25, GameCanvas.screenWidth, GameCanvas.screenHeight - 25 - BaseScreen.bottomBarHeight - 5);
        int rowY = 25 - this.scrollOffset;
        for (int i = 0; i < this.items.size(); i++) {
            FriendEntry entry = (FriendEntry) this.items.elementAt(i);
            if (i == this.selectedIndex) {
                g.setColor(16765440);
                g.fillRect(0, rowY, GameCanvas.screenWidth, 30);
            }
            Fonts.regular.drawText(g, entry.name + " - Level " + entry.level, 10, rowY + 1, 0);
            Fonts.smallFont.drawText(g, entry.money + Labels2.coinUnit() + " - " + entry.cup, 10, rowY + 16, 0);
            rowY += 30;
        }
        super.paint(g);
    }

    public final void handleInput() {
        int count = this.items.size();
        if (count > 0) {
            if (GameCanvas.keyHeld[2]) {
                // Up from the first row wraps to the last, and down from the last wraps to the
                // first.
                this.selectedIndex = this.selectedIndex == 0 ? count - 1 : this.selectedIndex - 1;
            }
            if (GameCanvas.keyHeld[8]) {
                this.selectedIndex = this.selectedIndex == count - 1 ? 0 : this.selectedIndex + 1;
            }
            if (GameCanvas.pointerReleased && GameCanvas.pointerY > 25 && GameCanvas.pointerY < GameCanvas.screenHeight - BaseScreen.bottomBarHeight - BaseScreen.touchMargin) {
                // The tap's y is turned into a row index: pointerY 100 with scrollOffset 30 gives
                // (100 - 25 + 30) / 30 = 3.
                int index = (GameCanvas.pointerY - 25 + this.scrollOffset) / 30;
                if (index < count) {
                    this.selectedIndex = index;
                }
            }
            // Keeps the selected row inside the visible part of the list.
            int visible = GameCanvas.screenHeight - 25 - BaseScreen.bottomBarHeight - 5;
            if (this.selectedIndex * 30 < this.scrollOffset) {
                this.scrollOffset = this.selectedIndex * 30;
            }
            // With 200 px visible and row 7 selected, its bottom edge at 240 passes 0 + 200, so
            // scrollOffset becomes 40.
            if (this.selectedIndex * 30 + 30 > this.scrollOffset + visible) {
                this.scrollOffset = this.selectedIndex * 30 + 30 - visible;
            }
        }
        // Clearing these after reading keeps the same press from moving the selection again next
        // frame.
        GameCanvas.keyHeld[2] = false;
        GameCanvas.keyHeld[8] = false;
        super.handleInput();
    }
}
