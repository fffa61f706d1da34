import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

/**
 * One shared instance holds the socket, both streams and the key state.
 */
public final class ConnectionManager implements GameConnection {
    private static ConnectionManager instance = new ConnectionManager();
    /** Socket connection.*/
    private SocketConnection socket;
    /** Socket output stream. */
    private DataOutputStream output;
    /** Socket input stream. */
    public DataInputStream input;
    /** Listener which is notified when Socket stuff has happened. */
    public PacketHandler listener;
    /** Has connection been established? */
    public boolean connected;
    /** Is connection attempt in progress right now? */
    public boolean connecting;
    /** Send loop thread object. */
    private final SendLoop sender = new SendLoop(this);
    /** Connect thread object. */
    private Thread connectThread;
    /** Read loop thread object. */
    public Thread readThread;
    /** Number of bytes written to output stream with this socket connection. */
    private int bytesWritten;
    /** Number of bytes read from input stream with this socket connection. */
    public int bytesRead;
    /** Flag to indicate, whether incoming and outgoing packets must be encrypted. */
    boolean encrypted;
    /** Key used to encrypt and decrypt data. */
    public byte[] key = null;
     /** Index in key byte array used to decrypt the next incoming byte. */
    private byte readKeyIndex;
    /** Index in key byte array used to encrypt the next outgoing byte. */
    private byte writeKeyIndex;
    /** Timestamp taken right after the socket connection was established. */
    long connectTime;
    /** This flag is raised, if connection has timed out. */
    public static boolean timedOut;
/** Returns the instance of <code>ConnectionManager</code>.
 * @return <code>ConnectionManager</code>
 */
public static ConnectionManager getInstance() {
    return instance;
}
public final void openSocket(final String address) {
    // Only one attempt at a time; a call while connecting or connected returns without doing
    // anything.
    if (connected || connecting) {
        return;
    }
    // Encryption starts off for each new connection, so queued packets wait until a new key
    // exchange completes.
    encrypted = false;
    socket = null;
    connectThread = new Thread(new ConnectTask(this, address));
    connectThread.start();
}
public final void handle(final Packet packet) {
    sender.queue.addElement(packet);
}
public final void send(final Packet packet) {
    handle(packet);
}
public final void sendMessage(final Packet packet) {
    handle(packet);
}
/**
 * Frame is a command byte, a two-byte big-endian length and the body. Synchronized so frames from
 * different threads do not interleave and the write key index advances in send order.
 */
private synchronized void writePacket(final Packet packet) {
    byte[] bytes = packet.body.toByteArray();
    try {
        if (encrypted) {
            final byte enc = encrypt(packet.command);
            output.writeByte(enc);
        } else {
            output.writeByte(packet.command);
        }
        if (bytes != null) {
            final int length = bytes.length;
            if (encrypted) {
                // Encrypted in the same order the reader decrypts: command, high length byte, low
                // length byte, then body.
                byte hi = encrypt((byte) (length >> 8));
                output.writeByte(hi);
                byte lo = encrypt((byte) (length));
                output.writeByte(lo);
            } else {
                output.writeShort(length);
            }
            if (encrypted) {
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = encrypt(bytes[i]);
                }
            }
            output.write(bytes);

            bytesWritten += 5 + bytes.length;
        } else {
            output.writeShort(0);
            bytesWritten += 5;
        }
        output.flush();
    } catch (Exception e) {
    }
}
/**
 * Encrypt one byte together with the key array byte at the current write index.
 * Use resulting byte for encrypted packet transfers.
 *
 * @param value
 *            byte to be encrypted
 * @return encrypted byte to be send over to Server
 */
private byte encrypt(final byte value) {
    // XOR with the next key byte; the index wraps to 0 at the key length, so with a 4-byte key the
    // fifth byte reuses key[0].
    final byte result = (byte) ((key[writeKeyIndex++] & 0xFF) ^ (value & 0xFF));
    if (writeKeyIndex >= key.length) {
        writeKeyIndex %= key.length;
    }
    return result;
}
/**Purges down connection parameters. */
final void refresh() {
    // Both indexes go back to zero so the next key exchange starts in step with the server.
    key = null;
    readKeyIndex = 0;
    writeKeyIndex = 0;
    try {
        connected = false;
        connecting = false;
        if (socket != null) {
            socket.close();
            socket = null;
        }
        if (output != null) {
            output.close();
            output = null;
        }
        if (input != null) {
            input.close();
            input = null;
        }
        readThread = null;
        System.gc();
    } catch (Exception e) {
    }
}



static SocketConnection getSocket(ConnectionManager manager) {
    return manager.socket;
}

static void setSocket(ConnectionManager manager, SocketConnection newSocket) {
    manager.socket = newSocket;
}

static void setOutput(ConnectionManager manager, DataOutputStream newOutput) {
    manager.output = newOutput;
}

/**
 * Reads a packet with a four-byte length and no decryption. It reads at most 4096 bytes at a time,
 * so a size of 10000 takes reads of 4096, 4096 and 1808. End of stream stops early with fewer
 * bytes.
 */
static Packet readPacket(ConnectionManager manager, byte cmd) throws IOException {
      int size = manager.input.readInt();
      System.out.println("SIZE INT =  " + size);
    if (size < 0) {
        throw new IOException("invalid packet size");
    }
    final byte[] chunk = new byte[Math.min(size, 4096)];
    final ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunk.length);
    int n = 0;
    int total = 0;
    while (n != -1 && total < size) {
        n = manager.input.read(chunk, 0, Math.min(chunk.length, size - total));
        if (n > 0) {
            buffer.write(chunk, 0, n);
            total += n;
        }
    }
    byte[] bytes = buffer.toByteArray();
    manager.bytesRead += total + 5;
    Packet p = new Packet(cmd, bytes);
    return p;
}
static SendLoop getSender(ConnectionManager manager) {
    return manager.sender;
}

static void sendPacket(ConnectionManager manager, Packet packet){
   manager.writePacket(packet);
}
static void closeConnection(ConnectionManager manager){
   manager.refresh();
}

/**
 * Mirror of encrypt with its own read index; every received byte must pass through here in arrival
 * order.
 */
static byte decrypt(ConnectionManager manager, byte cipherByte){

final byte result = (byte) ((manager.key[manager.readKeyIndex++] & 0xFF) ^ (cipherByte & 0xFF));
    if (manager.readKeyIndex >= manager.key.length) {
        manager.readKeyIndex %= manager.key.length;
    }
    return result;
}
}
