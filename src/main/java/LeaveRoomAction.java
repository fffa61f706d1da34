/**
 * The owner's quit key: leaves the room and goes back to the board or room list.
 */
final class LeaveRoomAction implements Callback {
   private RoomScreen room;

   LeaveRoomAction(RoomScreen room) {
      this.room = room;
   }

   public final void execute() {
      // exitRoom is static, so it needs no room instance.
      RoomScreen.exitRoom();
   }
}
