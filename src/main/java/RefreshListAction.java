/**
 * Re-shows the return screen.
 */
final class RefreshListAction implements Callback {

   public final void execute() {
      GameCanvas.returnScreen.onShow();
   }
}
