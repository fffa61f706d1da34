/**
 * Makes the shared prompt the active dialog again, after SubmitPromptAction's empty-serial
 * warning.
 */
final class CancelPromptAction implements Callback {

   public final void execute() {
      GameCanvas.activeDialog = GameCanvas.promptDialog;
   }
}
