import javax.microedition.lcdui.Graphics;

/**
 * The player's own level and abilities, opened when incoming 99 answers the main menu's request:
 * level and percent with a progress bar, the five ability values and the points left. Back returns
 * to the main menu.
 */
public final class DetailScreen extends BaseScreen {
    /** Points added to each ability and not yet sent (packet 98), and the adds counted per ability. */
    public byte[] payload = new byte[5];
    public int[] counts = new int[5];
    public int[] marks = new int[5];
    public int[] flags;
    public boolean ready;

    /** Drops the points added but not sent. */
    public final void resetState() {
        for (int i = 0; i < 5; i++) {
            payload[i] = 0;
            counts[i] = 0;
        }
    }

    public DetailScreen() {
        this.rightCommand = new MenuItem(Labels2.backLabel(), new RefreshAction());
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
        g.fillRect(centerX - 51, 58, 102, 12);
        g.setColor(0xffdb49);
        g.fillRect(centerX - 50, 59, session.column, 10);
        String[] names = { Labels2.firstStatName(), Labels2.secondStatName(), Labels2.thirdStatName(),
                Labels2.fourthStatName(), Labels2.fifthStatName() };
        int y = 78;
        for (int i = 0; i < 5; i++) {
            Fonts.normal.drawText(g, names[i], centerX - 70, y, 0);
            Fonts.normal.drawText(g, String.valueOf(session.initialScores[i]), centerX + 70, y, 1);
            y += 18;
        }
        Fonts.highlight.drawText(g, Labels2.pointName() + ": " + session.currentScore, centerX, y + 2, 2);
        super.paint(g);
    }
}
