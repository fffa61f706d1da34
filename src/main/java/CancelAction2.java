/**
 * Returns to the input screen after the empty-input message.
 */
final class CancelAction2 implements Callback {

   public final void execute() {
      MessageScreen screen = GameCanvas.battleScreen;
      GameCanvas.activeDialog = screen;
   }
}
