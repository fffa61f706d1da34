/*
 * Loads a packed image archive from a byte array or a classpath resource and serves entries as
 * Images by name. Both constructors parse the same layout: an unsigned-byte entry count, then for
 * each entry a name-length byte, the XOR-encoded name and an unsigned-short data length, followed
 * by all entry data as one XOR-encoded block. Parsing fills parallel name, offset and length
 * tables and closes the stream. getImage then searches these tables and cuts the entry's slice
 * from the decoded block.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageArchive {

    /**
     * Entry i is described by names[i], offsets[i] and lengths[i]; offsets index into data.
     */
    private String[] names;

    private int[] offsets;

    private int[] lengths;

    private byte[] data;

    private int count;

    /**
     * Header bytes consumed, for example one entry with a 5-byte name gives 1 + 5 + 3 = 9.
     */
    private int bytesRead;
    private String resourcePath;

    // XOR key applied to entry names and image data
    private byte[] key = {
            75, 69, 89, 95, 80, 76, 65, 67, 69, 72, 79, 76, 68
    };

    private int keyLength;

    private DataInputStream input;

    /**
     * Parses an in-memory archive; an IOException stops parsing and leaves the later table slots
     * null or zero.
     */
    public ImageArchive(byte[] archiveBytes) {
        keyLength = key.length;
        input = new DataInputStream(new ByteArrayInputStream(archiveBytes));
        int offset = 0;
        int total = 0;
        bytesRead = 0;
        try {
            // header: entry count, then per entry name length, name and data length
            count = input.readUnsignedByte();
            bytesRead++;
            names = new String[count];
            offsets = new int[count];
            lengths = new int[count];
            for (int index = 0; index < count; ) {
                byte nameLength;
                byte[] nameBytes = new byte[nameLength = input.readByte()];
                input.read(nameBytes);
                xorDecode(nameBytes);
                names[index] = new String(nameBytes);
                // Offsets are running sums of the earlier lengths, so lengths 100 and 40 give
                // offsets 0 and 100.
                offsets[index] = offset;
                lengths[index] = input.readUnsignedShort();
                offset += lengths[index];
                total += lengths[index];
                // The 3 covers the name-length byte and the two-byte data length.
                bytesRead += nameLength + 3;
                index++;
            }
            data = new byte[total];
            input.readFully(data);
            // The key restarts at the start of the whole block, so the entry at offset 100 begins
            // with key[100 % keyLength] and entries must be encoded as one continuous block.
            xorDecode(data);
        } catch (IOException e) {
        }
        closeStream();
    }

    /**
     * Same parsing as the byte-array constructor, reading from the classpath resource at path.
     */
    public ImageArchive(String path) {
        keyLength = key.length;
        int offset = 0;
        int total = 0;
        resourcePath = path;
        bytesRead = 0;
        input = new DataInputStream(getClass().getResourceAsStream(resourcePath));
        try {
            count = input.readUnsignedByte();
            bytesRead++;
            names = new String[count];
            offsets = new int[count];
            lengths = new int[count];
            for (int index = 0; index < count; ) {
                byte nameLength;
                byte[] nameBytes = new byte[nameLength = input.readByte()];
                input.readFully(nameBytes);
                xorDecode(nameBytes);
                names[index] = new String(nameBytes);
                offsets[index] = offset;
                lengths[index] = input.readUnsignedShort();
                offset += lengths[index];
                total += lengths[index];
                bytesRead += nameLength + 3;
                index++;
            }
            data = new byte[total];
            input.readFully(data);
            xorDecode(data);
        } catch (IOException e) {
        }
        closeStream();
    }

    /**
     * XOR with the cycled key; applying it twice restores the input, and position 0 of every array
     * uses key[0].
     */
    private void xorDecode(byte[] bytes) {
        int length = bytes.length;
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) (bytes[i] ^ key[i % keyLength]);
        }
    }

    /**
     * Closing errors are ignored, since all data is already in memory.
     */
    private void closeStream() {
        try {
            if (input == null) {
                return;
            }
            input.close();
        } catch (IOException e) {
            return;
        }
    }

    /**
     * Linear search for an exact name match; a missing name prints a message and returns null.
     */
    public final Image getImage(String name) {
        int i = 0;
        while (i < count) {
            if (names[i].compareTo(name) == 0) {
                return Image.createImage(data, offsets[i], lengths[i]);
            }
            i++;
        }
        System.out.println(new StringBuffer("File '").append(name).append("' not found!").toString());
        return null;
    }
}
