/*
 * BILLING STAND-IN, not a real SMS gateway: the "sms" scheme for MicroEmulator's Connector, which
 * loads org.microemu.cldc.<scheme>.Connection for a "<scheme>://" address. Every message is
 * answered as unpaid, so send() throws IOException; only a test's own call to setPaid(true) makes
 * sending succeed.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;
import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation {
    private static boolean paid;

    /** For tests only: whether the billing answers paid. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    public javax.microedition.io.Connection openConnection(final String name, int mode, boolean timeouts)
            throws IOException {
        return new MessageConnection() {
            public Message newMessage(String type) {
                return new Text();
            }

            public void send(Message msg) throws IOException {
                if (!paid) {
                    throw new IOException("SMS not paid");
                }
            }

            public void close() {
            }
        };
    }

    private static final class Text implements TextMessage {
        /**
         * The payload is discarded here; a JSR 120 TextMessage returns it from getPayloadText.
         */
        public void setPayloadText(String data) {
        }
    }
}
