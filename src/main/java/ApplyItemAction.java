/**
 * Sends the clan screen's slot and the detail clan's id in one packet. It reaches the screen
 * through the detail menu action that created it.
 */
final class ApplyItemAction implements Callback {

    private ShowDetailMenuAction owner;

    ApplyItemAction(ShowDetailMenuAction owner) {
        this.owner = owner;
    }

    public final void execute() {
        GameSender sender = GameSender.getInstance();
        short itemId;
        byte slot;

        slot = owner.owner.slot;
        itemId = owner.owner.detailItem.clanId;

        sender.sendByteShort(slot, itemId);
    }

}
