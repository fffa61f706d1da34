/*
 * STAND-IN GAME SERVER (not the real one): the room list, the boards and the rooms, from the
 * stand-in's own state. Session.handle passes the room and battle commands to handle().
 *
 * Areas are grouped by size (1 VS 1 .. 4 VS 4); each area has boards (the rooms players sit in).
 * The last board of every area is locked with the password "1234"; a player invited to it joins
 * without it. Slots 0, 2, 4, 6 are the left team, 1, 3, 5, 7 the right one. The stand-in opponent
 * ("Máy") is always on the invite list; once invited it joins the room, is ready at once and plays
 * its turns (Battle).
 */
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.*;

final class Rooms {
    private static final Map<StandInServer, Rooms> ALL = new HashMap<StandInServer, Rooms>();
    static final String BOT = "M\u00e1y";
    static final String LOCK = "1234";

    final StandInServer server;
    final List<Area> areas = new ArrayList<Area>();
    /** The member each session is in a room as, and what it browses or was last listed. */
    final Map<Session, Member> members = new HashMap<Session, Member>();
    final Map<Session, Area> browsing = new HashMap<Session, Area>();
    final Map<Session, List<Area>> listed = new HashMap<Session, List<Area>>();
    /** The board each session was last invited to; its join there needs no password. */
    final Map<Session, Room> invited = new HashMap<Session, Room>();
    /** Training battles by session. */
    final Map<Session, Battle> training = new HashMap<Session, Battle>();
    private int nextBot = 1;

    static synchronized Rooms of(StandInServer s) {
        Rooms r = ALL.get(s);
        if (r == null) ALL.put(s, r = new Rooms(s));
        return r;
    }

    private Rooms(StandInServer s) {
        server = s;
        for (int mode = 1; mode <= 4; mode++) {
            for (int k = 0; k < 2; k++) addArea(mode);
        }
    }

    private Area addArea(int mode) {
        Area a = new Area();
        a.id = (byte) (areas.size() + 1);
        a.mode = (byte) mode;
        a.money = 100 * mode * (a.id % 2 + 1);
        for (int b = 1; b <= 4; b++) {
            Room r = new Room();
            r.area = a;
            r.id = (byte) b;
            r.name = "B\u00e0n " + b; // board n
            r.password = b == 4 ? LOCK : "";
            r.bet = a.money;
            r.map = (byte) ((a.id + b) % Battle.VERSUS_MAPS);
            a.boards.add(r);
        }
        areas.add(a);
        return a;
    }

    /** An area: a group of boards of one size. */
    static final class Area {
        byte id, mode;
        int money;
        final List<Room> boards = new ArrayList<Room>();

        int players() {
            int n = 0;
            for (Room r : boards) n += r.count();
            return n;
        }
    }

    /** A board: up to 2 * mode players in 8 slots, an owner, a bet and a map. */
    static final class Room {
        Area area;
        byte id, map;
        String name, password;
        int bet, owner = -1;
        final Member[] slots = new Member[8];
        Battle battle;

        int count() {
            int n = 0;
            for (Member m : slots) if (m != null) n++;
            return n;
        }

        List<Session> sessions() {
            List<Session> l = new ArrayList<Session>();
            for (Member m : slots) if (m != null && m.session != null) l.add(m.session);
            return l;
        }

        Member byId(int id) {
            for (Member m : slots) if (m != null && m.id == id) return m;
            return null;
        }
    }

    /** A player in a room: a session's account, or the stand-in opponent (session null). */
    static final class Member {
        Session session;
        StandInServer.Account account;
        int id, slot, botXu = 100000;
        String name;
        byte character;
        boolean ready;
        Room room;

        int xu() { return account != null ? account.xu : botXu; }

        void pay(int amount) {
            if (account != null) account.xu += amount; else botXu += amount;
        }

        short[] equip() { return account != null ? account.equip[character] : new short[5]; }
    }

    // ---- dispatch ------------------------------------------------------------------------

    /**
     * Handles cmd when it is a room or battle request: the lists, boards and rooms, the battle,
     * training (83 while training), invitations from a room (78), terrain images and finding an area (126 [2]).
     */
    synchronized boolean takes(Session s, byte cmd, DataInputStream p) throws IOException {
        switch (cmd) {
            case 78: if (!members.containsKey(s)) return false; break;
            case 83: if (!training.containsKey(s)) return false; break;
            case 126:
                p.mark(1);
                boolean terrain = p.readByte() == 2;
                p.reset();
                if (!terrain) return false;
                break;
            case -28: case 28: case -19: case -2: case 7: case 8: case 15: case 9: case 68: case 16: case 11:
            case 19: case 75: case 71: case -6: case 22: case 23: case 53: case 26: case 49: break;
            default: return false;
        }
        handle(s, cmd, p);
        return true;
    }

    /** A lost connection: out of any room. */
    void quit(Session s) {
        try {
            leave(s);
        } catch (IOException e) {
            StandInServer.log("rooms: " + e);
        }
        synchronized (this) {
            informed.remove(s);
            browsing.remove(s);
            listed.remove(s);
            invited.remove(s);
        }
    }

    private synchronized void handle(Session s, byte cmd, DataInputStream p) throws IOException {
        Member m = members.get(s);
        Battle b = m != null && m.room.battle != null ? m.room.battle : training.get(s);
        switch (cmd) {
            case -28: constants(s); roomList(s); break;
            case 28: constants(s); areaList(s, p.readByte()); break;
            case -19: areaNames(s); break;
            case -2: p.readByte(); createArea(s, p.readInt()); break;
            case 7: boardList(s, area(p.readByte())); break;
            case 8: join(s, p.readByte(), p.readByte(), p.readUTF()); break;
            case 15: leave(s); break;
            case 9: chat(s, p.readUTF()); break;
            case 68: break; // the chosen battle items: the client counts them, the stand-in keeps none
            case 16: ready(s, m, p.readBoolean()); break;
            case 11: kick(s, m, p.readInt()); break;
            case 19: bet(s, m, p.readInt()); break;
            case 75: map(s, m, p.readByte()); break;
            case 78: invite(s, m, p.readBoolean(), p.readInt()); break;
            case 71: start(s, m); break;
            case -6: constants(s); training.put(s, Battle.training(this, s)); break;
            case 83: if (training.containsKey(s)) trainingStep(s, p.readByte()); break;
            case 126: {
                if (p.readByte() != 2) break;
                int id = p.readUnsignedByte();
                if (id == 255) find(s, p.readInt()); else terrain(s, id);
                break;
            }
            default: if (b != null) b.handle(s, cmd, p);
        }
    }

    /** Game constants (64) and the pieces that cannot be carved (92): once per session. */
    final Set<Session> informed = new HashSet<Session>();

    synchronized void constants(Session s) throws IOException {
        if (!informed.add(s)) return;
        Session.Body b = new Session.Body().b(9);
        for (int i = 0; i < 9; i++) b.b(40 + 5 * i); // per character: a stat the character shop shows
        b.b(0).b(10);
        for (int i = 0; i < 10; i++) b.b(10 + i);
        b.b(10);
        for (int i = 0; i < 10; i++) b.b(20 + 2 * i);
        b.b(10).b(0).b(8); // 10 fighters at most, no boss maps, 8 in a boss room
        s.send(64, b);
        s.send(92, new Session.Body().s(0));
    }

    // ---- room list and boards ------------------------------------------------------------

    private void roomList(Session s) throws IOException {
        browsing.remove(s);
        Session.Body b = new Session.Body().b(0);
        for (int mode = 1; mode <= 4; mode++) {
            b.b(-1).utf(mode + " VS " + mode);
            for (Area a : areas) {
                if (a.mode != mode) continue;
                b.b(a.id).b(a.mode).b(100).b(a.players()).b(a.boards.size() * 2 * a.mode).i(a.money);
            }
        }
        s.send(-28, b);
    }

    /** 28 [n]: the areas of n VS n (any other n: all of them), as the area list 6. */
    private void areaList(Session s, int mode) throws IOException {
        browsing.remove(s);
        List<Area> l = new ArrayList<Area>();
        for (Area a : areas) if (a.mode == mode || mode < 1 || mode > 4) l.add(a);
        listed.put(s, l);
        Session.Body b = new Session.Body();
        for (Area a : l) b.b(a.id).b(a.players()).b(a.boards.size() * 2 * a.mode).b(a.mode);
        s.send(6, b);
    }

    /** -19 after the area list: the rows' names; 88: the same names for the room list screen. */
    private void areaNames(Session s) throws IOException {
        List<Area> l = listed.containsKey(s) ? listed.get(s) : areas;
        Session.Body b = new Session.Body().b(l.size()), n = new Session.Body().b(l.size());
        for (int i = 0; i < l.size(); i++) {
            String name = "Khu " + l.get(i).id + " (" + l.get(i).mode + " VS " + l.get(i).mode + ")";
            b.b(-1).utf(name).b(i);
            n.utf(name).utf("");
        }
        s.send(-19, b);
        s.send(88, n);
    }

    /** -2 [1, group] before 8 [0, -1]: a new area of the group's size. */
    private void createArea(Session s, int group) throws IOException {
        browsing.put(s, null);
        Area a = addArea(Math.max(1, Math.min(4, group + 1)));
        listed.put(s, Collections.singletonList(a));
    }

    private Area area(int id) {
        for (Area a : areas) if (a.id == id) return a;
        return null;
    }

    private void boardList(Session s, Area a) throws IOException {
        if (a == null) return;
        browsing.put(s, a);
        Session.Body b = new Session.Body().b(a.id);
        for (Room r : a.boards) {
            b.b(r.id).b(r.count()).b(2 * a.mode).bool(r.password.length() > 0).i(r.bet)
                .bool(r.battle != null).utf(r.name).b(r.battle != null ? 1 : 0);
        }
        s.send(7, b);
    }

    /**
     * 126 [2, -1, board * 1000 + area]: "find area" from the room list opens that area's boards and
     * joins the board as 8 does (its refusals included); an unknown area is refused.
     */
    private void find(Session s, int number) throws IOException {
        Area a = area(number % 1000);
        if (a == null) {
            s.message("Kh\u00f4ng t\u00ecm th\u1ea5y khu v\u1ef1c."); // no such area
            return;
        }
        boardList(s, a);
        join(s, a.id, (byte) (number / 1000), "");
    }

    /**
     * 8 [a, b, password]: from the board list of area a (or an invitation), joins board b; from the
     * room list, opens the boards of area a (b = -1: of the area just created).
     */
    private void join(Session s, byte a, byte board, String password) throws IOException {
        if (!browsing.containsKey(s) || (browsing.get(s) != null && browsing.get(s).id != a)) {
            boardList(s, area(a));
            return;
        }
        if (browsing.get(s) == null) {
            boardList(s, listed.get(s).get(0));
            return;
        }
        Room r = null;
        for (Room x : browsing.get(s).boards) if (x.id == board) r = x;
        if (r == null || members.containsKey(s)) return;
        String refused = r.battle != null ? "B\u00e0n \u0111ang ch\u01a1i." // the board is playing
            : r.count() >= 2 * r.area.mode ? "B\u00e0n \u0111\u00e3 \u0111\u1ee7 ng\u01b0\u1eddi." // the board is full
            : !r.password.equals(password) && invited.get(s) != r ? "Sai m\u1eadt kh\u1ea9u b\u00e0n." // wrong board password
            : s.account.xu < r.bet ? "Kh\u00f4ng \u0111\u1ee7 xu \u0111\u1ec3 v\u00e0o b\u00e0n." : null; // too little money
        if (refused != null) {
            s.message(refused);
            return;
        }
        invited.remove(s);
        seat(r, member(s.account, s));
    }

    /** The member for account a, playing on session s (null: one listed to invite). */
    private static Member member(StandInServer.Account a, Session s) {
        Member m = new Member();
        m.session = s;
        m.account = a;
        m.id = a.id;
        m.name = a.name;
        m.character = a.character;
        return m;
    }

    /** Puts m in the free slot of the smaller team, tells the others (12) and sends the room. */
    private void seat(Room r, Member m) throws IOException {
        int left = 0, right = 0;
        for (int i = 0; i < 8; i++) if (r.slots[i] != null) { if (i % 2 == 0) left++; else right++; }
        int slot = -1;
        for (int i = left <= right ? 0 : 1; i < 2 * r.area.mode && slot < 0; i += 2) if (r.slots[i] == null) slot = i;
        for (int i = 0; i < 2 * r.area.mode && slot < 0; i++) if (r.slots[i] == null) slot = i;
        m.slot = slot;
        m.room = r;
        if (r.count() == 0) r.owner = m.id;
        for (Session o : r.sessions()) {
            o.send(12, new Session.Body().b(slot).i(m.id).s(0).utf(m.name).b(1).b(m.character)
                .s(m.equip()));
        }
        r.slots[slot] = m;
        m.ready = m.session == null;
        if (m.session != null) {
            members.put(m.session, m);
            browsing.put(m.session, r.area);
            m.session.send(76, new Session.Body().b(r.area.id).b(r.id).utf(r.name).b(0));
            sendRoom(m.session, r);
            m.session.send(75, new Session.Body().b(r.map));
            for (Member o : r.slots) if (o != null && o.ready && o.id != r.owner) m.session.send(16, new Session.Body().i(o.id).bool(true));
        } else {
            broadcast(r, 16, new Session.Body().i(m.id).bool(true), null);
        }
    }

    /** 8: the whole room, slot by slot. */
    private void sendRoom(Session s, Room r) throws IOException {
        Session.Body b = new Session.Body().i(r.owner).i(r.bet).b(0).b(0);
        for (Member m : r.slots) {
            if (m == null) {
                b.i(-1);
                continue;
            }
            b.i(m.id).s(0).utf(m.name).i(m.xu()).b(1).b(m.character);
            b.s(m.equip());
            b.bool(m.ready);
        }
        s.send(8, b);
    }

    void broadcast(Room r, int cmd, Session.Body b, Session except) throws IOException {
        for (Session o : r.sessions()) if (o != except) o.send(cmd, b);
    }

    // ---- in the room ---------------------------------------------------------------------

    /** 15, or a lost connection: out of the room (and its battle); the next owner is told (14). */
    synchronized void leave(Session s) throws IOException {
        training.remove(s);
        Member m = members.remove(s);
        if (m != null) remove(m);
    }

    private void remove(Member m) throws IOException {
        Room r = m.room;
        r.slots[m.slot] = null;
        if (r.owner == m.id) {
            r.owner = -1;
            for (Member o : r.slots) if (o != null && o.session != null && r.owner == -1) r.owner = o.id;
        }
        if (r.owner == -1) {
            // nobody but the stand-in opponent is left: the board empties
            Arrays.fill(r.slots, null);
            r.battle = null;
            return;
        }
        broadcast(r, 14, new Session.Body().i(m.id).i(r.owner), null);
        if (r.battle != null) r.battle.left(m);
    }

    private void chat(Session s, String text) throws IOException {
        Member m = members.get(s);
        if (m != null) broadcast(m.room, 9, new Session.Body().i(m.id).utf(text), s);
    }

    private void ready(Session s, Member m, boolean ready) throws IOException {
        if (m == null || m.room.battle != null) return;
        boolean poor = ready && m.xu() < m.room.bet;
        m.ready = ready && !poor;
        broadcast(m.room, 16, new Session.Body().i(m.id).bool(m.ready), null);
        if (poor) s.message("Kh\u00f4ng \u0111\u1ee7 xu \u0111\u1ec3 \u0111\u1eb7t c\u01b0\u1ee3c."); // too little money for the bet
    }

    /** 11: the owner puts a player out; a ready player stays. */
    private void kick(Session s, Member m, int id) throws IOException {
        if (m == null || m.room.owner != m.id) return;
        Member k = m.room.byId(id);
        if (k == null || k == m) return;
        if (k.ready && k.session != null) {
            s.message("Kh\u00f4ng th\u1ec3 \u0111u\u1ed5i ng\u01b0\u1eddi \u0111\u00e3 s\u1eb5n s\u00e0ng."); // cannot kick a ready player
            return;
        }
        broadcast(m.room, 11, new Session.Body().s(0).i(k.id).utf("B\u1ea1n \u0111\u00e3 b\u1ecb ch\u1ee7 b\u00e0n \u0111u\u1ed5i ra."), null); // the owner kicked you
        if (k.session != null) members.remove(k.session);
        m.room.slots[k.slot] = null;
    }

    /** 19: the owner sets the bet; everyone's ready flag goes and the room is sent again. */
    private void bet(Session s, Member m, int bet) throws IOException {
        if (m == null || m.room.owner != m.id || m.room.battle != null) return;
        for (Member o : m.room.slots) {
            if (o != null && o.xu() < bet) {
                s.message("Kh\u00f4ng \u0111\u1ee7 xu: " + o.name + " c\u00f3 " + o.xu() + " xu."); // too little money
                return;
            }
        }
        m.room.bet = bet;
        for (Member o : m.room.slots) if (o != null) o.ready = o.session == null;
        for (Session o : m.room.sessions()) sendRoom(o, m.room);
    }

    /** 75: the owner picks the map; everyone loads it. */
    private void map(Session s, Member m, byte map) throws IOException {
        if (m == null || m.room.owner != m.id || m.room.battle != null) return;
        if (map < 0 || map >= Battle.VERSUS_MAPS) {
            s.message("B\u1ea3n \u0111\u1ed3 n\u00e0y kh\u00f4ng ch\u01a1i \u0111\u01b0\u1ee3c."); // this map cannot be played
            return;
        }
        m.room.map = map;
        loadMap(m.room);
    }

    /**
     * Everyone loads the room's map (75), which clears every ready mark but the owner's on the
     * clients: the stand-in clears them too, and the stand-in opponent's comes again (16).
     */
    private void loadMap(Room r) throws IOException {
        for (Member o : r.slots) if (o != null) o.ready = o.session == null;
        broadcast(r, 75, new Session.Body().b(r.map), null);
        for (Member o : r.slots) if (o != null && o.ready) broadcast(r, 16, new Session.Body().i(o.id).bool(true), null);
    }

    /**
     * 78 [true, -1]: who can be invited (players in no room, and the stand-in opponent);
     * 78 [false, id]: invites that player, or seats the stand-in opponent.
     */
    private void invite(Session s, Member m, boolean list, int id) throws IOException {
        if (m == null) return;
        if (list) {
            List<Member> l = new ArrayList<Member>();
            l.add(bot(nextBot++));
            synchronized (server.sessions) {
                for (Session o : server.sessions) {
                    if (o.account != null && !members.containsKey(o) && !training.containsKey(o)) {
                        l.add(member(o.account, null));
                    }
                }
            }
            Session.Body b = new Session.Body().bool(true).b(l.size());
            for (Member c : l) {
                b.utf(c.name).i(c.id).b(c.character).i(c.xu()).b(1).b(0);
                b.s(c.equip());
            }
            s.send(78, b);
        } else if (id < 1000) { // below the accounts' ids: the stand-in opponent
            if (m.room.count() < 2 * m.room.area.mode && m.room.battle == null && m.room.byId(id) == null) seat(m.room, bot(id));
        } else {
            StandInServer.Account a = Social.of(server).account(id);
            if (a != null && a.online != null && !members.containsKey(a.online)) {
                browsing.put(a.online, m.room.area);
                invited.put(a.online, m.room);
                a.online.send(78, new Session.Body().bool(false)
                    .utf(m.name + " m\u1eddi b\u1ea1n v\u00e0o " + m.room.name + " khu " + m.room.area.id) // invites you
                    .b(m.room.area.id).b(m.room.id).utf(m.room.name));
            }
        }
    }

    private Member bot(int id) {
        Member b = new Member();
        b.id = id;
        b.name = BOT;
        return b;
    }

    /** 71: the owner starts when every other player is ready and both teams have players. */
    private void start(Session s, Member m) throws IOException {
        if (m == null || m.room.battle != null) return;
        Room r = m.room;
        boolean left = false, right = false, ready = true;
        for (Member o : r.slots) {
            if (o == null) continue;
            if (o.slot % 2 == 0) left = true; else right = true;
            ready &= o.ready || o.id == r.owner;
        }
        if (m.id != r.owner) return;
        if (!left || !right) {
            s.message("C\u1ea7n ng\u01b0\u1eddi ch\u01a1i \u1edf c\u1ea3 hai \u0111\u1ed9i."); // both teams need players
        } else if (!ready) {
            s.message("C\u00f2n ng\u01b0\u1eddi ch\u01b0a s\u1eb5n s\u00e0ng."); // someone is not ready
        } else {
            r.battle = Battle.versus(this, r);
        }
    }

    /** 83 [0]: the training map is loaded, the fight starts; 83 [1]: the player leaves it. */
    private void trainingStep(Session s, byte step) throws IOException {
        if (step == 0) {
            training.get(s).begin();
        } else {
            training.remove(s);
            s.send(83, new Session.Body());
        }
    }

    /** 126 [2, id]: a terrain piece's image. */
    private void terrain(Session s, int id) throws IOException {
        byte[] png = Battle.pieceImage(id);
        Session.Body b = new Session.Body().b(2).b(id).s(png.length);
        b.d.write(png);
        s.send(126, b);
    }

    /** The battle of room r ended: everyone back in the room after a few seconds (75), then the prize grid (Shop). */
    void battleOver(final Room r, final Battle b) {
        Battle.TIMER.schedule(new TimerTask() {
            public void run() {
                synchronized (Rooms.this) {
                    if (r.battle != b) return;
                    r.battle = null;
                    try {
                        loadMap(r);
                        for (Session o : r.sessions()) Shop.of(server).prizes(o);
                    } catch (IOException e) {
                        StandInServer.log("room: " + e);
                    }
                }
            }
        }, 3000);
    }
}
