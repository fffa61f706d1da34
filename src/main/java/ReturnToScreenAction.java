/**
 * Reopens the shared prompt dialog after SaveNameAction's empty-name warning.
 */
final class ReturnToScreenAction implements Callback {

   public final void execute() {
      GameCanvas.activeDialog = GameCanvas.promptDialog;
   }
}
