/*
 * Opens the main menu at index 0 with the screen's current use button and a status entry whose
 * action receives this callback.
 */
import java.util.Vector;

final class InventoryMenuAction implements Callback {
   final InventoryScreen screen;

   InventoryMenuAction(InventoryScreen screen) {
      this.screen = screen;
   }

   public final void execute() {
      Vector options = new Vector();
      options.addElement(this.screen.useButton);
      options.addElement(new MenuItem(Labels2.statusLabel(), new StatusNoticeAction(this)));
      GameCanvas.mainMenu.open(options, 0);
   }
}
