/**
 * Closes the current dialog.
 */
final class CloseDialogAction implements Callback {

   public final void execute() {
      GameCanvas.clearDialog();
   }
}
