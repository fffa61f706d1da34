/**
 * Shows a waiting dialog through showCancelDialog, then sends packet 69 carrying the unshifted
 * selectedIndex as one byte; purchase requests subtract freeCharacterCount.
 */
final class SendSelectionListener implements Callback {

    public final void execute() {
        GameCanvas.showCancelDialog(Labels2.waitingText());
        GameSender sender = GameSender.getInstance();
        byte index = (byte) CharacterScreen.selectedIndex;
        Packet packet = new Packet((byte) 69);

        try {
            packet.out.writeByte(index);
        } catch (Exception e) {
        }

        sender.connection.handle(packet);
        packet.close();
    }
}
