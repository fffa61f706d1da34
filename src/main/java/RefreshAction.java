/**
 * Returns to the main menu, which opened this list.
 */
final class RefreshAction implements Callback {

   public final void execute() {
      GameCanvas.mainMenuScreen.onEnter();
   }
}
