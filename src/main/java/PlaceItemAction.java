/**
 * Sets busy, which makes update count blinkTimer up to 20, so presses within that window do
 * nothing. Only when the timer is zero and the selected slot's id is not -1 does it put a fresh
 * live ShopSlot there, mark the id -1, send the index and add one to removedCount.
 */
final class PlaceItemAction implements Callback
{
    private PrizeGridScreen owner;

    PlaceItemAction(PrizeGridScreen owner)
    {
        this.owner = owner;
    }

    public final void execute()
    {
        this.owner.busy = true;

        if (this.owner.blinkTimer == 0)
        {
            if (this.owner.slotIds[this.owner.selected] != -1)
            {
                this.owner.slotIds[this.owner.selected] = -1;
                this.owner.slots[this.owner.selected] = new ShopSlot();
                this.owner.slots[this.owner.selected].alive = true;
                GameSender.getInstance().sendByteFlag((byte) this.owner.selected);
                // Counts only the slots chosen here, not presses on already-chosen ones.
                this.owner.removedCount += 1;
            }
        }
    }
}
