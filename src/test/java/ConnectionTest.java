import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/** The socket layer as the program wires it: ConnectionManager, SendLoop, ReadLoop, PacketHandler. */
public class ConnectionTest {
    /** The key the server sends is {5, 9, 12}; the client chains it by XOR into {5, 12, 0}. */
    private static final byte[] KEY = {5, 12, 0};

    @Test
    public void afterTheKeyExchangeBothDirectionsUseTheChainedKey() throws Exception {
        GameHarness.start();
        // Port 0 lets the system pick a free port. Only loopback, backlog 1.
        ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        ConnectionManager.getInstance().openSocket("socket://127.0.0.1:" + listener.getLocalPort());
        Socket socket = listener.accept();
        // A packet that never comes fails the read after 5 s instead of blocking the test.
        socket.setSoTimeout(5000);
        DataInputStream in = new DataInputStream(socket.getInputStream());
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());

        // The client opens with an empty -27 in the clear, and sends nothing else before the key.
        GameSender.getInstance().sendText("xin chao");
        assertEquals(-27, in.readByte());
        assertEquals(0, in.readShort());
        // Command -27, length 4, then a count byte of 3 and the three key bytes.
        out.write(new byte[] {-27, 0, 4, 3, 5, 9, 12});
        out.flush();

        // The queued chat packet (9) then goes out encrypted: command, length and body.
        byte[] head = new byte[3];
        in.readFully(head);
        // k keeps counting from the header into the body. The key position runs over the whole
        // stream, not per part.
        int k = 0;
        for (int i = 0; i < 3; i++) {
            head[i] ^= KEY[k++ % 3];
        }
        assertEquals(9, head[0]);
        // The two decrypted length bytes, big-endian and unsigned.
        byte[] body = new byte[((head[1] & 0xFF) << 8) | (head[2] & 0xFF)];
        in.readFully(body);
        for (int i = 0; i < body.length; i++) {
            body[i] ^= KEY[k++ % 3];
        }
        assertEquals("xin chao", new DataInputStream(new java.io.ByteArrayInputStream(body)).readUTF());

        // An encrypted message (4) from the server is decrypted and shown in the message box.
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        new DataOutputStream(text).writeUTF("Sai m\u1eadt kh\u1ea9u");
        byte[] message = new byte[3 + text.size()];
        message[0] = 4;
        message[1] = (byte) (text.size() >> 8);
        message[2] = (byte) text.size();
        System.arraycopy(text.toByteArray(), 0, message, 3, text.size());
        // The server's direction keeps its own key position, which starts at 0.
        for (int i = 0; i < message.length; i++) {
            message[i] ^= KEY[i % 3];
        }
        GameCanvas.activeDialog = null;
        out.write(message);
        out.flush();
        GameHarness.await("the server's message", new GameHarness.Condition() {
            public boolean ok() {
                // The message box has OK; the wait box that the connect step shows has Cancel.
                return GameCanvas.activeDialog != null && "OK".equals(GameCanvas.activeDialog.centerCommand.text);
            }
        }, 5000);
        socket.close();
        listener.close();
    }
}
