/**
 * Left-command callback of the boss list. When the list is not empty, it reads the entry at the
 * shared selectedIndex and sets the header text. A locked entry opens the prompt dialog with
 * ConfirmBossAction. Any other entry records the area, sends a join with empty text and shows a
 * waiting alert.
 */
final class BossSelectAction implements Callback {
    private BossListScreen owner;

    BossSelectAction(BossListScreen owner) {
        this.owner = owner;
    }

    public final void execute() {
        final BossListScreen screen = this.owner;
        if (BossListScreen.boards.size() != 0) {
            final BossEntry entry = (BossEntry) BossListScreen.boards.elementAt(BossListScreen.selectedIndex);
            BossListScreen.setTitle(entry.id, entry.name);
            if (entry.locked) {
                GameCanvas.promptDialog.setMessage(new StringBuffer().append(Labels2.promptLabel()).append(":").toString(), new ConfirmBossAction(screen, entry), new ClearDialogAction(), 0);
                GameCanvas.activeDialog = GameCanvas.promptDialog;
            } else {
                // Records the area before joining the board.
                RoomScreen.selectedArea = screen.areaId;
                GameSender.getInstance().sendOptionText(screen.areaId, entry.id, "");
                GameCanvas.showAlert(Labels2.waitingText());
            }
        }
    }
}
