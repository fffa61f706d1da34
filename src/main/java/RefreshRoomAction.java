/**
 * Opens the message list over the room.
 */
final class RefreshRoomAction implements Callback {
   private RoomScreen room;

   RefreshRoomAction(RoomScreen room) {
      this.room = room;
   }

   public final void execute() {
      RoomScreen.showList(this.room);
   }
}
