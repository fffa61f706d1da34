import java.util.Vector;

/**
 * The room's left "Menu" key: start and map change for the owner, then invite and the friend
 * list.
 */
final class RoomMenuAction implements Callback {
   private RoomScreen room;

   RoomMenuAction(RoomScreen room) {
      this.room = room;
   }

   public final void execute() {
      Vector items = new Vector();
      if(this.room.ownerId == zing4u.session.id) {
         items.addElement(this.room.startMenuItem);
         items.addElement(this.room.opponentChangeMenuItem);
      }

      items.addElement(this.room.actionMenuItem);
      items.addElement(this.room.refreshMenuItem);
      GameCanvas.mainMenu.open(items, 0);
   }
}
