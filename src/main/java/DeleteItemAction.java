/**
 * Sends flag 1 with the slot index given at construction, and shows nothing itself.
 */
final class DeleteItemAction implements Callback {

    private final int slotIndex;

    DeleteItemAction(int slotIndex) {
        this.slotIndex = slotIndex;
    }

    public final void execute() {
        GameSender.getInstance().sendByteIntB((byte) 1, slotIndex);
    }
}
