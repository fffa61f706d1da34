/**
 * Moves the shared RoomScreen cursor back one place; from zero or below it wraps to the last
 * index, one less than the owner's item limit.
 */
final class CycleBackAction implements Callback {

   private RoomScreen owner;


   CycleBackAction(RoomScreen owner) {
      this.owner = owner;
   }

   public final void execute() {
	   if (RoomScreen.cursor > 0) {
	         RoomScreen.cursor--;
	         return;
	      }
	      if (RoomScreen.cursor <= 0) {
	         // wrap around to the last stage
	         int lastIndex = RoomScreen.getItemLimit(this.owner) - 1;
	         RoomScreen.cursor = (byte)lastIndex;
	      }
   }
}
