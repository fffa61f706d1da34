final class SendValueZeroAction implements Callback {

    /**
     * Only sends when the input text is non-empty. Integer.parseInt throws on non-numeric text.
     */
    public final void execute() {
        if (MainCanvas.battleScreen.scroller.text != null && !MainCanvas.battleScreen.scroller.text.equals("")) {
            GameSender.getInstance().sendCountedGold((byte) 0, Integer.parseInt(MainCanvas.battleScreen.scroller.text));
            MainCanvas.clearDialog();
        }
    }
}
