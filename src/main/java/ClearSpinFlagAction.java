/**
 * Reward-message callback: clearing resultShown lets the wheel's input charge power again.
 */
final class ClearSpinFlagAction implements Callback
{
    private WheelScreen owner;

    ClearSpinFlagAction(WheelScreen owner)
    {
        this.owner = owner;
    }

    public final void execute()
    {
        this.owner.resultShown = false;
    }
}
