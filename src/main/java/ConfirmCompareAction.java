/**
 * Handles the confirm step of a prompt that fills a shared three-slot array. Empty text shows a
 * warning whose callback reopens the prompt; otherwise the text is stored in values[2] and
 * compared with values[1]. Only when they match does it send packet 81 with values[0] and
 * values[1] as UTF strings, close the dialog and show the request-sent message. A mismatch shows a
 * message and leaves the stored value in place.
 */
final class ConfirmCompareAction implements Callback {

   private final String[] values;


   ConfirmCompareAction(String[] values) {
      this.values = values;
   }

   public final void execute() {
      if(GameCanvas.promptDialog.scroller.text.equals("")) {
         GameCanvas.showMessageWithCallback(Labels2.emptyConfirmMessage(), new SetCurrentScreenAction());
      } else {
         this.values[2] = GameCanvas.promptDialog.scroller.text;
         if(this.values[2].equals(this.values[1])) {
            GameSender sender = GameSender.getInstance();
            String first = this.values[0];
            String second = this.values[1];
            Packet packet = new Packet((byte)81);
            try {
               packet.out.writeUTF(first);
               packet.out.writeUTF(second);
            } catch (Exception e) {
            }
            sender.connection.send(packet);
            GameCanvas.clearDialog();
            GameCanvas.showMessage(Labels2.requestSentMessage());
         } else {
            GameCanvas.showMessage(Labels2.mismatchMessage());
         }
      }
   }
}
