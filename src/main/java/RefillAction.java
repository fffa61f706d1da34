/**
 * Sends guarded byte 100, then restores the current player locally: ammo and health full, health
 * 100, penalty and damage cleared.
 */
final class RefillAction implements Callback {
   public final void execute() {
      GameSender.getInstance().sendByteGuarded((byte)100);
      PlayerTable.getCurrentPlayer().ammoFull = true;
      PlayerTable.getCurrentPlayer().health = 100;
      PlayerTable.getCurrentPlayer().penalty = 0;
      PlayerTable.getCurrentPlayer().damage = 0;
      PlayerTable.getCurrentPlayer().healthFull = true;
   }
}
