/**
 * The owner's start key: asks the server to start the game (packet 71) and waits for it.
 */
final class RoomStartAction implements Callback {
   public final void execute() {
      // Stateless. Every press sends another start request.
      RoomScreen.sendStartRequest();
   }
}
