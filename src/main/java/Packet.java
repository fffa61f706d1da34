/*
 * Carries one message: a command byte plus either a writable body (the first two constructors) or
 * a readable stream over received bytes (the third). Writers fill the body through out; readers
 * use reader(), which returns null on a writing packet. close() closes whichever stream the packet
 * holds.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Packet {

    public byte command;
    ByteArrayOutputStream body;
    DataOutputStream out;
    private ByteArrayInputStream bytesIn;
    DataInputStream stream;

    public Packet() {
        this.body = null;
        this.out = null;
        this.bytesIn = null;
        this.stream = null;
        // The default command is 1.
        this.command = 1;
        this.body = new ByteArrayOutputStream();
        this.out = new DataOutputStream(this.body);
    }

    public Packet(byte command) {
        this.body = null;
        this.out = null;
        this.bytesIn = null;
        this.stream = null;
        this.command = command;
        this.body = new ByteArrayOutputStream();
        this.out = new DataOutputStream(this.body);
    }

    public Packet(byte command, byte[] data) {
        this.body = null;
        this.out = null;
        this.bytesIn = null;
        this.stream = null;
        this.command = command;
        // A read packet gets no output stream, so out and body stay null.
        this.bytesIn = new ByteArrayInputStream(data);
        this.stream = new DataInputStream(this.bytesIn);
    }

    // reader: Lấy giá trị dữ liệu
    public final DataInputStream reader() {
        return this.stream;
    }

    /**
     * Any IOException from closing is swallowed, so close never throws it.
     */
    public final void close() {
        try {
            if (this.stream != null) {
                this.stream.close();
            }
            if (this.out != null) {
                this.out.close();
            }
        } catch (final IOException e) {
        }
    }
}
