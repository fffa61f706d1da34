/**
 * Opens the event link the server sent with the menu, then exits.
 */
final class OpenEventUrlAction implements Callback {

   private MainMenuScreen owner;


   OpenEventUrlAction(MainMenuScreen owner) {
      this.owner = owner;
   }

   public final void execute() {
      // Calls openUrlThenExitCopy, while the group link action calls openUrlThenExit.
      MainMenuScreen.openUrlThenExitCopy(MainMenuScreen.eventUrl);
   }
}
