/**
 * Starts the owner menu's slide-in, then clears the active dialog.
 */
final class ReleaseAction implements Callback {

   private MainMenuScreen owner;


   ReleaseAction(MainMenuScreen owner) {
      this.owner = owner;
   }

   public final void execute() {
      this.owner.startSlideIn();
      GameCanvas.clearDialog();
   }
}
