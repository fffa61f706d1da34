/**
 * Asks for the friend list (packet 29); ServerLoader.setItems shows it over the room.
 */
final class RefreshRoomAction implements Callback {
   private RoomScreen room;

   RefreshRoomAction(RoomScreen room) {
      this.room = room;
   }

   public final void execute() {
      RoomScreen.requestFriendList();
   }
}
