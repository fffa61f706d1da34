final class ApplyOptionAction implements Callback {

    private final byte area;
    private final byte board;
    private final String boardName;

    ApplyOptionAction(byte area, byte board, String boardName) {
        this.area = area;
        this.board = board;
        this.boardName = boardName;
    }

    /**
     * Records the area, shows the board's name and joins the board (packet 8) with no password.
     */
    public final void execute() {
        RoomScreen.selectedArea = area;
        BossListScreen.setTitle(board, boardName);
        GameSender.getInstance().sendOptionText(area, board, "");
    }
}
