/*
 * Feeds the room screen a fixed run of server packets through the packet handler and checks the
 * slots, ready flags, owner and cost after each one. setUp builds static state once for the class:
 * the host device, one-entry name and threshold tables, 36 shop items, a session whose id is 2,
 * the room registered as the lobby screen, and a connection that drops every outgoing packet. The
 * single test runs in order, and each packet acts on the slots the previous one left.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/** Room slots and ready flags as PacketHandler feeds packets 8, 16, 12 and 14 to RoomScreen. */
public class RoomSlotPacketTest {
    static RoomScreen room;

    @BeforeClass
    public static void setUp() throws Exception {
        HostDevice.install();

        Cell.names = new String[] {""};
        Cell.thresholds = new int[] {0};
        Costume.setPartGroups(new Vector());
        Vector items = new Vector();
        for (int i = 0; i < 36; i++) {
            // Ids 0 to 35, each built with arguments 1, 100 and 1.
            items.addElement(new ItemEntry((byte) i, 1, 100, 1));
        }
        ShopScreen.setItems(items);
        zing4u.session = new Cell();
        // Id 2 marks the local player, so when packet 8 puts player 2 second, localSlot becomes 1.
        zing4u.session.id = 2;
        room = new RoomScreen();
        GameCanvas.roomLobbyScreen = room;
        PacketHandler.getInstance().listener = ServerLoader.getInstance();
        // Packets the screens send back (icon requests) go nowhere.
        GameSender.getInstance().connection = new GameConnection() {
            public void handle(Packet p) {}
            public void send(Packet p) {}
            public void sendMessage(Packet p) {}
        };
    }

    /**
     * Writes one player record in the layout packet 8 uses: id, a short, the UTF name, an int, two
     * bytes, five shorts of -1, and then the ready flag.
     */
    private static void player(DataOutputStream out, int id, String name, boolean ready) throws IOException {
        out.writeInt(id);
        out.writeShort(0);
        out.writeUTF(name);
        out.writeInt(1000);
        out.writeByte(1);
        out.writeByte(0);
        for (int i = 0; i < 5; i++) {
            out.writeShort(-1);
        }
        out.writeBoolean(ready);
    }

    private static Cell slot(int i) {
        return (Cell) room.slots.elementAt(i);
    }

    private static void handle(int command, ByteArrayOutputStream body) {
        PacketHandler.getInstance().handle(new Packet((byte) command, body.toByteArray()));
    }

    @Test
    public void slotsAndReadyFlagsFollowThePackets() throws IOException {
        // 8: joined; owner 1 in slot 0, the local player 2 in slot 1, six free slots.
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        out.writeInt(1);
        // The second int comes back as room.cost.
        out.writeInt(500);
        out.writeByte(0);
        out.writeByte(0);
        player(out, 1, "owner", false);
        player(out, 2, "me", false);
        // Six ids of -1 follow the two player records and fill the free slots, giving eight slots
        // in all.
        for (int i = 0; i < 6; i++) {
            out.writeInt(-1);
        }
        handle(8, b);
        assertEquals(8, room.slots.size());
        assertEquals(1, room.localSlot);
        assertEquals(500, room.cost);
        // The owner's record says not ready, yet its slot is selected.
        assertTrue("the owner counts as ready", slot(0).selected);
        assertFalse(slot(1).selected);
        assertEquals(-1, slot(2).id);

        // 16: the local player is ready.
        b = new ByteArrayOutputStream();
        out = new DataOutputStream(b);
        // Player id, then that player's new ready flag.
        out.writeInt(2);
        out.writeBoolean(true);
        handle(16, b);
        assertTrue(slot(1).selected);

        // 12: player 3 joins slot 2, not ready.
        b = new ByteArrayOutputStream();
        out = new DataOutputStream(b);
        // The record starts with the slot byte. Unlike the packet 8 record, it has no int after
        // the name and no ready flag.
        out.writeByte(2);
        out.writeInt(3);
        out.writeShort(0);
        out.writeUTF("guest");
        out.writeByte(1);
        out.writeByte(0);
        for (int i = 0; i < 5; i++) {
            out.writeShort(-1);
        }
        handle(12, b);
        assertEquals(3, slot(2).id);
        // Looked up by player id 3, not by slot index.
        assertEquals("guest", room.getSlotChat(3));
        assertFalse(slot(2).selected);

        // 14: the owner leaves and player 2 becomes owner; slot 0 is freed but kept.
        b = new ByteArrayOutputStream();
        out = new DataOutputStream(b);
        // The id of the player who leaves, then the id of the new owner.
        out.writeInt(1);
        out.writeInt(2);
        handle(14, b);
        // Still eight slots, because the leaving player's slot is reset to id -1 rather than
        // removed.
        assertEquals(8, room.slots.size());
        assertEquals(-1, slot(0).id);
        assertEquals(2, room.ownerId);
        assertTrue(slot(1).selected);
        // -1 because player 1 is no longer in any slot.
        assertEquals(-1, room.indexOfSlot(1));
    }
}
