/**
 * Cancel handler for the code prompt that PurchaseAction opens; it clears the active dialog.
 */
final class CancelCardPromptAction implements Callback {

   public final void execute() {
      GameCanvas.clearDialog();
   }
}
