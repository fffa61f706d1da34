/**
 * Opens the event link the server sent with the menu, then exits.
 */
final class ConfigAltAction implements Callback {

   private MainMenuScreen owner;


   ConfigAltAction(MainMenuScreen owner) {
      this.owner = owner;
   }

   public final void execute() {
      MainMenuScreen.openUrlThenExitCopy(MainMenuScreen.titleText);
   }
}
