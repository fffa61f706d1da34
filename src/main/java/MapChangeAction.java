/**
 * Opens the map picker; the chosen map is sent with packet 75.
 */
final class MapChangeAction implements Callback {
   public final void execute() {
      // Only opens the picker. Sending waits until a map is chosen.
      RoomScreen.openMapPicker();
   }
}
