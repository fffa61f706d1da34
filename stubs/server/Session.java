/*
 * STAND-IN GAME SERVER (not the real one): one client connection. Framing and encryption follow
 * the client's ConnectionManager/ReadLoop; handle() is a switch over the command, one method per
 * request, so rooms, battle and shop handlers can be added as further cases.
 *
 * Wire format (big-endian):
 *  - client to server: cmd:1, len:2, body -- all XORed with the key stream once the key is set.
 *  - server to client: the same, except cmd 90: cmd (XORed), then len:4 and body in the clear.
 *  - key exchange: the client sends -27 with an empty body in the clear; the answer -27
 *    [keyLen, key bytes] goes in the clear. Both sides then chain the key (k[i+1] ^= k[i]) and
 *    keep separate read and write indices from 0.
 */
package server;

import java.io.*;
import java.net.Socket;
import java.security.SecureRandom;

final class Session implements Runnable {
    private final StandInServer server;
    private final Socket socket;
    private final DataInputStream in;
    private final DataOutputStream out;
    private byte[] key;
    private int readIndex, writeIndex;

    // what the client told at connect
    byte provider;
    String agent = "", version = "";
    /** The logged-in account, null before login. */
    StandInServer.Account account;
    /** Set at the first sync's end: the notices go out on a session's first sync only. */
    private boolean noticed;

    Session(StandInServer server, Socket socket) {
        this.server = server;
        this.socket = socket;
        DataInputStream i = null;
        DataOutputStream o = null;
        try {
            i = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            o = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        } catch (IOException e) {
        }
        in = i;
        out = o;
    }

    public void run() {
        server.sessions.add(this);
        try {
            while (true) {
                byte cmd = dec(in.readByte());
                int len = (dec(in.readByte()) & 0xFF) << 8 | (dec(in.readByte()) & 0xFF);
                byte[] body = new byte[len];
                in.readFully(body);
                for (int i = 0; i < len; i++) body[i] = dec(body[i]);
                handle(cmd, new DataInputStream(new ByteArrayInputStream(body)));
            }
        } catch (IOException e) {
            // client gone
        } finally {
            close();
        }
    }

    void close() {
        server.sessions.remove(this);
        Rooms.of(server).quit(this);
        if (account != null && account.online == this) account.online = null;
        try {
            socket.close();
        } catch (IOException e) {
        }
    }

    private void handle(byte cmd, DataInputStream p) throws IOException {
        StandInServer.log("<- " + cmd + (account != null ? " (" + account.name + ")" : ""));
        switch (cmd) {
            case -27: keyExchange(); break;
            case 58: provider = p.readByte(); break;
            case 127: agent = p.readUTF(); break;
            case 114: break; // the platform: the stand-in serves every one alike
            case -26: send(-26, new Body().utf(agent).b(provider)); break;
            case 121: register(p.readUTF(), p.readUTF()); break;
            case 1: login(p.readUTF(), p.readUTF(), p.readUTF()); break;
            case 85: account(p.readByte(), p.readUTF()); break;
            case -4: logout(); break;
            default:
                if (account == null) break; // the rest needs a login
                if (Rooms.of(server).takes(this, cmd, p)) break; // room list, rooms, battle
                switch (cmd) {
                    case 90: sync(p.readByte(), p.readByte()); break;
                    case -14: ranking(p.readByte(), p.readByte()); break;
                    case 42: break; // the client ignores the answer 42
                    case 99: case 98: case 81: case -23: case 29: case -12: case 32: case 33: case 36: case 5:
                    case 115: case 116: case 117: case 30: case 118: case 34: case -21: case 110: case 122: case 77:
                        Social.of(server).handle(this, cmd, p); break;
                    case 72: case 74: case 69: case 103: case 104: case -3: case 102: case 17: case -18: case -17:
                    case 126: case 120: Shop.of(server).handle(this, cmd, p); break;
                    case -25: if (!Shop.of(server).handle(this, cmd, p)) Social.of(server).handle(this, cmd, p); break;
                    default: StandInServer.log("   not handled: " + cmd);
                }
        }
    }

    // ---- login area ----------------------------------------------------------------------

    private void keyExchange() throws IOException {
        byte[] raw = new byte[server.plain ? 1 : 8];
        if (!server.plain) new SecureRandom().nextBytes(raw);
        Body b = new Body().b(raw.length);
        b.d.write(raw);
        send(-27, b); // still in the clear: key is null until now
        key = raw.clone();
        for (int i = 0; i < key.length - 1; i++) key[i + 1] ^= key[i];
    }

    private void register(String name, String password) throws IOException {
        if (name.trim().length() == 0 || password.length() == 0 || !plainText(name) || !plainText(password)) {
            message("T\u00ean ho\u1eb7c m\u1eadt kh\u1ea9u kh\u00f4ng h\u1ee3p l\u1ec7."); // invalid name or password
        } else if (server.create(name, password) == null) {
            message("T\u00ean t\u00e0i kho\u1ea3n \u0111\u00e3 c\u00f3 ng\u01b0\u1eddi d\u00f9ng."); // name taken
        } else {
            message("\u0110\u0103ng k\u00fd th\u00e0nh c\u00f4ng, m\u1eddi \u0111\u0103ng nh\u1eadp."); // registered, please log in
        }
    }

    private static boolean plainText(String s) {
        return s.indexOf('\t') < 0 && s.indexOf('\n') < 0 && s.indexOf('\r') < 0;
    }

    private void login(String name, String password, String clientVersion) throws IOException {
        StandInServer.Account a = server.find(name);
        if (a == null) {
            message("T\u00e0i kho\u1ea3n kh\u00f4ng t\u1ed3n t\u1ea1i."); // no such account
            return;
        }
        if (!a.password.equals(password)) {
            message("Sai m\u1eadt kh\u1ea9u."); // wrong password
            return;
        }
        version = clientVersion;
        if (a.online != null && a.online != this) a.online.close();
        a.online = this;
        account = a;
        send(3, playerData(a));
        Social.of(server).loggedIn(this);
    }

    /** 85 [4, name]: the account's password back by SMS, asked with a prompt (63); [5, ""]: help by SMS. */
    private void account(byte type, String name) throws IOException {
        if (type == 4 && server.find(name.toLowerCase()) == null) {
            message("T\u00e0i kho\u1ea3n kh\u00f4ng t\u1ed3n t\u1ea1i."); // no such account
        } else if (type == 4 || type == 5) {
            String sms = type == 4 ? "MK " + name.toLowerCase() : "HD";
            send(63, new Body().utf("G\u1eedi tin nh\u1eafn " + sms + " t\u1edbi " + Social.SMS_NUMBER + "?").utf(sms).utf(Social.SMS_NUMBER));
        }
    }

    /** Reply 3, in the order PacketHandler case 3 reads it. */
    Body playerData(StandInServer.Account a) throws IOException {
        Body b = new Body().i(a.id).i(a.xu).i(a.luong).b(a.character).s(a.clan).b(0);
        for (int c = 0; c < StandInServer.CHARACTERS; c++) {
            b.bool(false); // no per-character levels
            for (int j = 0; j < 5; j++) b.s(a.equip[c][j]);
        }
        for (int k = 0; k < StandInServer.ITEMS; k++) {
            b.b(Math.min(a.itemCounts[k], 127)).i(StandInServer.itemXu(k)).i(StandInServer.itemLuong(k));
        }
        for (int c = 3; c < StandInServer.CHARACTERS; c++) {
            b.b(a.ownedCharacters[c] ? 1 : 0).s(StandInServer.characterXu(c) / 1000).s(StandInServer.characterLuong(c));
        }
        return b.utf("").utf(Social.TOPUP_URL).utf(Social.CLAN_URL); // event label, title, subtitle
    }

    /**
     * 90 [sub, clientVersion]: answers [sub, version, length + blob]. The blob goes out every time:
     * the client reads it only when the version differs from its cache, and it sends some subs
     * with another set's version, so the server cannot tell which it has. Sub 6 ends the sync.
     */
    private void sync(byte sub, byte clientVersion) throws IOException {
        if (sub == 6) {
            send(105, new Body().i(account.xu).i(account.luong));
            Rooms.of(server).constants(this); // 64 and 92, before rooms and battles
            Shop.of(server).synced(this);
            if (!noticed) Social.of(server).notices(this); // the client shows them only once the sync has opened the main menu
            noticed = true;
            return;
        }
        if (sub < 1 || sub > 5) return;
        byte[] data = server.syncData[sub];
        Body b = new Body().b(sub).b(server.syncVersion[sub]);
        if (sub == 4) b.i(data.length); else b.s(data.length);
        b.d.write(data);
        send(90, b);
    }

    /** -14 [-1, -1] asks for the ranking kinds; [kind, page] a ranking page (Social). */
    private void ranking(byte mode, byte page) throws IOException {
        if (mode == -1) {
            Body b = new Body().b(-1).b(StandInServer.RANKINGS.length);
            for (String s : StandInServer.RANKINGS) b.utf(s);
            send(-14, b);
        } else {
            Social.of(server).ranking(this, mode, page);
        }
    }

    /** -4: log out; closing the socket sends the client back to the server list. */
    private void logout() {
        close();
    }

    // ---- sending -------------------------------------------------------------------------

    /** The account's money changed: saved, and sent (105). */
    void money() throws IOException {
        server.saveAccounts();
        send(105, new Body().i(account.xu).i(account.luong));
    }

    /** Message box (4). */
    void message(String text) throws IOException {
        send(4, new Body().utf(text));
    }

    synchronized void send(int cmd, Body body) throws IOException {
        byte[] data = body.bytes.toByteArray();
        out.writeByte(enc((byte) cmd));
        if (cmd == 90) {
            out.writeInt(data.length);
            out.write(data);
        } else {
            out.writeByte(enc((byte) (data.length >> 8)));
            out.writeByte(enc((byte) data.length));
            for (int i = 0; i < data.length; i++) out.writeByte(enc(data[i]));
        }
        out.flush();
        StandInServer.log("-> " + cmd + " (" + data.length + " bytes)");
    }

    private byte enc(byte v) {
        if (key == null) return v;
        byte r = (byte) (v ^ key[writeIndex]);
        writeIndex = (writeIndex + 1) % key.length;
        return r;
    }

    private byte dec(byte v) {
        if (key == null) return v;
        byte r = (byte) (v ^ key[readIndex]);
        readIndex = (readIndex + 1) % key.length;
        return r;
    }

    /** A packet body builder. */
    static final class Body {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream d = new DataOutputStream(bytes);

        Body b(int v) throws IOException { d.writeByte(v); return this; }
        Body bool(boolean v) throws IOException { d.writeBoolean(v); return this; }
        Body s(int v) throws IOException { d.writeShort(v); return this; }
        Body s(short[] v) throws IOException { for (short e : v) d.writeShort(e); return this; }
        Body i(int v) throws IOException { d.writeInt(v); return this; }
        Body utf(String v) throws IOException { d.writeUTF(v); return this; }
    }
}
