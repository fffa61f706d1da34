/**
 * Callback that hands its owning room screen to the static slot processing routine.
 */
final class ProcessAction implements Callback {

   private RoomScreen owner;


   ProcessAction(RoomScreen owner) {
      this.owner = owner;
   }

   public final void execute() {
		    RoomScreen.nextPage(this.owner);
   
   }
}
