final class BossChoiceAction implements Callback {
    private BossListScreen owner;

    BossChoiceAction(BossListScreen owner) {
        this.owner = owner;
    }

    /**
     * Sends the screen's areaId directly, without a selected entry.
     */
    public final void execute() {
        BossListScreen.requestBoardList(owner);
    }
}
