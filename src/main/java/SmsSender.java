import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends one text message to an "sms://number" address on its own thread, then runs the success
 * callback, or the failure callback when opening or sending throws.
 */
final class SmsSender implements Runnable {
    private final String address;
    private final String text;
    private final Callback onSuccess;
    private final Callback onFailure;

    SmsSender(String address, String text, Callback onSuccess, Callback onFailure) {
        this.address = address;
        this.text = text;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    public final void run() {
        MessageConnection connection = null;
        boolean sent = false;
        // Any exception from open, newMessage or send leaves sent false. Nothing is rethrown.
        try {
            connection = (MessageConnection) Connector.open(address);
            TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setPayloadText(text);
            connection.send(message);
            sent = true;
        } catch (Exception e) {
        }
        // Close runs whether sending worked or not, and a failed close does not change the
        // outcome.
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (Exception e) {
        }
        // Exactly one callback runs, on this worker thread and not the UI thread. Both callbacks
        // must be non-null.
        if (sent) {
            onSuccess.execute();
        } else {
            onFailure.execute();
        }
    }
}
