/**
 * Asks for the list of players to invite (packet 78).
 */
final class InvitePlayerMenuAction implements Callback {
   private RoomScreen room;

   InvitePlayerMenuAction(RoomScreen room) {
      this.room = room;
   }

   public final void execute() {
      // Only sends the request; nothing on screen changes here.
      RoomScreen.requestInviteList();
   }
}
