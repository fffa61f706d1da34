import java.util.Vector;

final class OpenMenuAction3 implements Callback {
   final InventoryScreen screen;

   OpenMenuAction3(InventoryScreen screen) {
      this.screen = screen;
   }

   public final void execute() {
      Vector options = new Vector();
      options.addElement(this.screen.useButton);
      options.addElement(new MenuItem(Labels2.statusLabel(), new StatusNoticeAction(this)));
      GameCanvas.mainMenu.open(options, 0);
   }
}
