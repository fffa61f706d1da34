import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The equipment and inventory screens against the stand-in, on one account in order: a new
 * player has 10000 xu, 100 luong, an expired part of character 0 (slot 2), two bags of xu and a
 * blue stone. Main menu helpers come from ShopJobsTest.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InventoryJobsTest {
    /**
     * Each test starts from the main menu of the same account, so money, bag and worn set carry
     * from one test to the next in name order.
     */
    @Before
    public void mainMenu() throws Exception {
        GameHarness.toMainMenu("dresser", "pw");
    }

    @Test
    public void a_describeAndRenew() throws Exception {
        EquipmentScreen equip = equipment(0);
        final Equipment part = equip.currentItem();
        GameHarness.run(equip.leftCommand); // Menu
        GameHarness.run(GameHarness.menuItem(ShowDescriptionListener.class));
        assertTrue(ShopJobsTest.dialog().contains("H\u1ebft h\u1ea1n"));
        GameHarness.dismissDialog();
        GameHarness.run(equip.leftCommand);
        GameHarness.run(GameHarness.menuItem(RenewItemAction.class)); // renew (-25): the server asks
        // Renewing takes two steps: the first request only brings back the price, and the confirm
        // below pays it.
        GameHarness.await("the price", () -> ShopJobsTest.dialog().startsWith("Gia h\u1ea1n"), 5000);
        GameHarness.run(GameCanvas.activeDialog.leftCommand);
        // 10000 - 9800 = 200 xu paid for the renewal, with luong unchanged. The part object taken
        // before the renewal is the one checked, so its expiry must change in place.
        GameHarness.await("renewed", () -> part.expiryDays == 30 && ShopJobsTest.money(9800, 100)
                && ShopJobsTest.dialog().startsWith("\u0110\u00e3 gia h\u1ea1n"), 5000);
        GameHarness.dismissDialog();
        GameHarness.run(equip.rightCommand);
        ShopJobsTest.home();
    }

    @Test
    public void b_equipAndSaveTheSet() throws Exception {
        EquipmentScreen equip = equipment(0);
        GameHarness.run(equip.centerCommand); // wear the renewed part in slot 2
        // Wearing changes the client's set at once, before anything is saved.
        assertEquals(equip.currentItem().value, zing4u.session.upperRoute.parts[2].value);
        GameHarness.run(equip.rightCommand); // back: save the change?
        GameHarness.run(GameCanvas.activeDialog.leftCommand); // yes (102)
        ShopJobsTest.home();
        assertEquals(1, zing4u.session.pageScores[0][2]);
        // Reopening the screen reads the set the server sends back, so this checks the saved part
        // and not only the local copy.
        final int value = equipment(0).currentItem().value; // the server sends the set back
        assertEquals(value, zing4u.session.upperRoute.parts[2].value);
        GameHarness.run(GameCanvas.equipScreen.rightCommand);
        ShopJobsTest.home();
    }

    @Test
    public void c_costumeOnAndOff() throws Exception {
        EquipmentShopScreen panel = (EquipmentShopScreen) ShopJobsTest.menu(1, 1);
        GameHarness.key(-4, 6);
        GameHarness.key(-4, 6); // the costume: 3000 xu or 30 luong
        GameHarness.run(panel.leftCommand);
        GameHarness.run(GameHarness.menuItem(BuyAltItemAction.class));
        GameHarness.run(GameCanvas.activeDialog.leftCommand);
        // Paid in luong: 100 - 30 = 70, with xu still at 9800.
        GameHarness.await("bought", () -> ShopJobsTest.money(9800, 70) && ShopJobsTest.dialog().startsWith("\u0110\u00e3 mua"), 5000);
        GameHarness.dismissDialog();
        GameHarness.run(panel.rightCommand);
        ShopJobsTest.home();
        final EquipmentScreen equip = equipment(0);
        while (equip.currentItem().mode != 1) GameHarness.key(-4, 6);
        GameHarness.run(equip.centerCommand); // -25 [1]: worn over the set
        GameHarness.await("costume on", () -> zing4u.flags[0] && zing4u.session.pageLevels[0][1] == 4, 5000);
        GameHarness.key(-3, 4); // a frame for the screen to take the costume's id
        GameHarness.key(-4, 6);
        GameHarness.run(equip.centerCommand); // -25 [0]: taken off
        GameHarness.await("costume off", () -> !zing4u.flags[0], 5000);
        GameHarness.run(equip.rightCommand);
        ShopJobsTest.home();
    }

    @Test
    public void d_sellAndUse() throws Exception {
        final InventoryScreen bag = inventory();
        // The costume bought in c, as a bag part rather than a displayed special item.
        final Equipment costume = select(bag, 4, false);
        GameHarness.run(bag.centerCommand); // marked
        GameHarness.run(bag.leftCommand);
        GameHarness.run(GameHarness.menuItem(FlushDirtyItemsAction.class)); // sell (104)
        GameHarness.await("the offer", () -> ShopJobsTest.dialog().startsWith("B\u00e1n 1"), 5000);
        GameHarness.run(GameCanvas.activeDialog.leftCommand);
        // Selling brings 1500 xu (9800 + 1500 = 11300), and the sold object leaves the owned list.
        GameHarness.await("sold", () -> ShopJobsTest.money(11300, 70) && !EquipmentScreen.allEquips.contains(costume)
                && ShopJobsTest.dialog().startsWith("\u0110\u00e3 b\u00e1n"), 5000);
        GameHarness.dismissDialog();

        final Equipment bags = select(bag, 0, true); // the two bags of xu
        GameHarness.run(bag.centerCommand); // how many: 1
        // The second Select confirms the quantity of 1.
        GameHarness.run(bag.centerCommand);
        GameHarness.run(bag.leftCommand);
        GameHarness.run(GameHarness.menuItem(FlushDirtyItemsAction.class)); // use (17)
        GameHarness.await("the question", () -> ShopJobsTest.dialog().startsWith("S\u1eed d\u1ee5ng 1"), 5000);
        GameHarness.run(GameCanvas.activeDialog.leftCommand);
        // One bag gives 1000 xu (11300 + 1000 = 12300), and its stack drops from 2 to 1.
        GameHarness.await("used", () -> ShopJobsTest.money(12300, 70) && bags.stackCount == 1
                && ShopJobsTest.dialog().startsWith("Nh\u1eadn \u0111\u01b0\u1ee3c"), 5000);
        GameHarness.dismissDialog();
        GameHarness.run(bag.rightCommand);
        GameHarness.run(GameCanvas.equipScreen.rightCommand);
        ShopJobsTest.home();
    }

    @Test
    public void e_craft() throws Exception {
        ItemListScreen shop = (ItemListScreen) ShopJobsTest.menu(1, 2); // the special items
        GameHarness.key(-4, 6); // a blue stone: xu or luong
        GameHarness.run(shop.centerCommand);
        GameHarness.run(shop.centerCommand);
        // The stone sells for xu or luong, so a choice of coin follows; xu is taken here.
        GameHarness.run(GameHarness.menuItem(ItemCoinPayAction.class));
        // Blue stone: 12300 - 300 = 12000 xu.
        buy(12000, 70);
        GameHarness.run(shop.rightCommand); // closes the quantity box
        GameHarness.key(-4, 6); // a red stone: xu only
        GameHarness.run(shop.centerCommand);
        // The red stone has only one price, so no choice of coin follows.
        GameHarness.run(shop.centerCommand);
        // Red stone: 12000 - 400 = 11600 xu.
        buy(11600, 70);
        GameHarness.run(shop.rightCommand);
        GameHarness.key(-4, 6); // the drawing: luong only
        GameHarness.run(shop.leftCommand);
        // Drawing: 70 - 20 = 50 luong.
        buy(11600, 50);
        GameHarness.run(shop.rightCommand);
        ShopJobsTest.home();

        final InventoryScreen bag = inventory();
        select(bag, 3, true); // the drawing
        GameHarness.run(bag.leftCommand);
        GameHarness.run(GameHarness.menuItem(StatusNoticeAction.class)); // its formulas (-18)
        GameHarness.await("the formulas", () -> GameCanvas.renderer == GameCanvas.craftingScreen, 5000);
        // Counted before crafting so the change in owned entries can be checked afterwards.
        final int owned = EquipmentScreen.allEquips.size();
        GameHarness.run(GameCanvas.craftingScreen.rightCommand); // craft the first: 2 blue, 1 red
        GameHarness.await("crafted", () -> ShopJobsTest.dialog().startsWith("\u0110\u00e3 ch\u1ebf t\u1ea1o"), 5000);
        Equipment made = (Equipment) EquipmentScreen.allEquips.elementAt(0);
        assertEquals(3, made.itemId);
        assertEquals(owned - 1, EquipmentScreen.allEquips.size()); // the two stones are gone
        GameHarness.dismissDialog();
        GameHarness.run(GameCanvas.craftingScreen.rightCommand);
        // A second craft is refused because the first used up the materials.
        GameHarness.await("no stones left", () -> ShopJobsTest.dialog().equals("Kh\u00f4ng \u0111\u1ee7 nguy\u00ean li\u1ec7u."), 5000);
        GameHarness.dismissDialog();
        GameHarness.run(GameCanvas.craftingScreen.leftCommand);
        GameHarness.run(bag.rightCommand);
        GameHarness.run(GameCanvas.equipScreen.rightCommand);
        ShopJobsTest.home();
    }

    @Test
    public void f_prizeGrid() throws Exception {
        final PrizeGridScreen grid = GameCanvas.prizeGridScreen;
        // Taken before the grid opens: xu, plus the items a prize may add (item count 2 and items
        // 3 to 11).
        final int xu = zing4u.session.coinBalance, items = ShopScreen.getItemCounts()[2] + count(3, 12);
        // Sent directly here, so the grid opens without playing a battle.
        GameSender.getInstance().sendByteFlag((byte) -3); // as the program does back in the room after a battle
        GameHarness.await("the grid", () -> GameCanvas.renderer == grid, 5000);
        GameHarness.dismissDialog(); // small screens also show the grid's text in a box
        for (int i = 0; i < 3; i++) {
            // The grid takes no pick while it is busy showing the previous one.
            GameHarness.await("ready", () -> !grid.busy, 5000);
            GameHarness.run(grid.leftCommand); // pick the selected cell
            // Moves to the next cell between picks, but not after the third.
            if (i < 2) GameHarness.key(-4, 6);
        }
        GameHarness.await("all shown", () -> grid.locked && grid.centerCommand != null, 5000); // its Back comes after the lock
        int revealed = 0;
        for (int i = 0; i < 12; i++) revealed += grid.slots[i] != null ? 1 : 0;
        assertEquals(12, revealed);
        // A prize is either xu or items, so one of the two totals must have grown.
        assertTrue(zing4u.session.coinBalance > xu || ShopScreen.getItemCounts()[2] + count(3, 12) > items);
        GameHarness.run(grid.centerCommand); // Back
        assertFalse(GameCanvas.renderer == grid);
    }

    @Test
    public void g_aLongFormulaScrollsToItsLastRow() throws Exception {
        final InventoryScreen bag = longFormula();
        // The height left for the formula above the bottom bar.
        final int view = GameCanvas.screenHeight - BaseScreen.bottomBarHeight;
        GameHarness.await("a scroll limit that shows the last material row", () -> view
                + (Integer) GameHarness.get(CraftingScreen.class, GameCanvas.craftingScreen, "maxScroll") >= 89 + 12 * 18, 3000);
        leave(bag);
    }

    @Test
    public void h_aSecondDragScrollsOnFromWhereTheFirstLeft() throws Exception {
        final InventoryScreen bag = longFormula();
        drag(150, 100); // 50 px up the formula
        GameHarness.await("the first drag", () -> GameHarness.get(CraftingScreen.class, GameCanvas.craftingScreen, "scrollOffset").equals(50), 3000);
        drag(150, 140);
        // The second drag of 10 px adds to the first 50, giving 60 rather than 10.
        assertEquals(60, GameHarness.get(CraftingScreen.class, GameCanvas.craftingScreen, "scrollTarget"));
        leave(bag);
    }

    // ---- driving the program -------------------------------------------------------------

    /** The bag, then a formula of 12 material rows (-18) as the server may send one. */
    private static InventoryScreen longFormula() throws Exception {
        final InventoryScreen bag = inventory();
        // The header fields in the order the trailing comment lists them; the last, 12, is the
        // number of rows that follow.
        java.util.List<Object> f = new java.util.ArrayList<Object>(java.util.Arrays.asList((byte) 1, (byte) 3, (byte) 1,
                (byte) 3, "x", (byte) 1, (byte) 0, (byte) 0, (byte) 12)); // product, count, character, kind, rows
        // Every material row has four fields.
        for (int i = 0; i < 12; i++) f.addAll(java.util.Arrays.asList((byte) 1, "y", (byte) 1, (byte) 0));
        f.addAll(java.util.Arrays.asList((byte) 3, "x", (byte) 0, (byte) 0, (byte) 0, (byte) 0)); // result, no notes
        server.Social.of(GameHarness.server).push("dresser", -18, f.toArray());
        // Also waits for no dialog, so the following input reaches the formula screen.
        GameHarness.await("the formula", () -> GameCanvas.renderer == GameCanvas.craftingScreen && GameCanvas.activeDialog == null, 5000);
        return bag;
    }

    /** A drag from y0 to y1, each end taken by a whole frame. */
    private static void drag(int y0, int y1) throws Exception {
        // x stays at 88; only y matters for scrolling.
        GameCanvas.instance.pointerPressed(88, y0);
        GameCanvas.instance.pointerDragged(88, y1);
        // The frames before the release let the screen take each point.
        GameHarness.frames(2);
        GameCanvas.instance.pointerReleased(88, y1);
        GameHarness.frames(2);
    }

    /** Back from the formula, the bag and the equipment screen to the main menu. */
    private static void leave(InventoryScreen bag) throws Exception {
        GameHarness.run(GameCanvas.craftingScreen.leftCommand);
        GameHarness.run(bag.rightCommand);
        GameHarness.run(GameCanvas.equipScreen.rightCommand);
        ShopJobsTest.home();
    }

    private static int count(int from, int to) {
        int n = 0;
        // Half-open: counts items from through to - 1.
        for (int i = from; i < to; i++) n += ShopScreen.getItem(i).ownedCount;
        return n;
    }

    /** Confirms the price the special shop asks and waits for the purchase. */
    private static void buy(final int xu, final int luong) throws Exception {
        GameHarness.run(GameCanvas.activeDialog.leftCommand);
        GameHarness.await("bought", () -> ShopJobsTest.money(xu, luong) && ShopJobsTest.dialog().startsWith("\u0110\u00e3 mua"), 5000);
        GameHarness.dismissDialog();
    }

    /** Play > characters, Select on character c (69): the server opens its equipment. */
    static EquipmentScreen equipment(int c) throws Exception {
        CharacterScreen skill = (CharacterScreen) ShopJobsTest.menu(0, 3);
        while (CharacterScreen.selectedIndex != c) GameHarness.key(-4, 6);
        GameHarness.run(skill.rightCommand);
        GameHarness.await("the equipment screen", () -> GameCanvas.renderer == GameCanvas.equipScreen
                && GameCanvas.activeDialog == null, 5000);
        return GameCanvas.equipScreen;
    }

    /** The equipment screen's Menu > the bag. */
    private static InventoryScreen inventory() throws Exception {
        EquipmentScreen equip = equipment(0);
        GameHarness.run(equip.leftCommand);
        GameHarness.run(GameHarness.menuItem(OpenShopListener.class));
        GameHarness.await("the bag", () -> GameCanvas.renderer == GameCanvas.inventoryScreen, 5000);
        return GameCanvas.inventoryScreen;
    }

    /** Moves to the first special item (displayed) or part of the bag with this id. */
    private static Equipment select(InventoryScreen bag, int id, boolean displayed) throws Exception {
        // Gives up after 30 moves and fails the test with an AssertionError.
        for (int i = 0; i < 30; i++) {
            Equipment e = bag.getSelectedItem();
            if (e.itemId == id && e.isDisplayed == displayed) return e;
            GameHarness.key(-4, 6);
        }
        throw new AssertionError("nothing with id " + id);
    }
}
