/**
 * Callback that abandons the room; the stored owner is not used, since the cancel call is static.
 */
final class ResetAction implements Callback {

   private RoomScreen owner;


   ResetAction(RoomScreen owner) {
      this.owner = owner;
   }

   public final void execute() {
	        RoomScreen room = this.owner;
		    RoomScreen.cancelRoom();
   
   }
}
