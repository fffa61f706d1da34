/*
 * Shows either a clan list (mode 0) or one clan's details (mode 1), fixed at construction. open()
 * installs the soft-key commands for the mode; in mode 1 it also sends the clan id and starts the
 * effect countdowns. setItems() loads the list and sends one request per clan. handleInput() only
 * moves scrollTarget and the selection, update() eases scrollOffset toward that target once per
 * tick, and paint() draws the content shifted up by scrollOffset. The menu callbacks this screen
 * creates read its selection, its slot and the static itemUsed flag.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Clan screen. Mode 0 (the clan list) draws a scrolling list of 50-pixel rows, and mode 1 draws
 * the detail view of the clan detailItem with per-effect countdowns.
 */
public final class ClanScreen extends BaseScreen {

    /**
     * ClanEntry objects listed in mode 0; UseItemAction reads the selected one directly from this
     * vector.
     */
    Vector items = new Vector();
    /**
     * Row index into items, kept within 0..size-1 by the wrap and clamp in handleInput and reset
     * to 0 by open in mode 0.
     */
    public int selectedIndex;

    // hành vi hỗ trợ cuộn
    private int scrollTarget;
    /**
     * Pixels the content is shifted up when painted; only easeScroll moves it, apart from the snap
     * on the first or last row.
     */
    private int scrollOffset;
    /**
     * Scratch value holding four times the remaining distance, recomputed on each easing step.
     */
    private int scrollDelta;
    /**
     * Accumulator in sixteenths of a pixel; after each step only its low four bits remain as
     * carry.
     */
    private int scrollVelocity;
    /**
     * Largest allowed scrollTarget, set by setItems for the list or by open for the detail view,
     * and never negative.
     */
    private int maxScroll;
    /**
     * 0 for the list, 1 for the detail view; only the constructor assigns it.
     */
    private int mode;

    /**
     * Clan shown in mode 1; it must be set before open, which reads its id and effect arrays.
     */
    public ClanEntry detailItem;
    /**
     * Per-effect durations in seconds, copied from effectValues in open.
     */
    private int[] durations;
    /**
     * Per-effect end time in epoch seconds; 0 means the countdown has ended and its label stops
     * updating.
     */
    private long[] endTimes;
    /**
     * Written in open and, while that countdown runs, set to the current second in paint.
     */
    private long[] startTimes;
    /**
     * Marquee offset for the detail view's name.
     */
    private Oscillator titleScroll = new Oscillator(0, 1);
    /**
     * Marquee offset for the selected list row's name.
     */
    private Oscillator nameScroll = new Oscillator(0, 1);
    /**
     * Marquee offset for the selected list row's description.
     */
    private Oscillator valueScroll = new Oscillator(0, 1);
    /**
     * Marquee offset for the detail view's bracketed image name.
     */
    private Oscillator detailScroll = new Oscillator(0, 1);

    /**
     * Read by ReturnFromMenuAction to choose between sending the group id and returning to the
     * main menu.
     */
    public static boolean fromMenu = false;
    /**
     * Slot byte stored by setItems; ApplyItemAction and both slot menu entries send it.
     */
    public byte slot;
    /**
     * scrollOffset at the moment a drag began; the drag moves the target relative to this value.
     */
    private int dragStartScroll = 0;
    /**
     * True from the first pointer-down frame until release, so dragStartScroll is captured once
     * per drag.
     */
    private boolean dragging = false;

    /**
     * Moves a marquee by its step each call and bounces it between 6 and just past -limit. With
     * limit 10, starting at 0 with step +1, the value climbs to 6, turns, falls to -11, turns
     * again and repeats. It returns the same oscillator.
     */
    private static Oscillator advanceScroll(Oscillator osc, int limit) {
        osc.value = osc.value + osc.step;
        // The reversal happens only on the step that overshoots, so the left end reaches limit +
        // 1.
        if (osc.step == -1 && Math.abs(osc.value) > limit) osc.step = -osc.step;
        if (osc.step == 1 && osc.value > 5) osc.step = -osc.step;
        return osc;
    }

    // Moves the scroll offset smoothly toward the scroll target
    public final void easeScroll() {
        // Easing stops once offset equals target; any carry left in scrollVelocity is reused by
        // the next movement.
        if (scrollOffset != scrollTarget) {
            // Each step moves about a quarter of the remaining gap. From 0 toward 100: delta 400
            // moves the offset +25 with carry 0; the next delta 300 moves it +18 with carry 12.
            scrollDelta = scrollTarget - scrollOffset << 2;
            scrollVelocity += scrollDelta;
            scrollOffset += scrollVelocity >> 4;
            // Keeping the remainder lets a 1-pixel gap close within four steps instead of
            // stalling. For negative velocities the shift rounds down and the mask leaves a
            // positive carry: -40 moves -3 and carries 8.
            scrollVelocity &= 0xf;
        }
    }

    /**
     * mode should be 0 or 1; any other value paints only the background and base screen and adds
     * no commands of its own.
     */
    public ClanScreen(int mode) {
        this.mode = mode;
    }

    /**
     * Sends one request per item id, then sets the scroll limit to the list height minus the
     * visible area, clamped at 0 for short lists.
     */
    public final void setItems(byte slot, Vector items) {
        // The caller's vector itself is kept, so later changes to it appear in the list.
        this.items = items;
        this.slot = slot;
        for (int i = 0; i < this.items.size(); i++) {
            ClanEntry item = (ClanEntry) this.items.elementAt(i);
            // One sendShort per clan id, in list order; an empty vector sends nothing.
            GameSender.getInstance().sendShort(item.clanId);
        }
        // Total row height minus the visible list area. With 5 rows, screenHeight 320, and
        // rowHeight and bottomBarHeight of 30 each: 250 - (320 - 60 - 12) = 2.
        maxScroll = items.size() * 50 - (GameCanvas.screenHeight - (BaseScreen.rowHeight + BaseScreen.bottomBarHeight) - 12);
        if (maxScroll < 0) {
            maxScroll = 0;
        }
    }
    /**
     * UseItemAction sets it and ReturnFromMenuAction clears it; BackOrCloseAction reads it to
     * choose the clan list over the main menu.
     */
    public static boolean itemUsed = false;
    public final void paint(Graphics g) {
        // The clip is reset first because the row drawing below narrows it.
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        Background.draw(g);
        Backdrop.drawClouds(g);

        if (mode == 0) {
            String title = Labels2.screenTitle();
            Fonts.banner.drawString(g, title, GameCanvas.screenWidth / 2, 3, 3);

            // Moves the origin below the title, then up by the scroll offset, so row i starts at y
            // = 50 * i in content space.
            g.translate(0, BaseScreen.rowHeight + 5);
            int yOffset = scrollOffset;
            g.translate(0, -yOffset);

            int y = 0;

            int i;
            for (i = 0; i < items.size(); i++) {

                // In translated space the clip starts at yOffset, the top of the visible list, so
                // rows scrolled above it are cut off.
                g.setClip(0, yOffset, GameCanvas.screenWidth, GameCanvas.screenHeight - 2 * BaseScreen.rowHeight - 5 + yOffset);

                if (i == selectedIndex) {
                    g.setColor(0xFFD200);
                    // The highlight fills 49 of the row's 50 pixels, leaving a one-pixel gap
                    // before the next row.
                    g.fillRect(0, y, GameCanvas.screenWidth, 49);
                }
                final int iconX = 4;
                final int iconY = y + 1;
                ClanEntry item = (ClanEntry) items.elementAt(i);
                if (item.icon != null) {
                    g.drawImage(item.icon, iconX, iconY, Graphics.TOP | Graphics.LEFT);
                }
                int nameOffset = 0;
                int nameWidth = Fonts.smallFont.stringWidth(item.name);
                int descOffset = 0;

                int descWidth = Fonts.smallFont.stringWidth(new StringBuffer().append(Labels2.descriptionLabel()).append(": ").append(item.description).toString());
                // Only the selected row scrolls; other rows draw at offset 0. A marquee runs only
                // when the text is wider than the screen less 30 for the name or less 20 for the
                // description, and that overflow becomes its limit.
                if (i == selectedIndex) {
                    if (nameWidth > GameCanvas.screenWidth - 30) {
                        advanceScroll(nameScroll, nameWidth - (GameCanvas.screenWidth - 30));
                    }
                    nameOffset = nameScroll.value;
                    if (descWidth > GameCanvas.screenWidth - 20) {
                        advanceScroll(valueScroll, descWidth - (GameCanvas.screenWidth - 20));
                    }
                    descOffset = valueScroll.value;
                }
                String name = item.name;
                String levelText = new StringBuffer("Level: ").append(item.clanLevel).append("+").append(item.levelPercent).append("%").toString();

                String descText = new StringBuffer().append(Labels2.descriptionLabel()).append(": ").append(item.description).toString();

                // The name is clipped from x = 20, so a name scrolled left is cut off clear of the
                // icon drawn at x = 4.
                g.setClip(20, yOffset, GameCanvas.screenWidth, GameCanvas.screenHeight - 2 * BaseScreen.rowHeight - 5 + yOffset);
                Fonts.largeFont.drawString(g, name, 20 + nameOffset, y, 0);
                g.setClip(5, yOffset, GameCanvas.screenWidth, GameCanvas.screenHeight - 2 * BaseScreen.rowHeight - 5 + yOffset);
                // The level line sits 34 pixels into the row and the description 17, both below
                // the name at the top.
                Fonts.smallFont.drawString(g, levelText, 7, 50 - 16 + y, 0);
                g.setClip(0, yOffset, GameCanvas.screenWidth, GameCanvas.screenHeight - 2 * BaseScreen.rowHeight - 5 + yOffset);//show description
                Fonts.smallFont.drawString(g, descText, 7 + descOffset, 50 - 33 + y, 0);
                // The cup count is drawn near the right edge beside the small icon.
                g.drawImage(BaseScreen.smallIcon, GameCanvas.screenWidth - 25, y + 16, Graphics.TOP | Graphics.LEFT);
                Fonts.largeFont.drawString(g, String.valueOf(item.cups), GameCanvas.screenWidth - 30, y + 17, 1);
                y += 50;
            }
        }
        if (mode == 1) {
            // Detail content shifts up by the same eased scrollOffset, with no title offset.
            g.translate(0, -scrollOffset);
            int nameWidth = Fonts.largeFont.stringWidth(detailItem.name);
            int imageNameWidth = Fonts.largeFont.stringWidth(new StringBuffer("( ").append(detailItem.imageName).append(" )").toString());
            // The marquee starts when the name is wider than the screen less 20, but its limit
            // uses the screen less 40, so it swings 20 pixels past the overflow.
            if (nameWidth > GameCanvas.screenWidth - 20) {
                advanceScroll(titleScroll, nameWidth - (GameCanvas.screenWidth - 40));
            }

            if (imageNameWidth > GameCanvas.screenWidth - 20) {
                advanceScroll(detailScroll, imageNameWidth - (GameCanvas.screenWidth - 40));
            }

            int nameOffset = titleScroll.value;
            int imageNameOffset = detailScroll.value;
            // Overflowing text is drawn at x = 20 plus the marquee offset; otherwise it is drawn
            // at the middle with anchor 3.
            if (nameWidth > GameCanvas.screenWidth - 20) {
                Fonts.largeFont.drawString(g, detailItem.name, 20 + nameOffset, 15, 0);
            } else {
                Fonts.largeFont.drawString(g, detailItem.name, GameCanvas.screenWidth / 2 + 5, 15, 3);
            }

            if (imageNameWidth > GameCanvas.screenWidth - 20) {
                Fonts.largeFont.drawString(g, new StringBuffer("( ").append(detailItem.imageName).append(" )").toString(),
                        20 + imageNameOffset, 35, 0);
            } else {
                Fonts.largeFont.drawString(g, new StringBuffer("( ").append(detailItem.imageName).append(" )").toString(),
                        GameCanvas.screenWidth / 2, 35, 3);
            }
            // The icon follows the name: 15 pixels left of the marquee text, or at the middle
            // minus half the name width minus 10.
            if (detailItem.icon != null) {
                int largeNameWidth = Fonts.largeFont.stringWidth(detailItem.name);
                if (nameWidth > GameCanvas.screenWidth - 20) {
                    g.drawImage(detailItem.icon, 5 + nameOffset, 17, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(detailItem.icon,
                            GameCanvas.screenWidth / 2 - largeNameWidth / 2 - 10, 17,
                            Graphics.TOP | Graphics.LEFT);
                }
            }
            g.drawImage(BaseScreen.smallIcon, GameCanvas.screenWidth / 2 - 20, 55, Graphics.TOP | Graphics.LEFT);
            Fonts.largeFont.drawString(g, String.valueOf(detailItem.cups), GameCanvas.screenWidth / 2 + 2, 56, 0);
            String useText = new StringBuffer().append(Labels2.useLabel()).append(": ").append(detailItem.requiredLevel).append("/").append(detailItem.price).toString();
            String descText = new StringBuffer().append(Labels2.descriptionLabel()).append(": ").append(detailItem.description).toString();
            String priceText = new StringBuffer().append(Labels2.priceLabel()).append(": ").append(detailItem.coinFund).append(Labels2.goldUnit()).append(" - ").append(detailItem.luongFund).append(Labels2.countUnit()).toString();
            String levelText = new StringBuffer().append("Level: ").append(detailItem.clanLevel).append("+").append(detailItem.levelPercent).append("%").toString();
            String effectText = new StringBuffer().append(Labels2.effectLabel()).append(": ").append(detailItem.effectText).toString();
            Fonts.smallFont.drawString(g, useText, GameCanvas.screenWidth / 2, 75, 3);
            Fonts.smallFont.drawString(g, priceText, GameCanvas.screenWidth / 2, 90, 3);
            Fonts.smallFont.drawString(g, levelText, GameCanvas.screenWidth / 2, 105, 3);
            // The bar frame is a 110x17 outer rectangle and a 108x15 inner one, both starting 54
            // pixels left of the middle.
            g.setColor(0x17393E);
            g.fillRect(-54 + GameCanvas.screenWidth / 2, 120, 110, 17);
            g.setColor(2378093);
            g.fillRect(1 + (-54 + GameCanvas.screenWidth / 2), 121, 108, 15);
            // Fills the bar in proportion to levelPercent as a percent of 108 pixels. 50 percent gives
            // 54.
            int barWidth = 108 * detailItem.levelPercent / 100;
            g.setColor(16767817);
            g.fillRect(1 + (-54 + GameCanvas.screenWidth / 2), 121, barWidth, 15);
            // The exp/nextLevelExp text is drawn one pixel right of the middle, over the bar.
            Fonts.largeFont.drawString(g, new StringBuffer().append(detailItem.exp).append("/").append(detailItem.nextLevelExp).toString(), 55 + (-54 + GameCanvas.screenWidth / 2), 120, 2);
            Fonts.smallFont.drawString(g, effectText, GameCanvas.screenWidth / 2, 140, 3);
            // With no effect lines, the empty text is wrapped to the screen width less 50 and
            // drawn 15 pixels per line from y = 185.
            if (detailItem.effectLines.length == 0) {
                String emptyText = Labels2.emptyEffectText();
                String[] lines = Fonts.smallFont.wrapText(emptyText, GameCanvas.screenWidth - 50);
                int line = 0;
                while (line < lines.length) {
                    Fonts.largeFont.drawString(g, lines[line],
                            GameCanvas.screenWidth / 2, 185 + 15 * line,
                            3);
                    line = line + 1;
                }
            } else {
                // This loop indexes endTimes, startTimes and timeLabels, which open sized from
                // effectValues, so effectValues needs at least as many entries as effectLines.
                int[] remaining = new int[detailItem.effectLines.length];
                int line = 0;
                while (line < detailItem.effectLines.length) {
                    // Only running countdowns recompute their label; once endTimes is 0 this block
                    // is skipped and timeLabels keeps its last value.
                    if (endTimes[line] != 0) {
                        startTimes[line] = System.currentTimeMillis() / 1000;
                        if (startTimes[line] > endTimes[line]) {
                            endTimes[line] = 0;
                        }

                        // remaining starts at 0, so this leaves end minus now in seconds: with end
                        // 1000 and now 940 the label is formatTime(60).
                        remaining[line] -= startTimes[line] - endTimes[line];
                        timeLabels[line] = GeneralUtils.formatTime(remaining[line]);
                    }
                    // Each effect takes 30 pixels: its line at 165 + 30 * line and its time-left
                    // label 15 pixels below.
                    Fonts.largeFont.drawString(g, detailItem.effectLines[line],
                            GameCanvas.screenWidth / 2, 165 + 30 * line,
                            3);
                    Fonts.smallFont.drawString(g, new StringBuffer().append(Labels2.timeLeftLabel()).append(": ").append(timeLabels[line]).toString(), GameCanvas.screenWidth / 2, 180 + 30 * line, 3);
                    line = line + 1;
                }
            }
        }
        // Undoes every translation so that super.paint draws in screen coordinates.
        g.translate(-g.getTranslateX(), -g.getTranslateY());

        super.paint(g);
    }

    public final void open(BaseScreen screen) {
        super.open(screen);
        if (mode == 0) {
            // List commands: left uses the selected clan, right leaves through
            // ReturnFromMenuAction, and centre opens the slot menu.
            leftCommand = new MenuItem(Labels2.selectLabel(), new UseItemAction(this));
            rightCommand = new MenuItem(Labels2.backLabel(), new ReturnFromMenuAction());
            centerCommand = new MenuItem("Menu", new ShowMainMenuAction(this));
        }
        if (mode == 1) {
            // Sends the shown clan's id each time the detail view opens.
            GameSender.getInstance().sendShort(detailItem.clanId);
            // Mode 1 assigns only the centre and right commands.
            centerCommand = new MenuItem("Menu", new ShowDetailMenuAction(this));
            rightCommand = new MenuItem(Labels2.backLabel(), new BackOrCloseAction());
        }

        int i;
        if (mode == 1) {

            // The countdown arrays are rebuilt on every open, one entry per effect value, so each
            // open restarts the timers from the clan's durations.
            durations = new int[detailItem.effectValues.length];
            startTimes = new long[detailItem.effectValues.length];
            endTimes = new long[detailItem.effectValues.length];
            timeLabels = new String[detailItem.effectValues.length];
            i = 0;

            for (; i < detailItem.effectValues.length; i++) {
                durations[i] = detailItem.effectValues[i];
                startTimes[i] = System.currentTimeMillis();
                // End time in seconds is now plus the duration, e.g. 1000 + 60 = 1060 for a
                // 60-second effect.
                endTimes[i] = System.currentTimeMillis() / 1000 + (long) durations[i];
            }
            // Detail scroll limit is the bottom of the last effect block minus the visible height.
            // With 3 lines, screenHeight 320 and bottomBarHeight 30: 255 - 265 = -10, clamped to
            // 0.
            maxScroll = (165 + detailItem.effectLines.length * 30) - (GameCanvas.screenHeight - BaseScreen.bottomBarHeight - 25);
            if (maxScroll < 0) {
                maxScroll = 0;
            }
        } else {

            // khởi tạo cuộn cho danh sách
            selectedIndex = 0;
            // Only the target resets; scrollOffset eases back to the top over the next updates.
            scrollTarget = 0;

        }
    }
    private String[] timeLabels;

    public final void handleInput() {
        super.handleInput();

        // Input here only changes scrollTarget; update() performs the easing.
        if (mode == 1) {
            // Key flags 8 and 2 move the detail target 20 pixels forward or back, clamped to
            // 0..maxScroll.
            if (GameCanvas.keyPressedFlag[8]) {
                scrollTarget += 20;
                new StringBuffer("cmyLim= ").append(maxScroll);
                if (scrollTarget > maxScroll) {
                    scrollTarget = maxScroll;
                }
            }
            if (GameCanvas.keyPressedFlag[2]) {
                scrollTarget -= 20;
                if (scrollTarget < 0) {
                    scrollTarget = 0;
                }
            }
            // The drag target follows the pointer relative to the offset at press time, so
            // dragging 30 pixels up from offset 40 targets 70.
            if (GameCanvas.pointerDown) {
                if (!dragging) {
                    dragStartScroll = scrollOffset;
                    dragging = true;
                }
                scrollTarget = dragStartScroll + (GameCanvas.pressStartY - GameCanvas.pointerY);
                if (scrollTarget < 0) {
                    scrollTarget = 0;
                }
                if (scrollTarget > maxScroll) {
                    scrollTarget = maxScroll;
                }
            }
            if (GameCanvas.pointerReleased) {
                dragging = false;
            }
        }
        // List input runs only when there are rows, so the wrap and tap code never sees an empty
        // list.
        if (mode == 0 && items.size() > 0) {

            boolean selectionMoved;

            if (GameCanvas.keyHeld[8]) {
                // Clearing the held flag makes the move happen once until the flag is set again.
                GameCanvas.keyHeld[8] = false;
                selectedIndex++;
                if (selectedIndex == items.size()) {
                    // Moving past the last row wraps to the first; the other branch wraps from the
                    // first row to the last.
                    selectedIndex = 0;
                }
                selectionMoved = true;
                // Marquees restart at 0 for the new row.
                nameScroll.value = 0;
                valueScroll.value = 0;
            } else if (GameCanvas.keyHeld[2]) {
                GameCanvas.keyHeld[2] = false;
                selectedIndex--;
                if (selectedIndex < 0) {
                    selectedIndex = items.size() - 1;
                }
                selectionMoved = true;
                nameScroll.value = 0;
                valueScroll.value = 0;
            } else {
                selectionMoved = false;
            }
            if (selectionMoved) {
                // Aims the selected row near half the screen height: row 6 with halfHeight 160 and
                // rowHeight 30 gives 300 - 100 = 200 before clamping.
                scrollTarget = selectedIndex * 50 - (GameCanvas.halfHeight - 2 * BaseScreen.rowHeight);
                if (scrollTarget > maxScroll) {
                    scrollTarget = maxScroll;
                }
                if (scrollTarget < 0) {
                    scrollTarget = 0;
                }
                // On the first or last row the offset jumps straight to the target, so a wrap
                // doesn't ease across the whole list.
                if (selectedIndex == items.size() - 1 || selectedIndex == 0) {
                    scrollOffset = scrollTarget;
                }
            }
            if (GameCanvas.pointerDown) {
                if (!dragging) {
                    dragStartScroll = scrollOffset;
                    dragging = true;
                }
                scrollTarget = dragStartScroll + (GameCanvas.pressStartY - GameCanvas.pointerY);
                if (scrollTarget < 0) {
                    scrollTarget = 0;
                }
                if (scrollTarget > maxScroll) {
                    scrollTarget = maxScroll;
                }
            }
            if (GameCanvas.pointerReleased) {
                dragging = false;

                // Positive when the pointer moved up since the press.
                int pointerDelta = GameCanvas.pressStartY - GameCanvas.pointerY;

                // A release inside the list area that moved less than 10 pixels counts as a tap,
                // not a drag.
                if (GameCanvas.isPointerInRect(0, BaseScreen.rowHeight, BaseScreen.viewWidth, GameCanvas.screenHeight - 2 * BaseScreen.rowHeight) && Math.abs(pointerDelta) < 10) {

                    int baseHeight = rowHeight;

                    // Maps the tap to a row: scrollTarget 100, pointerY 130 and rowHeight 30 give
                    // (100 + 130 - 30) / 50 = 4.
                    int clickedIndex = (scrollTarget + GameCanvas.pointerY - baseHeight) / 50;
                    boolean selectedSameItem = clickedIndex == selectedIndex;

                    // Tapping the row that is already selected activates it, using the left
                    // command if present, else the centre command.
                    if (selectedSameItem) {

                        MenuItem selectedMenu;

                        if (leftCommand != null) {
                            selectedMenu = leftCommand;
                            selectedMenu.action.execute();
                        } else if (centerCommand != null) {
                            selectedMenu = centerCommand;
                            selectedMenu.action.execute();
                        }
                    }
                    // Taps above the first row or below the last clamp to the nearest row.
                    selectedIndex = clickedIndex;
                    if (selectedIndex < 0) {
                        selectedIndex = 0;
                    }
                    if (selectedIndex >= items.size()) {
                        selectedIndex = items.size() - 1;
                    }

                }
            }
        }
    }

    public final void update() {
        super.update();
        Backdrop.updateClouds();
        // Easing runs once per tick, after the base screen and the clouds advance.
        easeScroll();
    }
}
