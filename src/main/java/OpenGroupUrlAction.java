/**
 * Opens the group link the server sent with the menu, then exits.
 */
final class OpenGroupUrlAction implements Callback {

   private MainMenuScreen owner;


   OpenGroupUrlAction(MainMenuScreen owner) {
      this.owner = owner;
   }

   public final void execute() {
      // groupUrl and openUrlThenExit are static, so this call needs no owner instance.
      MainMenuScreen.openUrlThenExit(MainMenuScreen.groupUrl);
   }
}
