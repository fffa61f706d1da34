final class SetBetHighAction implements Callback
{
    private BuyMenuAction owner;

    SetBetHighAction(BuyMenuAction owner)
    {
        this.owner = owner;
    }

    public final void execute()
    {
        // selectedBet equal to betHigh makes applyPress send flag 0.
        this.owner.owner.selectedBet = this.owner.owner.betHigh;
    }
}
