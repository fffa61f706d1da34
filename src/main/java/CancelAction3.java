final class CancelAction3
    implements Callback
{


    CancelAction3()
    {
    }

    public final void execute()
    {
        // Closes the dialog without sending anything.
        GameCanvas.clearDialog();
    }
}
