/*
 * A text that rises from near the bottom centre of the screen, optionally with a badge icon in a
 * framed square below it. Positions add the camera offset, so the label stays fixed on screen
 * while the camera moves. Each update while visible raises it 2 pixels and counts its age; nothing
 * is drawn or moved until visible is set.
 */
import javax.microedition.lcdui.Graphics;

public final class FloatingLabel {

   private String text;
   private Equipment badge;
   private int centerX;
   private int baseY;
   private int age = 0;
   public boolean visible;

   public FloatingLabel(String text, Equipment badge) {
      this.text = text;
      this.badge = badge;
      // Position is fixed at creation: the screen centre and 50 pixels above the bottom, using the
      // screen size at that moment.
      this.centerX = GameCanvas.screenWidth / 2;
      this.baseY = GameCanvas.screenHeight - 50;
   }

   public final void paint(Graphics g) {
      if(this.visible) {
         if(this.badge == null) {
            Fonts.regular.drawText(g, this.text, this.centerX + Camera.cameraX, this.baseY + Camera.cameraY, 3);
         }

         if(this.badge != null) {
            Fonts.regular.drawText(g, this.text, this.centerX + Camera.cameraX, this.baseY + Camera.cameraY, 3);
            int iconY = GameCanvas.screenWidth / 2;
            int iconX = iconY + Camera.cameraX;
            iconY = this.baseY;
            iconY += Camera.cameraY;
            // The icon sits at the screen centre plus the camera offset, 17 pixels below the
            // text's Y.
            iconY += 17;
            g.setColor(4156571);
            // A 20-pixel rounded frame with an 18-pixel fill inside it, starting 2 and 1 pixels
            // before the icon origin so the icon sits framed.
            g.fillRoundRect(iconX - 2, iconY - 2, 20, 20, 4, 4);
            g.setColor(16774532);
            g.fillRect(iconX - 1, iconY - 1, 18, 18);
            this.badge.drawIcon(g, iconX, iconY);
         }

      }
   }

   public final void update() {
      if(this.visible) {
         ++this.age;
         this.baseY -= 2;
         // the label floats upwards and is removed after 80 frames
         if(this.age == 80) {
            this.age = 0;
            GameCanvas.fightScreen.damageTexts.removeElement(this);
         }

      }
   }
}
