final class ApplyOptionAction implements Callback {

    private final byte option;
    private final byte slot;
    private final String text;

    ApplyOptionAction(byte option, byte slot, String text) {
        this.option = option;
        this.slot = slot;
        this.text = text;
    }

    /**
     * Records the option, stores the text locally and then sends an empty text to the server.
     */
    public final void execute() {
        RoomScreen.selectedSlot = option;
        BossListScreen.setTitle(slot, text);
        GameSender.getInstance().sendOptionText(option, slot, "");
    }
}
