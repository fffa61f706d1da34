import java.util.Vector;

/**
 * The room's left "Menu" key: start and map change for the owner, then invite and the friend
 * list, a menu per other player (kick, add friend), the owner's bet or the others' back.
 */
final class RoomMenuAction implements Callback {
   private RoomScreen room;

   RoomMenuAction(RoomScreen room) {
      this.room = room;
   }

   public final void execute() {
      Vector items = new Vector();
      // Ownership is decided each time the menu opens, so it follows an owner change.
      if(this.room.ownerId == zing4u.session.id) {
         items.addElement(this.room.startMenuItem);
         items.addElement(this.room.mapChangeMenuItem);
      }

      items.addElement(this.room.inviteMenuItem);
      items.addElement(this.room.friendsMenuItem);
      // Each other player opens kick (owner) and add friend; the owner also sets the bet.
      for(int i = 0; i < this.room.slots.size(); ++i) {
         Cell cell = (Cell)this.room.slots.elementAt(i);
         if(cell.id != -1 && cell.id != zing4u.session.id) {
            Vector player = new Vector();
            if(this.room.ownerId == zing4u.session.id) {
               // Only the owner gets the kick entry. Everyone gets add friend.
               player.addElement(new MenuItem(Labels2.deleteLabel(), new SendIdAction(cell)));
            }
            player.addElement(new MenuItem(Labels2.favoriteLabel(), new ShowIdMessageAction(cell)));
            items.addElement(new MenuItem(cell.title, new PlayerMenuAction(player)));
         }
      }
      if(this.room.ownerId == zing4u.session.id) {
         // The owner gets the bet entry in place of back, so the owner has no leave entry here.
         items.addElement(new MenuItem(Labels2.moneyLabel(), new BetPromptAction()));
      } else {
         // The right key is ready/unready for the others; leaving is here (refused while ready).
         items.addElement(this.room.backMenuItem);
      }
      // Entries appear in the order added, with the owner's actions first.
      GameCanvas.mainMenu.open(items, 0);
   }
}
