final class SendValueOneAction implements Callback {

    /**
     * Same as the code-0 send, but with flag 1. Empty text leaves the dialog open.
     */
    public final void execute() {
        if (GameCanvas.battleScreen.scroller.text != null && !GameCanvas.battleScreen.scroller.text.equals("")) {
            GameSender.getInstance().sendCountedGold((byte) 1, Integer.parseInt(GameCanvas.battleScreen.scroller.text));
            GameCanvas.clearDialog();
        }
    }
}
