/**
 * Sends a kick for the held cell's id and shows a cancelable wait dialog.
 */
final class KickCommand implements Callback {
   private final Cell cell;

   KickCommand(Cell cell) {
      this.cell = cell;
   }

   public final void execute() {
      GameSender.getInstance().sendKick(this.cell.id);
      GameCanvas.showCancelDialog(Labels2.waitText());
   }
}
