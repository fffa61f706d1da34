/**
 * Leaves the room when executed, but a ready player who is not the owner gets a cannot-leave
 * message instead.
 */
final class GuestLeaveAction implements Callback {
   private RoomScreen room;

   GuestLeaveAction(RoomScreen room) {
      this.room = room;
   }

   public final void execute() {
      Cell slot = (Cell)room.slots.elementAt(room.localSlot);
      if(slot.selected && slot.id != room.ownerId) {
         GameCanvas.showMessage(Labels2.cannotLeaveText());
      } else {
         RoomScreen.exitRoom();
      }
   }
}
