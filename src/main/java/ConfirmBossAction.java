final class ConfirmBossAction implements Callback {
    private BossListScreen owner;
    private final BossEntry entry;

    ConfirmBossAction(final BossListScreen owner, final BossEntry entry) {
        this.owner = owner;
        this.entry = entry;
    }

    /**
     * Sends the dialog scroller's value along with the boss and entry ids.
     */
    public final void execute() {
        GameSender.getInstance().sendByteIntInt(owner.bossId, this.entry.id, GameCanvas.battleScreen.scroller.value);
        GameCanvas.showMessage(Labels2.waitingText());
    }
}
