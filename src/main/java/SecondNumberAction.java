/**
 * OK handler for the second prompt. Blank input is ignored. Otherwise the number is stored, and
 * code 2 is sent with -1 and firstNumber × 1000 + secondNumber (12 and 5 give 12005). Then the
 * dialog closes.
 */
final class SecondNumberAction
    implements Callback
{


    SecondNumberAction(FirstNumberAction firstNumberAction)
    {
        firstAction = firstNumberAction;
    }

    public final void execute()
    {
        if(GameCanvas.promptDialog.scroller.text == null || GameCanvas.promptDialog.scroller.text.equals(""))
            return;
        firstAction.prompt.secondNumber = Integer.parseInt(GameCanvas.promptDialog.scroller.text);
        GameSender.getInstance().sendByteIntInt((byte)2, -1, (firstAction.prompt.firstNumber * 1000) + firstAction.prompt.secondNumber);
        GameCanvas.clearDialog();
    }

    private FirstNumberAction firstAction;
}
