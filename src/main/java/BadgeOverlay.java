/*
 * Draws a counter badge near the top-right corner of the screen: a light rounded frame, a blue
 * inner panel, the first icon and badgeCount beside it. The constructor fills the shared static
 * icons array from the first two BattleScreen message images.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BadgeOverlay extends Widget {
    public static Image[] icons;
    public int badgeCount;

    public BadgeOverlay() {
        if (icons == null) {
            icons = new Image[2];
        }
        icons[0] = BattleScreen.msgImages[0];
        icons[1] = BattleScreen.msgImages[1];
    }

    public final void paint(Graphics g) {
        // Undoes any translation left by the caller and widens the clip to the whole screen, so
        // the badge lands at absolute screen coordinates.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

        g.setColor(0xd9e1f1);
        g.fillRoundRect(GameCanvas.screenWidth - 60, 5, 34, 20, 6, 6);

        g.setColor(0x4772d5);
        g.fillRect(GameCanvas.screenWidth - 60 + 2, 7, 30, 16);

        g.drawImage(icons[0], GameCanvas.screenWidth - 60 + 4, 9, 0);
        Fonts.font.drawText(g, new StringBuffer().append(badgeCount).toString(), GameCanvas.screenWidth - 60 + 28, 9, 2);
    }
}
