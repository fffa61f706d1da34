/**
 * Closes the current dialog.
 */
final class CloseAction2 implements Callback {

   public final void execute() {
      GameCanvas.clearDialog();
   }
}
