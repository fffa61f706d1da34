/**
 * Cancel choice of the logout confirmation box; it clears the active dialog without sending
 * anything.
 */
final class CancelLogoutAction implements Callback {

   public final void execute() {
      GameCanvas.clearDialog();
   }
}
