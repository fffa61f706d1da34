/**
 * If the current player is local, stops its firing and the turn timer, and sends packet 49 unless
 * in AI mode. In every case, it decrements the screen's turnsLeft.
 */
final class ResumeAction implements Callback {
   private BattleScreen screen;

   ResumeAction(BattleScreen target) {
      this.screen = target;
   }

   public final void execute() {
      if (PlayerTable.isCurrentLocal()) {
         PlayerTable.players[BattleScreen.currentTeam].firing = false;
         GameSender sender = GameSender.getInstance();
         if (!BattleScreen.aiMode) {
            Packet packet = new Packet((byte)49);
            sender.connection.send(packet);
            packet.close();
         }

         BattleScreen.turnTimer.running = false;
      }

      this.screen.turnsLeft--;
   }
}
