/*
 * Shows ten character entries in a horizontal row that scrolls with keys 4 and 6 or with taps on
 * either side of the screen, and offers buy or select commands for the selected entry. The
 * constructor builds the stat rows and lays out the slot positions. open builds each slot's
 * Costume from session data, and update moves the selection and places its neighbours. tick slides
 * the whole row toward the centre, and paint draws the slots, lock icons, prices and the stat
 * panel. The static selectedIndex, ownedFlags, costs, prices and freeCharacterCount are read by
 * the purchase listeners, so they must be filled before those run.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CharacterScreen extends BaseScreen {

    /**
     * Set in open and used by the back command and by onSelect, so open must run before either of
     * them.
     */
    BaseScreen previousScreen;
    /**
     * The trailing spaces pad each caption so the value appended after labels[0] lines up.
     * labels[1] and labels[2] are drawn alone, beside the bars.
     */
    private static String[] labels = {new StringBuffer().append(Labels2.firstRowLabel()).append("        ").toString(), new StringBuffer().append(Labels2.secondRowLabel()).append("   ").toString(), new StringBuffer().append(Labels2.thirdRowLabel()).append("  ").toString()};
    /**
     * One row per entry holding {statB, statA, Projectile.cachedData}. Every constructor call
     * rewrites this shared static table. Value 0 is printed as a number, and values 1 and 2 set
     * the widths of the two bars.
     */
    private static int[][] statTables = new int[10][];
    /**
     * A static initialiser, so it captures BattleScreen.lockImage once when the class loads.
     */
    private static Image icon = BattleScreen.lockImage;
    /**
     * Static and starting at 2, so the third entry is selected at first and the choice survives
     * between screen instances.
     */
    public static int selectedIndex = 2;
    /**
     * Pixel gap between neighbouring slot positions; with viewWidth 240 it is 240/2 - 50 = 70.
     */
    private int spacing = viewWidth / 2 - 50;
    /**
     * The x position of each slot. A move re-anchors only the new selection's two neighbours in
     * the direction of travel, and tick shifts all of them together.
     */
    private int[] positions;
    private int centerX;
    /**
     * nextIndex and prevIndex wrap within this count, which has to match the ten-entry arrays.
     */
    private int count = 10;
    /**
     * Subtracted from selectedIndex in purchase requests; with 3, the entry at index 5 is sent as
     * 2.
     */
    public static int freeCharacterCount = 3;
    /**
     * 0 marks an entry that is not yet owned: it is drawn with the lock icon and gets buy
     * commands.
     */
    public static byte[] ownedFlags = new byte[10];
    public static int[] costs = new int[10];
    /**
     * Second-currency price per entry; -1 means no second-currency purchase is offered or shown.
     */
    public static int[] prices = new int[10];
    /**
     * statA and statB must hold at least ten values before the constructor runs, because it reads
     * indexes 0 to 9 of both.
     */
    public static byte[] statA;
    public static byte[] statB;
    /**
     * Built in open and read by paint and onSelect, so open has to come before the first paint.
     */
    private Costume[] slots = new Costume[10];
    /**
     * Set only by tick, once the selected slot sits at centerX, and it gates the stat panel in
     * paint.
     */
    private boolean centered;

    public CharacterScreen() {
        // Projectile.cachedData is read only for indexes 0 to 8; entry 9 takes 0 as its third
        // value.
        statTables[0] = new int[]{statB[0], statA[0], Projectile.cachedData[0]};
        statTables[1] = new int[]{statB[1], statA[1], Projectile.cachedData[1]};
        statTables[2] = new int[]{statB[2], statA[2], Projectile.cachedData[2]};
        statTables[3] = new int[]{statB[3], statA[3], Projectile.cachedData[3]};
        statTables[4] = new int[]{statB[4], statA[4], Projectile.cachedData[4]};
        statTables[5] = new int[]{statB[5], statA[5], Projectile.cachedData[5]};
        statTables[6] = new int[]{statB[6], statA[6], Projectile.cachedData[6]};
        statTables[7] = new int[]{statB[7], statA[7], Projectile.cachedData[7]};
        statTables[8] = new int[]{statB[8], statA[8], Projectile.cachedData[8]};
        statTables[9] = new int[]{statB[9], statA[9], 0};
        // The left command returns to previousScreen through BackListener.
        leftCommand = new MenuItem(Labels2.backLabel(), new BackListener(this));
        // With viewWidth 240, spacing is 70 and start is 120 - 10×94/2 = -350; tick then slides
        // the row to centre the selection.
        int start = (viewWidth >> 1) - ((count * (24 + spacing)) / 2);
        // Slots start one spacing apart from start. The 24-pixel term changes only where the row
        // begins, not the gaps between slots.
        positions = new int[count];
        for (int i = 0; i < count; i++) {
            positions[i] = (start + (i * spacing));
        }
        // The x that tick moves the selected slot toward.
        centerX = (viewWidth >> 1);
    }

    /**
     * Entries with ownedFlags 0 get buy commands, and others get a select command. Because the menu
     * items are rebuilt here, this must run after every selection change.
     */
    public final void updateCommands() {
        // For an unowned entry that has a second price, the right command opens a two-item
        // purchase menu. When prices is -1, the first-currency buy is offered directly.
        if (ownedFlags[selectedIndex] == 0) {
            MenuItem buyFirst = new MenuItem(Labels2.buyFirstLabel(), new BuyFirstStatListener());
            MenuItem buySecond = new MenuItem(Labels2.buySecondLabel(), new BuySecondStatListener());
            MenuItem buyMenu = new MenuItem(Labels2.selectLabel(), new ShowPurchaseMenuListener(buyFirst, buySecond));
            if (prices[selectedIndex] != -1) {
                rightCommand = buyMenu;
            } else {
                rightCommand = buyFirst;
            }
        } else {
            // Owned entries get a command that sends the selection to the server.
            rightCommand = new MenuItem(Labels2.selectLabel(), new SendSelectionListener());
        }
    }

    public final void open(BaseScreen basescreen) {
        previousScreen = basescreen;
        // Clears the shared updatables and the badge count before the slots are built, so nothing
        // from the previous screen keeps updating.
        GameCanvas.updatables.removeAllElements();
        GameCanvas.badgeOverlay.badgeCount = 0;
        boolean flag;
        Cell cell = zing4u.session;
        for (int i = 0; i < 10; i++) {
            // zing4u.flags[i] picks the data source: pageLevels when set, pageScores otherwise.
            // Each row holds {entry, part 0 to 4, value}.
            flag = zing4u.flags[i];
            short[] row0 = {(short) i, 0, (!flag ? cell.pageScores[i][0] : cell.pageLevels[i][0])};
            short[] row1 = {(short) i, 1, (!flag ? cell.pageScores[i][1] : cell.pageLevels[i][1])};
            short[] row2 = {(short) i, 2, (!flag ? cell.pageScores[i][2] : cell.pageLevels[i][2])};
            short[] row3 = {(short) i, 3, (!flag ? cell.pageScores[i][3] : cell.pageLevels[i][3])};
            short[] row4 = {(short) i, 4, (!flag ? cell.pageScores[i][4] : cell.pageLevels[i][4])};
            slots[i] = new Costume(new short[][]{row0, row1, row2, row3, row4});
        }
        // selectedIndex keeps its value from the last visit, so the commands must be rebuilt for
        // it here.
        updateCommands();
        super.onEnter();
    }

    public final void update() {
        int neighbour;
        // Steps back with wrap, then places the two slots before the new selection one and two
        // spacings to its left, so the row reads in order even across the wrap. For example, from
        // 0 the selection becomes 9, slot 8 goes to positions[9]-70 and slot 7 to
        // positions[9]-140.
        if (GameCanvas.keyHeld[4]) {
            selectedIndex = prevIndex(selectedIndex);
            neighbour = prevIndex(selectedIndex);
            int farNeighbour = prevIndex(neighbour);
            positions[neighbour] = (positions[selectedIndex] - spacing);
            positions[farNeighbour] = (positions[selectedIndex] - (spacing << 1));
            updateCommands();
        }
        // The mirror of the left step. From 9 the selection becomes 0, with slots 1 and 2 placed
        // one and two spacings to the right.
        if (GameCanvas.keyHeld[6]) {
            selectedIndex = nextIndex(selectedIndex);
            neighbour = nextIndex(selectedIndex);
            int farNeighbour = nextIndex(neighbour);
            positions[neighbour] = (positions[selectedIndex] + spacing);
            positions[farNeighbour] = (positions[selectedIndex] + (spacing << 1));
            updateCommands();
        }
        // A release is tested against three regions above the bottom bar. With screenWidth 240,
        // the region starting at x 0 and 90 wide steps back, the one starting at x 150 and 90 wide
        // steps forward, and the 60-wide middle region starting at x 90 runs the current right
        // command.
        if (GameCanvas.pointerReleased) {
            if (GameCanvas.isPointerInRect(0, 0, (GameCanvas.screenWidth / 2) - 30,  GameCanvas.screenHeight - BaseScreen.bottomBarHeight)) {
                selectedIndex = prevIndex(selectedIndex);
                neighbour = prevIndex(selectedIndex);
                int farNeighbour = prevIndex(neighbour);
                positions[neighbour] = (positions[selectedIndex] - spacing);
                positions[farNeighbour] = (positions[selectedIndex] - (spacing << 1));
                updateCommands();
            }
            if (GameCanvas.isPointerInRect((GameCanvas.screenWidth / 2) + 30, 0, (GameCanvas.screenWidth / 2) - 30,  GameCanvas.screenHeight - BaseScreen.bottomBarHeight)) {
                selectedIndex = nextIndex(selectedIndex);
                neighbour = nextIndex(selectedIndex);
                int farNeighbour = nextIndex(neighbour);
                positions[neighbour] = (positions[selectedIndex] + spacing);
                positions[farNeighbour] = (positions[selectedIndex] + (spacing << 1));
                updateCommands();
            }
            if (GameCanvas.isPointerInRect( GameCanvas.screenWidth / 2 - 30, 0, 60,  GameCanvas.screenHeight - BaseScreen.bottomBarHeight)) {
                // Runs the buy or select action that updateCommands chose for the current entry.
                rightCommand.action.execute();
            }
        }
        super.update();
        BaseScreen.updateShared();
        AimSettings.saveSettings();
        new Placeholder();
        // Every frame writes AimSettings values chosen by the selected index. Cases 2 and 3 only
        // turn showAimLine off and leave the other values as they were.
        switch (selectedIndex) {
            case 0:
                AimSettings.gravity = 1.05F;
                AimSettings.trajectoryScale = 1.1F;
                AimSettings.wind = 0.80051F;
                AimSettings.maxPower = 30;
                AimSettings.showAimLine = true;
                break;
            case 1:
                AimSettings.gravity = 1.0F;
                AimSettings.trajectoryScale = 2.0F;
                AimSettings.wind = 2.0F;
                AimSettings.maxPower = 30;
                AimSettings.showAimLine = true;
                break;
            case 2:
                AimSettings.showAimLine = false;
                break;
            case 3:
                AimSettings.showAimLine = false;
                break;
            case 4:
                AimSettings.gravity = 1.5F;
                AimSettings.trajectoryScale = 2.0F;
                AimSettings.wind = 0.68F;
                AimSettings.maxPower = 30;
                AimSettings.showAimLine = true;
                break;
            case 5:
                AimSettings.gravity = 4.45F;
                AimSettings.trajectoryScale = 5.1F;
                AimSettings.wind = 1.3F;
                AimSettings.maxPower = 30;
                AimSettings.showAimLine = true;
                break;
            case 6:
                AimSettings.gravity = 1.0F;
                AimSettings.trajectoryScale = 2.05F;
                AimSettings.wind = 0.3F;
                AimSettings.maxPower = 30;
                AimSettings.showAimLine = true;
                break;
            case 7:
                AimSettings.gravity = 1.0F;
                AimSettings.trajectoryScale = 2.1F;
                AimSettings.wind = 0.0F;
                AimSettings.maxPower = 30;
                AimSettings.showAimLine = true;
                break;
            case 8:
                AimSettings.gravity = 2.0F;
                AimSettings.trajectoryScale = 2.0F;
                AimSettings.wind = 1.0F;
                AimSettings.maxPower = 30;
                AimSettings.showAimLine = true;
                break;
            case 9:
                AimSettings.gravity = 1.0F;
                AimSettings.trajectoryScale = 2.15F;
                AimSettings.wind = 0.4F;
                AimSettings.maxPower = 30;
                AimSettings.showAimLine = true;
                break;
            default:
                AimSettings.saveSettings();
        }

    }

    // Slides all slots halfway toward the centre each tick until the selected one is centred.
    public final void tick() {
        Backdrop.updateClouds();
        // Reset on every tick and set true only when the slot is already centred, so the panel
        // appears one tick after the slot arrives.
        centered = false;
        // The step is half the remaining gap, with a minimum of 1. A gap of 100 closes by 50, 25,
        // 12, 6, 3, 2, 1 and 1, so the row reaches the centre without overshooting.
        int step = Math.max(Math.abs((centerX - positions[selectedIndex]) >> 1), 1);
        if (positions[selectedIndex] < centerX) {
            for (int i = 0; i < count; i++) {
                positions[i] += step;
            }
        } else {
            // Reached only when the position is at or right of centerX; being equal means the slot
            // is centred.
            if (positions[selectedIndex] <= centerX) {
                centered = true;
                return;
            }

            for (int i = 0; i < count; i++) {
                positions[i] -= step;
            }
        }

    }

    public final void paint(Graphics graphics) {
        Background.draw(graphics);
        Backdrop.drawClouds(graphics);
        int centerY = viewHeight >> 1;
        // Name of the selected character
        Fonts.titleFont.drawString(graphics, RoomScreen.CHARACTER_NAMES[selectedIndex], viewWidth / 2, centerY - 62, 2);
        int slotY = centerY - 11;

        for (int i = 0; i < count; i++) {
            // Every slot is drawn, including those outside the view.
            slots[i].draw(graphics, 0, 0, positions[i], slotY);
            if (ownedFlags[i] == 0) {
                // Anchor 17 is HCENTER|TOP, so the lock icon is centred under the slot's x.
                graphics.drawImage(icon, positions[i], slotY + 5, 17);
                if (selectedIndex == i) {
                    String costText = new StringBuffer().append(costs[selectedIndex]).append(Labels2.firstCurrencyUnit()).toString();
                    String priceText = new StringBuffer().append("-").append(prices[selectedIndex]).append(Labels2.secondCurrencyUnit()).toString();
                    if (prices[selectedIndex] == -1) {
                        priceText = "";
                    }

                    // When prices is -1 the text ends with the cost, dash and all left out.
                    Fonts.normalFont.drawString(graphics, new StringBuffer().append(costText).append(priceText).toString(), positions[i], slotY + 30, 2);
                    // Clearing this hides the stat panel whenever the selected entry has ownedFlags 0.
                    centered = false;
                }
            }
        }

        // The bars are 46 pixels wide. Bar 1 scales statA against 35 and bar 2 scales the third
        // value against 100; for example, statA 14 gives 14*46/35 = 18 pixels.
        if (centered) {
            centerY -= 4;
            int left = viewWidth / 2 - 60;
            Fonts.normalFont.drawString(graphics, new StringBuffer().append(labels[0]).append(statTables[selectedIndex][0]).toString(), left, centerY + 20, 0);
            Fonts.normalFont.drawString(graphics, labels[1], left, centerY + 34, 0);
            Fonts.normalFont.drawString(graphics, labels[2], left, centerY + 48, 0);
            // Draws black 50×10 frames, then dark grey 46×6 tracks inset by 2 pixels, then the
            // orange fill drawn over the tracks.
            graphics.setColor(0);
            graphics.fillRect(left + 70, centerY + 38, 50, 10);
            graphics.fillRect(left + 70, centerY + 52, 50, 10);
            graphics.setColor(4868682);
            graphics.fillRect(left + 72, centerY + 40, 46, 6);
            graphics.fillRect(left + 72, centerY + 54, 46, 6);
            graphics.setColor(16741888);
            graphics.fillRect(left + 72, centerY + 40, (statTables[selectedIndex][1] * 46) / 35, 6);
            graphics.fillRect(left + 72, centerY + 54, (statTables[selectedIndex][2] * 46) / 100, 6);

        }

        // Sets the colour back to white before the base class paints its own parts.
        graphics.setColor(16777215);
        super.paint(graphics);
    }

    public final void onSelect() {
        // The flag at session.direction decides whether the chosen Costume goes into upperRoute or
        // lowerRoute.
        if (!zing4u.flags[zing4u.session.direction]) {
            zing4u.session.upperRoute = slots[selectedIndex];
        } else {
            zing4u.session.lowerRoute = slots[selectedIndex];
        }

        previousScreen.onEnter();
    }

    /**
     * Wraps from the last index back to 0.
     */
    private int nextIndex(int index) {
        if ((index + 1) > (count - 1)) {
            return 0;
        } else {
            return index + 1;
        }
    }

    /**
     * Wraps from 0 to count - 1.
     */
    private int prevIndex(int index) {
        if ((index - 1) < 0) {
            return (count - 1);
        } else {
            return index - 1;
        }
    }
}
