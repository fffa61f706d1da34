final class CloseListAction implements Callback {
    /**
     * Stops the slide animation and goes back to the room list, asking the server for it again.
     */
    public final void execute() {
        BossListScreen.animating = false;
        RoomListScreen.requestRoomList();
    }
}
