/**
 * Toggles the local player's ready flag (packet 16).
 */
final class ToggleReadyAction implements Callback {
   private RoomScreen room;

   ToggleReadyAction(RoomScreen room) {
      this.room = room;
   }

   public final void execute() {
      // toggleReady is static, so the room is passed in.
      RoomScreen.toggleReady(this.room);
   }
}
