/*
 * Runs the main menu's profile jobs in name order for one account, so each test starts where the
 * previous one stopped. The points added in a2 complete the task claimed in a5, and a6 closes the
 * reward message that a5 leaves open. The tests move through menus with GameHarness.choose and
 * wait on GameCanvas and session fields. world() pushes server packets straight to the logged-in
 * user, to test messages the client only receives. ok() and topUp() are shared steps, and topUp
 * reuses the top-up list if it is already shown.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The profile jobs of the main menu against the stand-in, in order on one logged-in player. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProfileJobsTest {
    static final String USER = "hoso", PASS = "matkhau1";

    /** Waits for a message box and runs its OK. */
    static void ok() throws Exception {
        // Only a dialog-box message with an OK centre command counts; prompts and other dialogs
        // keep the wait going, for up to 10 s.
        GameHarness.await("a message", () -> GameCanvas.activeDialog == GameCanvas.dialogBox
                && GameCanvas.dialogBox.centerCommand != null && "OK".equals(GameCanvas.dialogBox.centerCommand.text), 10000);
        GameHarness.dismissDialog();
    }

    static server.Social world() {
        // A Social view of the harness's server, used to push packets to a named user.
        return server.Social.of(GameHarness.server);
    }

    @Test
    public void a1_ownStatsOpenTheDetailScreen() throws Exception {
        GameHarness.toMainMenu(USER, PASS);
        GameHarness.choose(0, 2); // Play > match
        // The stats come from the server, so the screen is awaited before initialScores is read.
        GameHarness.await("the detail screen", () -> GameCanvas.renderer == GameCanvas.abilityScreen, 10000);
        assertEquals(100, zing4u.session.initialScores[1]);
    }

    @Test
    public void a2_addedPointsAreSpent() throws Exception {
        AbilityScreen detail = GameCanvas.abilityScreen;
        GameHarness.key(-2, 8); // the second ability
        // Five presses of the centre key add five points to the selected ability; the send menu
        // item and its confirmation then submit them.
        for (int i = 0; i < 5; i++) {
            GameHarness.run(detail.centerCommand);
        }
        GameHarness.run(detail.leftCommand); // Menu > send > confirm
        GameHarness.run(GameHarness.menuItem(ShowDialogAction.class));
        GameHarness.run(GameCanvas.activeDialog.leftCommand);
        // The second score goes from 100 to 105 once the server's new stats arrive, and
        // currentScore then reads 5.
        GameHarness.await("the new stats", () -> zing4u.session.initialScores[1] == 105, 10000);
        assertEquals(5, zing4u.session.currentScore);
    }

    @Test
    public void a3_rankingsByKindAndPage() throws Exception {
        GameHarness.choose(5, 0, 2); // Profile > rankings > richest in xu
        GameHarness.await("the ranking", () -> GameCanvas.renderer == GameCanvas.playerListScreen && GameCanvas.playerListScreen.mode == -2, 10000);
        // Rows are Cell objects, and the first page holds 10 of them.
        Cell first = (Cell) GameCanvas.playerListScreen.items.elementAt(0);
        assertEquals("longvuong", first.title); // the stand-in's richest
        assertEquals(10, GameCanvas.playerListScreen.items.size());
        GameHarness.key(-4, 6); // next page
        // cursor 1 marks the second page, which must not be empty.
        GameHarness.await("page 2", () -> GameCanvas.playerListScreen.cursor == 1, 10000);
        assertTrue(GameCanvas.playerListScreen.items.size() > 0);
    }

    @Test
    public void a4_passwordChangeNeedsTheSameRetypedValue() throws Exception {
        PromptDialog prompt = GameCanvas.promptDialog;
        // Two passes, first a mismatched retype and then a matching one. The lambda below may
        // capture retyped because it is effectively final within each pass.
        for (String retyped : new String[] {"khac", "moi12345"}) {
            GameHarness.choose(5, 6); // Profile > change password: old, new, retyped
            GameHarness.await("the prompt", () -> GameCanvas.activeDialog == prompt, 5000);
            prompt.scroller.setText(PASS);
            // The same prompt is reused for each field: each left command submits its text, in the
            // order old, new, retyped.
            GameHarness.run(prompt.leftCommand);
            prompt.scroller.setText("moi12345");
            GameHarness.run(prompt.leftCommand);
            prompt.scroller.setText(retyped);
            GameHarness.run(prompt.leftCommand);
            // The client's own refusal (blank), or after "sent" the server's answer to 81.
            GameHarness.await("the answer", () -> GameCanvas.activeDialog == GameCanvas.dialogBox
                    && (retyped.equals("khac") || GameHarness.dialogText().length() > 0), 5000);
            // A mismatch gives a dialog with empty text from the client itself, while a match
            // waits for the server's non-empty confirmation.
            assertEquals(retyped.equals("khac") ? "" : "\u0110\u00e3 \u0111\u1ed5i m\u1eadt kh\u1ea9u.", GameHarness.dialogText());
            GameHarness.dismissDialog();
        }
    }

    @Test
    public void a5_aFinishedTaskIsClaimed() throws Exception {
        GameHarness.dismissDialog();
        // The balance before claiming, so that the reward can be checked as a rise of 800.
        int xu = zing4u.session.coinBalance;
        GameHarness.choose(5, 3); // Profile > tasks
        GameHarness.await("the tasks", () -> GameCanvas.renderer == GameCanvas.taskScreen && GameCanvas.activeDialog == null, 10000);
        // Three down presses move the selection three rows.
        for (int i = 0; i < 3; i++) {
            GameHarness.key(-2, 8); // to "spend 5 points", done in a2
        }
        // The task must be claimable before the claim and no longer claimable once the new list
        // arrives.
        assertTrue(GameCanvas.taskScreen.selectedTask().unlocked);
        GameHarness.run(GameCanvas.taskScreen.centerCommand); // claim
        // The money (105) comes before the task list (-23) that shows the task claimed.
        GameHarness.await("the reward, the task claimed", () -> zing4u.session.coinBalance == xu + 800
                && !GameCanvas.taskScreen.selectedTask().unlocked, 10000);
    }

    @Test
    public void a6_luckyWheelSpinsForTheBet() throws Exception {
        ok(); // the task reward
        GameHarness.choose(0, 5); // Play > wheel
        GameHarness.await("the wheel", () -> GameCanvas.renderer == GameCanvas.wheelScreen, 5000);
        // The pointer is held for one second before release, and the result may take up to 60 s to
        // appear.
        GameCanvas.instance.pointerPressed(GameCanvas.halfWidth, GameCanvas.halfHeight); // hold to charge, let go
        Thread.sleep(1000);
        GameCanvas.instance.pointerReleased(GameCanvas.halfWidth, GameCanvas.halfHeight);
        GameHarness.await("the reward", () -> GameCanvas.activeDialog == GameCanvas.dialogBox, 60000);
        ok();
        GameHarness.key(-5, 5); // the store, in place of the wheel
        GameHarness.run(GameCanvas.shopMenuScreen.rightCommand); // its back leaves both
        ShopJobsTest.home();
    }

    static void topUp(int entry) throws Exception {
        // The list is opened from the menu only when it is not already shown, so a8's repeated
        // calls reuse it.
        if (GameCanvas.renderer != GameCanvas.coinScreen) {
            GameHarness.choose(3); // the top-up row
            GameHarness.await("the top-up list", () -> GameCanvas.renderer == GameCanvas.coinScreen && GameCanvas.activeDialog == null, 10000);
        }
        // The entry is chosen by setting selectedIndex directly; the tests use 0 for SMS, 1 for a
        // card, 2 for a gift code and 3 for the web page.
        GameCanvas.coinScreen.selectedIndex = entry;
        GameHarness.run(GameCanvas.coinScreen.leftCommand);
    }

    @Test
    public void a7_smsTopUpEndsInTheFailureMessage() throws Exception {
        topUp(0); // SMS: the server sends the text and number, the billing stand-in answers unpaid
        // The centre command shown while the request is in progress; a different one marks the
        // failure message.
        MenuItem processing = GameCanvas.dialogBox.centerCommand;
        GameHarness.await("the failure message", () -> GameCanvas.dialogBox.centerCommand != processing, 10000);
        ok();
    }

    @Test
    public void a8_cardAndGiftCode() throws Exception {
        int xu = zing4u.session.coinBalance, luong = zing4u.session.luongBalance;
        for (int i = 0; i < 2; i++) { // the second time the card is used already: refused
            topUp(1);
            SocialJobsTest.enter("123456789012");
            SocialJobsTest.enter("10000001");
            ok();
            GameHarness.await("the card's answer", () -> GameCanvas.activeDialog != null, 5000);
            ok();
        }
        // Only one of the two card uses pays, so the balance rises by 50 rather than 100.
        assertEquals(luong + 50, zing4u.session.luongBalance);
        topUp(2);
        SocialJobsTest.enter("quatang");
        ok();
        // The gift code adds 5000 xu to the balance recorded at the start of the test.
        GameHarness.await("the gift", () -> zing4u.session.coinBalance == xu + 5000, 5000);
        ok();
    }

    @Test
    public void a9_serverNoticesAndPrompts() throws Exception {
        final java.util.List<String> opened = new java.util.ArrayList<String>();
        // Collects the text of each host message, which is where opening an address through the
        // host shows up.
        org.microemu.app.ui.Message.addListener((level, title, text, e) -> opened.add(text));
        world().push(USER, 46, "tin chay");
        // 46 carries a ticker text and -100 an event of three strings; the event name must also
        // become the alternate main-menu label.
        world().push(USER, -100, "SU KIEN", "Khai truong", "Qua tang moi ngay");
        GameHarness.await("the event", () -> GameCanvas.renderer == GameCanvas.noticeScreen, 5000);
        assertEquals("SU KIEN", MainMenuScreen.mainMenuLabels[MainMenuScreen.alternateIndex]);
        assertTrue(GameCanvas.messageTicker.queue.contains("tin chay"));
        world().push(USER, 45, "bao tri");
        // ok() closes the message raised by the 45 push.
        ok();
        world().push(USER, 48, "phien ban moi", "http://127.0.0.1/tai");
        GameHarness.await("the download dialog", () -> GameCanvas.dialogBox.leftCommand != null
                && "Download".equals(GameCanvas.dialogBox.leftCommand.text), 5000);
        GameHarness.run(GameCanvas.dialogBox.rightCommand); // not now
        // The install push carries a title, an address and a byte.
        world().push(USER, 86, "cai dat", "http://127.0.0.1/caidat", (byte) 2);
        GameHarness.await("the install dialog", () -> GameCanvas.activeDialog == GameCanvas.dialogBox, 5000);
        GameHarness.run(GameCanvas.dialogBox.leftCommand); // OK: opened through the host
        // The wait ends once the pushed address appears among the collected host texts.
        GameHarness.await("the host", () -> opened.toString().contains("http://127.0.0.1/caidat"), 5000);
    }

    @Test
    public void b1_aTappedLockedTaskOffersNoClaim() throws Exception {
        Object[] tasks = new Object[28];
        for (int i = 0; i < 4; i++) { // id, max, title, reward, cost, level, unlocked: the last one only
            // Tasks come as 28 values, seven per task. i / 3 is 0 for tasks 0 to 2 and 1 for task
            // 3, so only the last task is unlocked and at level 1.
            System.arraycopy(new Object[] {(byte) i, (byte) 1, "T" + i, "", 0, i / 3, (byte) (i / 3)}, 0, tasks, 7 * i, 7);
        }
        world().push(USER, -23, tasks);
        GameHarness.await("the tasks", () -> GameCanvas.renderer == GameCanvas.taskScreen && GameCanvas.taskScreen.centerCommand != null, 5000);
        // y aims 30 px into the third task: two rowHeight steps, then two 65-px task rows, less
        // the scroll target. If rowHeight were 40 with no scroll, that is 80 + 130 + 30 = 240.
        int y = 2 * BaseScreen.rowHeight + 2 * 65 + 30 - (Integer) GameHarness.get(TaskListScreen.class, GameCanvas.taskScreen, "scrollTarget");
        GameCanvas.instance.pointerPressed(20, y); // task 2, locked
        GameCanvas.instance.pointerReleased(20, y);
        GameHarness.await("the locked task", () -> !GameCanvas.taskScreen.selectedTask().unlocked, 3000);
        // One frame lets the screen update its commands for the new selection before the claim
        // command is checked.
        GameHarness.frames(1);
        assertNull(GameCanvas.taskScreen.centerCommand);
    }

    @Test
    public void b2_anEmptyTaskListOffersNoClaim() throws Exception {
        // Returns to the main menu first, so the pushed list opens the task screen from there.
        GameCanvas.mainMenuScreen.onEnter();
        world().push(USER, -23); // no task
        GameHarness.await("the empty task list", () -> GameCanvas.renderer == GameCanvas.taskScreen, 5000);
        assertNull(GameCanvas.taskScreen.centerCommand);
    }

    /**
     * The z prefix puts this test after every other one in name order.
     */
    @Test
    public void z_webTopUpOpensItsPageAndQuits() throws Exception {
        final java.util.List<String> opened = new java.util.ArrayList<String>();
        org.microemu.app.ui.Message.addListener((level, title, text, e) -> opened.add(text));
        GameCanvas.mainMenuScreen.onEnter();
        topUp(3);
        GameHarness.run(GameCanvas.dialogBox.centerCommand); // confirm
        // The opened page carries the user's name as its query value.
        GameHarness.await("the host", () -> opened.toString().contains("http://127.0.0.1/naptien?u=" + USER), 5000);
    }
}
