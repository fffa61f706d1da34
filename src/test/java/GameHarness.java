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
    interface Condition {
        boolean ok() throws Exception;
    }

    static server.StandInServer server;
    static int gamePort;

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
        midlet.setDaemon(true);
        midlet.start();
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
        while (!condition.ok()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + " (screen " + GameCanvas.renderer + ", dialog "
                        + GameCanvas.activeDialog + ")");
            }
            Thread.sleep(50);
        }
    }

    /** Runs a menu item's action, as the program does when the user picks it. */
    static void run(MenuItem item) {
        item.action.execute();
    }

    /** A free port the client can keep: its server list stores ports as shorts. */
    private static int freePort() throws Exception {
        for (int port = 20000 + (int) (Math.random() * 10000);; port++) {
            try {
                new ServerSocket(port, 1, java.net.InetAddress.getByName("127.0.0.1")).close();
                return port;
            } catch (java.io.IOException inUse) {
            }
        }
    }
}
