/**
 * Opens the inbox screen for the battle screen given at construction.
 */
public final class SelectionHandler implements Callback {

    private BattleScreen target;

    public SelectionHandler(BattleScreen target) {
        this.target = target;
    }

    public final void execute() {
        GameCanvas.inboxScreen.open(this.target);
    }
}
