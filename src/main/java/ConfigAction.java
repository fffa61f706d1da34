/**
 * Opens the subtitle text as a platform request, then exits.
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
