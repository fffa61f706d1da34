/**
 * Sends the id of the clan at the list screen's selected index, shows the done message and sets
 * itemUsed. It needs a non-empty list and an in-range selection.
 */
final class UseItemAction implements Callback {

    private ClanScreen owner;

    UseItemAction(ClanScreen owner) {
        this.owner = owner;
    }

    public final void execute() {
        ClanEntry selectedItem = (ClanEntry) owner.items.elementAt(owner.selectedIndex);
        short itemId = selectedItem.clanId;
        GameSender sender = GameSender.getInstance();

        sender.sendShortCode(itemId);
        GameCanvas.showMessage(Labels2.useDoneMessage());
        ClanScreen.itemUsed = true;

    }
}
