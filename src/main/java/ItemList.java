/*
 * Pairs a byte slot id with a Vector named items, left null.
 */
import java.util.Vector;

public final class ItemList {
    public byte slotId;
    public Vector items;

    public ItemList(byte slot) {
        this.slotId = slot;
    }
}
