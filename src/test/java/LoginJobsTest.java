/*
 * Drives the login flow end to end through GameHarness against a local test server, checking the
 * static fields of GameCanvas, LoginScreen, ServerSelectScreen and zing4u after each simulated key
 * or command. The methods run in name order on one shared MIDlet, so each depends on what earlier
 * ones left behind. a2 leaves the login screen open with sound on, and c1 registers the account
 * that the later logins use. d1 to d3 turn remember-me on and then off again. Tests that change
 * the server, through system properties or by stopping it, restore it in a finally block so the
 * tests after them see the default server.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The start jobs, run as a user runs them against the stand-in: server list, login screen,
 * register, login (remember-me on and off), its error messages, main menu, logout, exit. The
 * tests share one MIDlet and build on each other in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginJobsTest {
    @Test
    public void a1_refreshFetchesTheServerListAgain() throws Exception {
        GameHarness.start();
        // Clearing the list first means the assertions below pass only if running the centre
        // command fetched the list again; a list left over from start() would otherwise satisfy
        // them.
        ServerSelectScreen.serverNames = null;
        GameHarness.run(GameCanvas.renderer.centerCommand); // RefetchServerListAction
        assertEquals("Test", ServerSelectScreen.serverNames[0]);
        assertEquals(GameHarness.gamePort, ServerSelectScreen.serverPorts[0]);
        // No dialog may remain, so the refetch ended without showing any message.
        assertTrue(GameCanvas.activeDialog == null);
    }

    @Test
    public void a2_choosingAServerOpensTheLoginScreen() throws Exception {
        GameHarness.run(GameCanvas.renderer.leftCommand); // ServerChosenAction
        assertTrue(GameCanvas.renderer instanceof LoginScreen);
        // The chosen row's host and port are stored on zing4u, where g later overwrites the port
        // to force a failed connection.
        assertEquals("127.0.0.1", zing4u.serverHost);
        assertEquals(GameHarness.gamePort, zing4u.port);
        GameHarness.key(-6, 12); // sound on, with no "sound" saved yet
        // The volume is a static field read by reflection, hence the null instance; the wait polls
        // until it is positive or 3000 ms pass.
        GameHarness.await("sound", () -> (Integer) GameHarness.get(SoundPlayer.class, null, "volume") > 0, 3000);
    }

    @Test
    public void b1_loginWithAnEmptyNameShowsItsMessage() throws Exception {
        LoginScreen login = GameHarness.toLoginScreen();
        GameHarness.login(login, "", "pw");
        // The empty name is refused on the client, with no connection opened, as the connected
        // flag still being false shows.
        assertEquals(Labels2.usernameMissing(), GameHarness.dialogText());
        assertTrue(GameCanvas.activeDialog.centerCommand.action instanceof CloseMessageAndRefreshAction);
        assertFalse(ConnectionManager.getInstance().connected);
        GameHarness.dismissDialog();
    }

    @Test
    public void b2_loginWithAnEmptyPasswordShowsItsMessageAndOkFocusesThePassword() throws Exception {
        LoginScreen login = GameHarness.toLoginScreen();
        GameHarness.login(login, "bob", "");
        assertEquals(Labels2.passwordMissing(), GameHarness.dialogText());
        GameHarness.dismissDialog(); // FocusPasswordAction
        // Index 1 is the password row, and only the password field may report focus.
        assertEquals(1, login.focusIndex);
        assertTrue(login.passField.focused && !login.userField.focused);
        assertFalse(ConnectionManager.getInstance().connected);
    }

    @Test
    public void c1_registerAsksToRetypeThePassword() throws Exception {
        LoginScreen login = GameHarness.toLoginScreen();
        login.userField.setText("bob");
        login.passField.setText("pw1");
        GameHarness.run(login.rightCommand); // Menu
        GameHarness.run(GameHarness.menuItem(ValidateNameAction.class));
        GameCanvas.promptDialog.scroller.setText("pw2");
        // The retyped value pw2 differs from pw1, so the client shows its mismatch message instead
        // of sending the registration.
        GameHarness.run(GameCanvas.promptDialog.leftCommand); // a mismatch: no packet 121
        assertEquals(Labels2.mismatchMessage(), GameHarness.dialogText());
        GameHarness.dismissDialog(); // RegisterOkAction clears the password
        assertEquals("", login.passField.text);

        // This registration uses matching passwords and the capitalised name, and lastMessage must
        // then hold the expected success text.
        GameHarness.register(login, "Bob", "pw1");
        assertEquals("\u0110\u0103ng k\u00fd th\u00e0nh c\u00f4ng, m\u1eddi \u0111\u0103ng nh\u1eadp.", GameHarness.lastMessage);
    }

    @Test
    public void c2_aWrongPasswordShowsTheServersMessage() throws Exception {
        LoginScreen login = GameHarness.toLoginScreen();
        GameHarness.login(login, "bob", "wrong");
        // Unlike b1 and b2, the wrong password is only known after the server answers, so the test
        // waits for that reply before reading the dialog.
        GameHarness.awaitMessage();
        assertEquals("Sai m\u1eadt kh\u1ea9u.", GameHarness.dialogText());
        GameHarness.dismissDialog();
        // Identity comparison: dismissing returns to the same LoginScreen instance, not a fresh
        // one.
        assertTrue(GameCanvas.renderer == login);
    }

    /** Waits for the server's prompt (63) to send this SMS to 8785, then "not now". */
    static void smsPrompt(String sms) throws Exception {
        // leftCommand is checked for null first because reading its action would otherwise throw;
        // the wait lasts up to 10 s.
        GameHarness.await("the SMS prompt", () -> GameCanvas.dialogBox.leftCommand != null
                && GameCanvas.dialogBox.leftCommand.action instanceof SmsSendAction, 10000);
        // The prompt must contain the given SMS text followed by the fixed number suffix.
        assertTrue(GameHarness.dialogText().contains(sms + " t\u1edbi 8785"));
        GameHarness.run(GameCanvas.dialogBox.rightCommand);
    }

    @Test
    public void c3_accountAndHelpAreAnsweredWithAnSmsPrompt() throws Exception {
        LoginScreen login = GameHarness.toLoginScreen();
        GameHarness.run(login.rightCommand); // Menu > account: a name, confirm, 85 [4, name]
        GameHarness.run(GameHarness.menuItem(RequestAccountAction.class));
        GameCanvas.promptDialog.scroller.setText("bob");
        // The prompt's left command submits the name, then the confirmation dialog's left command
        // sends the request.
        GameHarness.run(GameCanvas.promptDialog.leftCommand);
        GameHarness.run(GameCanvas.activeDialog.leftCommand);
        smsPrompt("MK bob");
        GameHarness.run(login.rightCommand); // Menu > help: 85 [5]
        GameHarness.run(GameHarness.menuItem(CallPhoneAction.class));
        smsPrompt("HD");
    }

    @Test
    public void d1_loginWithRememberMeReachesTheMainMenuAndIsRestored() throws Exception {
        LoginScreen login = GameHarness.toLoginScreen();
        // The toggle runs only when remember-me is off, so the test holds whether or not the flag
        // was already set. Either way the persisted byte must be 1 afterwards.
        if (LoginScreen.rememberFlag == 0) {
            GameHarness.focus(login, 2); // the remember row
            GameHarness.run(login.centerCommand); // ToggleRememberAction
        }
        assertEquals(1, GeneralUtils.readByte("remember"));
        GameHarness.login(login, "bob", "pw1");
        // Up to 20 s for the login and the sync that ends on the main menu.
        GameHarness.await("the main menu", () -> GameCanvas.renderer instanceof MainMenuScreen, 20000);
        assertEquals("bob", zing4u.session.userName);
        // With remember-me on, the credentials are persisted under these record keys, and d2 sees
        // them loaded back into the login fields.
        assertEquals("bob", GeneralUtils.readString("caroun"));
        assertEquals("pw1", GeneralUtils.readString("caropass"));
    }

    @Test
    public void d2_logoutReturnsToTheServerList() throws Exception {
        GameHarness.logout();
        assertTrue(GameCanvas.renderer instanceof ServerSelectScreen);
        // The next login screen comes back filled in, remember-me still on.
        GameHarness.run(GameCanvas.renderer.leftCommand);
        LoginScreen login = (LoginScreen) GameCanvas.renderer;
        assertEquals("bob", login.userField.text);
        assertEquals("pw1", login.passField.text);
        // The flag is still 1 here, which d3 relies on: its single toggle then turns remember-me
        // off.
        assertEquals(1, LoginScreen.rememberFlag);
    }

    @Test
    public void d3_loginWithoutRememberMeStoresNothing() throws Exception {
        LoginScreen login = GameHarness.toLoginScreen();
        GameHarness.focus(login, 2);
        GameHarness.run(login.centerCommand); // remember off
        assertEquals(0, GeneralUtils.readByte("remember"));
        GameHarness.toMainMenu("bob", "pw1");
        // With remember-me off the keys read back as empty strings, and the next login screen
        // starts with an empty name.
        assertEquals("", GeneralUtils.readString("caroun"));
        assertEquals("", GeneralUtils.readString("caropass"));
        GameHarness.logout();
        GameHarness.run(GameCanvas.renderer.leftCommand);
        login = (LoginScreen) GameCanvas.renderer;
        assertEquals("", login.userField.text);
        assertEquals(0, LoginScreen.rememberFlag);
    }

    @Test
    public void d4_theEventNoticeAndTheUpdateDialogComeAfterTheSync() throws Exception {
        // These properties make the test server add an event notice and a newer-release reply to
        // the sync. Clearing them in finally keeps later logins plain even if the wait times out.
        System.setProperty("standin.event", "SU KIEN|Khai truong|Qua tang moi ngay");
        System.setProperty("standin.latest", "9.9|http://127.0.0.1/tai");
        try {
            GameHarness.login(GameHarness.toLoginScreen(), "bob", "pw1");
            // The wait ends only when all conditions hold together: the session name is set (the
            // end of the sync), the notice screen is rendered, and the dialog box is active with a
            // Download left command. Both therefore arrived after the sync, and neither replaced
            // the other.
            GameHarness.await("both over the main menu", () -> "bob".equals(zing4u.session.userName) // the sync's end
                    && GameCanvas.renderer == GameCanvas.noticeScreen && GameCanvas.dialogBox.leftCommand != null
                    && GameCanvas.activeDialog == GameCanvas.dialogBox && "Download".equals(GameCanvas.dialogBox.leftCommand.text), 20000);
        } finally {
            System.clearProperty("standin.event");
            System.clearProperty("standin.latest");
        }
        // The notice title is the middle field of the event property.
        assertEquals("Khai truong", NoticeScreen.title);
        GameHarness.run(GameCanvas.dialogBox.rightCommand); // not now
        GameHarness.run(GameCanvas.noticeScreen.rightCommand); // back to the main menu
        GameHarness.logout();
    }

    @Test
    public void e_aFailedConnectionShowsItsMessage() throws Exception {
        LoginScreen login = GameHarness.toLoginScreen();
        // The server is restarted in finally so that g and h, which connect to it, can still run
        // if an assertion here fails.
        GameHarness.server.stop(); // the stand-in is not listening
        try {
            GameHarness.login(login, "bob", "pw1");
            GameHarness.awaitMessage();
            assertEquals(Labels2.connectFailedText(), GameHarness.dialogText());
            // After the failure no connection is left marked as open, and dismissing returns to
            // the same login screen.
            assertFalse(ConnectionManager.getInstance().connected);
            GameHarness.dismissDialog();
            assertTrue(GameCanvas.renderer == login);
        } finally {
            GameHarness.server.start();
        }
    }

    @Test
    public void f_exitQuitsTheMidlet() throws Exception {
        LoginScreen login = GameHarness.toLoginScreen();
        GameHarness.run(login.rightCommand); // Menu
        GameHarness.run(GameHarness.menuItem(ExitAppAction.class));
        // Exit clears the canvas's running flag.
        assertFalse(GameCanvas.instance.running);
    }

    @Test
    public void g_anUnreachableServerIsReplacedByTheAddressFetchedWithoutALength() throws Exception {
        LoginScreen login = GameHarness.toLoginScreen();
        // Port 0 lets the system pick a free port on the loopback interface. Keeping only its
        // number and closing the socket leaves a port that refuses connections, so the first
        // connection fails and the client has to use the fetched address.
        java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        zing4u.port = closed.getLocalPort(); // nothing listens there once it is closed
        closed.close();
        System.setProperty("standin.chunked", "true"); // the address comes in pieces, with no length
        System.setProperty("standin.address", "127.0.0.1:" + GameHarness.gamePort + "\r\n");
        try {
            // The registration succeeds only if the client read the whole address from the chunked
            // reply and connected to it.
            GameHarness.register(login, "cuong", "pw");
        } finally {
            System.clearProperty("standin.chunked");
            System.clearProperty("standin.address");
        }
        assertEquals("\u0110\u0103ng k\u00fd th\u00e0nh c\u00f4ng, m\u1eddi \u0111\u0103ng nh\u1eadp.", GameHarness.lastMessage);
    }

    @Test
    public void h_aServerListSentWithoutALengthIsReadWhole() throws Exception {
        GameHarness.start();
        ServerSelectScreen.serverNames = null;
        System.setProperty("standin.chunked", "true");
        try {
            GameHarness.run(GameCanvas.serverSelectScreen.centerCommand); // RefetchServerListAction
        } finally {
            System.clearProperty("standin.chunked");
        }
        // The first row matches a1's name and port even though the list arrived without a length.
        assertEquals("Test", ServerSelectScreen.serverNames[0]);
        assertEquals(GameHarness.gamePort, ServerSelectScreen.serverPorts[0]);
    }
}
