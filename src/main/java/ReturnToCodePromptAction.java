/**
 * Reopens the shared prompt dialog after ConfirmPromptAction's empty-code warning.
 */
final class ReturnToCodePromptAction implements Callback {

   public final void execute() {
      GameCanvas.activeDialog = GameCanvas.promptDialog;
   }
}
