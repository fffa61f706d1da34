/**
 * Clears the active dialog; ConfirmPromptAction uses it as the cancel of its second prompt.
 */
final class CloseCommand implements Callback {

   public final void execute() {
      GameCanvas.clearDialog();
   }
}
