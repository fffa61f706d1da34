import java.io.IOException;

final class ReadLoop implements Runnable {
    private ConnectionManager owner;

    ReadLoop(final ConnectionManager cm) {
        owner = cm;
    }
    /**Read incoming server packets when they arrive. **/
    public final void run() {
        try {
            while (owner.connected) {
                final ReadLoop reader = this;
                byte cmd = owner.input.readByte();
                if (owner.encrypted) {
                    cmd = ConnectionManager.decrypt(owner, cmd);
                }
                System.out.println("CMD= " + cmd);
                Packet p;
                if (cmd == 90) {
                    p = ConnectionManager.readPacket(owner, cmd);
                } else {
                    int size;
                    if (owner.encrypted) {
                        final byte sizeHi = owner.input.readByte();
                        final byte sizeLo = owner.input.readByte();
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
                    while (n != -1 && total < size) {
                        n = reader.owner.input.read(bytes, total, size - total);
                        if (n > 0) {
                            total += n;
                        }
                    }
                    reader.owner.bytesRead += total + 5;
                    if (reader.owner.encrypted) {
                        for (int i = 0; i < bytes.length; i++) {
                           bytes[i] = ConnectionManager.decrypt(reader.owner, bytes[i]);
                        }
                    }
                    p = new Packet(cmd, bytes);
                }
                final Packet receivedPacket = p;

                try {
                    if (receivedPacket.command == -27) { // key exchange
                        readKeyExchange(receivedPacket);
                        continue;
                    }
                    owner.listener.handle(receivedPacket);
                } catch (Exception e) {
                    // nothing to do
                }
            }
        } catch (Exception e) {
            // there is nothing to do: Connection is closed
        }
        if (owner.connected) {
            if (owner.listener != null) {
                if ((System.currentTimeMillis() - owner.connectTime) > 500) {
                    owner.listener.finish();
                } else {
                    owner.listener.execute();
                }
            }
            if (ConnectionManager.getSocket(owner) != null) {
                ConnectionManager.closeConnection(owner);
            }
        }
    }
    private void readKeyExchange(final Packet p) throws IOException {
        byte keyLen =  p.stream.readByte();
        owner.key = new byte[keyLen];
        for (int i = 0; i < keyLen; i++) {
            owner.key[i] = p.stream.readByte();
        }
        // each key byte is chained with the previous one by XOR
        for (int i = 0; i < owner.key.length - 1; i++) {
            owner.key[i + 1] ^= owner.key[i];
        }
        owner.encrypted = true;
    }
}
