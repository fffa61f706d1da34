import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;

/** Leaving the equipment screen: the set of packet 102 goes out only when a slot changed. */
public class EquipmentLayoutTest {
    @BeforeClass
    public static void headless() throws Exception {
        HostDevice.install();
    }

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
        EquipmentScreen s = screen(new int[] { 1, 2, 9, 4, 5 });
        SaveLayoutAction save = new SaveLayoutAction(s);
        save.execute();
        assertEquals(0, ShopScreenTest.sent.size());
        new SendLayoutAction(save).execute();
        Packet p = (Packet) ShopScreenTest.sent.elementAt(0);
        assertEquals(102, p.command);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(p.body.toByteArray()));
        for (int i = 0; i < 5; i++) {
            assertEquals(i == 2 ? 9 : i + 1, in.readInt());
        }
        assertEquals(0, in.available());
    }
}
