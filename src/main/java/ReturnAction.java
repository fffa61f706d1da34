/**
 * Back command of the stage grid: enters the shared room lobby screen again.
 */
final class ReturnAction
    implements Callback
{


    ReturnAction()
    {
    }

    public final void execute()
    {
        GameCanvas.roomLobbyScreen.onEnter();
    }
}
