/**
 * Cancel handler for the room-number prompt: clears the open dialog and sends nothing.
 */
final class CancelRoomNumberPromptAction
    implements Callback
{


    CancelRoomNumberPromptAction()
    {
    }

    public final void execute()
    {
        GameCanvas.clearDialog();
    }
}
