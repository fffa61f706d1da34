final class ResumeAction implements Callback {
   private BattleScreen s;

   ResumeAction(BattleScreen target) {
      this.s = target;
   }

   public final void execute() {
      CountdownTimer timer = BattleScreen.turnTimer;
      if (PlayerTable.isCurrentLocal()) {
         ((Player2)PlayerTable.players[BattleScreen.currentTeam]).firing = false;
         GameSender sender = GameSender.getInstance();
         if (!BattleScreen.aiMode) {
            Packet packet = new Packet((byte)49);
            sender.connection.send(packet);
            packet.close();
         }

         timer.running = false;
      }

      this.s.turnsLeft--;
   }
}
