/**
 * If the owner is selecting, it only leaves selecting mode. Otherwise it advances the shared
 * cursor, wrapping to zero once the cursor reaches the last index below the owner's item limit.
 */
final class CycleForwardAction implements Callback {

   private RoomScreen owner;


   CycleForwardAction(RoomScreen owner) {
      this.owner = owner;
   }

   
   public final void execute() {
	   boolean selecting = RoomScreen.isSelecting(this.owner);
	   if(selecting) {
		   RoomScreen.setSelecting(this.owner, false);
      } else {
         RoomScreen.getFirstIndex();
         boolean hasNext = RoomScreen.cursor < RoomScreen.getItemLimit(this.owner) - 1;
         if(hasNext) {
            RoomScreen.cursor++;
         }  else {
                 RoomScreen.cursor = 0;
              }
     }
   }
}
