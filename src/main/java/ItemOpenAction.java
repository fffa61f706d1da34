final class ItemOpenAction
  implements Callback
{
  private ListModel model;
  
  ItemOpenAction(ListModel paramListModel)
  {
    this.model = paramListModel;
  }
  





  public final void execute()
  {
    ListModel localListModel = model;
    if ((model.selected < 0) || (model.selected >= model.items.size())) {
      return;
    }
    if (GameCanvas.pauseTicks > 0) {
      GameCanvas.showMessage(Labels2.cannotWhilePaused());return;
    }
    
    Cell localCell = (Cell)model.items.elementAt(model.selected);
    GameCanvas.battleScreen.setMessage(Labels2.purchasePrefix() + 
      localCell.title + ":", new SendEntryListener(model), new DismissListener(), 0);
    


    GameCanvas.activeDialog = GameCanvas.battleScreen;
  }
}
