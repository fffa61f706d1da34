/**
 * Acts as the inventory's select command. While the quantity picker is open, it only closes it.
 * Otherwise, for the selected item it sets level 1: a stacked item opens the picker at quantity 1
 * and is marked, and a single item has its mark toggled.
 */
final class InventorySelectAction implements Callback {
   private InventoryScreen screen;

   InventorySelectAction(InventoryScreen screen) {
      this.screen = screen;
   }

   public final void execute() {
      InventoryScreen owner;
      Equipment item;
      if ((owner = this.screen).quantityMode) {
         owner.quantityMode = false;
      } else if (owner.items.size() != 0 && (item = owner.getSelectedItem()) != null) {
         // stacked items open the quantity picker, single items toggle their mark
         if (item.stackCount > 1) {
            item.level = 1;
            owner.quantityMode = true;
            owner.quantity = 1;
            item.isMarked = true;
         } else {
            item.level = 1;
            item.isMarked = !item.isMarked;
         }
      }

   }
}
