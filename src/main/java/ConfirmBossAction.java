final class ConfirmBossAction implements Callback {
    private BossListScreen owner;
    private final BossEntry entry;

    ConfirmBossAction(final BossListScreen owner, final BossEntry entry) {
        this.owner = owner;
        this.entry = entry;
    }

    /**
     * Joins the board with the password typed in the dialog (packet 8, as BossSelectAction).
     */
    public final void execute() {
        GameSender.getInstance().sendOptionText(owner.areaId, this.entry.id, GameCanvas.promptDialog.scroller.text);
        GameCanvas.showMessage(Labels2.waitingText());
    }
}
