/*
 * STAND-IN GAME SERVER (not the real one): the profile and social requests -- own stats and stat
 * points, rankings, password, tasks, friends, private messages, clans, the lucky wheel, top-up and
 * the server's own notices and prompts (invitations from a room are Rooms'). One world per
 * StandInServer holds the state the answers come from (in memory only; the accounts' money and
 * password are saved with the accounts); Session.handle passes these commands to handle().
 *
 * Joining a clan: the client's own route is a web page; here a clanless player who opens a clan's
 * detail gets a prompt (-25) to join it; the login data (3) then comes again with the clan, as the
 * client reads its clan only there. Notices (-100, 45, 46, 48, 86) go out through push(); the
 * world sends an event notice (-100) and a download notice (48, when the client's version is not
 * the latest) when a session's first data sync ends, if the settings "standin.event"
 * ("label|title|content") and "standin.latest" ("version|url") are given as system properties.
 */
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.*;

public final class Social {
    private static final Map<StandInServer, Social> WORLDS = new WeakHashMap<StandInServer, Social>();
    static final int PAGE = 10;
    /** The URLs sent with the login reply: the top-up page (confirm row) and the clan page. */
    static final String TOPUP_URL = "http://127.0.0.1/naptien", CLAN_URL = "http://127.0.0.1/bietdoi";

    /** What the world keeps per account, beside StandInServer.Account. */
    static final class Profile {
        int level = 1, xp, cups, points = 10, spins, spent;
        short[] stats = {100, 100, 100, 100, 100};
        int contributed;
        final Set<Integer> friends = new LinkedHashSet<Integer>();
        final List<Object[]> mailbox = new ArrayList<Object[]>();
        final Set<Integer> claimed = new HashSet<Integer>();
        final Set<String> usedCodes = new HashSet<String>();

        int xpNext() { return level * 1000; }
        int pct() { return xp * 100 / xpNext(); }
        void gainXp(int v) {
            for (xp += v; xp >= xpNext(); level++, points += 3) xp -= xpNext();
        }
    }

    static final class Clan {
        short id;
        String name, leader, motto;
        int xu, luong, cups, exp;
        final List<Integer> members = new ArrayList<Integer>();
        int level() { return 1 + exp / 5000; }
        int pct() { return exp % 5000 * 100 / 5000; }
    }

    final StandInServer server;
    final Map<Integer, Profile> profiles = new HashMap<Integer, Profile>();
    final List<Clan> clans = new ArrayList<Clan>();
    final Map<Integer, Object[]> prompts = new HashMap<Integer, Object[]>(); // id -> {account id, clan}
    int nextPrompt = 2000000; // apart from the shop's prompts and part values (Shop), which -25 also carries
    /** Scratch cards "code/serial" -> luong, and gift codes -> xu; each usable once per account. */
    final Map<String, Integer> cards = new HashMap<String, Integer>(), giftCodes = new HashMap<String, Integer>();
    /** Top-up list rows: name, detail (how the client pays), label. */
    final String[][] topUp = {
        {"sms15", "MW NAP15", "N\u1ea1p 15 l\u01b0\u1ee3ng qua SMS"},
        {"card", "napthe: viettel", "Th\u1ebb c\u00e0o"},
        {"gift", "napthe: giftcode", "Giftcode"},
        {"web", "http://127.0.0.1/naptien?u=@username", "N\u1ea1p qua web"}};
    static final String SMS_NUMBER = "8785";

    private Social(StandInServer server) {
        this.server = server;
        cards.put("123456789012/10000001", 50);
        cards.put("987654321098/10000002", 100);
        giftCodes.put("QUATANG", 5000);
        // Some players and clans for the lists, rankings and searches.
        String[] bots = {"xathu", "phaothu", "bantia", "thanhnien", "phuonghoang", "kiemkhach", "baotap", "sammet",
            "giomua", "thansung", "dabang", "longvuong"};
        for (int i = 0; i < bots.length; i++) {
            StandInServer.Account a = server.find(bots[i]);
            if (a == null) a = server.create(bots[i], "bot" + i);
            a.xu = 2000 * (i + 1);
            a.luong = 40 * (bots.length - i);
            a.character = (byte) (i % 3);
            Profile p = profile(a);
            p.level = 3 + 2 * i;
            p.cups = 1200 - 100 * i;
        }
        join(server.find("phaothu"), clan(1, "R\u1ed3ng L\u1eeda", "xathu", "Bay cao bay xa"));
        clan(2, "S\u00f3i B\u1ea1c", "bantia", "\u0110o\u00e0n k\u1ebft");
    }

    public static Social of(StandInServer server) {
        synchronized (WORLDS) {
            Social w = WORLDS.get(server);
            if (w == null) WORLDS.put(server, w = new Social(server));
            return w;
        }
    }

    private Clan clan(int id, String name, String leader, String motto) {
        Clan c = new Clan();
        c.id = (short) id;
        c.name = name;
        c.leader = leader;
        c.motto = motto;
        c.exp = 7500 * id;
        c.cups = 300 * id;
        clans.add(c);
        join(server.find(leader), c);
        return c;
    }

    void join(StandInServer.Account a, Clan c) {
        a.clan = c.id;
        c.members.add(a.id);
    }

    synchronized Profile profile(StandInServer.Account a) {
        Profile p = profiles.get(a.id);
        if (p == null) profiles.put(a.id, p = new Profile());
        return p;
    }

    StandInServer.Account account(int id) {
        synchronized (server) {
            for (StandInServer.Account a : server.accounts.values()) if (a.id == id) return a;
        }
        return null;
    }

    Clan clanOf(StandInServer.Account a) {
        for (Clan c : clans) if (c.id == a.clan && a.clan != 0) return c;
        return null;
    }

    Clan clanById(int id) {
        for (Clan c : clans) if (c.id == id) return c;
        return null;
    }

    /** Called after the login reply: the player's name (87) and messages kept while offline. */
    synchronized void loggedIn(Session s) throws IOException {
        s.send(87, new Session.Body().utf(s.account.name));
        Profile p = profile(s.account);
        for (Object[] m : p.mailbox) s.send(5, new Session.Body().i((Integer) m[0]).utf((String) m[1]).utf((String) m[2]));
        p.mailbox.clear();
    }

    /** At the end of the data sync: the event notice and the download notice, when set. */
    void notices(Session s) throws IOException {
        String[] event = System.getProperty("standin.event", "").split("\\|");
        if (event.length == 3) s.send(-100, new Session.Body().utf(event[0]).utf(event[1]).utf(event[2]));
        String[] latest = System.getProperty("standin.latest", "").split("\\|");
        if (latest.length == 2 && !latest[0].equals(s.version)) {
            s.send(48, new Session.Body().utf("\u0110\u00e3 c\u00f3 phi\u00ean b\u1ea3n " + latest[0] + ", t\u1ea3i v\u1ec1?").utf(latest[1]));
        }
    }

    /**
     * The server's own notices to one player (user) or all online (null): each field goes out as
     * UTF (String), byte (Byte) or int (Integer), e.g. push(null, 86, text, url, (byte) 2).
     */
    public void push(String user, int cmd, Object... fields) throws IOException {
        Session.Body b = new Session.Body();
        for (Object f : fields) {
            if (f instanceof String) b.utf((String) f); else if (f instanceof Byte) b.b((Byte) f); else b.i((Integer) f);
        }
        List<Session> to = new ArrayList<Session>();
        synchronized (server.sessions) {
            for (Session s : server.sessions) if (s.account != null && (user == null || s.account.name.equals(user))) to.add(s);
        }
        for (Session s : to) s.send(cmd, b);
    }

    // ---- requests -----------------------------------------------------------------------

    synchronized void handle(Session s, byte cmd, DataInputStream p) throws IOException {
        StandInServer.Account a = s.account;
        switch (cmd) {
            case 99: stats(s); break;
            case 98: spend(s, p); break;
            case 81: password(s, p.readUTF(), p.readUTF()); break;
            case -23: tasks(s, p.readByte(), p.available() > 0 ? p.readByte() : -1); break;
            case 29: friends(s); break;
            case -12: friendRows(s); break;
            case 32: addFriend(s, p.readInt()); break;
            case 33: s.send(33, new Session.Body().b(profile(a).friends.remove(p.readInt()) ? 0 : 1)); break;
            case 36: search(s, p.readUTF()); break;
            case 5: privateMessage(s, p.readInt(), p.readUTF()); break;
            case 116: clanList(s, p.readByte()); break;
            case 117: clanDetail(s, p.readShort()); break;
            case 30: clanDetail(s, p.readByte()); break;
            case 115: clanIcon(s, p.readShort()); break;
            case 118: members(s, p.readByte(), p.readShort()); break;
            case 34: clanInfo(s, p.readInt()); break;
            case -21: contribute(s, p.readByte(), p.readInt()); break;
            case -25: answer(s, p.readByte(), p.readInt()); break;
            case 110: wheel(s, p.readByte()); break;
            case 122: topUp(s, p.readByte(), p.available() > 0 ? p.readUTF() : ""); break;
            case 77: card(s, p.readUTF().trim(), p.readUTF().trim(), p.readUTF().trim()); break;
            default: break;
        }
    }

    /** 99: level, percent, points, the five abilities, experience and its next level, cups. */
    void stats(Session s) throws IOException {
        Profile p = profile(s.account);
        Session.Body b = new Session.Body().b(p.level).b(p.pct()).s(p.points);
        for (short v : p.stats) b.s(v);
        s.send(99, b.i(p.xp).i(p.xpNext()).i(p.cups));
    }

    /** 98: points added to each ability; refused past the points the player has. */
    void spend(Session s, DataInputStream in) throws IOException {
        Profile p = profile(s.account);
        short[] add = new short[5];
        int sum = 0;
        for (int i = 0; i < 5; i++) sum += add[i] = in.readShort();
        for (short v : add) if (v < 0) sum = Integer.MAX_VALUE;
        if (sum > p.points) {
            s.message("Kh\u00f4ng \u0111\u1ee7 \u0111i\u1ec3m.");
        } else {
            for (int i = 0; i < 5; i++) p.stats[i] += add[i];
            p.points -= sum;
            p.spent += sum;
        }
        stats(s);
    }

    void password(Session s, String old, String now) throws IOException {
        if (!s.account.password.equals(old)) {
            send45(s, "M\u1eadt kh\u1ea9u c\u0169 kh\u00f4ng \u0111\u00fang.");
        } else {
            s.account.password = now;
            server.saveAccounts();
            send45(s, "\u0110\u00e3 \u0111\u1ed5i m\u1eadt kh\u1ea9u.");
        }
    }

    void send45(Session s, String text) throws IOException {
        s.send(45, new Session.Body().utf(text));
    }

    // ---- rankings -----------------------------------------------------------------------

    /** -14 [kind, page]: 0 honour (cups), 1 masters (level), 2 richest in xu, 3 in luong. */
    void ranking(Session s, final int kind, int page) throws IOException {
        List<StandInServer.Account> all;
        synchronized (server) {
            all = new ArrayList<StandInServer.Account>(server.accounts.values());
        }
        if (kind < 0 || kind > 3 || page < 0 || page > 0 && page * PAGE >= all.size()) return;
        Collections.sort(all, new Comparator<StandInServer.Account>() {
            public int compare(StandInServer.Account x, StandInServer.Account y) {
                return Long.compare(score(y, kind), score(x, kind));
            }
        });
        Session.Body b = new Session.Body().b(kind).b(page).utf("Trang " + (page + 1));
        for (int r = page * PAGE; r < all.size() && r < page * PAGE + PAGE; r++) {
            StandInServer.Account a = all.get(r);
            Profile p = profile(a);
            b.i(a.id).utf(a.name).b(a.character).s(a.clan).b(p.level).b(p.pct()).b(r + 1);
            b.s(a.equip[a.character]);
            b.utf(score(a, kind) + (kind == 0 ? " cup" : kind == 1 ? " xp" : kind == 2 ? " xu" : " l\u01b0\u1ee3ng"));
        }
        s.send(-14, b);
    }

    long score(StandInServer.Account a, int kind) {
        Profile p = profile(a);
        return kind == 0 ? p.cups : kind == 1 ? p.level * 100000L + p.xp : kind == 2 ? a.xu : a.luong;
    }

    // ---- tasks --------------------------------------------------------------------------

    static final String[][] TASKS = {{"K\u1ebft b\u1ea1n", "2 b\u1ea1n b\u00e8: 500 xu"}, {"Gia nh\u1eadp bi\u1ec7t \u0111\u1ed9i", "1 bi\u1ec7t \u0111\u1ed9i: 1000 xu"},
        {"V\u00f2ng quay may m\u1eafn", "3 l\u1ea7n quay: 3 l\u01b0\u1ee3ng"}, {"T\u0103ng \u0111i\u1ec3m", "5 \u0111i\u1ec3m n\u0103ng l\u1ef1c: 800 xu"}};
    static final int[] TASK_TARGET = {2, 1, 3, 5}, TASK_XU = {500, 1000, 0, 800}, TASK_LUONG = {0, 0, 3, 0};

    int progress(StandInServer.Account a, int task) {
        Profile p = profile(a);
        int v = task == 0 ? p.friends.size() : task == 1 ? (a.clan != 0 ? 1 : 0) : task == 2 ? p.spins : p.spent;
        return Math.min(v, TASK_TARGET[task]);
    }

    /** -23 [0] lists the tasks; [1, id] claims a finished one's reward. */
    void tasks(Session s, byte type, byte id) throws IOException {
        StandInServer.Account a = s.account;
        Profile p = profile(a);
        if (type == 1) {
            if (id < 0 || id >= TASKS.length || p.claimed.contains((int) id) || progress(a, id) < TASK_TARGET[id]) {
                send45(s, "Ch\u01b0a ho\u00e0n th\u00e0nh nhi\u1ec7m v\u1ee5.");
                return;
            }
            p.claimed.add((int) id);
            a.xu += TASK_XU[id];
            a.luong += TASK_LUONG[id];
            s.money();
        }
        Session.Body b = new Session.Body();
        for (int t = 0; t < TASKS.length; t++) {
            boolean done = progress(a, t) >= TASK_TARGET[t];
            b.b(t).b(TASK_TARGET[t]).utf(TASKS[t][0]).utf(TASKS[t][1]).i(TASK_XU[t] + TASK_LUONG[t])
                .i(progress(a, t)).bool(done && !p.claimed.contains(t));
        }
        s.send(-23, b);
        if (type == 1) send45(s, "\u0110\u00e3 nh\u1eadn th\u01b0\u1edfng: " + TASKS[id][1]);
    }

    // ---- friends, messages, invitations -------------------------------------------------

    /** 29: id, name, xu, character, clan, online, level, percent, equipment. */
    void friends(Session s) throws IOException {
        Session.Body b = new Session.Body();
        for (int id : profile(s.account).friends) {
            StandInServer.Account f = account(id);
            Profile p = profile(f);
            b.i(f.id).utf(f.name).i(f.xu).b(f.character).s(f.clan).b(f.online != null ? 1 : 0).b(p.level).b(p.pct());
            b.s(f.equip[f.character]);
        }
        s.send(29, b);
    }

    /** -12 [0]: the friends as rows: id, name, xu, cups, level, online. */
    void friendRows(Session s) throws IOException {
        Set<Integer> ids = profile(s.account).friends;
        Session.Body b = new Session.Body().b(ids.size());
        for (int id : ids) {
            StandInServer.Account f = account(id);
            Profile p = profile(f);
            b.b(f.id).utf(f.name).i(f.xu).i(p.cups).b(p.level).b(f.online != null ? 1 : 0);
        }
        s.send(-12, b);
    }

    void addFriend(Session s, int id) throws IOException {
        StandInServer.Account f = account(id);
        boolean ok = f != null && id != s.account.id && profile(s.account).friends.add(id);
        s.send(32, new Session.Body().b(ok ? 0 : 1));
    }

    /** 36: players whose name holds the text; the client adds the one that matches exactly. */
    void search(Session s, String text) throws IOException {
        Session.Body b = new Session.Body();
        synchronized (server) {
            int n = 0;
            for (StandInServer.Account a : server.accounts.values()) {
                if (n < PAGE && a.name.contains(text.toLowerCase())) {
                    b.i(a.id).utf(a.name);
                    n++;
                }
            }
        }
        s.send(36, b);
    }

    /** 5: to a player online now, else kept until the player logs in. */
    void privateMessage(Session s, int to, String text) throws IOException {
        StandInServer.Account t = account(to);
        if (t == null) return;
        if (t.online != null) {
            t.online.send(5, new Session.Body().i(s.account.id).utf(s.account.name).utf(text));
        } else {
            profile(t).mailbox.add(new Object[] {s.account.id, s.account.name, text});
        }
    }

    // ---- clans --------------------------------------------------------------------------

    /** 116 [page]: id, name, level, percent, leader, xu, luong, cups, members, max members, motto. */
    void clanList(Session s, byte page) throws IOException {
        if (page < 0 || page > 0 && page * PAGE >= clans.size()) return;
        Session.Body b = new Session.Body().b(page);
        for (int i = page * PAGE; i < clans.size() && i < page * PAGE + PAGE; i++) {
            Clan c = clans.get(i);
            b.s(c.id).utf(c.name).b(c.level()).b(c.pct()).utf(c.leader).i(c.xu).i(c.luong).i(c.cups)
                .b(c.members.size()).b(20).utf(c.motto);
        }
        s.send(116, b);
    }

    /** 117 (and 30 from the main menu's clan row): the detail; a clanless viewer is asked to join. */
    void clanDetail(Session s, int id) throws IOException {
        Clan c = clanById(id);
        if (c == null) {
            s.message("Kh\u00f4ng t\u00ecm th\u1ea5y bi\u1ec7t \u0111\u1ed9i.");
            return;
        }
        s.send(117, new Session.Body().s(c.id).utf(c.name).b(c.level()).b(c.pct()).utf(c.leader).i(c.xu).i(c.luong)
            .i(c.cups).i(c.exp % 5000).i(5000).b(c.members.size()).b(20).utf(c.motto).utf("Th\u00f4ng b\u00e1o: " + c.motto)
            .b(1).utf("X2 kinh nghi\u1ec7m").i(3600)); // one effect, an hour left
        if (s.account.clan == 0) {
            int pid = nextPrompt++;
            prompts.put(pid, new Object[] {s.account.id, c});
            s.send(-25, new Session.Body().i(pid).utf("Gia nh\u1eadp bi\u1ec7t \u0111\u1ed9i " + c.name + "?"));
        }
    }

    /** -25 [1, id]: yes to a prompt of this world. */
    void answer(Session s, byte type, int id) throws IOException {
        Object[] pr = prompts.remove(id);
        if (type != 1 || pr == null || (Integer) pr[0] != s.account.id) return;
        Clan c = (Clan) pr[1];
        if (s.account.clan == 0) {
            join(s.account, c);
            s.send(3, s.playerData(s.account)); // the client loads it again, back to the main menu
            loggedIn(s);
        }
    }

    /** 115 [clan]: the clan's icon, blank art as the shop's icons. */
    void clanIcon(Session s, short id) throws IOException {
        if (clanById(id) == null) return;
        byte[] png = Shop.png(16, 16);
        Session.Body b = new Session.Body().s(id).s(png.length);
        b.d.write(png);
        s.send(115, b);
    }

    /** 118 [page, clan]: the members: id, name, xu, character, online, level, percent, rank, contributed... */
    void members(Session s, byte page, short id) throws IOException {
        Clan c = clanById(id);
        if (c == null || page < 0 || page > 0 && page * PAGE >= c.members.size()) return;
        Session.Body b = new Session.Body().b(page).utf(c.name);
        for (int i = page * PAGE; i < c.members.size() && i < page * PAGE + PAGE; i++) {
            StandInServer.Account m = account(c.members.get(i));
            Profile p = profile(m);
            b.i(m.id).utf(m.name).i(m.xu).b(m.character).b(m.online != null ? 1 : 0).b(p.level).b(p.pct()).b(i + 1)
                .i(p.contributed);
            b.s(m.equip[m.character]);
            b.utf(m.name.equals(c.leader) ? "\u0110\u1ed9i tr\u01b0\u1edfng" : "Th\u00e0nh vi\u00ean").utf("G\u00f3p " + p.contributed);
        }
        s.send(118, b);
    }

    /** 34 [player]: that player's clan: name, xu, level, percent, luong, experience, members, motto. */
    void clanInfo(Session s, int player) throws IOException {
        StandInServer.Account a = account(player);
        Clan c = a == null ? null : clanOf(a);
        if (c == null) {
            s.send(34, new Session.Body().i(-1));
            return;
        }
        s.send(34, new Session.Body().i(c.id).utf(c.name).i(c.xu).b(c.level()).b(c.pct()).i(c.luong).i(c.exp % 5000)
            .i(5000).i(c.members.size()).utf(c.motto));
    }

    /** -21 [currency, amount]: money from the player to the clan's funds. */
    void contribute(Session s, byte currency, int amount) throws IOException {
        StandInServer.Account a = s.account;
        Clan c = clanOf(a);
        if (c == null || amount <= 0 || amount > (currency == 0 ? a.xu : a.luong)) {
            send45(s, c == null ? "B\u1ea1n ch\u01b0a c\u00f3 bi\u1ec7t \u0111\u1ed9i." : "Kh\u00f4ng \u0111\u1ee7 ti\u1ec1n.");
            return;
        }
        if (currency == 0) {
            a.xu -= amount;
            c.xu += amount;
        } else {
            a.luong -= amount;
            c.luong += amount;
        }
        c.exp += currency == 0 ? amount / 10 : amount * 10;
        profile(a).contributed += amount;
        s.money();
        s.send(-22, new Session.Body().i(c.xu).i(c.luong));
        send45(s, "\u0110\u00e3 g\u00f3p " + amount + (currency == 0 ? " xu." : " l\u01b0\u1ee3ng."));
    }

    // ---- wheel, top-up ------------------------------------------------------------------

    /** 110 [0: 1000 xu, 1: 1 luong]: ten rewards (type, item, value) and the one won. */
    void wheel(Session s, byte bet) throws IOException {
        StandInServer.Account a = s.account;
        if (bet == 0 ? a.xu < 1000 : a.luong < 1) {
            send45(s, "Kh\u00f4ng \u0111\u1ee7 ti\u1ec1n.");
            return;
        }
        if (bet == 0) a.xu -= 1000; else a.luong -= 1;
        int[][] rewards = new int[10][];
        for (int i = 0; i < 10; i++) {
            rewards[i] = i % 3 == 0 ? new int[] {1, 0, 500 * (i + 1)} : i % 3 == 1 ? new int[] {0, i, 1 + i / 3} : new int[] {2, 0, 100 * i};
        }
        int won = new Random().nextInt(10);
        Session.Body b = new Session.Body();
        for (int[] r : rewards) b.b(r[0]).b(r[1]).i(r[2]);
        int[] r = rewards[won];
        if (r[0] == 1) a.xu += r[2];
        if (r[0] == 0) a.itemCounts[r[1]] += r[2];
        if (r[0] == 2) profile(a).gainXp(r[2]);
        profile(a).spins++;
        server.saveAccounts();
        s.send(110, b.b(won));
        if (r[0] == 0) s.send(72, new Session.Body().b(1).b(r[1]).b(Math.min(a.itemCounts[r[1]], 127)).i(a.xu).i(a.luong));
        else s.send(105, new Session.Body().i(a.xu).i(a.luong));
        if (won == 9) push(null, 46, a.name + " v\u1eeba tr\u00fang " + r[2] + " xu \u1edf v\u00f2ng quay!");
    }

    /** 122 [0]: the top-up list; [1, name]: the SMS details of an SMS entry. */
    void topUp(Session s, byte type, String name) throws IOException {
        if (type == 0) {
            Session.Body b = new Session.Body().b(0);
            for (String[] e : topUp) b.utf(e[0]).utf(e[1]).utf(e[2]);
            s.send(122, b);
            return;
        }
        for (String[] e : topUp) {
            if (e[0].equals(name)) s.send(122, new Session.Body().b(2).utf(e[1] + " " + s.account.name).utf(SMS_NUMBER));
        }
    }

    /** 77 [type, code, serial]: a scratch card (luong) or, with type "giftcode", a gift code (xu). */
    void card(Session s, String type, String code, String serial) throws IOException {
        StandInServer.Account a = s.account;
        Profile p = profile(a);
        boolean gift = type.equals("giftcode");
        String key = gift ? code.toUpperCase() : code + "/" + serial;
        Integer value = gift ? giftCodes.get(key) : cards.get(key);
        if (value == null || !p.usedCodes.add(key)) {
            send45(s, gift ? "Giftcode kh\u00f4ng h\u1ee3p l\u1ec7." : "Th\u1ebb kh\u00f4ng h\u1ee3p l\u1ec7.");
            return;
        }
        if (gift) a.xu += value; else a.luong += value;
        if (!gift) cards.remove(key);
        s.money();
        send45(s, "N\u1ea1p th\u00e0nh c\u00f4ng " + value + (gift ? " xu." : " l\u01b0\u1ee3ng."));
    }
}
