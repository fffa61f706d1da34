final class ClearAndRefreshAction
    implements Callback
{


    ClearAndRefreshAction()
    {
    }

    public final void execute()
    {
        // Drops the current renderer before resuming the result screen.
        GameCanvas.renderer = null;
        GameCanvas.mainMenuScreen.onEnter();
    }
}
