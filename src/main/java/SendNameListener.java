/*
 * Submits the name typed in the prompt dialog as packet type 36: under four characters shows a
 * message and stops; otherwise a cancel dialog opens before the name is written with writeUTF and
 * sent.
 */
import java.io.IOException;

final class SendNameListener implements Callback {
    public final void execute() {
        if (GameCanvas.promptDialog.scroller.text.length() < 4) {
            GameCanvas.showMessage(Labels2.nameTooShortMessage());
            return;
        }
        GameCanvas.showCancelDialog(Labels2.nameWaitLabel());
        GameSender sender = GameSender.getInstance();
        String name = GameCanvas.promptDialog.scroller.text;
        Packet packet = new Packet((byte) 36);
        try {
            packet.out.writeUTF(name);
        }
        catch (IOException e) {
        }
        sender.connection.send(packet);
        packet.close();
    }
}
