/**
 * Asks for the friend list (packet 29); ServerLoader.setItems shows it over the room.
 */
final class FriendListAction implements Callback {
   private RoomScreen room;

   FriendListAction(RoomScreen room) {
      this.room = room;
   }

   public final void execute() {
      // Only sends the request; the list appears once the reply arrives.
      RoomScreen.requestFriendList();
   }
}
