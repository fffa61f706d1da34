/*
 * Runs the MIDlet. The constructor builds the shared GameCanvas once, reads the provider code and
 * the saved server address, and links the network classes; startApp then shows the canvas. The
 * server list comes from a cached record, or else from a comma-separated HTTP download that is
 * parsed and cached. Static helpers also send SMS on a background thread and control one MIDI
 * player whose volume is kept across reloads.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

// ============================================================
// MIDlet entry point
// ============================================================
public class zing4u extends MIDlet {
    public static byte providerCode;  // provider code loaded from provider.txt
    private static GameCanvas canvas;
    public static zing4u instance;
    /**
     * These defaults are kept when no saved address exists or it cannot be parsed.
     */
    public static int port = 19149;
    public static String serverHost = "192.168.1.88";
    public static Cell session;
    public static String message;
    public static boolean[] flags = new boolean[10];
    public static boolean running = true;
    private static String serverListUrl = Labels2.message3;
    private static Player player;  // background music player
    private static int playState = -1;
    private static int volume = 100;  // background music volume (0-100)

    public zing4u() {
        // canvas is static, so it and the tables are built only on the first construction, or
        // again after destroyApp has cleared it.
        if (canvas == null) {
            GeneralUtils.initTables();
            canvas = new GameCanvas();
        }
        canvas.running = true;
        InputStream is = getClass().getResourceAsStream("/provider.txt");
        try {
            // provider.txt must hold a decimal byte such as "3"; if the file is missing or cannot
            // be parsed, the exception is swallowed and providerCode keeps its previous value, 0
            // on first load.
            byte[] data = new byte[is.available()];
            is.read(data);
            providerCode = Byte.parseByte(new String(data, "UTF-8"));
        } catch (Exception ex) {
        }
        String server = ServerLoader.loadServerAddress();
        if (server != null) {
            try {
                // The text splits at the first colon, so "h:5000" gives host h and port 5000. The
                // port is parsed before serverHost is set, so a bad port or a missing colon keeps
                // both defaults.
                int colon = server.indexOf(":");
                String host = server.substring(0, colon);
                String portStr = server.substring(colon + 1);
                port = Integer.parseInt(portStr.trim());
                serverHost = host;
            } catch (Exception ex2) {
            }
        }
        // Incoming data flows from ConnectionManager to PacketHandler to ServerLoader, and
        // GameSender writes through the same ConnectionManager.
        PacketHandler.getInstance().listener = ServerLoader.getInstance();
        ConnectionManager.getInstance().listener = PacketHandler.getInstance();
        GameSender.getInstance().connection = ConnectionManager.getInstance();
    }

    /**
     * A body such as "A:h1:100,B:h2:200" gives two entries whose names, hosts and ports fill the
     * ServerSelectScreen arrays by index; these are then cached for restoreServerList.
     */
    public static void fetchServerList() {
        GameCanvas.showAlert(Labels2.connectingText());
        String response = downloadText(serverListUrl);
        if (response == null) {
            // After a failed download the arrays are left as they were, and the message is shown
            // with a Zing4uShutdownAction callback.
            GameCanvas.showMessageWithCallback("Kh\u00f4ng th\u1ec3 k\u1ebft n\u1ed1i, xin ki\u1ec3m tra l\u1ea1i GPRS/3G/Wifi.", new Zing4uShutdownAction());
            return;
        }
        String[] entries = split(response, ",");
        ServerSelectScreen.serverNames = new String[entries.length];
        ServerSelectScreen.serverHosts = new String[entries.length];
        ServerSelectScreen.serverPorts = new short[entries.length];
        for (int i = 0; i < entries.length; i++) {
            String[] parts = split(entries[i], ":");
            ServerSelectScreen.serverNames[i] = parts[0];
            ServerSelectScreen.serverHosts[i] = parts[1];
            ServerSelectScreen.serverPorts[i] = Short.parseShort(parts[2].trim());
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            // The record holds the count as one byte, then the name and host as UTF strings and
            // the port as a short for each server, in the same order restoreServerList reads them
            // back.
            dos.writeByte(ServerSelectScreen.serverNames.length);
            for (int i = 0; i < ServerSelectScreen.serverNames.length; i++) {
                dos.writeUTF(ServerSelectScreen.serverNames[i]);
                dos.writeUTF(ServerSelectScreen.serverHosts[i]);
                dos.writeShort(ServerSelectScreen.serverPorts[i]);
            }
            GeneralUtils.saveRecord(baos.toByteArray(), "ipArmy2");
            dos.close();
        } catch (Exception ex) {
        }
        GameCanvas.clearDialog();
    }

    public static void restoreServerList() {
        byte[] data = GeneralUtils.readRecord("ipArmy2");
        // With no cached record the list is fetched from the network, which also writes the cache.
        if (data == null) {
            fetchServerList();
            return;
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        try {
            int count = dis.readByte();
            ServerSelectScreen.serverNames = new String[count];
            ServerSelectScreen.serverHosts = new String[count];
            ServerSelectScreen.serverPorts = new short[count];
            for (int i = 0; i < count; i++) {
                ServerSelectScreen.serverNames[i] = dis.readUTF();
                ServerSelectScreen.serverHosts[i] = dis.readUTF();
                ServerSelectScreen.serverPorts[i] = dis.readShort();
            }
            dis.close();
        } catch (IOException ex) {
        }
    }

    private static String[] split(String text, String delimiter) {
        // The first pass counts delimiters and the second cuts between them, so the array always
        // has count + 1 slots. For example, "a,,b" gives "a", "" and "b", and text with no
        // delimiter comes back as one element.
        int count = 0;
        int delimLen = delimiter.length();
        int pos = text.indexOf(delimiter, 0);
        while (pos != -1) {
            pos = text.indexOf(delimiter, pos + delimLen);
            count++;
        }
        String[] result = new String[count + 1];
        pos = text.indexOf(delimiter);
        int start = 0;
        int idx = 0;
        while (pos != -1) {
            result[idx] = text.substring(start, pos);
            start = pos + delimLen;
            pos = text.indexOf(delimiter, start);
            idx++;
        }
        result[idx] = text.substring(start, text.length());
        return result;
    }

    private static String downloadText(String url) {
        try {
            HttpConnection conn = (HttpConnection) Connector.open(url);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Type", "//text plain");
            conn.setRequestProperty("Connection", "close");
            // A status other than 200, or any IOException, yields null, which fetchServerList
            // treats as a failed connection.
            if (conn.getResponseCode() != 200) {
                return null;
            }
            InputStream is = conn.openInputStream();
            // The body is read to the end of the stream, whether or not the server sends its length,
            // and however many pieces it comes in.
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            int b;
            while ((b = is.read()) != -1) {
                body.write(b);
            }
            return new String(body.toByteArray(), "UTF-8");
        } catch (IOException ex) {
            return null;
        }
    }

    @Override
    protected void destroyApp(boolean unconditional) {
        if (canvas != null) {
            // Clearing canvas lets a later zing4u construction build a fresh one.
            canvas.running = false;
            // Sent only when a room screen exists, as a final leave-room packet before the canvas is dropped.
            if (GameCanvas.roomLobbyScreen != null) {
                GameSender.getInstance().sendEmpty();
            }
            canvas = null;
        }
        notifyDestroyed();
    }

    @Override
    protected void pauseApp() {
        notifyPaused();
    }

    @Override
    protected void startApp() {
        // This uses the canvas made by the constructor. instance is set only here, so quit works
        // only after startApp has run.
        canvas.setFullScreenMode(true);
        Display.getDisplay(this).setCurrent(canvas);
        instance = this;
    }

    public static void quit() {
        instance.destroyApp(false);
    }

    public static void sendSmsInBackground(String smsText, String smsAddress, Callback onSuccess, Callback onFailure) {
        // SMS sending runs on its own thread so the caller does not wait; the callbacks are passed
        // with the address and text to SmsSender.
        new Thread(new SmsSender(smsAddress, smsText, onSuccess, onFailure)).start();
    }

    public static void startMusic() {
		try {
			// Before playMusic has created a player, this throws and the failure is ignored.
			player.start();
		} catch (Exception e) {
		}
    }

    public static void setVolume(int vol) {
		try {
			((VolumeControl) player.getControl("VolumeControl")).setLevel(vol);
			// volume is stored only after setLevel succeeds, so playMusic reapplies the last level
			// that took effect.
			volume = vol;
		} catch (Exception e) {
		}
    }

    public static void playMusic() {
		// Any earlier player is stopped and released before a new one loads /0.mid. The new player
		// is realized, prefetched and given the stored volume, but it is not started; startMusic
		// does that.
		if (playState != 0) {
			try {
				if (player != null) {
					player.stop();
					player.deallocate();
					player = null;
					System.gc();
				}
				InputStream midiStream = "".getClass()
						.getResourceAsStream("/0.mid");
				player = Manager.createPlayer(midiStream, "audio/midi");
				player.realize();
				player.prefetch();
				player.setLoopCount(1);
				setVolume(volume);
			} catch (Exception e) {
				System.gc();
			}
		}
    }
}
