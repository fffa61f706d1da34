/*
 * Reads the prompt text as an integer. A non-negative value closes the dialog; if it does not
 * exceed the session coin balance, it is sent as an int in packet 19 and every cell in the owner's
 * slots is unselected, otherwise the balance is shown. Negative or non-numeric text leaves the
 * dialog open, since the whole block's exceptions are caught and ignored.
 */
import java.io.IOException;

final class SubmitLevelAction implements Callback {

   private RoomScreen owner;


   SubmitLevelAction(RoomScreen owner) {
      this.owner = owner;
   }

   public final void execute() {
      try {
         int level = Integer.parseInt(GameCanvas.promptDialog.scroller.text);

         if(level >= 0) {
            GameCanvas.clearDialog();
            
            if(level > zing4u.session.coinBalance) {
            	GameCanvas.showMessage(Labels2.levelCapPrefix() + zing4u.session.coinBalance);
            }  else {
                GameSender sender = GameSender.getInstance();
                Packet packet = new Packet((byte)19);
                try {
                   packet.out.writeInt(level);
                } catch (IOException e) {
                }
                sender.connection.send(packet);
                packet.close();

	               for(int i = 0; i < this.owner.slots.size(); ++i) {
	                  ((Cell)this.owner.slots.elementAt(i)).selected = false;
          }
        }
      }
        } catch (Exception e) {
   }
   }
}
