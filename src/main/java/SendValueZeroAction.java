final class SendValueZeroAction implements Callback {

    /**
     * Only sends when the input text is non-empty. Integer.parseInt throws on non-numeric text.
     */
    public final void execute() {
        if (GameCanvas.battleScreen.scroller.text != null && !GameCanvas.battleScreen.scroller.text.equals("")) {
            GameSender.getInstance().sendCountedGold((byte) 0, Integer.parseInt(GameCanvas.battleScreen.scroller.text));
            GameCanvas.clearDialog();
        }
    }
}
