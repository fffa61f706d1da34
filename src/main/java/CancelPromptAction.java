/**
 * Returns to the serial input screen after the message.
 */
final class CancelPromptAction implements Callback {

   public final void execute() {
      MessageScreen screen = GameCanvas.battleScreen;
      GameCanvas.activeDialog = screen;
   }
}
