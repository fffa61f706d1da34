/*
 * Tests the battle's turn and shot logic without a server. setUp builds BattleTerrainTest's
 * two-piece ground, plus a fresh shot manager, camera and timer, two fighters at x 30 and 130 on y
 * 99, and a GameConnection that records every outgoing packet in sent. handle feeds server packets
 * straight into PacketHandler, and last reads back the newest recorded packet of a command, so
 * each test can check the fields the client wrote.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * The turn and the shot as the client plays them: 24 gives the turn, the local fighter charges and
 * sends its shot (22), the server's path (22) is replayed point by point and explodes at its end,
 * and the volley reports its impact (79) and the carved ground (-92).
 */
public class BattleShotTest {
    private final Vector sent = new Vector();

    @Before
    public void setUp() throws Exception {
        BattleTerrainTest.battle();
        BattleScreen.shotManager = new BulletSpawner();
        BattleScreen.camera = new Camera();
        BattleScreen.turnTimer = new CountdownTimer();
        BattleScreen.statusText = "";
        BattleScreen.aiMode = false;
        BattleScreen.currentTeam = 0;
        GameCanvas.renderer = null;
        BulletSpawner.fireLocked = false;
        BattlePlayer.waiting = false;
        BattlePlayer.turnLock = false;
        for (int i = 0; i < 2; i++) {
            // Both fighters stand at y 99, just above the ground at y 100, and update settles each
            // one before the test.
            PlayerTable.players[i] = new BattlePlayer(10 + i, (byte) i, (short) (30 + 100 * i), (short) 99, i != 0, i == 0 ? 2 : 0, (byte) 0, null, (short) 100);
            PlayerTable.players[i].update();
        }
        sent.removeAllElements();
        // All three methods record into sent, so a test sees a packet whichever path the client
        // uses.
        GameSender.getInstance().connection = new GameConnection() {
            public void handle(Packet p) { sent.addElement(p); }
            public void send(Packet p) { sent.addElement(p); }
            public void sendMessage(Packet p) { sent.addElement(p); }
        };
    }

    private static void handle(int command, ByteArrayOutputStream body) {
        PacketHandler.getInstance().handle(new Packet((byte) command, body.toByteArray()));
    }

    private static ByteArrayOutputStream turn(int index) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        new DataOutputStream(b).writeByte(index);
        return b;
    }

    private DataInputStream last(int command) {
        // Searches from the newest packet, so a repeated command yields its latest body; fails the
        // test when none was sent.
        for (int i = sent.size() - 1; i >= 0; i--) {
            Packet p = (Packet) sent.elementAt(i);
            if (p.command == command) {
                return new DataInputStream(new java.io.ByteArrayInputStream(p.body.toByteArray()));
            }
        }
        throw new AssertionError("no packet " + command);
    }

    @Test
    public void theTurnPassesAndOnlyTheFighterWhoseTurnItIsShoots() throws IOException {
        BattlePlayer me = PlayerTable.players[0];
        // Every direction flag is cleared so state left by other tests cannot move or aim the
        // fighter.
        GameCanvas.keyPressedFlag[2] = GameCanvas.keyPressedFlag[8] = false;
        GameCanvas.keyPressedFlag[4] = GameCanvas.keyPressedFlag[6] = false;
        handle(24, turn(1));
        assertEquals(1, PlayerTable.currentIndex);
        assertTrue(PlayerTable.players[1].locked);
        // Fire is held while the turn belongs to fighter 1, and handleInput must ignore it.
        GameCanvas.keyPressedFlag[5] = true;
        me.handleInput();
        assertFalse("not my turn", me.firing);

        handle(24, turn(0));
        assertEquals(0, PlayerTable.currentIndex);
        assertEquals(1, Camera.drawMode);
        me.update();
        // Hold fire for 12 frames, then let go: the shot goes out with the aim and the power.
        for (int i = 0; i < 12; i++) {
            me.handleInput();
        }
        GameCanvas.keyPressedFlag[5] = false;
        me.handleInput();
        // The shot's fields are read in the order the client writes them: x 30, y 99, angle 45,
        // then the power the 12 held frames reached.
        DataInputStream shot = last(22);
        assertEquals(30, shot.readShort());
        assertEquals(99, shot.readShort());
        assertEquals(45, shot.readShort());
        assertEquals(11, shot.readByte());
        // After sending, the fighter waits with input off until an answer arrives; here the next
        // 24 ends the wait.
        assertTrue(BattlePlayer.waiting);
        assertFalse(BattlePlayer.active);

        // The next turn (24) ends the wait for the shot's answer.
        handle(24, turn(1));
        assertFalse(BattlePlayer.waiting);
        assertEquals(1, PlayerTable.currentIndex);
    }

    @Test
    public void thePathIsReplayedAndExplodesAtItsEnd() throws IOException {
        // One six-point path ending at (50, 100) on the destructible piece. The ground there stays
        // solid at every replayed point and is carved only on the update after the last one.
        short[][] xs = { { 30, 34, 38, 42, 46, 50 } };
        short[][] ys = { { 90, 80, 78, 82, 92, 100 } };
        PlayerTable.players[0].fire((byte) 0, (byte) 0, (short) 30, (short) 99, (byte) 0, xs, ys, (byte) 1, (byte) 0,
                (short) 20, new short[1][], new short[1][], (short) -1, (short) -1);
        BulletSpawner shots = BattleScreen.shotManager;
        shots.update();
        Projectile p = (Projectile) shots.bullets.elementAt(0);
        // The camera follows the projectile as soon as the first update creates it.
        assertEquals(p, BattleScreen.camera.target);
        for (int i = 1; i < 6; i++) {
            shots.update();
            assertEquals(xs[0][i], p.posX);
            assertEquals(ys[0][i], p.posY);
            assertTrue(BattleScreen.battleMap.isSolid(50, 100));
        }
        shots.update();
        assertEquals(0, shots.bullets.size());
        assertFalse(BattleScreen.battleMap.isSolid(50, 100));
        assertFalse(BulletSpawner.active);
        assertTrue("the local volley waits for 23", BulletSpawner.fireLocked);
        DataInputStream impact = last(79);
        // The impact holds a count, then int coordinates of the blast point. The carved-ground
        // list holds a count, then short fields: here 0, then the same point.
        assertEquals(1, impact.readByte());
        assertEquals(50, impact.readInt());
        assertEquals(100, impact.readInt());
        DataInputStream marks = last(-92);
        assertEquals(1, marks.readByte());
        assertEquals(0, marks.readShort());
        assertEquals(50, marks.readShort());
        assertEquals(100, marks.readShort());
    }

    @Test
    public void theWindShowsTheLengthOfItsVector() throws IOException {
        ByteArrayOutputStream wind = new ByteArrayOutputStream();
        // The wind body is the two bytes 1 and 0, and the shown power is the length of that
        // vector: sqrt(1² + 0²) = 1.
        wind.write(1);
        wind.write(0);
        handle(25, wind);
        assertEquals(1, BattleScreen.windPower);
    }

    @Test
    public void theWinnersOnTheRightFlashWhenTheLocalFighterIsOneOfThem() throws Exception {
        BattleScreen.currentTeam = 1;
        // With the local team 1 and result 2, only fighter 1's flashTimer is set, to 20.
        new BattleScreen().showTurnMessage((byte) 2, 0); // 50: the right team won
        assertEquals(20, GameHarness.get(BattlePlayer.class, PlayerTable.players[1], "flashTimer"));
        assertEquals(0, GameHarness.get(BattlePlayer.class, PlayerTable.players[0], "flashTimer"));
    }

    @Test
    public void theServerFliesAFighterToATargetOnItsLeft() throws IOException {
        ByteArrayOutputStream b = turn(0);
        new DataOutputStream(b).writeShort(10);
        new DataOutputStream(b).writeShort(99);
        GameCanvas.fightScreen = new BattleScreen(); // not the one showing: the reader does not wait for the flight
        handle(93, b);
        BattlePlayer me = PlayerTable.players[0];
        // At most 20 updates while moveRequested stays set. The fighter must end at the target x
        // 10, left of its start at 30.
        for (int i = 0; i < 20 && me.moveRequested; i++) {
            me.update();
        }
        assertEquals(10, me.posX);
    }

    @Test
    public void theNextVolleyOfSevenShellsFliesTheNextSevenPaths() {
        // Fourteen two-point paths at x 130 to 143. A volley of seven flies paths 0 to 6 and the
        // next flies 7 to 13, so its first shell starts at x 137.
        short[][] xs = new short[14][], ys = new short[14][];
        for (int i = 0; i < 14; i++) {
            xs[i] = new short[] { (short) (130 + i), (short) (130 + i) };
            ys[i] = new short[] { 90, 100 };
        }
        PlayerTable.players[1].fire((byte) 1, (byte) 1, (short) 130, (short) 99, (byte) 2, xs, ys, (byte) 2, (byte) 1,
                (short) 20, new short[14][], new short[14][], (short) -1, (short) -1);
        BulletSpawner shots = BattleScreen.shotManager;
        shots.update(); // the first volley: paths 0 to 6
        Vector first = (Vector) shots.bullets.clone();
        // Updates until the list holds a bullet that was not in the first volley, capped at 20
        // updates.
        for (int i = 0; i < 20 && (shots.bullets.isEmpty() || first.contains(shots.bullets.elementAt(0))); i++) {
            shots.update(); // the second comes in the update that ends the first
        }
        assertEquals(7, shots.bullets.size());
        assertEquals(137, ((Projectile) shots.bullets.elementAt(0)).pathX[0]);
    }
}
