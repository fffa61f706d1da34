/**
 * For an in-range selection in the player list, opens the prompt dialog titled with the purchase
 * prefix and the cell's title, with SendEntryListener and DismissListener as handlers. While
 * pauseTicks is positive it shows a refusal instead.
 */
final class ItemOpenAction
  implements Callback
{
  private PlayerListScreen model;
  
  ItemOpenAction(PlayerListScreen owner)
  {
    this.model = owner;
  }
  





  public final void execute()
  {
    if ((model.selected < 0) || (model.selected >= model.items.size())) {
      return;
    }
    if (GameCanvas.pauseTicks > 0) {
      GameCanvas.showMessage(Labels2.cannotWhilePaused());return;
    }
    
    Cell cell = (Cell)model.items.elementAt(model.selected);
    GameCanvas.promptDialog.setMessage(Labels2.purchasePrefix() + 
      cell.title + ":", new SendEntryListener(model), new DismissListener(), 0);
    


    GameCanvas.activeDialog = GameCanvas.promptDialog;
  }
}
