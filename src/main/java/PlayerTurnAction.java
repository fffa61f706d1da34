/**
 * Sends the selected item's id, cast to a byte, followed by the bytes 1 and -1, through the shared
 * GameSender.
 */
final class PlayerTurnAction implements Callback {

    private ItemPayMenuAction owner;

    PlayerTurnAction(ItemPayMenuAction sequence) {
        owner = sequence;
    }

    public final void execute() {
        GameSender sender = GameSender.getInstance();
        sender.sendByteTriple((byte) owner.owner.getSelectedItem().itemId, (byte) 1, (byte) -1);
    }
}
