/*
 * Reads framed packets from the manager's input on its own thread while connected. Each frame is a
 * command byte followed by a body. Command 90 goes through readPacket, which reads a four-byte
 * size and no decryption. Other commands use a two-byte size and, once encryption is on, have
 * their size and body bytes XOR-decrypted. A key-exchange packet installs the key and switches
 * encryption on, which also lets SendLoop start draining its queue. Other packets go to the
 * listener. When reading fails, the loop ends and reports either a lost connection or a failed
 * connect.
 */
import java.io.IOException;

final class ReadLoop implements Runnable {
    private ConnectionManager owner;

    ReadLoop(final ConnectionManager manager) {
        owner = manager;
    }
    /**Read incoming server packets when they arrive. **/
    public final void run() {
        try {
            while (owner.connected) {
                // At the end of the stream, readByte throws, which leaves the loop through the
                // outer catch.
                byte cmd = owner.input.readByte();
                if (owner.encrypted) {
                    cmd = ConnectionManager.decrypt(owner, cmd);
                }
                System.out.println("CMD= " + cmd);
                Packet packet;
                if (cmd == 90) {
                    packet = ConnectionManager.readPacket(owner, cmd);
                } else {
                    int size;
                    if (owner.encrypted) {
                        final byte sizeHi = owner.input.readByte();
                        final byte sizeLo = owner.input.readByte();
                        // The high byte is decrypted first, so the key index advances in the order
                        // the bytes arrived. For example, a high byte of 0x01 and a low byte of
                        // 0x2C give a size of 300.
                        size = ((ConnectionManager.decrypt(owner, sizeHi) & 0xFF) << 8) | (ConnectionManager.decrypt(owner, sizeLo) & 0xFF);

                        if (cmd == 90) {
                            System.out.println("cmd 90 size= " + size);
                        }
                    } else {
                        size = owner.input.readUnsignedShort();
                    }
                    byte[] bytes = new byte[size];
                    int n = 0;
                    int total = 0;
                    // A read may return fewer bytes than requested, so the loop continues until
                    // size is filled. On -1 it stops early and leaves zeros in the unread tail.
                    while (n != -1 && total < size) {
                        n = owner.input.read(bytes, total, size - total);
                        if (n > 0) {
                            total += n;
                        }
                    }
                    // Adds a fixed 5 per packet, the same amount writePacket adds to bytesWritten.
                    owner.bytesRead += total + 5;
                    if (owner.encrypted) {
                        for (int i = 0; i < bytes.length; i++) {
                           bytes[i] = ConnectionManager.decrypt(owner, bytes[i]);
                        }
                    }
                    packet = new Packet(cmd, bytes);
                }

                // Exceptions from key parsing or from the listener are swallowed, so one bad
                // packet does not end the read loop.
                try {
                    if (packet.command == -27) { // key exchange
                        readKeyExchange(packet);
                        continue;
                    }
                    owner.listener.handle(packet);
                } catch (Exception e) {
                    // nothing to do
                }
            }
        } catch (Exception e) {
            // there is nothing to do: Connection is closed
        }
        // Still connected here means the loop ended through an exception rather than through
        // refresh clearing the flag.
        if (owner.connected) {
            if (owner.listener != null) {
                // A drop within 500 ms of connectTime is treated like a failed connect, so execute
                // is called instead of onConnectionLost.
                if ((System.currentTimeMillis() - owner.connectTime) > 500) {
                    owner.listener.onConnectionLost();
                } else {
                    owner.listener.execute();
                }
            }
            if (ConnectionManager.getSocket(owner) != null) {
                ConnectionManager.closeConnection(owner);
            }
        }
    }
    /**
     * The body is a length byte followed by that many key bytes. A negative length makes the array
     * allocation throw, and run swallows that exception.
     */
    private void readKeyExchange(final Packet packet) throws IOException {
        byte keyLen =  packet.stream.readByte();
        owner.key = new byte[keyLen];
        for (int i = 0; i < keyLen; i++) {
            owner.key[i] = packet.stream.readByte();
        }
        // each key byte is chained with the previous one by XOR
        for (int i = 0; i < owner.key.length - 1; i++) {
            // For example, received bytes 3, 5, 6 become 3, 6, 0.
            owner.key[i + 1] ^= owner.key[i];
        }
        // Set only after the key is complete, so decrypt never sees a partly built key.
        owner.encrypted = true;
    }
}
