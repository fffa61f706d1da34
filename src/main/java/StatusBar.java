import javax.microedition.lcdui.Graphics;

/**
 * The area line under the player's level in the room: RoomSelectAction sets it when an area is
 * opened.
 */
public final class StatusBar {
   public static String infoText = "";

   public static void paint(Graphics g, int x, int y) {
      // It is static, so the last area's text stays until RoomSelectAction sets new text.
      Fonts.main.drawString(g, infoText, x, y, 0);
   }
}
