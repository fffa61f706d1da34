/**
 * Returns to the main menu, which opened this list.
 */
final class RefreshCommand implements Callback {

   public final void execute() {
      GameCanvas.mainMenuScreen.onEnter();
   }
}
