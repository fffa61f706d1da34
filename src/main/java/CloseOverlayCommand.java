/**
 * Closes a RoomScreen's overlay by clearing its overlayOpen flag.
 */
final class CloseOverlayCommand implements Callback {
   private RoomScreen room;

   CloseOverlayCommand(RoomScreen room) {
      this.room = room;
   }

   public final void execute() {
      room.overlayOpen = false;
   }
}
