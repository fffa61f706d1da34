/**
 * Starts the slide-in on the screen reached through the owner chain, then clears the active
 * dialog.
 */
final class DismissCcAction implements Callback {

   private NameEntryListener owner;


   DismissCcAction(NameEntryListener owner) {
      this.owner = owner;
   }

   public final void execute() {
         this.owner.owner.owner.startSlideIn();
         GameCanvas.clearDialog();
   }
}
