/*
 * STAND-IN GAME SERVER (not the real one): a battle of one room, or a training against the
 * computer, played from the stand-in's own state.
 *
 * The maps are the stand-in's: terrain pieces (plain PNGs made here, sent on request 126 [2, id])
 * laid out in the map data of the data sync (sub 2). The server keeps the terrain as a pixel grid.
 * A shot (22: x, y, angle, power, spin, item) flies by a plain ballistic rule -- the one of the
 * client's aim guide: speed 2 * power along the angle, gravity 1 a frame, wind/64 a frame
 * sideways -- one path point a frame, until it meets terrain or a fighter or leaves the map. The
 * blast carves a disc of radius 16 and takes up to 50 hp from fighters within 40 px; fighters
 * then drop onto what is left and die at 0 hp or below the map. Turns go round the living
 * fighters in slot order; the battle ends when one side has no fighter left.
 */
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.*;

public final class Battle {
    static final Timer TIMER = new Timer("standin-battle", true);
    static final int VERSUS_MAPS = 2, TRAINING_MAP = 2, TURN_SECONDS = 30, HP = 100;
    static final String[] MAP_NAMES = {"\u0110\u1ed3ng c\u1ecf", "\u0110\u1ed3i n\u00fai", "Luy\u1ec7n t\u1eadp"}; // meadow, hills, training
    /** Terrain pieces by id: width, height, colour. 1 ground block, 2 thin ledge. */
    static final int[][] PIECES = {{}, {150, 200, 0x8a5a2b}, {150, 12, 0x6b6b6b}};
    /** Per map: width, height, then pieces as id, x, y. */
    static final int[][] MAPS = {
        {900, 600, 1, 0, 420, 1, 150, 430, 1, 300, 440, 1, 450, 440, 1, 600, 430, 1, 750, 420},
        {900, 600, 1, 0, 380, 1, 150, 440, 1, 300, 500, 1, 450, 500, 1, 600, 440, 1, 750, 380},
        {900, 700, 1, 0, 450, 1, 150, 450, 1, 300, 450, 2, 600, 450, 1, 450, 650, 1, 600, 650, 1, 750, 650}};

    final Rooms rooms;
    final Rooms.Room room;
    final Session trainee;
    final int map, width, height;
    final boolean[][] solid;
    final Fighter[] f = new Fighter[8];
    final Random random = new Random();
    int turn = -1, wind, seq;
    /** The turn's fighter fired; a human shooter's 23 (its volley is shown) ends the turn. */
    boolean fired, over;

    static final class Fighter {
        Rooms.Member member; // null: the training dummy
        int index, x, y, hp = HP, energy;
        boolean alive = true;
    }

    private Battle(Rooms rooms, Rooms.Room room, Session trainee, int map) {
        this.rooms = rooms;
        this.room = room;
        this.trainee = trainee;
        this.map = map;
        width = MAPS[map][0];
        height = MAPS[map][1];
        solid = new boolean[width][height];
        for (int k = 2; k < MAPS[map].length; k += 3) {
            int[] p = PIECES[MAPS[map][k]];
            for (int x = MAPS[map][k + 1]; x < Math.min(width, MAPS[map][k + 1] + p[0]); x++) {
                for (int y = MAPS[map][k + 2]; y < Math.min(height, MAPS[map][k + 2] + p[1]); y++) solid[x][y] = true;
            }
        }
    }

    /** The room's players take their places and the first turn starts. */
    static Battle versus(Rooms rooms, Rooms.Room r) throws IOException {
        Battle b = new Battle(rooms, r, null, r.map);
        for (Rooms.Member m : r.slots) {
            if (m == null) continue;
            Fighter x = b.place(m.slot, m.slot % 2 == 0 ? 60 + m.slot / 2 * 70 : b.width - 60 - m.slot / 2 * 70);
            x.member = m;
        }
        r.battle = b;
        b.sendStart(false);
        b.nextTurn();
        return b;
    }

    /** -6: the training map is sent; the fight starts when the client has loaded it (83 [0]). */
    static Battle training(Rooms rooms, Session s) throws IOException {
        Battle b = new Battle(rooms, null, s, TRAINING_MAP);
        b.place(0, 150).member = new Rooms.Member();
        b.f[0].member.session = s;
        b.f[0].member.id = s.account.id;
        b.place(1, 675);
        s.send(-6, new Session.Body().b(TRAINING_MAP));
        return b;
    }

    void begin() throws IOException {
        sendStart(true);
        nextTurn();
    }

    private Fighter place(int slot, int x) {
        Fighter a = new Fighter();
        a.index = slot;
        a.x = x;
        a.y = ground(x, 0);
        f[slot] = a;
        return a;
    }

    /** The lowest free pixel above the first solid one under (x, from), or the map's bottom. */
    private int ground(int x, int from) {
        int y = Math.max(0, from);
        while (y + 1 < height && !solid[x][y + 1]) y++;
        return y;
    }

    /** 20: start values (the map, the turn's seconds), then per slot x (-1: empty), y and hp. */
    private void sendStart(boolean ai) throws IOException {
        Session.Body b = new Session.Body();
        if (ai) for (int i = 0; i < 5; i++) b.s(0);
        b.b(map).b(TURN_SECONDS).s(0);
        for (Fighter a : f) {
            if (a == null) b.s(-1); else b.s(a.x).s(a.y).s(a.hp);
        }
        all(20, b);
    }

    void all(int cmd, Session.Body b) throws IOException {
        if (room != null) rooms.broadcast(room, cmd, b, null); else trainee.send(cmd, b);
    }

    private Fighter of(Session s) {
        for (Fighter a : f) if (a != null && a.member != null && a.member.session == s) return a;
        return null;
    }

    private boolean live() {
        return room != null ? room.battle == this && !over : rooms.training.get(trainee) == this;
    }

    // ---- requests ------------------------------------------------------------------------

    void handle(Session s, byte cmd, DataInputStream p) throws IOException {
        Fighter a = of(s);
        if (a == null || over) return;
        boolean mine = a.index == turn && a.alive;
        switch (cmd) {
            case 53: { // own position after walking
                int x = p.readShort(), y = p.readShort();
                if (x >= 0 && x < width && y >= 0 && y < height) {
                    a.x = x;
                    a.y = y;
                    if (room != null) rooms.broadcast(room, 53, new Session.Body().b(a.index).s(x).s(y), s);
                }
                break;
            }
            case 22: { // the shot
                int x = p.readShort(), y = p.readShort(), angle = p.readShort(), power = p.readByte();
                if (!mine || fired || x < 0 || x >= width || y < 0 || y >= height) break;
                a.x = x;
                a.y = y;
                fired = true;
                shoot(a, angle, Math.max(0, Math.min(30, power)));
                if (trainee != null) nextTurn();
                else if (room.battle == this && !over) timeout(15);
                break;
            }
            case 23: // the shooter's client has shown the volley
                if (mine && fired) nextTurn();
                break;
            case 49: // skip the turn
                if (mine && !fired) nextTurn();
                break;
            case 26: { // a battle item: 0 heals 30 hp, 100 refills to full
                byte item = p.readByte();
                if (!mine) break;
                all(26, new Session.Body().b(a.index).b(item));
                if (item == 0 || item == 100) {
                    a.hp = item == 0 ? Math.min(HP, a.hp + 30) : HP;
                    if (item == 100) a.energy = 0;
                    all(51, new Session.Body().b(a.index).s(a.hp).b(a.energy));
                }
                break;
            }
        }
    }

    /** A player left the room during the battle: its fighter is out (the clients got 14). */
    void left(Rooms.Member m) throws IOException {
        for (Fighter a : f) {
            if (a != null && a.member == m && a.alive) {
                a.alive = false;
                if (!end() && a.index == turn) nextTurn();
            }
        }
    }

    // ---- turns ---------------------------------------------------------------------------

    void nextTurn() throws IOException {
        if (!live() || end()) return;
        int n = turn;
        if (trainee != null) {
            n = 0;
        } else {
            do n = (n + 1) % 8; while (f[n] == null || !f[n].alive);
        }
        turn = n;
        fired = false;
        seq++;
        wind = trainee != null ? 0 : random.nextInt(41) - 20;
        all(25, new Session.Body().b(wind).b(0));
        all(24, new Session.Body().b(turn));
        if (trainee == null && f[turn].member.session == null) {
            later(1500, true);
        } else if (trainee == null) {
            timeout(TURN_SECONDS + 1);
        }
    }

    /** A turn nobody ends (no shot, no 23) passes after 'seconds'. */
    private void timeout(int seconds) {
        later(seconds * 1000L, false);
    }

    /** After ms, if the battle still stands at this turn: the stand-in opponent plays it (bot), or it passes. */
    private void later(long ms, final boolean bot) {
        final int mySeq = seq;
        TIMER.schedule(new TimerTask() {
            public void run() {
                synchronized (rooms) {
                    try {
                        if (live() && seq == mySeq) {
                            if (bot) botTurn(); else nextTurn();
                        }
                    } catch (IOException e) {
                        StandInServer.log("battle: " + e);
                    }
                }
            }
        }, ms);
    }

    /** The stand-in opponent aims at the nearest enemy's feet, a little off now and then, and fires. */
    private void botTurn() throws IOException {
        Fighter a = f[turn];
        int[] best = aim(a);
        if (best == null) {
            nextTurn();
            return;
        }
        fired = true;
        shoot(a, best[0], Math.max(1, Math.min(30, best[1] + random.nextInt(3) - 1)));
        nextTurn();
    }

    /** {angle, power} whose shot lands nearest to the nearest living enemy of a, or null. */
    int[] aim(Fighter a) {
        Fighter target = null;
        for (Fighter t : f) {
            if (t != null && t.alive && t.index % 2 != a.index % 2
                && (target == null || Math.abs(t.x - a.x) < Math.abs(target.x - a.x))) target = t;
        }
        if (target == null) return null;
        int[] best = null;
        long bestD = Long.MAX_VALUE;
        for (int e = 15; e <= 85; e++) {
            int angle = target.x >= a.x ? e : 180 - e;
            for (int power = 1; power <= 30; power++) {
                int[] end = flight(a, angle, power, null);
                long dx = end[0] - target.x, dy = end[1] - target.y; // at the feet: the ground goes too
                if (end[2] != 0 && dx * dx + dy * dy < bestD) {
                    bestD = dx * dx + dy * dy;
                    best = new int[] {angle, power};
                }
            }
        }
        return best;
    }

    /**
     * Flies a shot of a; fills 'path' (x, y pairs) when given. Returns {x, y, 1} where it
     * meets terrain or a fighter, or {x, y, 0} where it leaves the map.
     */
    private int[] flight(Fighter a, int angle, int power, List<int[]> path) {
        double x = a.x, y = a.y - 12, vx = 2 * power * Math.cos(Math.toRadians(angle)), vy = -2 * power * Math.sin(Math.toRadians(angle));
        if (path != null) path.add(new int[] {(int) x, (int) y});
        for (int frame = 0; frame < 400; frame++) {
            vx += wind / 64.0;
            vy += 1;
            int n = (int) Math.ceil(Math.max(Math.abs(vx), Math.abs(vy)));
            for (int k = 1; k <= n; k++) {
                int px = (int) Math.round(x + vx * k / n), py = (int) Math.round(y + vy * k / n);
                boolean out = px < 0 || px >= width || py >= height;
                if (out || py >= 0 && (solid[px][py] || hitsFighter(px, py, a, frame))) {
                    if (path != null) path.add(new int[] {px, py});
                    return new int[] {px, py, out ? 0 : 1};
                }
            }
            x += vx;
            y += vy;
            if (path != null) path.add(new int[] {(int) Math.round(x), (int) Math.round(y)});
        }
        return new int[] {(int) x, (int) y, 0};
    }

    private boolean hitsFighter(int px, int py, Fighter shooter, int frame) {
        for (Fighter t : f) {
            if (t != null && t.alive && (t != shooter || frame > 3) && Math.abs(px - t.x) <= 8 && py <= t.y && py >= t.y - 24) return true;
        }
        return false;
    }

    /** The shot of a: the path (22) to everyone, then hp (51), drops (53) and deaths (59). */
    private void shoot(Fighter a, int angle, int power) throws IOException {
        List<int[]> path = new ArrayList<int[]>();
        int[] end = flight(a, angle, power, path);
        Session.Body b = new Session.Body().b(0).b(a.index).b(a.index).b(0).s(a.x).s(a.y).s(power).b(1).b(1);
        List<int[]> points = new ArrayList<int[]>();
        for (int[] q : path) {
            int[] last = points.isEmpty() ? q : points.get(points.size() - 1);
            int steps = Math.max(1, Math.max(Math.abs(q[0] - last[0]), Math.abs(q[1] - last[1])) / 100 + 1);
            for (int k = 1; k <= steps && !points.isEmpty(); k++) {
                points.add(new int[] {last[0] + (q[0] - last[0]) * k / steps, last[1] + (q[1] - last[1]) * k / steps});
            }
            if (points.isEmpty()) points.add(q);
        }
        b.s(points.size()).s(points.get(0)[0]).s(points.get(0)[1]);
        for (int i = 1; i < points.size(); i++) {
            b.b(points.get(i)[0] - points.get(i - 1)[0]).b(points.get(i)[1] - points.get(i - 1)[1]);
        }
        all(22, b.b(0));
        if (end[2] == 0) return;
        // the blast
        for (int x = Math.max(0, end[0] - 16); x <= Math.min(width - 1, end[0] + 16); x++) {
            for (int y = Math.max(0, end[1] - 16); y <= Math.min(height - 1, end[1] + 16); y++) {
                if ((x - end[0]) * (x - end[0]) + (y - end[1]) * (y - end[1]) <= 256) solid[x][y] = false;
            }
        }
        for (Fighter t : f) {
            if (t == null || !t.alive) continue;
            double d = Math.hypot(t.x - end[0], t.y - 12 - end[1]);
            int damage = d < 40 ? (int) ((40 - d) * 50 / 40) : 0;
            int y = ground(t.x, t.y);
            if (damage > 0) {
                t.hp = Math.max(0, t.hp - damage);
                if (t != a) a.energy = Math.min(100, a.energy + damage);
                all(51, new Session.Body().b(t.index).s(t.hp).b(t.energy));
            }
            if (y != t.y) {
                t.y = y;
                all(53, new Session.Body().b(t.index).s(t.x).s(t.y));
            }
            if (t.hp == 0 || t.y + 1 >= height) {
                t.alive = false;
                all(59, new Session.Body().b(t.index));
            }
        }
        if (a.energy > 0) all(51, new Session.Body().b(a.index).s(a.hp).b(a.energy));
    }

    /**
     * When one side has no fighter left: the result (50) with each player's winnings, the
     * money (52), and back to the room a little later. True when the battle is over.
     */
    private boolean end() throws IOException {
        if (over) return true;
        boolean left = false, right = false;
        for (Fighter a : f) {
            if (a != null && a.alive) {
                if (a.index % 2 == 0) left = true; else right = true;
            }
        }
        if (left && right) return false;
        over = true;
        int winner = left ? 1 : right ? 2 : 0;
        int bet = room != null ? room.bet : 0;
        for (Fighter a : f) {
            if (a == null || a.member == null) continue;
            int won = winner == 0 ? 0 : (a.index % 2 == 0) == (winner == 1) ? bet : -bet;
            a.member.pay(won);
            if (a.member.session != null) a.member.session.send(50, new Session.Body().b(winner).b(0).i(won));
            all(52, new Session.Body().i(a.member.id).i(won).i(a.member.xu()));
        }
        if (room != null) {
            rooms.server.saveAccounts();
            rooms.battleOver(room, this);
        }
        return true;
    }

    // ---- map data ------------------------------------------------------------------------

    /** The image of terrain piece 'id': its colour, with a lighter top edge. */
    static byte[] pieceImage(int id) throws IOException {
        int[] p = PIECES[id >= 1 && id < PIECES.length ? id : 1];
        BufferedImage img = new BufferedImage(p[0], p[1], BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < p[0]; x++) {
            for (int y = 0; y < p[1]; y++) img.setRGB(x, y, y < 6 ? 0xFF5AA02C : 0xFF000000 | p[2]);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Fills the data sync with the maps (sub 2: per map id, layout, 5 scene values, name, file). */
    static void install(StandInServer s) throws IOException {
        Session.Body b = new Session.Body().b(MAPS.length);
        for (int m = 0; m < MAPS.length; m++) {
            Session.Body layout = new Session.Body().s(MAPS[m][0]).s(MAPS[m][1]).b((MAPS[m].length - 2) / 3);
            for (int k = 2; k < MAPS[m].length; k += 3) layout.b(MAPS[m][k]).s(MAPS[m][k + 1]).s(MAPS[m][k + 2]);
            byte[] l = layout.bytes.toByteArray();
            b.b(m).s(l.length);
            b.d.write(l);
            b.s(0).s(-1).s(-1).s(-1).s(-1).utf(MAP_NAMES[m]).utf("map" + m);
        }
        s.syncData[2] = b.bytes.toByteArray();
        s.syncVersion[2] = 1;
        s.syncData[1] = thumbnails();
        s.syncVersion[1] = 1;
    }

    /** Sync sub 1: a blank thumbnail per map and the frame over it, in the client's image archive layout. */
    static byte[] thumbnails() throws IOException {
        byte[] key = "KEY_PLACEHOLD".getBytes("ISO-8859-1");
        byte[] blank = Shop.png(76, 46);
        Session.Body b = new Session.Body().b(MAPS.length + 1);
        for (int m = 0; m <= MAPS.length; m++) {
            byte[] name = ((m < MAPS.length ? "map" + m : "khungmap") + ".png").getBytes("ISO-8859-1");
            for (int i = 0; i < name.length; i++) name[i] ^= key[i % key.length];
            b.b(name.length).d.write(name);
            b.s(blank.length);
        }
        for (int i = 0; i < (MAPS.length + 1) * blank.length; i++) b.d.write(blank[i % blank.length] ^ key[i % key.length]);
        return b.bytes.toByteArray();
    }
}
