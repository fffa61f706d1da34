/**
 * Returns to the main menu, which opened this list.
 */
final class BackToMainMenuAction implements Callback {

   public final void execute() {
      // Calls onEnter, not open, so the stored return screen is not changed.
      GameCanvas.mainMenuScreen.onEnter();
   }
}
