/**
 * Toggles the local player's ready flag (packet 16).
 */
final class ShowRoomAction implements Callback {
   private RoomScreen room;

   ShowRoomAction(RoomScreen room) {
      this.room = room;
   }

   public final void execute() {
      RoomScreen.toggleReady(this.room);
   }
}
