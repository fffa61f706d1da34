/**
 * Sends the cell's id as an int value, then shows a cancel dialog with the request-sent prefix
 * followed by the cell's title.
 */
final class ShowIdMessageAction implements Callback {

   private final Cell item;


   ShowIdMessageAction(Cell item) {
      this.item = item;
   }

   public final void execute() {
      GameSender sender = GameSender.getInstance();
      int id = this.item.id;
      sender.sendIntValue(id);
      GameCanvas.showCancelDialog(Labels2.requestSentPrefix() + " " + this.item.title);
   }
}
