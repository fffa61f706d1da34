/*
 * Sends packet 11 carrying the cell's id as an int and closes the packet after sending. If the
 * cell is already selected, it shows a message instead and sends nothing.
 */
import java.io.IOException;

final class SendIdAction implements Callback {

   private final Cell item;


   SendIdAction(Cell item) {
      this.item = item;
   }

   public final void execute() {
      if(this.item.selected) {
         GameCanvas.showMessage(Labels2.alreadySelectedMessage());
      } else {
         GameSender sender = GameSender.getInstance();
         int id = this.item.id;
         Packet packet = new Packet((byte)11);
         try {
            packet.out.writeInt(id);
         } catch (IOException e) {
         }
         sender.connection.send(packet);
         packet.close();
      }
   }
}
