/**
 * Opens the group link the server sent with the menu, then exits.
 */
final class ConfigAction implements Callback {

   private MainMenuScreen owner;


   ConfigAction(MainMenuScreen owner) {
      this.owner = owner;
   }

   public final void execute() {
      MainMenuScreen.openUrlThenExit(MainMenuScreen.subtitleText);
   }
}
