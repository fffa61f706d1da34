/**
 * Clears the owner's actionPending flag, then calls beginClose on it with false.
 */
final class ResetFlagAction implements Callback {

   private MainMenuScreen owner;


   ResetFlagAction(MainMenuScreen owner) {
      this.owner = owner;
   }

   public final void execute() {
      this.owner.actionPending = false;
      this.owner.beginClose(false);
   }
}
