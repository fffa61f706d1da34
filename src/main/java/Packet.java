import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message wrapper. The constructors without data set up an output buffer for writing. The data
 * constructor sets up only an input stream over the given bytes, so the other pair stays null.
 */
public final class Packet {

    public byte kind;
    ByteArrayOutputStream bytesOut;
    DataOutputStream dataOut;
    private ByteArrayInputStream bytesIn;
    DataInputStream dataIn;

    public Packet() {
        this.bytesOut = null;
        this.dataOut = null;
        this.bytesIn = null;
        this.dataIn = null;
        // The default kind is 1.
        this.kind = 1;
        this.bytesOut = new ByteArrayOutputStream();
        this.dataOut = new DataOutputStream(this.bytesOut);
    }

    public Packet(byte kind) {
        this.bytesOut = null;
        this.dataOut = null;
        this.bytesIn = null;
        this.dataIn = null;
        this.kind = kind;
        this.bytesOut = new ByteArrayOutputStream();
        this.dataOut = new DataOutputStream(this.bytesOut);
    }

    public Packet(byte kind, byte[] data) {
        this.bytesOut = null;
        this.dataOut = null;
        this.bytesIn = null;
        this.dataIn = null;
        this.kind = kind;
        this.bytesIn = new ByteArrayInputStream(data);
        this.dataIn = new DataInputStream(this.bytesIn);
    }

    // getDataIn: Lấy giá trị dữ liệu
    public final DataInputStream getDataIn() {
        return this.dataIn;
    }

    /**
     * Closes whichever streams exist. An IOException is swallowed, so close never throws.
     */
    public final void close() {
        try {
            if (this.dataIn != null) {
                this.dataIn.close();
            }
            if (this.dataOut != null) {
                this.dataOut.close();
            }
        } catch (final IOException e) {
        }
    }
}
