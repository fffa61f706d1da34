/**
 * Re-shows the return screen.
 */
final class RefreshAction implements Callback {

   public final void execute() {
      GameCanvas.returnScreen.onShow();
   }
}
