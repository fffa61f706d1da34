/**
 * In AI mode, sends byte code 1 and clears the mode. Otherwise it asks for confirmation, using the
 * return-to-title text when the current team's player is in phase 5 and the return-to-menu text
 * otherwise.
 */
final class LeaveBattleAction implements Callback {
   public final void execute() {
      if (BattleScreen.aiMode) {
         GameSender.getInstance().sendByteCode((byte)1);
         BattleScreen.aiMode = false;
      } else {
         if (PlayerTable.players[BattleScreen.currentTeam].phase == 5) {
            GameCanvas.showConfirm(Labels2.returnToTitleText(), new ReturnToTitleAction());
            return;
         }

         GameCanvas.showConfirm(Labels2.returnToMenuText(), new ReturnToMenuAction());
      }

   }
}
