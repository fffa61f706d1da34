/**
 * Opens the shared prompt for the first number and makes it the active dialog. The two fields
 * collect both numbers the user enters.
 */
final class RoomNumberPromptAction
    implements Callback
{


    RoomNumberPromptAction()
    {
    }

    public final void execute()
    {
        GameCanvas.promptDialog.setMessage("Nhập số phòng", new FirstNumberAction(this), new CancelRoomNumberPromptAction(), 1);
        GameCanvas.activeDialog = GameCanvas.promptDialog;
    }

    int firstNumber;
    int secondNumber;
}
