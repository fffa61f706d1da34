/*
 * STAND-IN for the JSR 120 messaging API (javax.wireless.messaging), which neither MicroEmulator
 * nor a registry supplies. Only what SmsSender uses is declared here.
 */
package javax.wireless.messaging;

import java.io.IOException;
import javax.microedition.io.Connection;

/** The connection Connector.open returns for an "sms://number" address. */
public interface MessageConnection extends Connection {
    String TEXT_MESSAGE = "text";

    /** A new message of the given type, addressed to the connection's number. */
    Message newMessage(String type);

    void send(Message msg) throws IOException;
}
