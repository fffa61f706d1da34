final class ClearAndRefreshAction
    implements Callback
{


    ClearAndRefreshAction()
    {
    }

    public final void execute()
    {
        // Drops the current renderer before entering the main menu.
        GameCanvas.renderer = null;
        GameCanvas.mainMenuScreen.onEnter();
    }
}
