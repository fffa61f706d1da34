/*
 * Walks the room features from the main menu in name order on one logged-in client, each test
 * starting on the screen the previous one left: the room list, a board list or a room. Where a
 * second player is needed, Peer opens its own socket to the test server, performs the handshake
 * and keyed XOR framing the server expects, and exchanges raw packets. Reading Peer's queue lets
 * the tests check what the client sent, such as ready, chat or kick. The static peer is created in
 * c1 and reused by the tests after it. openBoard, slot and menuText are helpers that set screen
 * state directly or look up slots and menu rows.
 */
import static org.junit.Assert.*;

import java.io.*;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The room list, the boards and the room, run from the main menu against the stand-in, with a
 * second player (Peer, a plain protocol client) where a job needs one.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RoomJobsTest {
    static Peer peer;

    static RoomScreen room() {
        return GameCanvas.roomLobbyScreen;
    }

    /** Room list row 'row' (area rows follow their group's header and "create" rows), then board 'board'. */
    static void openBoard(int row, int board) throws Exception {
        // The row is set directly instead of by keys. Row numbers count header and create rows, so
        // row 6 is an area in the 2 VS 2 group.
        GameCanvas.roomListScreen.selectedRoom = row;
        GameHarness.run(GameCanvas.roomListScreen.leftCommand);
        GameHarness.await("the board list", () -> GameCanvas.renderer == GameCanvas.bossScreen && GameCanvas.activeDialog == null, 5000);
        // selectedIndex is static and zero-based, so board 3 here is the fourth board.
        BossListScreen.selectedIndex = board;
        GameHarness.run(GameCanvas.bossScreen.leftCommand);
    }

    static Cell slot(int id) {
        // indexOfSlot gives a negative index when no slot holds the id; this becomes null, so
        // tests can wait for a player to appear or leave.
        int i = room().indexOfSlot(id);
        return i < 0 ? null : (Cell) room().slots.elementAt(i);
    }

    /** The item of the open list menu with this text. */
    static MenuItem menuText(String text) {
        // A missing item fails the test with its text instead of returning null.
        for (Object o : GameCanvas.mainMenu.items) {
            if (text.equals(((MenuItem) o).text)) {
                return (MenuItem) o;
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    @Test
    public void a1_theRoomListAndVersusOneOnOne() throws Exception {
        GameHarness.toMainMenu("roomer", "secret");
        // The room list screen exists only once the game constants have arrived, so it is awaited
        // before the menu is used.
        GameHarness.await("the game constants", () -> GameCanvas.roomListScreen != null, 5000);
        GameHarness.pick(0); // Play
        GameHarness.pick(1); // the room list: none came yet, so it is asked for (-28)
        // More than two rows means areas arrived beyond the header and create rows.
        GameHarness.await("the room list", () -> GameCanvas.renderer == GameCanvas.roomListScreen && GameCanvas.roomListScreen.rooms.size() > 2, 5000);
        GameHarness.run(GameCanvas.roomListScreen.rightCommand); // back
        GameHarness.pick(0); // versus modes
        GameHarness.pick(1); // 1 VS 1: 28, the areas come as 6, their names as -19
        GameHarness.await("the named areas", () -> GameCanvas.renderer == GameCanvas.roomListScreen
                && GameCanvas.roomListScreen.rooms.size() == 2 && ((PlayerInfo) GameCanvas.roomListScreen.rooms.elementAt(1)).name.length() > 0, 5000);
        assertEquals("Khu 2 (1 VS 1)", ((PlayerInfo) GameCanvas.roomListScreen.rooms.elementAt(1)).name);
        GameHarness.await("the names for 88", () -> RoomListScreen.roomNames != null, 5000);
        GameHarness.run(GameCanvas.roomListScreen.rightCommand); // back
        assertSame(GameCanvas.mainMenuScreen, GameCanvas.renderer);
    }

    @Test
    public void a2_versusQuickShowsTheRoomList() throws Exception {
        GameHarness.pick(0); // quick: -28
        GameHarness.await("the room list", () -> GameCanvas.renderer == GameCanvas.roomListScreen && GameCanvas.activeDialog == null
                && GameCanvas.roomListScreen.rooms.size() > 2, 5000);
        // Row 0 is the group header, row 1 the create row with slot -1, and row 2 the first area,
        // whose message reads 0/8.
        PlayerInfo header = (PlayerInfo) GameCanvas.roomListScreen.rooms.elementAt(0);
        PlayerInfo area = (PlayerInfo) GameCanvas.roomListScreen.rooms.elementAt(2);
        assertEquals("1 VS 1", header.name);
        assertEquals(-1, ((PlayerInfo) GameCanvas.roomListScreen.rooms.elementAt(1)).slot); // "create area"
        assertEquals("0/8", area.message);
    }

    @Test
    public void b1_aLockedBoardAsksForItsPassword() throws Exception {
        openBoard(6, 3); // area 3 (2 VS 2), board 4 is locked
        // The password prompt must already be active when openBoard returns.
        assertSame(GameCanvas.promptDialog, GameCanvas.activeDialog);
        GameCanvas.promptDialog.scroller.setText("0000");
        GameHarness.run(GameCanvas.promptDialog.leftCommand);
        GameHarness.await("the refusal", () -> GameHarness.dialogText().startsWith("Sai m\u1eadt kh\u1ea9u"), 5000);
        GameHarness.dismissDialog();
        // Choosing the board again reopens the prompt, this time for the right password.
        GameHarness.run(GameCanvas.bossScreen.leftCommand);
        GameCanvas.promptDialog.scroller.setText("1234");
        GameHarness.run(GameCanvas.promptDialog.leftCommand);
        GameHarness.await("the room", () -> GameCanvas.renderer == room() && GameCanvas.activeDialog == null, 5000);
        // roomNumber is zero-based, so board 4 gives 3.
        assertEquals(4, RoomScreen.roomNumber + 1);
        GameHarness.paint(room()); // its images loaded from the game thread
    }

    @Test
    public void b2_leaveTheRoomAndCloseTheBoards() throws Exception {
        GameHarness.run(room().rightCommand); // the owner's quit: 15
        GameHarness.await("the board list", () -> GameCanvas.renderer == GameCanvas.bossScreen, 5000);
        GameHarness.run(GameCanvas.bossScreen.rightCommand); // close: the room list again
        GameHarness.await("the room list", () -> GameCanvas.renderer == GameCanvas.roomListScreen && GameCanvas.activeDialog == null, 5000);
    }

    @Test
    public void b3_findAnAreaJoinsItsBoard() throws Exception {
        // The centre command opens the list menu, whose item is found by its text.
        GameHarness.run(GameCanvas.roomListScreen.centerCommand);
        GameHarness.run(menuText("T\u00ecm khu v\u1ef1c"));
        GameCanvas.promptDialog.scroller.setText("2"); // board
        GameHarness.run(GameCanvas.promptDialog.leftCommand);
        GameCanvas.promptDialog.scroller.setText("4"); // area: 126 [2, -1, 2004]
        GameHarness.run(GameCanvas.promptDialog.leftCommand);
        GameHarness.await("the room", () -> GameCanvas.renderer == room() && GameCanvas.activeDialog == null, 5000);
        assertEquals(4, RoomScreen.roomNumber);
        // Reuses b2's steps to get back to the room list, where c1 starts.
        b2_leaveTheRoomAndCloseTheBoards();
    }

    @Test
    public void c1_chooseItemsReadyUnreadyAndLeave() throws Exception {
        peer = new Peer("roomer2");
        // The peer joins first so that it owns the board; openBoard's index 1 then takes the
        // client to that same board, row 6 being area 3.
        peer.join(3, 2); // the other player owns area 3, board 2
        openBoard(6, 1);
        GameHarness.await("the room", () -> GameCanvas.renderer == room() && GameCanvas.activeDialog == null, 5000);
        assertEquals(peer.id, room().ownerId);
        // choose items: the grid's first cell, then the picker's first item (the centre key)
        GameHarness.run(room().centerCommand);
        // The picker is open when only the right command is set. The centre key picks its first
        // item, and the left command coming back marks the picker closed.
        GameHarness.await("the picker", () -> room().rightCommand != null && room().leftCommand == null, 5000);
        GameHarness.run(room().centerCommand);
        GameHarness.await("the picker closed", () -> room().leftCommand != null, 5000);
        assertEquals(0, room().index[0]); // item 0: free
        GameHarness.run(room().rightCommand); // ready: 68, then 16
        GameHarness.await("ready", () -> slot(zing4u.session.id).selected && GameCanvas.activeDialog == null, 5000);
        // The peer receives 16 with the ready player's id followed by true.
        DataInputStream ready = peer.await(16);
        assertEquals(zing4u.session.id, ready.readInt());
        assertTrue(ready.readBoolean());
        GameHarness.run(room().leftCommand);
        GameHarness.run(GameHarness.menuItem(GuestLeaveAction.class)); // leaving is refused while ready
        assertSame(GameCanvas.dialogBox, GameCanvas.activeDialog);
        GameHarness.dismissDialog();
        // joinDelay back at 0 means the ready key works again after the refusal.
        GameHarness.await("the ready key again", () -> room().joinDelay == 0, 5000);
        GameHarness.run(room().rightCommand); // unready
        GameHarness.await("unready", () -> !slot(zing4u.session.id).selected && GameCanvas.activeDialog == null, 5000);
        GameHarness.run(room().leftCommand);
        GameHarness.run(GameHarness.menuItem(GuestLeaveAction.class)); // 15
        GameHarness.await("the board list", () -> GameCanvas.renderer == GameCanvas.bossScreen, 5000);
        // The peer receives 14 naming the player who left.
        assertEquals(zing4u.session.id, peer.await(14).readInt());
    }

    @Test
    public void c2_chatReachesTheOthers() throws Exception {
        BossListScreen.selectedIndex = 0;
        GameHarness.run(GameCanvas.bossScreen.leftCommand); // board 1: the program's player owns it
        GameHarness.await("the room", () -> GameCanvas.renderer == room() && GameCanvas.activeDialog == null, 5000);
        // The peer leaves board 2 and joins board 1 of area 3, where the client is waiting.
        peer.send(15);
        peer.join(3, 1);
        GameHarness.await("the other player", () -> slot(peer.id) != null, 5000);
        RoomScreen.chatBox.setText("xin ch\u00e0o");
        // Entering text switches the centre command to sending, so that change is awaited before
        // the command runs.
        GameHarness.await("the send key", () -> room().centerCommand.action instanceof SendLobbyChatAction, 5000);
        GameHarness.run(room().centerCommand);
        // The peer receives 9 with the sender's id and the chat text.
        DataInputStream chat = peer.await(9);
        assertEquals(zing4u.session.id, chat.readInt());
        assertEquals("xin ch\u00e0o", chat.readUTF());
    }

    @Test
    public void d1_inviteTheStandInOpponent() throws Exception {
        GameHarness.run(room().leftCommand); // Menu
        GameHarness.run(GameHarness.menuItem(InvitePlayerMenuAction.class));
        GameHarness.await("the invite list", () -> GameCanvas.renderer == GameCanvas.playerListScreen && GameCanvas.activeDialog == null, 5000);
        assertEquals("M\u00e1y", ((Cell) GameCanvas.playerListScreen.items.elementAt(0)).title);
        assertEquals(57, GameCanvas.playerListScreen.rowHeight); // a row each player
        GameHarness.run(GameCanvas.playerListScreen.leftCommand); // invite: 78
        GameHarness.dismissDialog();
        GameHarness.run(GameCanvas.playerListScreen.rightCommand); // back to the room
        assertSame(room(), GameCanvas.renderer);
        // Slot 1 holds the invited opponent once its name is shown there and it is ready.
        GameHarness.await("the stand-in opponent, ready", () -> room().getSlotChat(1).equals("M\u00e1y") && slot(1).selected, 5000);
    }

    @Test
    public void d2_kickingAReadyPlayerIsRefused() throws Exception {
        GameHarness.run(room().leftCommand);
        GameHarness.run(menuText("M\u00e1y"));
        GameHarness.run(GameHarness.menuItem(SendIdAction.class));
        assertSame(GameCanvas.dialogBox, GameCanvas.activeDialog);
        GameHarness.dismissDialog();
        // The half second lets any removal reach the client before the test checks that slot 1
        // remains.
        Thread.sleep(500);
        assertNotNull(slot(1));
    }

    @Test
    public void d3_addAFriend() throws Exception {
        GameHarness.run(room().leftCommand);
        GameHarness.run(menuText("roomer2"));
        GameHarness.run(GameHarness.menuItem(ShowIdMessageAction.class)); // 32
        // The answer has arrived once the dialog box no longer shows a Cancel centre command.
        GameHarness.await("the answer", () -> GameCanvas.activeDialog == GameCanvas.dialogBox
                && !"Cancel".equals(GameCanvas.dialogBox.centerCommand.text), 5000);
        GameHarness.dismissDialog();
    }

    @Test
    public void d4_kickAPlayer() throws Exception {
        GameHarness.run(room().leftCommand);
        GameHarness.run(menuText("roomer2"));
        GameHarness.run(GameHarness.menuItem(SendIdAction.class)); // 11
        DataInputStream kicked = peer.await(11);
        // A short precedes the kicked player's id and is skipped.
        kicked.readShort();
        assertEquals(peer.id, kicked.readInt());
        GameHarness.await("the slot freed", () -> slot(peer.id) == null, 5000);
    }

    @Test
    public void d5_theFriendListsBackReturnsToTheRoom() throws Exception {
        GameHarness.run(room().leftCommand);
        GameHarness.run(GameHarness.menuItem(FriendListAction.class)); // 29: the friend list over the room
        GameHarness.await("the friend list", () -> GameCanvas.renderer == GameCanvas.playerListScreen && GameCanvas.activeDialog == null, 5000);
        GameHarness.run(GameCanvas.playerListScreen.rightCommand);
        assertSame(room(), GameCanvas.renderer);
    }

    @Test
    public void e1_aBetAboveOnesMoneyIsRefused() throws Exception {
        GameHarness.run(room().leftCommand);
        GameHarness.run(GameHarness.menuItem(BetPromptAction.class));
        GameCanvas.promptDialog.scroller.setText("99999999");
        GameHarness.run(GameCanvas.promptDialog.leftCommand);
        // The refusal's text is the player's coin balance.
        assertEquals(String.valueOf(zing4u.session.coinBalance), GameHarness.dialogText());
        GameHarness.dismissDialog();
    }

    @Test
    public void e2_setTheBet() throws Exception {
        GameHarness.run(room().leftCommand);
        GameHarness.run(GameHarness.menuItem(BetPromptAction.class));
        GameCanvas.promptDialog.scroller.setText("500");
        GameHarness.run(GameCanvas.promptDialog.leftCommand); // 19; the room comes again (8)
        // After the bet the room is sent again, and its cost field carries the new value.
        GameHarness.await("the new bet", () -> room().cost == 500, 5000);
    }

    @Test
    public void e3_changeTheMap() throws Exception {
        GameHarness.run(room().leftCommand);
        GameHarness.run(GameHarness.menuItem(MapChangeAction.class));
        assertSame(GameCanvas.photoScreen, GameCanvas.renderer);
        // The second map is chosen by setting the static index directly.
        PhotoGridScreen.selectedIndex = 1;
        GameHarness.run(GameCanvas.photoScreen.leftCommand); // 75
        GameHarness.await("the map loaded in the room", () -> GameCanvas.renderer == room() && RoomScreen.selectedStage == 1
                && GameCanvas.activeDialog == null, 5000);
        // The chosen map number reaches both the room and the battle map.
        assertEquals(1, BattleScreen.battleMap.stateId);
        GameHarness.await("the stand-in opponent still ready (16)", () -> slot(1).selected, 5000);
    }

    @Test
    public void e4_aTapNearAMapsRightEdgeSelectsThatMap() throws Exception {
        GameHarness.run(room().leftCommand);
        GameHarness.run(GameHarness.menuItem(MapChangeAction.class));
        final PhotoGridScreen grid = GameCanvas.photoScreen;
        // The point is computed from scrollY, so the test first waits until scrollPos equals it
        // and the grid is at rest.
        GameHarness.await("the grid at rest", () -> GameHarness.get(PhotoGridScreen.class, grid, "scrollPos")
                .equals(GameHarness.get(PhotoGridScreen.class, grid, "scrollY")), 5000);
        // A neighbour of the current selection is used so that a change can be seen: s of 1 gives
        // map 0, and s of 0 gives map 1.
        final int s = PhotoGridScreen.selectedIndex, map = s > 0 ? s - 1 : s + 1;
        int columns = (Integer) GameHarness.get(PhotoGridScreen.class, grid, "columns");
        // Columns are 90 px apart, and 37 px into a column lands 3 px inside the thumbnail's right
        // edge; for map 0, x is gridOffsetX + 37.
        int x = (Integer) GameHarness.get(PhotoGridScreen.class, grid, "gridOffsetX") + map % columns * 90 + 37;
        // Rows are 57 px apart starting 60 px down, less the scroll, so map 0 with no scroll is at
        // y 60.
        int y = map / columns * 57 + 60 - (Integer) GameHarness.get(PhotoGridScreen.class, grid, "scrollY");
        GameCanvas.instance.pointerPressed(x, y); // 3 px inside the thumbnail's right edge
        GameCanvas.instance.pointerReleased(x, y);
        GameHarness.await("the tap taken", () -> PhotoGridScreen.selectedIndex != s, 3000);
        assertEquals(map, PhotoGridScreen.selectedIndex);
        GameHarness.run(grid.rightCommand);
    }

    @Test
    public void e5_aDragOnAShortBoardListKeepsItsTop() throws Exception {
        GameHarness.run(room().rightCommand); // the owner's quit: 15
        GameHarness.await("the board list", () -> GameCanvas.renderer == GameCanvas.bossScreen && GameCanvas.activeDialog == null, 5000);
        // Pushes packet 7 describing an area with a single board, so the board list is short.
        server.Social.of(GameHarness.server).push("roomer", 7, (byte) 2, (byte) 1, (byte) 0, (byte) 2, (byte) 0, 100, (byte) 0, "B\u00e0n 1", (byte) 0);
        GameHarness.await("an area of one board", () -> BossListScreen.boards.size() == 1, 5000);
        GameCanvas.instance.pointerPressed(88, 100);
        GameCanvas.instance.pointerDragged(88, 130); // the finger 30 px down
        GameHarness.frames(2); // a whole frame takes the drag
        // A 30-px drag must leave the short list's top in place, so scrollY stays 0.
        assertEquals(0, GameHarness.get(BossListScreen.class, null, "scrollY"));
        GameCanvas.instance.pointerReleased(88, 130);
        GameHarness.run(GameCanvas.bossScreen.rightCommand);
    }

    /** A second player: a plain client of the protocol, logged in on the stand-in. */
    static final class Peer {
        /**
         * The handshake is read in the constructor; after that only the reader thread reads in,
         * and send writes out.
         */
        final Socket socket;
        final DataInputStream in;
        final DataOutputStream out;
        /**
         * Decoded packets as command byte and body pairs, filled by the reader thread and drained
         * by await.
         */
        final LinkedBlockingQueue<Object[]> received = new LinkedBlockingQueue<Object[]>();
        /**
         * The session key after the running XOR; each direction indexes it modulo its length.
         */
        byte[] key;
        /**
         * readIndex and writeIndex count the key bytes used in each direction, so they must
         * advance exactly as the server's counters do. id is the player id taken from packet 3.
         */
        int readIndex, writeIndex, id;

        Peer(String name) throws Exception {
            socket = new Socket("127.0.0.1", GameHarness.gamePort);
            in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            out = new DataOutputStream(socket.getOutputStream());
            // Opening bytes. The reply starts with a byte and a short that are skipped, then a
            // length byte followed by that many key bytes.
            out.write(new byte[] {-27, 0, 0});
            in.readByte();
            in.readShort();
            key = new byte[in.readByte()];
            in.readFully(key);
            // Each key byte is XORed with the already transformed byte before it, a running XOR:
            // received 1, 2, 4 becomes 1, 3, 7.
            for (int i = 0; i < key.length - 1; i++) {
                key[i + 1] ^= key[i];
            }
            Thread t = new Thread(() -> {
                try {
                    while (true) {
                        // The command byte is unmasked with the next key byte; readIndex is
                        // touched only by this thread after the constructor.
                        int cmd = in.readByte() ^ key[readIndex++ % key.length];
                        byte[] body;
                        // Command 90 carries a plain four-byte length and an unmasked body, and
                        // uses no key bytes beyond its command.
                        if ((byte) cmd == 90) {
                            body = new byte[in.readInt()];
                            in.readFully(body);
                        } else {
                            // Other packets have a two-byte big-endian length. Each byte is
                            // unmasked and taken as unsigned before combining, so 0x01 and 0x2C
                            // give 256 + 44 = 300.
                            body = new byte[((in.readByte() ^ key[readIndex++ % key.length]) & 255) << 8 | (in.readByte() ^ key[readIndex++ % key.length]) & 255];
                            in.readFully(body);
                            for (int i = 0; i < body.length; i++) {
                                body[i] ^= key[readIndex++ % key.length];
                            }
                        }
                        // The command is stored as a byte, so await compares it after the same
                        // cast; a negative command sign-extended in cmd still matches.
                        received.add(new Object[] {(byte) cmd, body});
                    }
                } catch (IOException gone) {
                }
            });
            // As a daemon, the blocked reader does not keep the JVM alive after the tests finish.
            t.setDaemon(true);
            t.start();
            // Registers the name, then logs in; the constructor returns only after packet 3
            // supplies the id, so callers can use id at once.
            send(121, name, "secret");
            await(4);
            send(1, name, "secret", "2.3.8");
            id = await(3).readInt();
        }

        /** Sends cmd with the values written in order (Byte, Short, Integer, Boolean, String). */
        void send(int cmd, Object... values) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(b);
            // Values are written in the order given, in DataOutputStream's big-endian formats; a
            // value of any other type writes nothing.
            for (Object v : values) {
                if (v instanceof Byte) d.writeByte((Byte) v);
                if (v instanceof Short) d.writeShort((Short) v);
                if (v instanceof Integer) d.writeInt((Integer) v);
                if (v instanceof Boolean) d.writeBoolean((Boolean) v);
                if (v instanceof String) d.writeUTF((String) v);
            }
            byte[] body = b.toByteArray();
            // The frame is the command, the length's high byte, its low byte, then the body; a
            // 300-byte body gives 0x01 and 0x2C.
            byte[] frame = new byte[body.length + 3];
            frame[0] = (byte) cmd;
            frame[1] = (byte) (body.length >> 8);
            frame[2] = (byte) body.length;
            System.arraycopy(body, 0, frame, 3, body.length);
            // Every byte of the frame, command and length included, is masked with the next key
            // byte, keeping writeIndex in step with the server.
            for (int i = 0; i < frame.length; i++) {
                frame[i] ^= key[writeIndex++ % key.length];
            }
            out.write(frame);
            out.flush();
        }

        /** The body of the next packet cmd received. */
        DataInputStream await(int cmd) throws Exception {
            // One 5-second deadline covers all polls, however many other packets arrive first.
            long end = System.currentTimeMillis() + 5000;
            Object[] p;
            do {
                p = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
                // A null poll means the deadline passed, and the failure names the awaited
                // command.
                assertNotNull("no packet " + cmd, p);
            } while ((Byte) p[0] != (byte) cmd);
            return new DataInputStream(new ByteArrayInputStream((byte[]) p[1]));
        }

        /** From the room list into board 'board' of area 'area'. */
        void join(int area, int board) throws Exception {
            // Asks for the room list, enters the area at board 0 and waits for 7, then enters the
            // board and waits for 8.
            send(-28, (byte) 0);
            send(8, (byte) area, (byte) 0, "");
            await(7);
            send(8, (byte) area, (byte) board, "");
            await(8);
        }
    }
}
