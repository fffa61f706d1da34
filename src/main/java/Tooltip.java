import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A speech-bubble hint that expires after a fixed time. init wraps the text to the 60 px width set
 * by the constructor, sizes the box at 10 px per line plus 4, and centres it above the given
 * point. It starts a 90-tick lifetime, and update removes the tooltip from GameCanvas.updatables
 * when that reaches zero. With 3 lines at (100, 50), the height is 34, the image anchor is (98,
 * 46) and the box's top-left is (68, 12).
 */
public final class Tooltip extends Widget {
   private String[] lines;
   private int height;
   private int width;
   private int x;
   private int y;
   private int top;
   private int left;
   private int lifetime;
   private static Image background;

   public final void init(int x, int y, String text) {
      this.lines = Fonts.wrap.wrapText(text, this.width);
      this.height = 10 * this.lines.length + 4;
      this.x = x - 2;
      this.y = y - 4;
      this.left = this.x - this.width / 2;
      this.top = this.y - this.height;
      this.lifetime = 90;
      super.show();
   }

   public final void update() {
      // A tooltip that was never initialised has lifetime 0 and is left alone.
      if (this.lifetime > 0) {
         --this.lifetime;
         if (this.lifetime == 0) {
            GameCanvas.updatables.removeElement(this);
         }
      }

   }

   public final void paint(Graphics g) {
      g.setColor(0xFEFF81);
      g.fillRect(this.left, this.top, this.width, this.height);
      g.setColor(0);
      g.drawRect(this.left, this.top, this.width, this.height);
      g.drawImage(background, this.x, this.y, 0);
      int lineY = this.top + 2;

      for (int i = 0; i < this.lines.length; ++i) {
         Fonts.small.drawString(g, this.lines[i], this.left + this.width / 2, lineY, 2);
         lineY += 10;
      }

   }

   public Tooltip() {
      this.width = 60;
   }

   static {
      background = BattleScreen.chatImage;
   }
}
