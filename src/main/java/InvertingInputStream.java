/*
 * Wraps a stream and returns each byte with all bits flipped, so 0x0F reads as 0xF0; end of stream
 * stays -1.
 */
import java.io.IOException;
import java.io.InputStream;

public final class InvertingInputStream extends InputStream {

    private InputStream source;

    public InvertingInputStream(InputStream source) {
        this.source = source;
    }

    public final int read() throws IOException {
        int value;
        return ((value = source.read()) == -1) ? -1
                : (byte) (value ^ 0xFFFFFFFF) & 0xFF;
    }
}
