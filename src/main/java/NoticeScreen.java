import javax.microedition.lcdui.Graphics;

/**
 * Event notice from incoming -100: the title on the top strip and the content wrapped in a box,
 * scrolled a line at a time with up/down. The main menu's event row opens it again; back returns
 * to the main menu.
 */
public final class NoticeScreen extends BaseScreen {
    public static String title = "";
    public static String content = "";
    private String[] lines = new String[0];
    private int firstLine;

    public NoticeScreen() {
        this.rightCommand = new MenuItem(Labels2.backLabel(), new BackToMainMenuAction());
    }

    public final void onEnter() {
        // Rewraps on every entry so changed content is picked up. The width leaves a 15 px margin
        // on each side.
        this.lines = Fonts.normal.wrapText(content, GameCanvas.screenWidth - 30);
        this.firstLine = 0;
        super.onEnter();
    }

    public final void paint(Graphics g) {
        Background.draw(g);
        g.setColor(1407674);
        g.fillRect(0, 0, GameCanvas.screenWidth, 25);
        Fonts.title.drawText(g, title, GameCanvas.screenWidth / 2, 3, 2);
        int bottom = GameCanvas.screenHeight - BaseScreen.bottomBarHeight - 10;
        BaseScreen.drawPanel(5, 30, GameCanvas.screenWidth - 10, bottom - 30, g);
        int y = 37;
        // Stops before any line that would reach the bottom edge of the panel.
        for (int i = this.firstLine; i < this.lines.length && y + Fonts.normal.lineHeight < bottom; i++) {
            Fonts.normal.drawText(g, this.lines[i], 15, y, 0);
            y += Fonts.normal.lineHeight;
        }
        super.paint(g);
    }

    public final void handleInput() {
        if (GameCanvas.keyHeld[2] && this.firstLine > 0) {
            this.firstLine--;
        }
        // The last line can scroll up to the top of the box, but no further.
        if (GameCanvas.keyHeld[8] && this.firstLine < this.lines.length - 1) {
            this.firstLine++;
        }
        // Clears the key flags so one press moves exactly one line.
        GameCanvas.keyHeld[2] = false;
        GameCanvas.keyHeld[8] = false;
        super.handleInput();
    }
}
