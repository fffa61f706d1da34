final class DismissAction3
    implements Callback
{


    DismissAction3()
    {
    }

    public final void execute()
    {
        // Closes the dialog without sending anything.
        GameCanvas.clearDialog();
    }
}
