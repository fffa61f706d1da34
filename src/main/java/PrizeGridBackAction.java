/**
 * When the grid is locked, re-enters the screen held in BaseScreen.currentScreen, or the main menu
 * screen if that is null. When it is unlocked, it only sends byte flag -2, as CancelAction does.
 */
final class PrizeGridBackAction implements Callback
{
    private PrizeGridScreen owner;

    PrizeGridBackAction(PrizeGridScreen owner)
    {
        this.owner = owner;
    }

    public final void execute()
    {
        if (this.owner.locked)
        {
            if (BaseScreen.currentScreen != null)
            {
                BaseScreen.currentScreen.onEnter();
            }
            else
            {
                GameCanvas.mainMenuScreen.onEnter();
            }
        }
        else
        {
            GameSender.getInstance().sendByteFlag((byte) -2);
        }
    }
}
