/**
 * Code callback: parses the prompt text and sends it with flag 0, then closes the dialog. Null or
 * empty text does nothing.
 */
final class SendValueZeroAction implements Callback {

    public final void execute() {
        if (GameCanvas.promptDialog.scroller.text != null && !GameCanvas.promptDialog.scroller.text.equals("")) {
            GameSender.getInstance().sendCountedGold((byte) 0, Integer.parseInt(GameCanvas.promptDialog.scroller.text));
            GameCanvas.clearDialog();
        }
    }
}
