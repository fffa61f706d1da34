final class SetBetLowAction implements Callback
{
    private BuyMenuAction owner;

    SetBetLowAction(BuyMenuAction owner)
    {
        this.owner = owner;
    }

    public final void execute()
    {
        // selectedBet equal to betLow makes applyPress send flag 1.
        this.owner.owner.selectedBet = this.owner.owner.betLow;
    }
}
