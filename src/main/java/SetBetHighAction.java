final class SetBetHighAction implements Callback
{
    private BuyMenuAction owner;

    SetBetHighAction(BuyMenuAction owner)
    {
        this.owner = owner;
    }

    public final void execute()
    {
        // currentState equal to betHigh makes applyPress send flag 0.
        this.owner.owner.currentState = this.owner.owner.betHigh;
    }
}
