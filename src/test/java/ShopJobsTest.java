import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The shop from the main menu against the stand-in: battle items (72), the equipment shop (103,
 * 104) and the special item shop (-3), unlocking (74) and choosing (69) a character, and the
 * friend list of the shop's row 3 (-12). A new account has 10000 xu and 100 luong; the tests run
 * in order on one account.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopJobsTest {
    /**
     * Runs before each test. The account and its balances carry over, so the money checks add up
     * from test to test.
     */
    @Before
    public void mainMenu() throws Exception {
        GameHarness.toMainMenu("shopper", "pw");
    }

    @Test
    public void a_battleItemsInXuThenLuong() throws Exception {
        final ShopScreen shop = (ShopScreen) menu(1, 0); // Shop > store
        GameHarness.key(-4, 6);
        GameHarness.key(-4, 6); // item 2: 200 xu or 4 luong
        GameHarness.run(shop.centerCommand); // Buy: the quantity box at 1
        GameHarness.key(-4, 6); // 2
        GameHarness.run(shop.centerCommand); // priced in both: xu or luong
        GameHarness.run(GameHarness.menuItem(BuyFirstOptionAction.class));
        // Two at 200 xu: 10000 − 400 = 9600, with luong unchanged.
        GameHarness.await("two bought with xu", () -> ShopScreen.getItem(2).ownedCount == 2 && money(9600, 100), 5000);
        GameHarness.run(shop.centerCommand);
        GameHarness.run(shop.centerCommand);
        GameHarness.run(GameHarness.menuItem(BuySecondOptionAction.class));
        // One at 4 luong: 100 − 4 = 96.
        GameHarness.await("one bought with luong", () -> ShopScreen.getItem(2).ownedCount == 3 && money(9600, 96), 5000);

        // 60 of item 35 cost 111000 xu: the shop refuses before asking the server.
        GameHarness.key(-3, 4);
        GameHarness.key(-3, 4);
        GameHarness.key(-3, 4); // wraps to item 35
        GameHarness.run(shop.centerCommand);
        // 59 more presses from 1 make 60.
        for (int i = 0; i < 59; i++) GameHarness.key(-4, 6);
        GameHarness.run(shop.centerCommand);
        GameHarness.run(GameHarness.menuItem(BuyFirstOptionAction.class));
        assertTrue(GameCanvas.activeDialog == GameCanvas.dialogBox);
        assertEquals(0, ShopScreen.getItem(35).ownedCount);
        GameHarness.dismissDialog();
        GameHarness.run(shop.rightCommand); // leaves the quantity box
        GameHarness.run(shop.rightCommand); // and the shop
        home();
    }

    @Test
    public void b_equipmentShopInXuAndLuong() throws Exception {
        final EquipmentShopScreen panel = (EquipmentShopScreen) menu(1, 1); // Shop > list (103): character 0's parts
        assertEquals("Trang b\u1ecb 1.1", panel.getSelectedItem().nameText);
        GameHarness.run(panel.leftCommand); // Menu: xu or luong
        GameHarness.run(GameHarness.menuItem(BuyItemAction.class));
        GameHarness.run(GameCanvas.activeDialog.leftCommand); // confirm 1000 xu
        // 9600 − 1000 = 8600.
        GameHarness.await("bought with xu", () -> money(8600, 96) && dialog().startsWith("\u0110\u00e3 mua"), 5000);
        GameHarness.dismissDialog();
        GameHarness.key(-4, 6); // part 2: luong only
        GameHarness.run(panel.leftCommand);
        GameHarness.run(GameCanvas.activeDialog.leftCommand); // confirm 20 luong
        // 96 − 20 = 76.
        GameHarness.await("bought with luong", () -> money(8600, 76) && dialog().startsWith("\u0110\u00e3 mua"), 5000);
        GameHarness.dismissDialog();
        assertEquals(2, EquipmentScreen.allEquips.size() - 3); // beside the starting part and two kinds of items
        GameHarness.run(panel.rightCommand);
        home();
    }

    @Test
    public void c_specialItemsAndTheServersNotEnoughMoney() throws Exception {
        final ItemListScreen list = (ItemListScreen) menu(1, 2); // Shop > query (-3)
        GameHarness.await("the special items", () -> list.centerCommand != null, 5000);
        GameHarness.run(list.centerCommand); // the bag of xu (500 xu or 5 luong): quantity box
        GameHarness.key(-4, 6);
        GameHarness.run(list.centerCommand); // xu or luong
        GameHarness.run(GameHarness.menuItem(ItemLuongPayAction.class));
        GameHarness.run(GameCanvas.activeDialog.leftCommand); // confirm 10 luong
        // Two bags at 5 luong each: 76 − 10 = 66.
        GameHarness.await("two bags bought", () -> money(8600, 66) && dialog().startsWith("\u0110\u00e3 mua 2"), 5000);
        GameHarness.dismissDialog();
        for (int i = 0; i < 20; i++) GameHarness.key(-4, 6); // 22 bags: 11000 xu, more than the player has
        GameHarness.run(list.centerCommand);
        GameHarness.run(GameHarness.menuItem(ItemCoinPayAction.class));
        GameHarness.run(GameCanvas.activeDialog.leftCommand);
        GameHarness.await("the refusal", () -> dialog().equals("B\u1ea1n kh\u00f4ng \u0111\u1ee7 xu \u0111\u1ec3 mua."), 5000);
        // A refused purchase leaves both balances as they were.
        assertTrue(money(8600, 66));
        GameHarness.dismissDialog();
        GameHarness.run(list.rightCommand);
        GameHarness.run(list.rightCommand);
        home();
    }

    @Test
    public void d_unlockCharactersInXuAndLuong() throws Exception {
        final CharacterScreen skill = (CharacterScreen) menu(0, 3); // Play > characters
        while (CharacterScreen.selectedIndex != 3) GameHarness.key(-4, 6);
        // Waits until the sliding row has put the picked character at the centre of the screen
        // before the next keys act on it.
        GameHarness.await("the row slid to character 3", () -> pickedX(skill) == BaseScreen.viewWidth / 2, 3000);
        GameHarness.key(-7, 13); // locked: xu or luong
        GameHarness.key(-5, 5); // xu
        GameHarness.run(GameCanvas.activeDialog.leftCommand); // 6000 xu
        // 8600 − 6000 = 2600.
        GameHarness.await("character 3", () -> CharacterScreen.ownedFlags[3] == 1 && money(2600, 66), 5000);
        GameHarness.key(-4, 6); // character 4: 8000 xu or 80 luong, too much
        GameHarness.key(-7, 13);
        GameHarness.key(-2, 8);
        GameHarness.key(-5, 5); // luong
        GameHarness.run(GameCanvas.activeDialog.leftCommand);
        // With 2600 xu and 66 luong neither price is met, so the character stays locked and a
        // message box shows.
        assertEquals(0, CharacterScreen.ownedFlags[4]);
        assertTrue(GameCanvas.activeDialog == GameCanvas.dialogBox);
        GameHarness.dismissDialog();
        GameHarness.run(skill.leftCommand);
        home();
    }

    @Test
    public void e_chooseACharacter() throws Exception {
        menu(0, 3);
        while (CharacterScreen.selectedIndex != 3) GameHarness.key(-3, 4);
        GameHarness.key(-7, 13); // Select (69): the server opens its equipment
        GameHarness.await("the equipment of character 3", () -> GameCanvas.renderer == GameCanvas.equipScreen
                && GameCanvas.activeDialog == null, 5000);
        // The session's direction holds the character chosen here.
        assertEquals(3, zing4u.session.direction);
        GameHarness.run(GameCanvas.equipScreen.rightCommand); // back, nothing changed
        home();
    }

    @Test
    public void f_anEquipmentListWithNothingForTheCharacterOpensEmpty() throws Exception {
        // Any character index but the chosen one, so the pushed part is of no use to the current
        // character.
        byte other = (byte) (zing4u.session.direction == 0 ? 1 : 0);
        // 103 with one part, of another character: short count, character, kind, short part, name, xu, luong, days, rarity
        server.Social.of(GameHarness.server).push("shopper", 103, (byte) 0, (byte) 1, other, (byte) 0, (byte) 0, (byte) 1, "x", 1000, -1, (byte) 30, (byte) 0);
        GameHarness.await("the equipment shop", () -> GameCanvas.renderer == GameCanvas.equipmentShopScreen && GameCanvas.activeDialog == null, 5000);
        assertNull(GameCanvas.equipmentShopScreen.leftCommand); // nothing to buy
        GameHarness.run(GameCanvas.equipmentShopScreen.rightCommand);
        home();
    }

    @Test
    public void g_shopRowThreeListsTheFriends() throws Exception {
        // find is private and is reached by reflection to get the other account's id.
        java.lang.reflect.Method find = server.StandInServer.class.getDeclaredMethod("find", String.class);
        find.setAccessible(true);
        Object xathu = find.invoke(GameHarness.server, "xathu");
        GameSender.getInstance().sendIntValue((Integer) GameHarness.get(xathu.getClass(), xathu, "id")); // 32: a friend
        ProfileJobsTest.ok();
        GameHarness.choose(1, 3); // -12
        GameHarness.await("the list", () -> GameCanvas.renderer == GameCanvas.friendScreen, 5000);
        GameHarness.dismissDialog(); // the wait message
        java.util.Vector rows = (java.util.Vector) GameHarness.get(FriendScreen.class, GameCanvas.friendScreen, "items");
        FriendEntry friend = (FriendEntry) rows.elementAt(0);
        assertEquals(1, rows.size());
        // Name, level and cup, joined with spaces.
        assertEquals("xathu 3 1200", friend.name + " " + friend.level + " " + friend.cup);
        GameHarness.run(GameCanvas.friendScreen.rightCommand);
        home();
    }

    // ---- driving the program -------------------------------------------------------------

    static boolean money(int xu, int luong) {
        // Both balances must match exactly.
        return zing4u.session.coinBalance == xu && zing4u.session.luongBalance == luong;
    }

    /** Where the characters screen draws the picked character. */
    static int pickedX(CharacterScreen skill) throws Exception {
        return ((int[]) GameHarness.get(CharacterScreen.class, skill, "positions"))[CharacterScreen.selectedIndex];
    }

    /** Waits for the main menu after a screen was left. */
    static void home() throws Exception {
        GameHarness.await("the main menu", () -> GameCanvas.renderer == GameCanvas.mainMenuScreen && GameCanvas.activeDialog == null, 5000);
    }

    static String dialog() throws Exception {
        // Empty when the message box is not up, so waits can poll this whatever dialog is open.
        return GameCanvas.activeDialog == GameCanvas.dialogBox ? GameHarness.dialogText() : "";
    }

    /** Main menu: back to the top, then the rows picked in turn with Select; returns the screen they open. */
    static BaseScreen menu(int... rows) throws Exception {
        GameHarness.choose(rows);
        // Done once the main menu is no longer shown and no dialog is open.
        GameHarness.await("the screen of the menu", () -> GameCanvas.renderer != GameCanvas.mainMenuScreen
                && GameCanvas.activeDialog == null, 5000);
        return GameCanvas.renderer;
    }
}
