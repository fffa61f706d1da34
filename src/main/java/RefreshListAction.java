/**
 * Returns to the main menu (as RefreshAction).
 */
final class RefreshListAction implements Callback {

   public final void execute() {
      GameCanvas.mainMenuScreen.onEnter();
   }
}
