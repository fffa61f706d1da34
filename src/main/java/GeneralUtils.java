import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GeneralUtils {

	public static Random random = new Random();

	// Sine lookup table for 0-90 degrees, scaled by 1024
	private static short[] sineTable = { 0, 18, 36, 54, 71, 89, 107, 125, 143, 160, 178, 195, 213, 230, 248, 265, 282,
			299, 316, 333, 350, 367, 384, 400, 416, 433, 449, 465, 481, 496, 512, 527, 543, 558, 573, 587, 602, 616,
			630, 644, 658, 672, 685, 698, 711, 724, 737, 749, 761, 773, 784, 796, 807, 818, 828, 839, 849, 859, 868,
			878, 887, 896, 904, 912, 920, 928, 935, 943, 949, 956, 962, 968, 974, 979, 984, 989, 994, 998, 1002, 1005,
			1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023, 1023, 1024, 1024 };

	// Cosine and tangent tables, built by initTables()
	private static short[] cosineTable;
	private static int[] tangentTable;

	// Menu icon and camera icon
	public static Image menuIcon;
	public static Image cameraIcon;

	public static ImageArchive archive;

	static {

		try {
			menuIcon = Image.createImage(GeneralUtils.class.getResourceAsStream("/iconmenu.png"));
			cameraIcon = Image.createImage(GeneralUtils.class.getResourceAsStream("/iconcam.png"));
		} catch (final IOException e) {
		}
	}

	/**
	 * Must run before cos() or angleOf(); both read tables that stay null until this is called.
	 */
	public static void initTables() {
		// Initialize cosine and tangent tables from the sine table
		int i;

		cosineTable = new short[91];
		tangentTable = new int[91];

		for (i = 0; i <= 90; i++) {
			// Cosine mirrors sine, so cos(0) = sin(90) = 1024 and cos(90) = sin(0) = 0.
			cosineTable[i] = sineTable[90 - i];

			if (cosineTable[i] == 0) {
				// At 90 degrees the cosine is 0, so MAX_VALUE stands in for an infinite tangent
				// and ends the angleOf search.
				tangentTable[i] = Integer.MAX_VALUE;
			} else {
				// Tangent keeps the 1024 scale: at 45 degrees, (724 << 10) / 724 = 1024.
				tangentTable[i] = (sineTable[i] << 10) / cosineTable[i];
			}
		}
	}

	// Fixed-point sine (result in -1024 to 1024 range)
	public final static int sin(int i) {
		int angle;

		// The input is normalized once, so callers may pass any angle in -360..719.
		if ((angle = normalizeAngle(i)) >= 0 && angle < 90) {
			return sineTable[angle];
		}

		if (angle >= 90 && angle < 180) {
			return sineTable[180 - angle];
		}

		if (angle >= 180 && angle < 270) {
			return -sineTable[angle - 180];
		}

		// Angles 270..359 land here; for 359 this reads sineTable[1] and negates it.
		return -sineTable[360 - angle];
	}

	// Fixed-point cosine (result in -1024 to 1024 range)
	public final static int cos(int i) {
		int angle;

		if ((angle = normalizeAngle(i)) >= 0 && angle < 90) {
			return cosineTable[angle];
		}

		if (angle >= 90 && angle < 180) {
			return -cosineTable[180 - angle];
		}

		if (angle >= 180 && angle < 270) {
			return -cosineTable[angle - 180];
		}

		return cosineTable[360 - angle];
	}

	// Returns the angle in degrees of the vector (x, y), range 0-360
	public final static int angleOf(int x, int y) {
		int angle = 0;

		if (x != 0) {
			int i;

			// The slope |y/x| is scaled by 1024 to match tangentTable; (10, 10) gives 1024, which
			// resolves to 45 degrees.
			final int scaledSlope = Math.abs((y << 10) / x);

			i = 0;

			while (true) {
				if (i > 90) {
					angle = 0;
					break;
				}
				// Picks the first angle whose tangent reaches the slope, so results round up to a
				// whole degree.
				if (tangentTable[i] >= scaledSlope) {
					angle = i;
					break;
				}
				i++;
			}

			if (y >= 0 && x < 0) {
				angle = 180 - angle;
			}
			if (y < 0 && x < 0) {
				angle += 180;
			}
			if (y < 0 && x >= 0) {
				return 360 - angle;
			} else {
				return angle;
			}

		} else {
			// With x == 0, a y of 0 also yields 270.
			if (y > 0) {
				return 90;
			} else {
				return 270;
			}
		}
	}

	// Format seconds as "h:mm:ss", prefixed with "<days>n " and a zero-padded hour when days > 0
	public static String formatTime(final int totalSeconds) {
		// For example, 90061 seconds gives day 1, 1:01:01, formatted as "1n 01:01:01".
		final int day = totalSeconds / 86400;
		int h = (totalSeconds % 86400) / 3600;
		int m = (totalSeconds % 86400 % 3600) / 60;
		int s = totalSeconds % 86400 % 3600 % 60;

		// A negative input gives negative remainders; these clamps turn them into zeros.
		if (s < 0) {
			s = 0;
		}

		if (m < 0) {
			m = 0;
		}

		if (h < 0) {
			h = 0;
		}

		return (day > 0 ? day + "n " + (h < 10 ? "0" : "") : "") + h + ":" + (m < 10 ? "0" : "") + m + ":"
				+ (s < 10 ? "0" : "") + s;
	}

	// Bring an angle into the 0-359 degree range (single wrap)
	public final static int normalizeAngle(int angle) {
		// Only one wrap is applied, so the result is 0..359 only for inputs in -360..719.
		if (angle >= 360) {
			angle -= 360;
		}

		if (angle < 0) {
			angle += 360;
		}

		return angle;
	}

	// Random integer in range [min, max)
	public static int randomRange(final int min, final int max) {
		// Throws if max <= min, because nextInt needs a positive bound.
		return min + random.nextInt(max - min);
	}

	// Random integer in range (-max, max)
	public static int randomBelow(final int max) {
		// The sign follows nextInt(), so the result may be negative; a max of 0 throws
		// ArithmeticException.
		return random.nextInt() % max;
	}

	// Returns true if the color's alpha byte is non-zero
	public static boolean hasAlpha(int color) {
		return (color >> 24 & 0xff) != 0;
	}

	// Check if a point is inside a rectangle
	public static boolean pointInRect(final int x, final int y, final int x1, final int y1, final int width,
			final int height) {
		if (x >= x1 && x < x1 + width && y >= y1 && y < y1 + height) {
			return true;
		}

		return false;
	}

	// Check if two rectangles overlap
	public static boolean rectsOverlap(final int x1, final int y1, final int width1, final int height1, final int x2,
			final int y2, final int width2, final int height2) {
		// Edges are inclusive, so rectangles that merely touch count as overlapping.
		if (x1 + width1 >= x2 && x1 <= x2 + width2 && y1 + height1 >= y2 && y1 <= y2 + height2) {
			return true;
		}

		return false;
	}

	// Newton's method integer square root
	public static int sqrt(final int value) {
		if (value <= 0) {
			return 0;
		}

		int i;
		// The first guess is half the value; for 100 the guesses run 50, 26, 14, 10.
		int j = (value + 1) / 2;

		do {
			i = j;
			// The update (j + value/j) / 2 truncates once; while j is above the root, value/j is
			// below it, so the sum cannot overflow.
			j = (j + value / j) / 2;
		} while (Math.abs(i - j) > 1);

		return j;
	}

	// Read byte data from saved RecordStore
	public final static byte[] readRecord(final String record) {
		RecordStore recordStore;
		byte[] arrayBuffer;
		try {
			// With createIfNecessary set to false, a store that does not exist throws, and the
			// caller gets null.
			recordStore = RecordStore.openRecordStore(record, false);
			arrayBuffer = recordStore.getRecord(1);
			recordStore.closeRecordStore();
			return arrayBuffer;
		} catch (Exception e) {
			System.out.println("rms '" + record + "' not found!");
		}

		return null;
	}

	public static void saveByte(String record, int num) {
		try {
			saveRecord(new byte[] { (byte) num }, record);
			return;
		} catch (Exception e) {
			return;
		}
	}

	public static void saveString(String record, String str) {
		byte[] strData = str.getBytes();
		saveRecord(strData, record);
	}

	public static String readString(String record) {
		byte[] recordData = readRecord(record);

		if (recordData == null) {
			return "";
		}

		return new String(recordData);
	}

	public static int readByte(String record) {
		byte[] recordData = readRecord(record);

		if (recordData == null) {
			return -1;
		}

		// The byte is signed, so stored values above 127 come back negative; -1 on its own is
		// ambiguous with "missing".
		return recordData[0];
	}

	public final static void saveRecord(final byte[] resource, final String record) {
		RecordStore recordStore;
		try {
			recordStore = RecordStore.openRecordStore(record, true);
			// The payload always lives in record ID 1: a new store gets it added, and an existing
			// store has it overwritten.
			if (recordStore.getNumRecords() == 0) {
				recordStore.addRecord(resource, 0, resource.length);
			} else {
				recordStore.setRecord(1, resource, 0, resource.length);
			}
			recordStore.closeRecordStore();
			return;
		} catch (Exception e) {
			System.out.println("save rms '" + record + "' error!");
			return;
		}
	}

	// Read 16-bit unsigned integer from byte array at given offset
	public final static int readShort(final int position, final byte[] array) {
		// The two bytes are big-endian and masked, so the result is 0..65535; position+1 must be
		// inside the array.
		return ((array[position] & 255) << 8) + (array[position + 1] & 255);
	}

	public static void deleteAllRecords() {
		String storeNames[];
		try {
			storeNames = RecordStore.listRecordStores();

			if (storeNames == null) {
				return;
			}

			for (int i = 0; i < storeNames.length; i++) {
				RecordStore.deleteRecordStore(storeNames[i]);
			}
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * The value rises by one step to 6, then falls until |value| exceeds threshold, so it sweeps
	 * about -threshold-1..6.
	 */
	public static Oscillator stepOscillator(final Oscillator oscillator, final int threshold) {

		oscillator.value += oscillator.step;

		if ((oscillator.step == -1) && (Math.abs(oscillator.value) > threshold)) {
			oscillator.step = -oscillator.step;
		}

		if ((oscillator.step == 1) && (oscillator.value > 5)) {
			oscillator.step = -oscillator.step;
		}

		return oscillator;
	}

	// Format a number with thousands separators using '.' (e.g., "1.234.567")
	public static String formatThousands(final int number) {
		int i;
		String result = "";

		// The loop bound is at least the number of groups; the break inside ends the loop at the
		// leading group.
		i = number / 1000 + 1;

		int remaining = number;

		for (int j = 0; j < i; j++) {
			// Negative input stops here straight away, so it is returned without separators.
			if (remaining < 1000) {
				result = remaining + result;
				break;
			}

			// Inner groups are zero-padded to three digits: 1005 becomes "1.005".
			final int groupValue = remaining % 1000;

			if (groupValue == 0) {
				result = ".000" + result;
			} else if (groupValue < 10) {
				result = ".00" + groupValue + result;
			} else if (groupValue < 100) {
				result = ".0" + groupValue + result;
			} else {
				result = "." + groupValue + result;
			}

			remaining /= 1000;
		}
		return result;
	}

}
