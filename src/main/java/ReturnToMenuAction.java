/**
 * Reloads the battle team, then closes the open dialog.
 */
final class ReturnToMenuAction implements Callback {
   public final void execute() {
      BattleScreen.reloadTeam();
      GameCanvas.clearDialog();
   }
}
