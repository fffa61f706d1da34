/*
 * Base for screens with three soft keys, each a MenuItem holding a label and an action. paint
 * resets the translation and clip, then draws whichever labels exist at the bottom left, centre
 * and right. update runs an action when its key flag is set (5 centre, 12 left, 13 right) or its
 * soft-key area is tapped; a null command or null action is skipped.
 */
import javax.microedition.lcdui.Graphics;

public abstract class SoftKeyScreen {

   protected MenuItem leftCommand;
   protected MenuItem centerCommand;
   protected MenuItem rightCommand;


   public void paint(Graphics g) {
      // Undoing the current translation puts the origin back at the screen corner, so the labels
      // ignore any scroll or slide a subclass left behind.
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      // touch devices keep the soft key labels further from the bottom edge
      int bottomMargin;
      if(GameCanvas.hasPointerEvents) {
         bottomMargin = 10;
      } else {
         bottomMargin = 3;
      }

      if(this.leftCommand != null) {
         Fonts.button.drawText(g, this.leftCommand.text, 5, GameCanvas.screenHeight - Fonts.button.lineHeight - bottomMargin, 0);
      }

      if(this.centerCommand != null) {
         Fonts.button.drawText(g, this.centerCommand.text, GameCanvas.halfWidth, GameCanvas.screenHeight - Fonts.button.lineHeight - bottomMargin, 2);
      }

      if(this.rightCommand != null) {
         Fonts.button.drawText(g, this.rightCommand.text, GameCanvas.screenWidth - 5, GameCanvas.screenHeight - Fonts.button.lineHeight - bottomMargin, 1);
      }

   }

   public void update() {
      // Each flag is cleared before its action runs, so a flag set once fires only once. If
      // several keys are set, the actions run in the order centre, left, right.
      if(GameCanvas.keyHeld[5] || BaseScreen.isSoftKeyTapped((byte)2)) {
         GameCanvas.keyHeld[5] = false;
         if(this.centerCommand != null && this.centerCommand.action != null) {
            this.centerCommand.action.execute();
         }
      }

      if(GameCanvas.keyHeld[12] || BaseScreen.isSoftKeyTapped((byte)0)) {
         GameCanvas.keyHeld[12] = false;
         if(this.leftCommand != null && this.leftCommand.action != null) {
            this.leftCommand.action.execute();
         }
      }

      if(GameCanvas.keyHeld[13] || BaseScreen.isSoftKeyTapped((byte)1)) {
         GameCanvas.keyHeld[13] = false;
         if(this.rightCommand != null && this.rightCommand.action != null) {
            this.rightCommand.action.execute();
         }
      }

   }

   public void onKey(int keyCode) {}
}
