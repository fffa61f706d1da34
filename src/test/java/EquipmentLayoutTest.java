/*
 * Checks the equipment screen and the bag without a running game. Each test builds screens
 * directly, captures outgoing packets through ShopScreenTest, and then checks what was sent or the
 * lists left behind. Saving a layout takes two steps: SaveLayoutAction, then a SendLayoutAction
 * built on it, and only the second sends packet 102.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The equipment screen and its bag: leaving sends the set of packet 102 only when a slot changed;
 * parts used up or sold (27, 104) and new items' icons (126).
 */
public class EquipmentLayoutTest {
    /**
     * Images and fonts need a device, so one is installed once for the whole class.
     */
    @BeforeClass
    public static void headless() throws Exception {
        HostDevice.install();
    }

    /**
     * Gives slots the ids 1 to 5 and sets the chosen equipped ids, then calls
     * ShopScreenTest.capture(), so packets the test triggers land in ShopScreenTest.sent.
     */
    private static EquipmentScreen screen(int[] chosen) {
        EquipmentScreen s = new EquipmentScreen();
        for (int i = 0; i < 5; i++) {
            s.slotIds[i] = (short) (i + 1);
            s.equipIds[i] = chosen[i];
        }
        ShopScreenTest.capture();
        return s;
    }

    @Test
    public void unchangedSetClosesWithoutSending() {
        EquipmentScreen s = screen(new int[] { 1, 2, 3, 4, 5 });
        new SaveLayoutAction(s).execute();
        assertTrue(s.sliding);
        assertEquals(0, ShopScreenTest.sent.size());
    }

    @Test
    public void changedSetSendsTheFiveIdsInSlotOrder() throws IOException {
        // Index 2 holds 9 where the unchanged test has 3.
        EquipmentScreen s = screen(new int[] { 1, 2, 9, 4, 5 });
        SaveLayoutAction save = new SaveLayoutAction(s);
        save.execute();
        // The save step alone sends nothing; sending is left to the SendLayoutAction that wraps
        // it.
        assertEquals(0, ShopScreenTest.sent.size());
        new SendLayoutAction(save).execute();
        Packet p = (Packet) ShopScreenTest.sent.elementAt(0);
        assertEquals(102, p.command);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(p.body.toByteArray()));
        // The body is exactly five ints in slot order, 1, 2, 9, 4, 5; the i == 2 case picks the
        // changed id.
        for (int i = 0; i < 5; i++) {
            assertEquals(i == 2 ? 9 : i + 1, in.readInt());
        }
        assertEquals(0, in.available());
    }

    @Test
    public void aUsedUpSixthPartLeavesTheList() {
        EquipmentScreen s = screen(new int[] { 1, 2, 3, 4, 5 });
        zing4u.session = new Cell();
        zing4u.session.upperRoute = new Costume();
        for (int i = 0; i < 6; i++) {
            Equipment e = new Equipment();
            e.value = 1000 + i;
            s.equipList.addElement(e);
        }
        // Taking one of item 1005 removes the sixth entry: six in, five left.
        s.reduceCount(1005, 1);
        assertEquals(5, s.equipList.size());
    }

    @Test
    public void twoMarkedPartsAreOfferedForSaleOnce() {
        InventoryScreen bag = new InventoryScreen();
        for (int i = 0; i < 2; i++) {
            Equipment e = new Equipment();
            e.value = 1000 + i;
            e.isMarked = true;
            bag.items.addElement(e);
        }
        ShopScreenTest.capture();
        new FlushDirtyItemsAction(bag).execute();
        assertEquals(1, ShopScreenTest.sent.size());
        // The sale unmarked both, so the use row with nothing marked sends nothing.
        new FlushDirtyItemsAction(bag).execute();
        assertEquals(1, ShopScreenTest.sent.size());
    }

    @Test
    public void aNewItemWithoutACachedIconAsksForIt() {
        IconCache.register(new ImageCacheEntry(Image.createImage(16, 16), 0));
        ShopScreenTest.capture();
        Equipment stone = new Equipment();
        stone.itemId = 2;
        stone.isDisplayed = true;
        // A displayed item with itemId 2 and no icon in IconCache sends 126 as the first captured
        // packet.
        EquipmentScreen.addItem(stone, true);
        assertEquals(126, ((Packet) ShopScreenTest.sent.elementAt(0)).command);
    }
}
