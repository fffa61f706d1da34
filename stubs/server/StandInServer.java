/*
 * STAND-IN GAME SERVER -- not the game's real server. A small local program for running and
 * testing the client: it speaks the client's wire protocol (as the client code implements it)
 * and answers from its own in-memory state. It listens on 127.0.0.1 only.
 *
 * Two listeners:
 *  - HTTP (default port 19150): the target of the JVM's HTTP proxy settings, so the client's fixed
 *    URLs reach it. ".../army2.txt" answers "host:port" of the game listener; ".../serverlist.txt"
 *    answers "name:host:port" entries, comma separated.
 *  - game (default port 19149): see Session.
 *
 * Settings, as command-line "key=value" arguments or as system properties "standin.key":
 *   bind (127.0.0.1), port (19149), httpPort (19150), names (one list entry per name, comma
 *   separated, all pointing at this server), data (a directory keeping the accounts; none = memory
 *   only), plain (true = key {0}, so the session stays readable on the wire).
 * Read at each HTTP request, as system properties only: standin.chunked (true = replies without a
 * length, chunked, in two pieces) and standin.address (the army2.txt body; default host:port).
 */
package server;

import java.io.*;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.*;

public final class StandInServer {
    final String bind;
    final int port;
    final int httpPort;
    final String[] names;
    final File dataDir;
    final boolean plain;
    /** Accounts by lower-case name. */
    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    /** Connected sessions, for later broadcasts (rooms, chat). */
    final List<Session> sessions = Collections.synchronizedList(new ArrayList<Session>());
    private int nextId = 1000;
    private ServerSocket gameSocket, httpSocket;

    // Data-sync sets (cmd 90), indexed by sub 0..5: a version and a blob. Empty blobs with
    // version 0 match a fresh client, which then downloads nothing.
    final byte[] syncVersion = new byte[6];
    final byte[][] syncData = new byte[6][0];

    // Catalogue the shop reads later: battle items 0..35 and characters 0..9.
    static final int ITEMS = 36, CHARACTERS = 10;
    static int itemXu(int k) { return 100 + 50 * k; }
    static int itemLuong(int k) { return 2 + k; }
    static int characterXu(int c) { return c < 3 ? 0 : 2000 * c; }
    static int characterLuong(int c) { return c < 3 ? 0 : 20 * c; }
    /** Ranking kinds, sent as -14 [-1, n, names]: honour, masters, richest in xu, richest in luong. */
    static final String[] RANKINGS = {"Danh d\u1ef1", "Cao th\u1ee7", "\u0110\u1ea1i gia xu", "\u0110\u1ea1i gia l\u01b0\u1ee3ng"};

    public StandInServer(Map<String, String> s) {
        bind = s.get("bind");
        port = Integer.parseInt(s.get("port"));
        httpPort = Integer.parseInt(s.get("httpPort"));
        names = s.get("names").split(",");
        dataDir = s.get("data").length() == 0 ? null : new File(s.get("data"));
        plain = Boolean.parseBoolean(s.get("plain"));
        // The equipment catalogue (sub 4) and the level names (sub 5) come once to a fresh client:
        // the main menu builds the player's outfit from the catalogue, whose ten character groups
        // also make the client fetch ten character sheets (120) before the menu (Shop).
        syncVersion[4] = syncVersion[5] = 1;
        syncData[4] = Shop.equipBlob();
        syncData[5] = Shop.levelBlob();
    }

    public static void main(String[] args) throws IOException {
        String[][] defaults = {{"bind", "127.0.0.1"}, {"port", "19149"}, {"httpPort", "19150"},
            {"names", "M\u00e1y ch\u1ee7 1"}, {"data", ""}, {"plain", "false"}};
        Map<String, String> s = new HashMap<String, String>();
        for (String[] d : defaults) s.put(d[0], System.getProperty("standin." + d[0], d[1]));
        for (String a : args) {
            int eq = a.indexOf('=');
            if (eq > 0) s.put(a.substring(a.startsWith("--") ? 2 : 0, eq), a.substring(eq + 1));
        }
        new StandInServer(s).start();
    }

    /** Opens both listeners and serves them on daemon threads; returns once they listen. */
    public void start() throws IOException {
        loadAccounts();
        Battle.install(this); // the maps in the data sync
        InetAddress addr = InetAddress.getByName(bind);
        gameSocket = new ServerSocket(port, 50, addr);
        httpSocket = new ServerSocket(httpPort, 50, addr);
        log("game on " + bind + ":" + port + ", http on " + bind + ":" + httpPort);
        accept(gameSocket, false);
        accept(httpSocket, true);
    }

    public void stop() throws IOException {
        gameSocket.close();
        httpSocket.close();
        synchronized (sessions) {
            for (Session x : sessions.toArray(new Session[0])) x.close();
        }
    }

    private void accept(final ServerSocket ss, final boolean http) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                while (!ss.isClosed()) {
                    try {
                        final Socket c = ss.accept();
                        Thread w = new Thread(new Runnable() {
                            public void run() {
                                if (http) serveHttp(c); else new Session(StandInServer.this, c).run();
                            }
                        });
                        w.setDaemon(true);
                        w.start();
                    } catch (IOException e) {
                        // listener closed
                    }
                }
            }
        }, http ? "standin-http" : "standin-game");
        t.start();
    }

    // ---- HTTP ----------------------------------------------------------------------------

    /** One GET per connection; the request line may hold a path or an absolute URI (proxy form). */
    void serveHttp(Socket c) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), "ISO-8859-1"));
            String line = in.readLine();
            String h;
            while ((h = in.readLine()) != null && h.length() > 0) {
                // headers are not needed
            }
            String[] parts = line == null ? new String[0] : line.split(" ");
            String path = parts.length > 1 ? parts[1] : "";
            if (path.startsWith("http://")) {
                int slash = path.indexOf('/', 7);
                path = slash < 0 ? "/" : path.substring(slash);
            }
            int status = 200;
            String body;
            if (path.endsWith("/army2.txt")) {
                body = System.getProperty("standin.address", bind + ":" + port);
            } else if (path.endsWith("/serverlist.txt")) {
                StringBuilder b = new StringBuilder();
                for (int i = 0; i < names.length; i++) {
                    b.append(i > 0 ? "," : "").append(names[i]).append(':').append(bind).append(':').append(port);
                }
                body = b.toString();
            } else {
                status = 404;
                body = "not found";
            }
            log("http " + line + " -> " + status);
            byte[] bytes = body.getBytes("UTF-8");
            OutputStream out = c.getOutputStream();
            boolean chunked = Boolean.getBoolean("standin.chunked");
            String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found")
                + "\r\nContent-Type: text/plain; charset=utf-8\r\n"
                + (chunked ? "Transfer-Encoding: chunked" : "Content-Length: " + bytes.length)
                + "\r\nConnection: close\r\n\r\n";
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            all.write(head.getBytes("ISO-8859-1"));
            if (!chunked) all.write(bytes);
            out.write(all.toByteArray());
            out.flush();
            if (chunked) { // no length: the body in two chunks, the second a moment later
                int half = bytes.length / 2;
                for (int[] piece : new int[][] {{0, half}, {half, bytes.length - half}, {0, 0}}) {
                    out.write((Integer.toHexString(piece[1]) + "\r\n").getBytes("ISO-8859-1"));
                    out.write(bytes, piece[0], piece[1]);
                    out.write("\r\n".getBytes("ISO-8859-1"));
                    out.flush();
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                    }
                }
            }
        } catch (IOException e) {
            log("http: " + e);
        } finally {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }

    // ---- accounts ------------------------------------------------------------------------

    /** A player account: what reply 3 and later the shop, rooms and rankings read. */
    static final class Account {
        int id;
        String name, password;
        int xu = 10000, luong = 100;
        byte character;
        short clan;
        boolean[] ownedCharacters = new boolean[CHARACTERS];
        int[] itemCounts = new int[ITEMS];
        short[][] equip = new short[CHARACTERS][5];
        Session online;

        Account() {
            ownedCharacters[0] = ownedCharacters[1] = ownedCharacters[2] = true;
        }
    }

    synchronized Account find(String name) {
        return accounts.get(name);
    }

    /** Creates an account, or returns null when the name is taken. */
    synchronized Account create(String name, String password) {
        if (accounts.containsKey(name)) return null;
        Account a = new Account();
        a.id = nextId++;
        a.name = name;
        a.password = password;
        accounts.put(name, a);
        saveAccounts();
        return a;
    }

    /** One line per account: id, name, password, xu, luong, character, owned characters, item counts. */
    synchronized void saveAccounts() {
        if (dataDir == null) return;
        dataDir.mkdirs();
        File f = new File(dataDir, "accounts.txt"), tmp = new File(dataDir, "accounts.tmp");
        try {
            PrintWriter w = new PrintWriter(new OutputStreamWriter(new FileOutputStream(tmp), "UTF-8"));
            for (Account a : accounts.values()) {
                StringBuilder owned = new StringBuilder(), items = new StringBuilder();
                for (boolean o : a.ownedCharacters) owned.append(o ? '1' : '0');
                for (int i = 0; i < ITEMS; i++) items.append(i > 0 ? "," : "").append(a.itemCounts[i]);
                w.println(a.id + "\t" + a.name + "\t" + a.password + "\t" + a.xu + "\t" + a.luong + "\t"
                    + a.character + "\t" + owned + "\t" + items);
            }
            w.close();
            f.delete();
            tmp.renameTo(f);
        } catch (IOException e) {
            log("save: " + e);
        }
    }

    private synchronized void loadAccounts() throws IOException {
        if (dataDir == null || !new File(dataDir, "accounts.txt").exists()) return;
        BufferedReader r = new BufferedReader(new InputStreamReader(
            new FileInputStream(new File(dataDir, "accounts.txt")), "UTF-8"));
        String line;
        while ((line = r.readLine()) != null) {
            String[] f = line.split("\t", -1);
            if (f.length < 8) continue;
            Account a = new Account();
            a.id = Integer.parseInt(f[0]);
            a.name = f[1];
            a.password = f[2];
            a.xu = Integer.parseInt(f[3]);
            a.luong = Integer.parseInt(f[4]);
            a.character = Byte.parseByte(f[5]);
            for (int i = 0; i < CHARACTERS && i < f[6].length(); i++) a.ownedCharacters[i] = f[6].charAt(i) == '1';
            String[] items = f[7].split(",");
            for (int i = 0; i < ITEMS && i < items.length; i++) a.itemCounts[i] = Integer.parseInt(items[i]);
            accounts.put(a.name, a);
            nextId = Math.max(nextId, a.id + 1);
        }
        r.close();
    }

    static void log(String s) {
        System.out.println("[stand-in] " + s);
    }
}
