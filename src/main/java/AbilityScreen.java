import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The player's own level and abilities, opened when incoming 99 answers the main menu's request:
 * level and percent with a progress bar, the five ability values and the points left. Back returns
 * to the main menu. Up and down (or a tap) choose an ability, the centre key adds a point to it,
 * and Menu sends the added points (packet 98), drops them, or closes.
 */
public final class AbilityScreen extends BaseScreen {
    /** Points added to each ability and not yet sent (packet 98). */
    public byte[] addedPoints = new byte[5];
    public int[] counts = new int[5];
    public int[] marks = new int[5];
    public int[] flags;
    public boolean ready;

    /** Drops the points added but not sent. */
    public final void resetState() {
        for (int i = 0; i < 5; i++) {
            addedPoints[i] = 0;
        }
    }

    /** The ability the centre key adds to. */
    public int row;

    public AbilityScreen() {
        this.rightCommand = new MenuItem(Labels2.backLabel(), new BackToMainMenuAction());
        this.centerCommand = new MenuItem("+", new Callback() {
            public void execute() {
                addPoint();
            }
        });
        this.leftCommand = new MenuItem(Labels2.menuLabel(), new Callback() {
            public void execute() {
                Vector items = new Vector();
                items.addElement(new MenuItem(Labels2.sendingLabel(), new ShowDialogAction(AbilityScreen.this)));
                items.addElement(new MenuItem(Labels2.cancelText(), new ResetStateAction(AbilityScreen.this)));
                items.addElement(new MenuItem(Labels2.closeLabel(), new AbilityCloseAction(AbilityScreen.this)));
                GameCanvas.mainMenu.open(items, 0);
            }
        });
    }

    /** Points added and not sent yet. */
    public final int added() {
        // The sum is an int, so five bytes of at most 127 give at most 635 without overflow.
        int sum = 0;
        for (int i = 0; i < 5; i++) {
            sum += addedPoints[i];
        }
        return sum;
    }

    /** Adds one of the points left to the chosen ability. */
    public final void addPoint() {
        // The total never passes currentScore, so points left never go below zero. A byte stops at
        // 127 rather than wrapping to -128. With currentScore 3 and 3 already added, the key does
        // nothing.
        if (added() < zing4u.session.currentScore && addedPoints[row] < 127) {
            addedPoints[row]++;
        }
    }

    /**
     * Soft keys run first through super.handleInput. Then key 2 moves the chosen row up and key 8
     * moves it down, both wrapping.
     */
    public final void handleInput() {
        super.handleInput();
        if (GameCanvas.keyHeld[2]) {
            // Adding 4 rather than subtracting 1 keeps the value non-negative, since Java's %
            // keeps the sign. From row 0 this gives 4.
            row = (row + 4) % 5;
        }
        if (GameCanvas.keyHeld[8]) {
            row = (row + 1) % 5;
        }
        // Cleared here so a held flag moves the row only once.
        GameCanvas.keyHeld[2] = GameCanvas.keyHeld[8] = false;
        // A tap on an ability row chooses it.
        if (GameCanvas.pointerReleased && GameCanvas.isPointerInRect(0, 77, GameCanvas.screenWidth, 90)) {
            // Rows are 18 px high from y 77, matching paint. For example, pointerY 113 gives (113
            // - 77) / 18 = 2.
            row = (GameCanvas.pointerY - 77) / 18;
        }
    }

    public final void paint(Graphics g) {
        Background.draw(g);
        Cell session = zing4u.session;
        int centerX = GameCanvas.screenWidth / 2;
        g.setColor(1407674);
        g.fillRect(0, 0, GameCanvas.screenWidth, 25);
        Fonts.title.drawText(g, session.title, centerX, 3, 2);
        BaseScreen.drawPanel(centerX - 80, 30, 160, 160, g);
        Fonts.bodyFont.drawText(g, "Level " + session.score + " +" + session.column + "%", centerX, 38, 2);
        // Percent bar, 100 pixels for 100%.
        g.setColor(0x17393e);
        // The dark box is one pixel wider on each side than the widest fill, so column 100 fills
        // it up to the border.
        g.fillRect(centerX - 51, 58, 102, 12);
        g.setColor(0xffdb49);
        g.fillRect(centerX - 50, 59, session.column, 10);
        String[] names = { Labels2.firstStatName(), Labels2.secondStatName(), Labels2.thirdStatName(),
                Labels2.fourthStatName(), Labels2.fifthStatName() };
        // Row i starts at 78 + 18 * i. Its highlight at y - 1 lines up with the tap area that
        // starts at 77.
        int y = 78;
        for (int i = 0; i < 5; i++) {
            if (i == row) {
                g.setColor(0xffd200);
                g.fillRect(centerX - 74, y - 1, 148, 17);
            }
            Fonts.normal.drawText(g, names[i], centerX - 70, y, 0);
            // The stored score is shown, followed by " +n" only when points were added to that
            // ability.
            Fonts.normal.drawText(g, session.initialScores[i] + (addedPoints[i] > 0 ? " +" + addedPoints[i] : ""), centerX + 70, y, 1);
            y += 18;
        }
        // Points left subtract the unsent additions, so the number drops as the centre key is
        // pressed.
        Fonts.highlight.drawText(g, Labels2.pointName() + ": " + (session.currentScore - added()), centerX, y + 2, 2);
        super.paint(g);
    }
}
