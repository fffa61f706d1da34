/**
 * Moves the owner room screen to its next page through RoomScreen.nextPage.
 */
final class NextPageAction implements Callback {

   private RoomScreen owner;


   NextPageAction(RoomScreen owner) {
      this.owner = owner;
   }

   public final void execute() {
		    RoomScreen.nextPage(this.owner);
   
   }
}
