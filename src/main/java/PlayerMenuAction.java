import java.util.Vector;

/**
 * A player's row in the room menu: opens that player's items (kick, add friend).
 */
final class PlayerMenuAction implements Callback {
   private final Vector items;

   /**
    * Keeps the given vector itself, so later changes to it show when the menu opens.
    */
   PlayerMenuAction(Vector items) {
      this.items = items;
   }

   public final void execute() {
      GameCanvas.mainMenu.open(this.items, 0);
   }
}
