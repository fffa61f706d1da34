final class SendValueOneAction implements Callback {

    /**
     * Same as the code-0 send, but with flag 1. Empty text leaves the dialog open.
     */
    public final void execute() {
        if (MainCanvas.battleScreen.scroller.text != null && !MainCanvas.battleScreen.scroller.text.equals("")) {
            GameSender.getInstance().sendCountedGold((byte) 1, Integer.parseInt(MainCanvas.battleScreen.scroller.text));
            MainCanvas.clearDialog();
        }
    }
}
