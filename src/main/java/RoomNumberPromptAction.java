final class RoomNumberPromptAction
    implements Callback
{


    RoomNumberPromptAction()
    {
    }

    public final void execute()
    {
        // The first of two numeric prompts. The answers are stored in firstNumber and
        // secondNumber.
        GameCanvas.battleScreen.setMessage("Nhập số phòng", new FirstNumberAction(this), new CancelAction3(), 1);
        GameCanvas.activeDialog = GameCanvas.battleScreen;
    }

    int firstNumber;
    int secondNumber;
}
