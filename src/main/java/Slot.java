/*
 * Holds a kind code with a vector of entries and a count; only kind is set when it is built.
 */
import java.util.Vector;

public final class Slot {
	public byte kind;
	public Vector entries;
	public short count;

	public Slot(byte kind) {
		this.kind = kind;
	}
}
