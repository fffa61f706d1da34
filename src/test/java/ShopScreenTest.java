/*
 * Tests the battle item shop's buying rules. Each test builds a fresh shop whose session and item
 * list replace the previous ones, and routes GameSender's packets into the shared sent vector,
 * which is cleared each time. Keys are pressed by setting keyHeld and calling handleInput. Packet
 * 72 bodies are compared as three bytes: currency (0 xu, 1 luong), item, quantity.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** The battle item shop: how many one press buys, and in which currency (packet 72). */
public class ShopScreenTest {
    static final Vector sent = new Vector();

    @BeforeClass
    public static void headless() throws Exception {
        HostDevice.install();
    }

    /** Collects what GameSender sends. */
    static void capture() {
        sent.removeAllElements();
        GameSender.getInstance().connection = new GameConnection() {
            public void handle(Packet p) { sent.addElement(p); }
            public void send(Packet p) { sent.addElement(p); }
            public void sendMessage(Packet p) { sent.addElement(p); }
        };
    }

    /** 36 items alike; the player has 1000 xu and 10 luong. */
    private static ShopScreen shop(int owned, int coin, int luong) {
        Vector items = new Vector();
        for (int i = 0; i < 36; i++) {
            items.addElement(new ItemEntry((byte) i, owned, coin, luong));
        }
        ShopScreen.setItems(items);
        zing4u.session = new Cell();
        zing4u.session.coinBalance = 1000;
        zing4u.session.luongBalance = 10;
        capture();
        return new ShopScreen();
    }

    /**
     * The flag is left set here, and handleInput reads it. Key 6 raises the quantity and key 4
     * lowers it.
     */
    private static void press(ShopScreen s, int key) {
        GameCanvas.keyHeld[key] = true;
        s.handleInput();
    }

    private static byte[] body(int i) {
        Packet p = (Packet) sent.elementAt(i);
        assertEquals(72, p.command);
        return p.body.toByteArray();
    }

    @Test
    public void firstPressOpensOneUnitAndRightStopsAtNinetyNineOwned() {
        // With 97 owned, the first press takes the quantity from 1 to 2, and the second is refused
        // because 97 + 2 already makes 99. Two presses of 4 stop at 1, not 0.
        ShopScreen s = shop(97, 100, -1);
        new BuyAction(s).execute();
        assertTrue(s.buying);
        assertEquals(1, ShopScreen.quantity);
        press(s, 6);
        press(s, 6);
        assertEquals(2, ShopScreen.quantity);
        press(s, 4);
        press(s, 4);
        assertEquals(1, ShopScreen.quantity);
    }

    @Test
    public void itemPricedOnlyInXuIsBoughtInXu() {
        ShopScreen s = shop(0, 100, -1);
        BuyAction buy = new BuyAction(s);
        buy.execute();
        press(s, 6);
        buy.execute();
        assertArrayEquals(new byte[] { 0, 0, 2 }, body(0));
    }

    @Test
    public void itemPricedOnlyInLuongIsBoughtInLuong() {
        ShopScreen s = shop(0, -1, 5);
        BuyAction buy = new BuyAction(s);
        buy.execute();
        press(s, 6);
        buy.execute();
        assertArrayEquals(new byte[] { 1, 0, 2 }, body(0));
    }

    @Test
    public void onlyTheChosenCurrencyMustCoverThePrice() {
        // Luong costs 500 per unit against a balance of 10, but xu costs 100 against 1000. The xu
        // purchase is sent, and the luong one is refused with nothing sent.
        shop(0, 100, 500).buyItem((byte) 0, (byte) 3, (byte) 1);
        assertArrayEquals(new byte[] { 0, 3, 1 }, body(0));
        shop(0, 100, 500).buyItem((byte) 1, (byte) 3, (byte) 1);
        assertEquals(0, sent.size());
    }

    @Test
    public void countsShowFreeItemsAsMinusOneAndFollowThePurchaseReply() {
        shop(3, 100, -1);
        // Items 0 and 1 report -1 even though every item was built with 3 owned. Item 4 keeps 3,
        // item 5 takes the 7, and the balances become 900 and 4.
        ShopScreen.restoreState((byte) 1, new byte[] { 5 }, new byte[] { 7 }, 900, 4);
        int[] counts = ShopScreen.getItemCounts();
        assertEquals(-1, counts[0]);
        assertEquals(-1, counts[1]);
        assertEquals(3, counts[4]);
        assertEquals(7, counts[5]);
        assertEquals(900, zing4u.session.coinBalance);
        assertEquals(4, zing4u.session.luongBalance);
    }
}
