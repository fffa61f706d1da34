/*
 * STAND-IN GAME SERVER (not the real one): the shop and the player's things -- battle items (72),
 * characters (74, 69), the equipment shop (103, 104) and the special item shop (-3), the bag and
 * the worn set (101, 102, 125, 27), selling and using (104, 17), renewing and costumes (-25),
 * crafting (-18), the 12-slot prize grid (-17), icons (126) and the equipment catalogue the sync
 * carries (sub 4, with the level names of sub 5 and the character sheets of 120).
 *
 * The catalogue: each character c (0..9) has parts 0..4 for each of its five slots (kinds 0..4).
 * Part 0 is the starting part, parts 1 and 2 are sold, part 3 is only crafted, part 4 of kind 0 is
 * a costume (mode 1: worn over the set through -25, the client then shows it from -2). Owned
 * equipment is a Gear with a value unique to its owner (from 1000 up). Special items (shown
 * with their own icons) are counted by id.
 */
package server;

import java.awt.image.BufferedImage;
import java.io.*;
import java.util.*;
import javax.imageio.ImageIO;

final class Shop {
    private static final Map<StandInServer, Shop> WORLDS = new WeakHashMap<StandInServer, Shop>();
    static final int PARTS = 5, COSTUME = 4, CRAFTED = 3, RENEW_XU = 200, PICKS = 3;

    /** Special items: id, name, description, xu, luong (-1: not sold for it). */
    static final Object[][] SPECIALS = {
        {0, "T\u00fai xu", "D\u00f9ng \u0111\u1ec3 nh\u1eadn 1000 xu.", 500, 5},
        {1, "\u0110\u00e1 xanh", "Nguy\u00ean li\u1ec7u ch\u1ebf t\u1ea1o.", 300, 3},
        {2, "\u0110\u00e1 \u0111\u1ecf", "Nguy\u00ean li\u1ec7u ch\u1ebf t\u1ea1o.", 400, -1},
        {3, "B\u1ea3n v\u1ebd", "C\u00f4ng th\u1ee9c ch\u1ebf t\u1ea1o trang b\u1ecb.", -1, 20},
    };
    /** Crafting with the drawing (item 3): a crafted part of kind 0 or 1 from blue and red stones. */
    static final int RECIPE = 3, BLUE = 1, RED = 2;
    static final int[][] FORMULAS = {{0, 2, 1}, {1, 3, 1}}; // kind, blue stones, red stones

    static final class Gear {
        int value, c, k, part, uses = 3, days = 30;
    }

    /** What the shop keeps per account, beside StandInServer.Account. */
    static final class Bag {
        final List<Gear> gear = new ArrayList<Gear>();
        final int[] specials = new int[SPECIALS.length];
        final int[][] worn = new int[StandInServer.CHARACTERS][5];
        final int[] costume = new int[StandInServer.CHARACTERS]; // worn costume value, or -1
        int nextValue = 1000;
        int[] selling = new int[0];
        int[][] using = new int[0][];
        final Map<Integer, Integer> renewing = new HashMap<Integer, Integer>(); // prompt id -> value
        int[][] grid; // 12 x {type, icon, amount}, null when no grid is open
        boolean[] picked;
        int picks;

        Bag() {
            for (int[] w : worn) Arrays.fill(w, -1);
            Arrays.fill(costume, -1);
        }

        Gear find(int value) {
            for (Gear g : gear) if (g.value == value) return g;
            return null;
        }

        Gear add(int c, int k, int part) {
            Gear g = new Gear();
            g.value = nextValue++;
            g.c = c;
            g.k = k;
            g.part = part;
            gear.add(g);
            return g;
        }
    }

    final StandInServer server;
    final Map<Integer, Bag> bags = new HashMap<Integer, Bag>();
    int nextPrompt = 1000000;
    final Random random = new Random();

    private Shop(StandInServer server) {
        this.server = server;
    }

    static synchronized Shop of(StandInServer server) {
        Shop s = WORLDS.get(server);
        if (s == null) WORLDS.put(server, s = new Shop(server));
        return s;
    }

    /** A new player starts with an expired part of character 0 and a few special items. */
    Bag bag(StandInServer.Account a) {
        Bag b = bags.get(a.id);
        if (b == null) {
            bags.put(a.id, b = new Bag());
            b.add(0, 2, 1).days = 0;
            b.specials[0] = 2;
            b.specials[BLUE] = 1;
        }
        return b;
    }

    // ---- catalogue -----------------------------------------------------------------------

    static String partName(int k, int part) {
        return part == COSTUME ? "B\u1ed9 trang ph\u1ee5c" : part == CRAFTED ? "Trang b\u1ecb ch\u1ebf t\u1ea1o " + (k + 1)
            : "Trang b\u1ecb " + (k + 1) + "." + part;
    }

    static int partXu(int k, int part) {
        return part == 1 ? 1000 : part == COSTUME && k == 0 ? 3000 : -1;
    }

    static int partLuong(int k, int part) {
        return part == 1 ? 10 : part == 2 ? 20 : part == COSTUME && k == 0 ? 30 : -1;
    }

    static int sellXu(Gear g) {
        return g.part == CRAFTED ? 800 : Math.max(partXu(g.k, g.part), partLuong(g.k, g.part) * 100) / 2;
    }

    /** Flat and percent bonus bytes for the five stats: a part helps the stat of its slot. */
    static byte[] bonuses(int k, int part) {
        byte[] b = new byte[10];
        b[2 * k] = (byte) (2 * part);
        b[2 * k + 1] = (byte) part;
        return b;
    }

    /** The 103 list, in the order its index (104) refers to: characters, kinds, parts 1, 2, costume. */
    static List<int[]> shopList() {
        List<int[]> l = new ArrayList<int[]>();
        for (int c = 0; c < StandInServer.CHARACTERS; c++)
            for (int k = 0; k < 5; k++)
                for (int part = 1; part < PARTS; part++)
                    if (partXu(k, part) != -1 || partLuong(k, part) != -1) l.add(new int[] {c, k, part});
        return l;
    }

    /** Sync sub 4 (GameCanvas.parseData type 1): groups per character, one list per kind, then images. */
    static byte[] equipBlob() {
        try {
            Session.Body b = new Session.Body().b(StandInServer.CHARACTERS);
            for (int c = 0; c < StandInServer.CHARACTERS; c++) {
                b.b(c).s(30).b(5);
                for (int k = 0; k < 5; k++) {
                    b.b(k).b(PARTS);
                    for (int part = 0; part < PARTS; part++) {
                        b.s(part);
                        if (k == 0) b.b(0);
                        b.s(k * PARTS + part).b(0);
                        for (int f = 0; f < 6; f++) b.s(0).s((k * PARTS + part) * 16).b(16).b(16).b(k - 8).b(-8 - 4 * k);
                        b.d.write(bonuses(k, part));
                    }
                }
            }
            byte[] icons = png(16, 16 * 5 * PARTS);
            b.s(icons.length).d.write(icons);
            byte[] body = png(20, 240);
            for (int i = 0; i < 10; i++) b.s(body.length).d.write(body);
            return b.bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sync sub 5 (parseData type 2): level names with the level each starts at, highest first. */
    static byte[] levelBlob() {
        String[] names = {"\u0110\u1ea1i t\u00e1", "Trung t\u00e1", "Thi\u1ebfu t\u00e1", "Binh nh\u1ea5t", "T\u00e2n binh"};
        int[] from = {40, 30, 20, 10, 0};
        try {
            Session.Body b = new Session.Body().b(names.length);
            for (int i = 0; i < names.length; i++) b.utf(names[i]).b(from[i]);
            return b.bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A blank (transparent) PNG of w x h: the art stands in blank. */
    static byte[] png(int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- requests ------------------------------------------------------------------------

    /** Returns false for a -25 that is not the shop's, left unread for the caller. */
    synchronized boolean handle(Session s, byte cmd, DataInputStream p) throws IOException {
        StandInServer.Account a = s.account;
        Bag bag = bag(a);
        switch (cmd) {
            case 72: buyItem(s, bag, p.readByte(), p.readByte(), p.readByte()); break;
            case 74: buyCharacter(s, p.readByte() + 3, p.readByte()); break;
            case 69: choose(s, bag, p.readByte()); break;
            case 103: catalogue(s); break;
            case -3: if (p.readByte() == 0) specialShop(s); else buySpecial(s, bag, p.readByte(), p.readByte(), p.readByte()); break;
            case 104: {
                byte type = p.readByte();
                if (type == 0) buyGear(s, bag, p.readShort(), p.readByte());
                if (type == 1) {
                    int[] v = new int[p.readByte()];
                    for (int i = 0; i < v.length; i++) v[i] = p.readInt();
                    askSell(s, bag, v);
                }
                if (type == 2) sell(s, bag);
                break;
            }
            case 102: {
                int[] v = new int[5];
                for (int i = 0; i < 5; i++) v[i] = p.readInt();
                saveSet(s, bag, v);
                break;
            }
            case 17: {
                if (p.readByte() == 1) {
                    use(s, bag);
                    break;
                }
                int[][] u = new int[p.readByte()][];
                for (int i = 0; i < u.length; i++) u[i] = new int[] {p.readInt(), p.readByte()};
                askUse(s, bag, u);
                break;
            }
            case -25: {
                p.mark(8);
                byte type = p.readByte();
                int value = p.readInt();
                if (type == 1 && bag.renewing.containsKey(value)) renew(s, bag, bag.renewing.remove(value));
                else if (bag.find(value) == null) {
                    p.reset();
                    return false;
                } else if (bag.find(value).days == 0) askRenew(s, bag, bag.find(value));
                else wearCostume(s, bag, bag.find(value), type == 1);
                break;
            }
            case -18: {
                byte id = p.readByte();
                if (p.readByte() == 2) craft(s, bag, id, p.readByte()); else formulas(s, bag, id);
                break;
            }
            case -17: grid(s, bag, p.readByte()); break;
            case 126: {
                byte target = p.readByte();
                int id = p.readByte() & 0xFF;
                byte[] icon = png(16, 16);
                Session.Body b = new Session.Body().b(target).b(id).s(icon.length);
                b.d.write(icon);
                if (target == 3 || target == 4) b.b(p.readByte());
                s.send(126, b);
                break;
            }
            case 120: {
                byte i = p.readByte();
                byte[] sheet = png(16, 16 * 5 * PARTS);
                Session.Body b = new Session.Body().b(i).s(sheet.length);
                b.d.write(sheet);
                s.send(120, b);
                break;
            }
        }
        return true;
    }

    /** At the end of the sync: the bag, so the equipment and inventory screens exist. */
    synchronized void synced(Session s) throws IOException {
        sendBag(s, bag(s.account));
    }

    /** Takes the price in the currency (0 xu, 1 luong); false with a message when short of it. */
    private boolean pay(Session s, int currency, int price) throws IOException {
        StandInServer.Account a = s.account;
        if (price < 0) {
            s.message("V\u1eadt ph\u1ea9m kh\u00f4ng b\u00e1n b\u1eb1ng " + (currency == 0 ? "xu." : "l\u01b0\u1ee3ng."));
            return false;
        }
        if ((currency == 0 ? a.xu : a.luong) < price) {
            s.message("B\u1ea1n kh\u00f4ng \u0111\u1ee7 " + (currency == 0 ? "xu" : "l\u01b0\u1ee3ng") + " \u0111\u1ec3 mua.");
            return false;
        }
        if (currency == 0) a.xu -= price; else a.luong -= price;
        return true;
    }

    /** 72 [currency, item, quantity]: a battle item; answers 72 with the new count and money. */
    private void buyItem(Session s, Bag bag, byte currency, byte id, byte qty) throws IOException {
        StandInServer.Account a = s.account;
        if (id < 0 || id >= StandInServer.ITEMS || qty <= 0) return;
        if (a.itemCounts[id] + qty > 99) {
            s.message("Ch\u1ec9 \u0111\u01b0\u1ee3c gi\u1eef t\u1ed1i \u0111a 99 v\u1eadt ph\u1ea9m.");
            return;
        }
        int unit = currency == 0 ? StandInServer.itemXu(id) : StandInServer.itemLuong(id);
        if (!pay(s, currency, unit < 0 ? -1 : unit * qty)) return;
        a.itemCounts[id] += qty;
        sendItem(s, id);
        server.saveAccounts();
    }

    private void sendItem(Session s, int id) throws IOException {
        StandInServer.Account a = s.account;
        s.send(72, new Session.Body().b(1).b(id).b(a.itemCounts[id]).i(a.xu).i(a.luong));
    }

    /** 74 [character - 3, currency]: unlocks a character. */
    private void buyCharacter(Session s, int c, byte currency) throws IOException {
        StandInServer.Account a = s.account;
        if (c < 3 || c >= StandInServer.CHARACTERS) return;
        if (a.ownedCharacters[c]) {
            s.message("B\u1ea1n \u0111\u00e3 c\u00f3 nh\u00e2n v\u1eadt n\u00e0y.");
            return;
        }
        if (!pay(s, currency, currency == 0 ? StandInServer.characterXu(c) : StandInServer.characterLuong(c))) return;
        a.ownedCharacters[c] = true;
        s.send(74, new Session.Body().b(c - 3));
        s.money();
    }

    /** 69 [character]: plays it from now on, then opens its equipment (bag, refresh, set). */
    private void choose(Session s, Bag bag, byte c) throws IOException {
        StandInServer.Account a = s.account;
        if (c < 0 || c >= StandInServer.CHARACTERS || !a.ownedCharacters[c]) {
            s.message("B\u1ea1n ch\u01b0a c\u00f3 nh\u00e2n v\u1eadt n\u00e0y.");
            return;
        }
        a.character = c;
        server.saveAccounts();
        s.send(69, new Session.Body().i(a.id).b(c));
        sendBag(s, bag);
        s.send(102, new Session.Body().b(1));
        Session.Body b = new Session.Body().b(2);
        for (int i = 0; i < StandInServer.CHARACTERS; i++) for (int k = 0; k < 5; k++) b.s(a.equip[i][k]);
        s.send(102, b);
    }

    /** 101 (the equipment and the values worn by the character played) and 125 (special items). */
    private void sendBag(Session s, Bag bag) throws IOException {
        StandInServer.Account a = s.account;
        Session.Body b = new Session.Body().b(bag.gear.size());
        for (Gear g : bag.gear) gear(b.i(g.value), g).b(g.uses).b(g.part == COSTUME ? 1 : 0).b(0);
        for (int k = 0; k < 5; k++) b.i(bag.worn[a.character][k]);
        s.send(101, b);
        int n = 0;
        for (int count : bag.specials) if (count > 0) n++;
        b = new Session.Body().b(0).b(n);
        for (int i = 0; i < SPECIALS.length; i++) {
            if (bag.specials[i] > 0) b.b(i).s(bag.specials[i]).utf((String) SPECIALS[i][1]).utf((String) SPECIALS[i][2]);
        }
        s.send(125, b);
    }

    /** character, kind, part, name, bonuses and days of a part, as 101, 104 and 27 write them. */
    private static Session.Body gear(Session.Body b, Gear g) throws IOException {
        b.b(g.c).b(g.k).s(g.part).utf(partName(g.k, g.part)).b(10);
        b.d.write(bonuses(g.k, g.part));
        return b.b(g.days);
    }

    /** 103: the equipment shop. */
    private void catalogue(Session s) throws IOException {
        List<int[]> l = shopList();
        Session.Body b = new Session.Body().s(l.size());
        for (int[] e : l) {
            b.b(e[0]).b(e[1]).s(e[2]).utf(partName(e[1], e[2])).i(partXu(e[1], e[2])).i(partLuong(e[1], e[2]))
                .b(e[2] == COSTUME ? 7 : 30).b(0);
        }
        s.send(103, b);
    }

    /** 104 [0, index, currency]: buys a part of the 103 list; answers 104 [0, the new part]. */
    private void buyGear(Session s, Bag bag, short index, byte currency) throws IOException {
        List<int[]> l = shopList();
        if (index < 0 || index >= l.size()) return;
        int[] e = l.get(index);
        if (!pay(s, currency, currency == 0 ? partXu(e[1], e[2]) : partLuong(e[1], e[2]))) return;
        Gear g = bag.add(e[0], e[1], e[2]);
        if (g.part == COSTUME) g.days = 7;
        s.send(104, gear(new Session.Body().b(0).i(g.value), g).b(g.part == COSTUME ? 1 : 0).b(0));
        s.money();
        s.message("\u0110\u00e3 mua " + partName(g.k, g.part) + ".");
    }

    /** -3 [0, ...]: the special item shop; status 0 lets the client pick a quantity. */
    private void specialShop(Session s) throws IOException {
        Session.Body b = new Session.Body();
        for (Object[] it : SPECIALS) {
            b.b((Integer) it[0]).utf((String) it[1]).utf((String) it[2]).i((Integer) it[3]).i((Integer) it[4]).b(-1)
                .b((Integer) it[0] == RECIPE ? 1 : 0);
        }
        s.send(-3, b);
    }

    /** -3 [1, id, quantity, currency]: answers 27 (items added) and the money. */
    private void buySpecial(Session s, Bag bag, byte id, byte qty, byte currency) throws IOException {
        if (id < 0 || id >= SPECIALS.length || qty <= 0) return;
        int unit = (Integer) SPECIALS[id][currency == 0 ? 3 : 4];
        if (!pay(s, currency, unit < 0 ? -1 : unit * qty)) return;
        bag.specials[id] += qty;
        s.send(27, new Session.Body().b(1).b(3).b(id).b(qty).utf((String) SPECIALS[id][1]).utf((String) SPECIALS[id][2]));
        s.money();
        s.message("\u0110\u00e3 mua " + qty + " " + SPECIALS[id][1] + ".");
    }

    /** 104 [1, values]: asks to confirm the sale (104 [1, text]); parts worn are not sold. */
    private void askSell(Session s, Bag bag, int[] values) throws IOException {
        List<Integer> ok = new ArrayList<Integer>();
        int total = 0;
        for (int v : values) {
            Gear g = bag.find(v);
            if (g != null && !isWorn(bag, g) && !ok.contains(v)) {
                ok.add(v);
                total += sellXu(g);
            }
        }
        if (ok.isEmpty()) {
            s.message("Kh\u00f4ng th\u1ec3 b\u00e1n trang b\u1ecb \u0111ang d\u00f9ng.");
            return;
        }
        bag.selling = new int[ok.size()];
        for (int i = 0; i < ok.size(); i++) bag.selling[i] = ok.get(i);
        s.send(104, new Session.Body().b(1).utf("B\u00e1n " + ok.size() + " trang b\u1ecb \u0111\u01b0\u1ee3c " + total + " xu?"));
    }

    private static boolean isWorn(Bag bag, Gear g) {
        return bag.worn[g.c][g.k] == g.value || bag.costume[g.c] == g.value;
    }

    /** 104 [2]: sells what was confirmed; 27 removes the parts. */
    private void sell(Session s, Bag bag) throws IOException {
        List<Gear> sold = new ArrayList<Gear>();
        for (int v : bag.selling) if (bag.find(v) != null) sold.add(bag.find(v));
        Session.Body b = new Session.Body().b(sold.size());
        int total = 0;
        for (Gear g : sold) {
            int v = g.value;
            total += sellXu(g);
            bag.gear.remove(g);
            b.b(0).i(v).b(1);
        }
        bag.selling = new int[0];
        s.account.xu += total;
        s.send(27, b);
        s.money();
        s.message("\u0110\u00e3 b\u00e1n, nh\u1eadn " + total + " xu.");
    }

    /** 17 [0, n, (id, count)...]: asks to confirm using the special items (17 [0, text]). */
    private void askUse(Session s, Bag bag, int[][] items) throws IOException {
        List<int[]> ok = new ArrayList<int[]>();
        String names = "";
        for (int[] it : items) {
            if (it[0] >= 0 && it[0] < SPECIALS.length && it[1] > 0 && bag.specials[it[0]] >= it[1]) {
                ok.add(it);
                names += (names.length() > 0 ? ", " : "") + it[1] + " " + SPECIALS[it[0]][1];
            }
        }
        if (ok.isEmpty()) {
            s.message("Kh\u00f4ng c\u00f3 v\u1eadt ph\u1ea9m n\u00e0o d\u00f9ng \u0111\u01b0\u1ee3c.");
            return;
        }
        bag.using = ok.toArray(new int[ok.size()][]);
        s.send(17, new Session.Body().b(0).utf("S\u1eed d\u1ee5ng " + names + "?"));
    }

    /** 17 [1]: uses them: a bag of xu gives 1000 xu each; stones and drawings are for crafting. */
    private void use(Session s, Bag bag) throws IOException {
        Session.Body b = new Session.Body();
        int n = 0, xu = 0;
        for (int[] it : bag.using) {
            if (it[0] != 0 || bag.specials[0] < it[1]) continue;
            bag.specials[0] -= it[1];
            xu += 1000 * it[1];
            b.b(0).i(0).b(it[1]);
            n++;
        }
        bag.using = new int[0][];
        if (n == 0) {
            s.message("V\u1eadt ph\u1ea9m n\u00e0y d\u00f9ng \u0111\u1ec3 ch\u1ebf t\u1ea1o.");
            return;
        }
        Session.Body all = new Session.Body().b(n);
        all.d.write(b.bytes.toByteArray());
        s.account.xu += xu;
        s.send(27, all);
        s.money();
        s.message("Nh\u1eadn \u0111\u01b0\u1ee3c " + xu + " xu.");
    }

    /** 102 [5 values]: the set of the character played; -1 keeps a slot. 102 [0] commits, [1] reverts. */
    private void saveSet(Session s, Bag bag, int[] values) throws IOException {
        StandInServer.Account a = s.account;
        int c = a.character;
        for (int k = 0; k < 5; k++) {
            Gear g = values[k] == -1 ? null : bag.find(values[k]);
            if (values[k] != -1 && (g == null || g.c != c || g.k != k || g.days == 0 || g.part == COSTUME)) {
                s.send(102, new Session.Body().b(1));
                s.message("Kh\u00f4ng th\u1ec3 d\u00f9ng trang b\u1ecb n\u00e0y.");
                return;
            }
        }
        for (int k = 0; k < 5; k++) {
            if (values[k] == -1) continue;
            bag.worn[c][k] = values[k];
            a.equip[c][k] = (short) bag.find(values[k]).part;
        }
        s.send(102, new Session.Body().b(0));
    }

    /** -25 [0, an expired part]: asks to renew it (-25 [prompt, text]). */
    private void askRenew(Session s, Bag bag, Gear g) throws IOException {
        int id = nextPrompt++;
        bag.renewing.put(id, g.value);
        s.send(-25, new Session.Body().i(id).utf("Gia h\u1ea1n " + partName(g.k, g.part) + " th\u00eam 30 ng\u00e0y v\u1edbi " + RENEW_XU + " xu?"));
    }

    /** -25 [1, prompt]: renews; 27 [2] gives the part its new days. */
    private void renew(Session s, Bag bag, int value) throws IOException {
        Gear g = bag.find(value);
        if (g == null || !pay(s, 0, RENEW_XU)) return;
        g.days = 30;
        Session.Body b = new Session.Body().b(1).b(2).i(g.value).b(10);
        b.d.write(bonuses(g.k, g.part));
        s.send(27, b.b(g.uses).b(g.days));
        s.money();
        s.message("\u0110\u00e3 gia h\u1ea1n " + partName(g.k, g.part) + ".");
    }

    /** -25 [1, costume] wears a costume over the set, -25 [0, costume] takes it off (-2 tells). */
    private void wearCostume(Session s, Bag bag, Gear g, boolean on) throws IOException {
        if (g.part != COSTUME || g.c != s.account.character) {
            s.message("Trang b\u1ecb n\u00e0y kh\u00f4ng m\u1eb7c ngo\u00e0i \u0111\u01b0\u1ee3c.");
            return;
        }
        bag.costume[g.c] = on ? g.value : -1;
        s.send(-2, on ? new Session.Body().b(1).s(COSTUME).s(COSTUME).s(COSTUME).s(COSTUME).s(COSTUME) : new Session.Body().b(0));
    }

    /** -18 [id, 1]: the formulas of a drawing for the character played; other items tell what they are. */
    private void formulas(Session s, Bag bag, byte id) throws IOException {
        if (id != RECIPE || bag.specials[RECIPE] == 0) {
            String text = id >= 0 && id < SPECIALS.length ? SPECIALS[id][1] + ": " + SPECIALS[id][2] : "";
            s.send(-18, new Session.Body().b(0).utf(text));
            return;
        }
        int c = s.account.character;
        Session.Body b = new Session.Body().b(1).b(RECIPE).b(FORMULAS.length);
        for (int[] f : FORMULAS) {
            String name = partName(f[0], CRAFTED);
            b.b(CRAFTED).utf(name).b(1).b(c).b(f[0]).b(2);
            b.b(BLUE).utf((String) SPECIALS[BLUE][1]).b(f[1]).b(Math.min(bag.specials[BLUE], 255));
            b.b(RED).utf((String) SPECIALS[RED][1]).b(f[2]).b(Math.min(bag.specials[RED], 255));
            b.b(CRAFTED).utf(name).b(0).bool(true).bool(false).b(1).utf("Ch\u1ebf t\u1ea1o " + name + ".");
        }
        s.send(-18, b);
    }

    /** -18 [3, 2, formula]: crafts: 27 takes the stones, 104 [0] brings the part, -18 [0] tells. */
    private void craft(Session s, Bag bag, byte id, byte index) throws IOException {
        if (id != RECIPE || index < 0 || index >= FORMULAS.length) return;
        int[] f = FORMULAS[index];
        if (bag.specials[BLUE] < f[1] || bag.specials[RED] < f[2]) {
            s.send(-18, new Session.Body().b(0).utf("Kh\u00f4ng \u0111\u1ee7 nguy\u00ean li\u1ec7u."));
            return;
        }
        bag.specials[BLUE] -= f[1];
        bag.specials[RED] -= f[2];
        s.send(27, new Session.Body().b(2).b(0).i(BLUE).b(f[1]).b(0).i(RED).b(f[2]));
        Gear g = bag.add(s.account.character, f[0], CRAFTED);
        s.send(104, gear(new Session.Body().b(0).i(g.value), g).b(0).b(0));
        s.send(-18, new Session.Body().b(0).utf("\u0110\u00e3 ch\u1ebf t\u1ea1o " + partName(g.k, g.part) + "."));
    }

    /** Back in the room after a battle: the grid opens, as -17 [-3] asks. */
    synchronized void prizes(Session s) throws IOException {
        grid(s, bag(s.account), (byte) -3);
    }

    /**
     * -17: [-3] (after a battle) opens a grid of 12 hidden prizes with PICKS picks; [slot] turns one
     * over and gives it; [-2] or the last pick shows them all and closes the grid.
     */
    private void grid(Session s, Bag bag, byte slot) throws IOException {
        if (slot == -3) {
            bag.grid = new int[12][];
            bag.picked = new boolean[12];
            bag.picks = PICKS;
            for (int i = 0; i < 12; i++) {
                bag.grid[i] = random.nextBoolean() ? new int[] {0, 0, 100 * (1 + random.nextInt(5))}
                    : new int[] {3, 2 + random.nextInt(10), 1 + random.nextInt(3)};
            }
            s.send(-17, new Session.Body().b(-1).b(15).utf("Ch\u1ecdn " + PICKS + " \u00f4 \u0111\u1ec3 nh\u1eadn th\u01b0\u1edfng."));
            return;
        }
        if (bag.grid == null) return;
        if (slot >= 0 && slot < 12 && !bag.picked[slot] && bag.picks > 0) {
            int[] prize = bag.grid[slot];
            bag.picked[slot] = true;
            bag.picks--;
            s.send(-17, new Session.Body().b(0).b(slot).b(prize[0]).b(prize[1]).utf(prizeName(prize)));
            StandInServer.Account a = s.account;
            if (prize[0] == 0) {
                a.xu += prize[2];
                s.money();
            } else {
                a.itemCounts[prize[1]] = Math.min(99, a.itemCounts[prize[1]] + prize[2]);
                sendItem(s, prize[1]);
                server.saveAccounts();
            }
            if (bag.picks > 0) return;
        }
        if (slot != -2 && bag.picks > 0) return;
        Session.Body b = new Session.Body().b(-2);
        for (int[] prize : bag.grid) b.b(prize[0]).b(prize[1]).utf(prizeName(prize));
        bag.grid = null;
        s.send(-17, b);
    }

    private static String prizeName(int[] prize) {
        return prize[0] == 0 ? prize[2] + " xu" : "x" + prize[2];
    }
}
