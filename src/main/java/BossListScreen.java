/*
 * Shows a scrollable list of boss boards for one area and turns key presses and taps into a
 * choice. setBoards stores the entry vector and the scroll limit in static fields, and it has to
 * run before onEnter, which reads the list size. handleInput moves selectedIndex and the target
 * position scrollY, updateScroll eases the drawn offset scrollOffset toward that target each
 * frame, and drawBosses draws only the rows inside the view. The three commands hand off to
 * separate callbacks, and requestBoardList sends the screen's area id to the server as a one-byte
 * packet.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BossListScreen extends BaseScreen {
    /**
     * Set on entry and cleared by the close command; update slides the list in only while it is
     * true.
     */
    static boolean animating;
    public byte areaId;
    /**
     * Horizontal offset the list is drawn at, starting at BaseScreen.slideDistance and shrinking
     * to zero in update.
     */
    private int slideX;
    public static String infoText;
    public static Vector boards;
    private static Vector groupList;
    private static Image bossIcon = BattleScreen.guiImage;
    private static Image markerIcon = BattleScreen.lockImage;
    static int selectedIndex;
    /**
     * scrollY is where the list should scroll to, scrollOffset is where it is drawn, and
     * scrollVelocity keeps the leftover of each easing step in sixteenths of a pixel.
     */
    private static int scrollY;
    private static int scrollOffset;
    private static int scrollVelocity;
    private static int scrollDelta;
    private static int maxScroll;
    private static boolean showList = true;
    /**
     * Holds scrollOffset as it was when a drag began, so the drag distance is added to a fixed
     * base; scrollSaved marks that base as captured.
     */
    private int savedScroll = 0;
    private boolean scrollSaved = false;

    /**
     * Moves scrollOffset a quarter of the remaining distance per frame and carries the remainder.
     * For example, with target 100 and offset 0, delta is 400, the offset moves 25 and the
     * remainder 400&15 is 0; on the next frame delta is 300, the offset reaches 43 and 12
     * sixteenths carry over. Small gaps still close, because the remainder builds up until it
     * reaches a whole pixel.
     */
    public final void updateScroll() {
        if (scrollOffset != scrollY) {
            scrollDelta = scrollY - scrollOffset << 2;
            scrollVelocity += scrollDelta;
            scrollOffset += scrollVelocity >> 4;
            scrollVelocity &= 15;
        }
    }

    /**
     * The left command opens the selected entry, the center one resends the area request, and the
     * right one closes the list.
     */
    public BossListScreen() {
        leftCommand = new MenuItem(Labels2.selectLabel(), new BossSelectAction(this));
        centerCommand = new MenuItem(Labels2.choiceLabel(), new BossChoiceAction(this));
        rightCommand = new MenuItem(Labels2.closeLabel(), new CloseListAction());
    }

    /**
     * Builds the header text from the name, or from the numeric id when the name is null or empty.
     */
    public static void setTitle(int id, String name) {
        if (name == null || name.equals("")) {
            infoText = new StringBuffer().append(Labels2.entryLabel()).append(": ").append(id).toString();
        } else {
            infoText = new StringBuffer().append(Labels2.entryLabel()).append(": ").append(name).toString();
        }
    }

    /**
     * Restarts the slide-in and selects the first row.
     */
    public final void onEnter() {
        super.onEnter();
        slideX = BaseScreen.slideDistance;
        animating = true;
        selectedIndex = 0;
        // Places the selected row two rows above mid-screen; for row 0 with halfHeight 160 and
        // rowHeight 20 this gives -120, which the clamps below raise to 0.
        scrollY = selectedIndex * BaseScreen.rowHeight - (GameCanvas.halfHeight - 2 * BaseScreen.rowHeight);
        if (scrollY > maxScroll) {
            scrollY = maxScroll;
        }
        if (scrollY < 0) {
            scrollY = 0;
        }
        // At the first or last row the drawn offset jumps straight to the target instead of
        // easing.
        if (selectedIndex == boards.size() - 1 || selectedIndex == 0) {
            scrollOffset = scrollY;
        }
    }

    /**
     * Each frame the slide halves, with at least 1 pixel removed, so 100 goes 50, 25, 13, 7, 4, 2,
     * 1, 0.
     */
    public final void update() {
        Backdrop.updateClouds();
        updateScroll();
        if (BossListScreen.animating && slideX > 0) {
            slideX -= Math.max(slideX / 2, 1);
        }
    }

    public final void paint(Graphics g) {
        Background.draw(g);
        Backdrop.drawClouds(g);
        // Tiles the 32-pixel ground image across the full width, 62 pixels above the bottom edge.
        for (int i = 0; i <= GameCanvas.screenWidth; i += 32) {
            g.drawImage(RoomScreen.groundImage, i, GameCanvas.screenHeight - 62, 0);
        }
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        groupList.elementAt(GameCanvas.roomListScreen.selectedRoom);
        Fonts.titleFont.drawString(g, new StringBuffer().append(Labels2.listTitle()).append(" ").append(areaId).toString(), 10, 3, 0);
        g.setColor(0x24496d);
        // Header bar for the column titles, one row high, just under the title.
        g.fillRect(0, 25, GameCanvas.screenWidth, BaseScreen.rowHeight);
        Fonts.smallFont.drawString(g, Labels2.listHeader(), 10, 28, 0);
        if (BossListScreen.showList) {
            BossListScreen.drawBosses(slideX, g);
        }
        super.paint(g);
    }

    private static void drawBosses(int offsetX, Graphics g) {
        // Touch screens use fixed 40-pixel rows; keypad screens use the shared row height.
        int itemHeight = GameCanvas.hasPointerEvents ? 40 : BaseScreen.rowHeight;
        g.translate(offsetX, itemHeight + (GameCanvas.hasPointerEvents ? 14 : 25));
        g.setClip(offsetX, 0 + (GameCanvas.hasPointerEvents ? -10 : 1), GameCanvas.screenWidth, GameCanvas.screenHeight);
        // After this translate, row i has its top at i*itemHeight minus scrollOffset, below the
        // header.
        g.translate(offsetX, 0 - BossListScreen.scrollOffset);
        int yPos = 0 - itemHeight;

        for (int i = 0; i < BossListScreen.boards.size(); ++i) {
            yPos += itemHeight;

            // Skips rows outside the visible band; with itemHeight 40 and scrollOffset 200, rows
            // whose top is under 160 (rows 0 to 3) are not drawn.
            if (yPos < BossListScreen.scrollOffset - itemHeight || yPos > BossListScreen.scrollOffset + GameCanvas.screenHeight) {
                continue;
            }
            if (i == BossListScreen.selectedIndex) {
                g.setColor(16767817);
                g.fillRect(offsetX, yPos - (GameCanvas.hasPointerEvents ? 10 : 0), GameCanvas.screenWidth, itemHeight);
            }
            BossEntry entry = (BossEntry) BossListScreen.boards.elementAt(i);
            String label = new StringBuffer().append(Labels2.entryLabel()).append(" ").append(entry.id).toString();

            if (!entry.name.equals("")) {
                label = entry.name;
            }
            // Takes an 18x17 tile from the icon strip, at vertical offset iconRow*17.
            g.drawRegion(BossListScreen.bossIcon, 0, entry.iconRow * 17, 18, 17, 0, offsetX + 8, yPos + 1, 0);
            Fonts.bodyFont.drawString(g, label, offsetX + 30, yPos + 2, 0);
            Fonts.bodyFont.drawString(g, new StringBuffer().append(entry.current).append("/").append(entry.max).toString(), offsetX + GameCanvas.screenWidth - 3, yPos + 2, 1);
            Fonts.bodyFont.drawString(g, new StringBuffer().append(entry.cost).append(Labels2.unitSuffix()).toString(), offsetX + GameCanvas.screenWidth - 30, yPos + 2, 1);

            if (((BossEntry) BossListScreen.boards.elementAt(i)).locked) {
                // Anchor 24 is TOP|RIGHT, so the marker's right edge sits 5 pixels left of the
                // cost text's width measured back from x = width-30.
                g.drawImage(BossListScreen.markerIcon, offsetX + GameCanvas.screenWidth - 30 - Fonts.bodyFont.stringWidth(new StringBuffer().append(entry.cost).append(Labels2.unitSuffix()).toString()) - 5, yPos + 1, 24);
            }
        }
        // Undoes every translate, so later drawing in super.paint starts from the screen origin
        // again.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
    }

    public final void handleInput() {
        super.handleInput();

        if (boards.size() != 0 && boards != null) {
            boolean selectionChanged = false;

            // Key flags are cleared after use, so one press moves one row; moving past either end
            // wraps to the other.
            if (GameCanvas.keyHeld[8]) {
                GameCanvas.keyHeld[8] = false;
                BossListScreen.selectedIndex++;
                if (BossListScreen.selectedIndex >= BossListScreen.boards.size()) {
                    BossListScreen.selectedIndex = 0;
                }
                selectionChanged = true;
            } else if (GameCanvas.keyHeld[2]) {
                GameCanvas.keyHeld[2] = false;
                BossListScreen.selectedIndex--;
                if (BossListScreen.selectedIndex < 0) {
                    BossListScreen.selectedIndex = BossListScreen.boards.size() - 1;
                }
                selectionChanged = true;
            }
            // A drag scrolls by the finger's travel from its press point, measured against the
            // offset saved at the drag's first frame.
            if (GameCanvas.pointerDown) {
                if (!scrollSaved) {
                    savedScroll = scrollOffset;
                    scrollSaved = true;
                }

                // For example, a saved offset of 80 and a finger moved 30 pixels up gives a target
                // of 110 before clamping.
                BossListScreen.scrollY = savedScroll + GameCanvas.pressStartY - GameCanvas.pointerY;
                if (BossListScreen.scrollY > maxScroll) {
                    BossListScreen.scrollY = maxScroll;
                }
                if (BossListScreen.scrollY < 0) {
                    BossListScreen.scrollY = 0;
                }
            }

            int itemHeight = GameCanvas.hasPointerEvents ? 40 : BaseScreen.rowHeight;
            if (GameCanvas.pointerReleased) {
                scrollSaved = false;
                // A release within 10 pixels of the press counts as a tap rather than a drag.
                if (Math.abs(GameCanvas.pressStartY - GameCanvas.pointerY) < 10) {
                    int menuHeight = 25 + BaseScreen.rowHeight;
                    // A tap above the first row touches no row; the touched row is clamped to
                    // the list bounds only after the activation check.
                    int touchedY = BossListScreen.scrollY + GameCanvas.pointerY - menuHeight;
                    // With scrollY 0, rowHeight 20, itemHeight 40 and a tap at y 130, touchedY is
                    // 85, which gives row 2.
                    int touchedIndex = touchedY < 0 ? -1 : touchedY / itemHeight;
                    // Tapping the already-selected row activates it, so the first tap selects and
                    // a second tap opens.
                    if (touchedIndex == BossListScreen.selectedIndex) {
                        if (leftCommand != null) {
                            leftCommand.action.execute();
                        } else if (centerCommand != null) {
                            centerCommand.action.execute();
                        }
                    }
                    // A tap below the last row selects the last row, and a tap above the first
                    // selects row 0.
                    BossListScreen.selectedIndex = touchedIndex;
                    if (BossListScreen.selectedIndex < 0) {
                        BossListScreen.selectedIndex = 0;
                    }
                    if (BossListScreen.selectedIndex >= BossListScreen.boards.size()) {
                        BossListScreen.selectedIndex = BossListScreen.boards.size() - 1;
                    }
                }
            }

            if (selectionChanged) {
                // Recenters on a key move; row 5 with itemHeight 40 and halfHeight 160 gives 200 -
                // 80 = 120.
                BossListScreen.scrollY = BossListScreen.selectedIndex * itemHeight - (GameCanvas.halfHeight - (itemHeight << 1));
                if (BossListScreen.scrollY > maxScroll) {
                    BossListScreen.scrollY = maxScroll;
                }
                if (BossListScreen.scrollY < 0) {
                    BossListScreen.scrollY = 0;
                }

                // Wrapping between the ends jumps the view at once, instead of easing across the
                // whole list.
                if (BossListScreen.selectedIndex == BossListScreen.boards.size() - 1 || BossListScreen.selectedIndex == 0) {
                    BossListScreen.scrollOffset = BossListScreen.scrollY;
                }
            }
        }
    }

    /**
     * Also takes the room list vector from the room list screen.
     */
    public static void setBoards(Vector entries) {
        BossListScreen.groupList = GameCanvas.roomListScreen.rooms;
        BossListScreen.boards = entries;
        int itemHeight = GameCanvas.hasPointerEvents ? 40 : BaseScreen.rowHeight;
        int padding = GameCanvas.hasPointerEvents ? 5 : 0;
        // For example, 10 entries of 40 pixels with screenHeight 320, rowHeight 20 and padding 5
        // give 400 - 235 = 165. A list shorter than the view gives a negative limit, and callers
        // then clamp the scroll to 0.
        BossListScreen.maxScroll = BossListScreen.boards.size() * itemHeight - (GameCanvas.screenHeight - (BaseScreen.rowHeight << 2) - padding);
    }

    /**
     * Shows a waiting alert, then sends a type-7 packet whose only payload byte is the screen's
     * areaId, and closes the packet after sending.
     */
    static void requestBoardList(BossListScreen screen) {
        GameCanvas.showAlert(Labels2.waitingText());
        GameSender sender = GameSender.getInstance();
        byte id = screen.areaId;
        // message type 7 carries the chosen boss id
        Packet message = new Packet((byte) 7);
        try {
            message.out.writeByte(id);
        } catch (IOException e) {
        }
        sender.connection.send(message);
        message.close();
    }
}
