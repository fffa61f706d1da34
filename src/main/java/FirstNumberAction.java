/**
 * OK handler for the first prompt. Blank input is ignored. Otherwise the text is parsed into the
 * owning RoomNumberPromptAction, and the same dialog is reused to ask for the second number.
 */
final class FirstNumberAction
    implements Callback
{


    FirstNumberAction(RoomNumberPromptAction promptAction)
    {
        prompt = promptAction;
    }

    public final void execute()
    {
        if(GameCanvas.promptDialog.scroller.text == null || GameCanvas.promptDialog.scroller.text.equals(""))
            return;
        prompt.firstNumber = Integer.parseInt(GameCanvas.promptDialog.scroller.text);
        GameCanvas.promptDialog.setMessage("Nhập khu vực", new SecondNumberAction(this), new CancelAreaPromptAction(), 1);
    }

    final RoomNumberPromptAction prompt;
}
