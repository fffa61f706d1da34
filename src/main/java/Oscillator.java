/**
 * A value that callers step back and forth (marquee offsets of long texts): value moves by step,
 * which is +1 or -1.
 */
public final class Oscillator {
	public int value;
	/**
	 * This class never changes value or step. Callers move value and reverse step themselves.
	 */
	public int step;

	public Oscillator(int value, int step) {
		this.value = value;
		this.step = step;
	}
}
