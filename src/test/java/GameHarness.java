import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.fail;

/**
 * Runs the program as it runs for a user: the stand-in game server on free loopback ports, and
 * the MIDlet in MicroEmulator's headless mode on the system class loader, so a test sees the same
 * classes and state. Started once per JVM; the client's fixed HTTP addresses reach the stand-in
 * through the JVM's HTTP proxy settings, as in start.sh.
 */
final class GameHarness {
    /**
     * ok may throw, so a condition can read fields by reflection.
     */
    interface Condition {
        boolean ok() throws Exception;
    }

    static server.StandInServer server;
    static int gamePort;

    /**
     * Synchronized and returns early when a server exists: the server and the MIDlet start once
     * per JVM.
     */
    static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        gamePort = freePort();
        int httpPort = freePort();
        Map<String, String> s = new HashMap<String, String>();
        s.put("bind", "127.0.0.1");
        s.put("port", String.valueOf(gamePort));
        s.put("httpPort", String.valueOf(httpPort));
        s.put("names", "Test");
        s.put("data", "");
        s.put("plain", "false");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(httpPort));
        System.setProperty("java.awt.headless", "true");
        server = new server.StandInServer(s);
        server.start();
        Thread midlet = new Thread(new Runnable() {
            public void run() {
                org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "zing4u"});
            }
        });
        // A daemon thread, so the JVM can exit when the tests end while the MIDlet still runs.
        midlet.setDaemon(true);
        midlet.start();
        // The first start loads the whole program, hence 30 s. A dialog counts only once it offers
        // its centre command.
        await("the server list", new Condition() {
            public boolean ok() {
                return GameCanvas.renderer instanceof ServerSelectScreen && ServerSelectScreen.serverNames != null
                        && (GameCanvas.activeDialog == null || GameCanvas.activeDialog.centerCommand != null);
            }
        }, 30000);
        // The sound thread greets with a message box: OK dismisses it, as the user does.
        if (GameCanvas.activeDialog != null) {
            run(GameCanvas.activeDialog.centerCommand);
        }
    }

    static void await(String what, Condition condition, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        // Polls every 50 ms. On timeout it names the screen, the dialog and the top frames of the
        // game loop and the packet reader.
        while (!condition.ok()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + " (screen " + GameCanvas.renderer + ", dialog "
                        + GameCanvas.activeDialog + ")" + where());
            }
            Thread.sleep(50);
        }
    }

    /** Where the game loop and the packet reader stand: the program's top frames. */
    private static String where() {
        StringBuilder b = new StringBuilder();
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            String frames = "";
            int n = 0;
            for (StackTraceElement e : stack) {
                // Class names without a dot belong to the program's default package. At most three
                // such frames are kept per thread.
                if (e.getClassName().indexOf('.') < 0 && n++ < 3) frames += (frames.isEmpty() ? "" : ", ") + e;
            }
            if (frames.contains("GameCanvas.run") || frames.contains("ReadLoop.run")) b.append("; ").append(frames);
        }
        return b.toString();
    }

    /** Runs a menu item's action, as the program does when the user picks it. */
    static void run(MenuItem item) {
        item.action.execute();
    }

    /**
     * From wherever the program stands (server list, login screen, main menu) to the main menu
     * logged in as user: picks the first server, registers the account through the login "Menu"
     * (the stand-in keeps an existing one), then logs in. The other jobs' tests start from here.
     */
    static void toMainMenu(String user, String pass) throws Exception {
        start();
        // Already logged in as this user, with the name compared ignoring case, and the menu free
        // of dialogs: nothing to do.
        if (GameCanvas.renderer instanceof MainMenuScreen && zing4u.session != null
                && user.equalsIgnoreCase(zing4u.session.userName) && GameCanvas.activeDialog == null) {
            return;
        }
        LoginScreen login = toLoginScreen();
        register(login, user, pass); // a taken name only gets the server's message
        login(login, user, pass);
        await("the main menu", () -> GameCanvas.renderer instanceof MainMenuScreen && GameCanvas.activeDialog == null
                || GameCanvas.renderer == GameCanvas.inboxScreen, 20000);
        if (GameCanvas.renderer == GameCanvas.inboxScreen) {
            run(GameCanvas.inboxScreen.rightCommand); // mail waiting opens the inbox over the menu: Back
        }
    }

    /** To the login screen with its login item offered: logs out first when logged in. */
    static LoginScreen toLoginScreen() throws Exception {
        start();
        if (GameCanvas.renderer instanceof LoginScreen && GameCanvas.activeDialog == null) {
            return readyLogin();
        }
        // From any screen other than the server list or the login screen, the only way back is to
        // log out.
        if (!(GameCanvas.renderer instanceof ServerSelectScreen) && !(GameCanvas.renderer instanceof LoginScreen)) {
            logout();
        }
        if (GameCanvas.renderer instanceof ServerSelectScreen) {
            dismissDialog();
            run(GameCanvas.renderer.leftCommand); // Select: the first server
        }
        dismissDialog();
        return readyLogin();
    }

    /** The login screen opens on its title menu: Start, then wait for the panel and its login item. */
    private static LoginScreen readyLogin() throws Exception {
        final LoginScreen login = (LoginScreen) GameCanvas.renderer;
        if (login.menuMode) {
            run(login.centerCommand); // Start
        }
        // The centre item stops being StartGameAction once the login panel is shown.
        await("the login panel", () -> login.centerCommand != null && !(login.centerCommand.action instanceof StartGameAction), 20000);
        return login;
    }

    /** Login "Menu" -> register, retyping the password, then OK on the server's answer. */
    static void register(LoginScreen login, String user, String pass) throws Exception {
        login.userField.setText(user);
        login.passField.setText(pass);
        run(login.rightCommand); // Menu
        run(menuItem(ValidateNameAction.class));
        // The register prompt asks for the password again.
        GameCanvas.promptDialog.scroller.setText(pass);
        run(GameCanvas.promptDialog.leftCommand);
        awaitMessage();
        lastMessage = dialogText();
        dismissDialog();
    }

    /** The server's answer to the last register. */
    static String lastMessage;

    /** Waits for a message box with its OK (not the "connecting" box with its Cancel). */
    static void awaitMessage() throws Exception {
        await("a message", () -> GameCanvas.activeDialog == GameCanvas.dialogBox && GameCanvas.dialogBox.centerCommand != null
                && !"Cancel".equals(GameCanvas.dialogBox.centerCommand.text), 10000);
    }

    /** Moves the login screen's focus to row i (0 name, 1 password, 2 remember), as Up/Down do. */
    static void focus(LoginScreen login, int i) throws Exception {
        login.focusIndex = i;
        // updateFocus is private, and setting focusIndex alone does not move the focus.
        java.lang.reflect.Method m = LoginScreen.class.getDeclaredMethod("updateFocus");
        m.setAccessible(true);
        m.invoke(login);
    }

    /** Fills the fields and runs the login item (offered while a field has the focus). */
    static void login(LoginScreen login, String user, String pass) throws Exception {
        // Row 0 has the focus, so the centre item is the login item.
        focus(login, 0);
        login.userField.setText(user);
        login.passField.setText(pass);
        run(login.centerCommand);
    }

    /** Main menu "Menu" (right soft key) -> confirm: logs out, back to the server list. */
    static void logout() throws Exception {
        // The client takes a drop within 500 ms of connecting for a failed connect; no user is that quick.
        await("a settled connection", () -> System.currentTimeMillis() - ConnectionManager.getInstance().connectTime > 600, 2000);
        dismissDialog();
        run(GameCanvas.renderer.rightCommand);
        run(GameCanvas.activeDialog.leftCommand);
        await("the server list after logout", () -> GameCanvas.renderer instanceof ServerSelectScreen, 10000);
        dismissDialog();
    }

    /** The item of the open list menu whose action is of the given class; picking it closes the menu, as in the program. */
    static MenuItem menuItem(Class<?> action) {
        for (Object o : GameCanvas.mainMenu.items) {
            if (action.isInstance(((MenuItem) o).action)) {
                // Picking an item closes the menu, so the menu is set inactive here.
                GameCanvas.mainMenu.active = false;
                return (MenuItem) o;
            }
        }
        throw new AssertionError("no menu item " + action.getName());
    }

    /** OK on the message dialog, if one is shown. */
    static void dismissDialog() {
        if (GameCanvas.activeDialog != null && GameCanvas.activeDialog.centerCommand != null) {
            run(GameCanvas.activeDialog.centerCommand);
        }
    }

    /** The text of the message dialog. */
    static String dialogText() throws Exception {
        StringBuilder b = new StringBuilder();
        for (String line : (String[]) get(MessageDialog.class, GameCanvas.dialogBox, "lines")) {
            b.append(b.length() > 0 ? " " : "").append(line);
        }
        return b.toString();
    }

    /** A declared field's value (o null for a static field). */
    static Object get(Class<?> c, Object o, String name) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** A key as the host delivers it, taken by the screen on its next frame; returns when that frame is over. */
    static void key(int code, final int slot) throws Exception {
        GameCanvas.instance.keyPressed(code);
        GameCanvas.instance.keyReleased(code);
        // The screen clears the slot's held flag when it takes the key. One more frame lets that
        // frame end.
        await("key " + code, () -> !GameCanvas.keyHeld[slot], 3000);
        frames(1);
    }

    /** Returns when the game loop has run n frames from now: two make sure a whole frame took what came before. */
    static void frames(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            // Each step waits for frameCounter to change once from the value read here.
            final int frame = GameCanvas.frameCounter;
            await("the frame over", () -> GameCanvas.frameCounter != frame, 3000);
        }
    }

    /** Paints a frame of the screen into an image, as the host paints the canvas. */
    static void paint(BaseScreen screen) {
        screen.paint(javax.microedition.lcdui.Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight).getGraphics());
    }

    /** The main menu shown and at rest: no dialog, neither opening nor closing. */
    static boolean menuIdle() throws Exception {
        MainMenuScreen m = GameCanvas.mainMenuScreen;
        return GameCanvas.renderer == m && GameCanvas.activeDialog == null
                && !(Boolean) get(MainMenuScreen.class, m, "isOpening") && !(Boolean) get(MainMenuScreen.class, m, "isClosing");
    }

    /**
     * Waits for the main menu at rest over a whole frame: the game loop ends a slide and starts the
     * next within one update, which a read from this thread can fall between.
     */
    static void awaitMenu() throws Exception {
        // Checks again after a whole frame, because a slide can end and the next one start between
        // two reads.
        do {
            await("the menu", GameHarness::menuIdle, 5000);
            frames(1);
        } while (!menuIdle());
    }

    /** Picks the rows given on the main menu, one level each from the current one, as Select does. */
    static void pick(int... rows) throws Exception {
        java.lang.reflect.Field selected = MainMenuScreen.class.getDeclaredField("selectedIndex");
        selected.setAccessible(true);
        for (int row : rows) {
            awaitMenu();
            selected.setInt(GameCanvas.mainMenuScreen, row);
            run(GameCanvas.mainMenuScreen.leftCommand); // Select
        }
    }

    /** Back to the main menu's first level, then picks the rows given. */
    static void choose(int... rows) throws Exception {
        MainMenuScreen m = GameCanvas.mainMenuScreen;
        if (GameCanvas.renderer != m) {
            // Shows the main menu when another screen is up.
            m.onEnter();
        }
        awaitMenu();
        // Type 0 is the first level. Back moves up one level at a time.
        while ((Integer) get(MainMenuScreen.class, null, "currentScreenType") != 0) {
            run(m.rightCommand); // Back
            awaitMenu();
        }
        pick(rows);
    }

    /** A free port the client can keep: its server list stores ports as shorts. */
    private static int freePort() throws Exception {
        // Starts between 20000 and 29999, below the 32767 a short holds, and tries the next port
        // while one is in use.
        for (int port = 20000 + (int) (Math.random() * 10000);; port++) {
            try {
                new ServerSocket(port, 1, java.net.InetAddress.getByName("127.0.0.1")).close();
                return port;
            } catch (java.io.IOException inUse) {
            }
        }
    }
}
