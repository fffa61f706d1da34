import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Friends, private messages and clans against the stand-in: one player, then the stand-in's player
 * "xathu" (a clan leader) reading the inbox and keeping his friend list.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SocialJobsTest {
    /**
     * Tests run by name and share one client: each starts on the screen the previous one left, and
     * from b3 on the player is xathu.
     */
    static final String USER = "banbe";

    /** Types into the open prompt and runs its OK. */
    static void enter(String text) throws Exception {
        GameHarness.await("the prompt", () -> GameCanvas.activeDialog == GameCanvas.promptDialog, 5000);
        GameCanvas.promptDialog.scroller.setText(text);
        GameHarness.run(GameCanvas.promptDialog.leftCommand);
    }

    static boolean listHas(String name) {
        for (Object o : GameCanvas.playerListScreen.items) {
            // Rows are cast to Cell; a row of another type throws ClassCastException.
            if (((Cell) o).title.equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void b1_aPrivateMessageFromTheRankings() throws Exception {
        GameHarness.toMainMenu(USER, "mk123456");
        GameHarness.choose(5, 0, 0); // Profile > rankings > honour: xathu leads
        GameHarness.await("the ranking", () -> GameCanvas.renderer == GameCanvas.playerListScreen && GameCanvas.playerListScreen.items.size() > 1, 10000);
        // b3 reads this message as xathu, so he must be the row it goes to.
        assertEquals("xathu", ((Cell) GameCanvas.playerListScreen.items.elementAt(0)).title);
        GameHarness.key(-5, 5); // a private message to him
        GameHarness.key(-2, 8); // down in the prompt leaves the list's row as it is
        enter("chao ban");
        GameHarness.dismissDialog();
    }

    @Test
    public void b2_clanJoinedFromItsDetail() throws Exception {
        GameHarness.dismissDialog();
        GameHarness.choose(5, 2); // Profile > clans
        GameHarness.await("the clan list", () -> GameCanvas.renderer == GameCanvas.clanListScreen && GameCanvas.activeDialog == null, 10000);
        // Row 1's icon arriving also proves the list holds the second clan that the down key moves
        // to.
        GameHarness.await("the clan icons (115)", () -> ((ClanEntry) GameCanvas.clanListScreen.items.elementAt(1)).icon != null, 5000);
        GameHarness.key(-2, 8); // the second clan
        GameHarness.run(GameCanvas.clanListScreen.leftCommand);
        GameHarness.await("the detail and the server's prompt", () -> GameCanvas.renderer == GameCanvas.clanDetailScreen
                && GameCanvas.activeDialog == GameCanvas.dialogBox && GameCanvas.dialogBox.leftCommand != null, 10000);
        GameHarness.run(GameCanvas.dialogBox.leftCommand); // yes, join: the login data (3) again, the main menu
        GameHarness.await("the clan known", () -> zing4u.session.groupId == 2 && GameHarness.menuIdle(), 10000);
        // Read before contributing, as the wait below expects exactly 100 less.
        int xu = zing4u.session.coinBalance;
        GameHarness.choose(4); // the clan row: own clan's detail, with the contribute rows
        GameHarness.await("the clan", () -> GameCanvas.renderer == GameCanvas.clanDetailScreen && GameCanvas.activeDialog == null, 10000);
        GameHarness.run(GameCanvas.clanDetailScreen.centerCommand); // Menu > xu
        GameHarness.run(GameHarness.menuItem(ShowCodeDialogAction.class));
        enter("100");
        // Both the clan's fund and the player's balance must move by the 100 typed.
        GameHarness.await("the funds", () -> GameCanvas.clanDetailScreen.detailItem.coinFund == 100 && zing4u.session.coinBalance == xu - 100, 10000);
        ProfileJobsTest.ok();
    }

    @Test
    public void b3_theInboxHoldsTheMessageKeptWhileOffline() throws Exception {
        GameHarness.choose(); // the main menu, then log out
        GameHarness.logout();
        GameHarness.login(GameHarness.toLoginScreen(), "xathu", "bot0");
        GameHarness.await("the inbox", () -> GameCanvas.renderer == GameCanvas.inboxScreen, 20000);
        // Row 0 is the b1 message, sent while xathu was logged out.
        Option message = (Option) GameCanvas.inboxScreen.items.elementAt(0);
        assertEquals(USER + ": chao ban", message.name + ": " + message.description);
        GameHarness.run(GameCanvas.inboxScreen.leftCommand); // read > reply
        GameHarness.run(GameCanvas.dialogBox.leftCommand);
        enter("chao lai");
        GameHarness.dismissDialog();
        GameHarness.run(GameCanvas.inboxScreen.centerCommand); // Menu > add the sender as a friend
        GameHarness.run(GameHarness.menuItem(AddFriendCommand.class));
        ProfileJobsTest.ok(); // accepted
        GameHarness.run(GameCanvas.inboxScreen.rightCommand); // back to the menu
        GameHarness.choose(5, 1); // Profile > friends
        GameHarness.await("the friend list", () -> GameCanvas.renderer == GameCanvas.playerListScreen && listHas(USER), 10000);
        GameHarness.key(-6, 12); // Menu, by keys: the second row removes him (33)
        GameHarness.key(-2, 8);
        GameHarness.key(-5, 5);
        // An empty list means banbe, added above, was xathu's only friend.
        GameHarness.await("the list without him", () -> GameCanvas.playerListScreen.items.size() == 0, 10000);
        GameHarness.run(GameCanvas.playerListScreen.rightCommand); // back to the menu
    }

    @Test
    public void b4_theLeaderContributesLuongToHisClan() throws Exception {
        // Read before giving, so the wait can expect exactly 5 less.
        int luong = zing4u.session.luongBalance;
        GameHarness.choose(4); // the clan row: own clan's detail
        GameHarness.await("the clan", () -> GameCanvas.renderer == GameCanvas.clanDetailScreen && GameCanvas.activeDialog == null, 10000);
        GameHarness.run(GameCanvas.clanDetailScreen.centerCommand); // Menu > luong
        GameHarness.run(GameHarness.menuItem(ShowConfirmDialogAction.class));
        enter("5");
        GameHarness.await("the funds", () -> GameCanvas.clanDetailScreen.detailItem.luongFund == 5 && zing4u.session.luongBalance == luong - 5, 10000);
        ProfileJobsTest.ok();
        GameHarness.run(GameCanvas.clanDetailScreen.centerCommand); // Menu > members
        GameHarness.run(GameHarness.menuItem(ApplyItemAction.class));
        GameHarness.await("the members", () -> GameCanvas.renderer == GameCanvas.playerListScreen && GameCanvas.playerListScreen.mode == 5, 10000);
        assertTrue(listHas("xathu") && listHas("phaothu"));
    }

    @Test
    public void b5_ownClanInfo() throws Exception {
        GameHarness.choose(5, 4); // Profile > self
        GameHarness.await("the clan info", () -> GameCanvas.renderer == GameCanvas.statsScreen, 10000);
        assertEquals(5, GameCanvas.statsScreen.bonus); // the luong given in b4
    }

    @Test
    public void b6_aShortClanListDraggedDownStaysAtItsTop() throws Exception {
        GameHarness.choose(5, 2); // Profile > clans: two rows, shorter than the screen
        GameHarness.await("the clan list", () -> GameCanvas.renderer == GameCanvas.clanListScreen && GameCanvas.activeDialog == null, 10000);
        // Press at the centre and drag 40 px down; the list is shorter than the screen, so there
        // is nothing to scroll to.
        GameCanvas.instance.pointerPressed(GameCanvas.halfWidth, GameCanvas.halfHeight);
        GameCanvas.instance.pointerDragged(GameCanvas.halfWidth, GameCanvas.halfHeight + 40);
        GameHarness.frames(2); // a whole frame takes the drag
        GameCanvas.instance.pointerReleased(GameCanvas.halfWidth, GameCanvas.halfHeight + 40);
        // The field is read through GameHarness.get by name, so renaming it breaks this test.
        assertEquals(0, GameHarness.get(ClanScreen.class, GameCanvas.clanListScreen, "scrollTarget"));
        GameHarness.run(GameCanvas.clanListScreen.rightCommand);
    }

    @Test
    public void b7_aSecondDragOfTheClanDetailStartsWhereTheFirstLeftIt() throws Exception {
        GameHarness.choose(4); // own clan's detail: its effect row runs below the screen
        GameHarness.await("the clan", () -> GameCanvas.renderer == GameCanvas.clanDetailScreen && GameCanvas.activeDialog == null, 10000);
        final ClanScreen detail = GameCanvas.clanDetailScreen;
        // The deepest offset, read before dragging; both drags must end exactly there.
        final int end = (Integer) GameHarness.get(ClanScreen.class, detail, "maxScroll");
        for (int i = 0; i < 2; i++) {
            GameCanvas.instance.pointerPressed(GameCanvas.halfWidth, GameCanvas.halfHeight);
            // With i = 0 this drags 40 px up; with i = 1 it presses and releases at the same
            // point, so the view must hold at the end.
            GameCanvas.instance.pointerDragged(GameCanvas.halfWidth, GameCanvas.halfHeight - 40 * (1 - i)); // up, then held
            GameHarness.frames(2); // a whole frame takes the drag
            GameCanvas.instance.pointerReleased(GameCanvas.halfWidth, GameCanvas.halfHeight - 40 * (1 - i));
            // This polls for up to 3000 ms, so the offset may settle over several frames.
            GameHarness.await("the view at its end", () -> (Integer) GameHarness.get(ClanScreen.class, detail, "scrollOffset") == end, 3000);
        }
        GameHarness.run(detail.rightCommand);
    }
}
