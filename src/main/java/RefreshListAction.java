/**
 * Returns to the main menu (as BackToMainMenuAction).
 */
final class RefreshListAction implements Callback {

   public final void execute() {
      GameCanvas.mainMenuScreen.onEnter();
   }
}
