/**
 * Cancel handler for the area prompt: clears the open dialog and sends nothing.
 */
final class CancelAreaPromptAction
    implements Callback
{


    CancelAreaPromptAction()
    {
    }

    public final void execute()
    {
        GameCanvas.clearDialog();
    }
}
