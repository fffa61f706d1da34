/**
 * Sends byte flag -2 through the game sender, then clears the owning grid's left and right
 * commands.
 */
final class CancelAction implements Callback
{
    private PrizeGridScreen owner;

    CancelAction(PrizeGridScreen owner)
    {
        this.owner = owner;
    }

    public final void execute()
    {
        GameSender.getInstance().sendByteFlag((byte) -2);
        this.owner.rightCommand = null;
        this.owner.leftCommand = null;
    }
}
