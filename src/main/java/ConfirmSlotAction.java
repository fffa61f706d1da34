/**
 * Confirm key for the owner's slot grid. An empty selected cell (-1) shows a message. Otherwise,
 * if the owner is selecting and the item picked in the item grid is not locked, it stores that
 * item's id in the cell and leaves selecting mode, unless the item is out of stock or already at
 * its limit. In every other case it enters selecting mode.
 */
final class ConfirmSlotAction implements Callback {

   private RoomScreen owner;


   ConfirmSlotAction(RoomScreen owner) {
      this.owner = owner;
   }
   
   public final void execute()
   {
	    RoomScreen.isLocked();
	    
		  if(this.owner.index[RoomScreen.getSelectedCell(this.owner)] == -1) 
		  {
			  GameCanvas.showMessage(Labels2.emptySlotMessage());
			  return;
		  }
		  
		  ShopScreen.markSelected(this.owner.index);
		  ItemEntry item = ShopScreen.getItem(RoomScreen.itemGrid.selectedId);
		  if(RoomScreen.isSelecting(this.owner) && !item.locked) {
			  if(item.ownedCount <= 0 && !item.free) {
				  GameCanvas.showMessage(Labels2.outOfStockMessage());
				  return;
			  }
		
			  // Equips only while the item fills fewer slots than its limit; otherwise shows the limit
			  // message.
			  if(item.equippedCount < item.limit) {
				  this.owner.index[RoomScreen.getSelectedCell(this.owner)] = item.id;
				  RoomScreen.setSelecting(this.owner, false);
				  return;
			  }
			  GameCanvas.showMessage(Labels2.limitPrefix() + item.limit + Labels2.limitSuffix());
		  } else { 
			  RoomScreen.setSelecting(this.owner, true);
		  }

   }
}
