/**
 * Re-shows the return screen.
 */
final class RefreshCommand implements Callback {

   public final void execute() {
      GameCanvas.returnScreen.onShow();
   }
}
