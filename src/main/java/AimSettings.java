/**
 * The aim guide of the chosen fighter, set by CharacterScreen: gravity, how far one power step carries
 * (trajectoryScale), how strongly the wind bends it, the power cap and whether the guide shows.
 * The local fighter draws the guide while aiming (BattlePlayer.paint); the server still computes shots.
 */
public final class AimSettings {
    public static float gravity = 1.0F;
    public static float trajectoryScale = 2.0F;
    public static float wind = 1.0F;
    public static int maxPower = 30;
    public static boolean showAimLine = true;
    /**
     * Static initializers run in text order, so this runs before the static block below. Placed
     * after it, saved would still be null there.
     */
    private static byte[] saved = GeneralUtils.readRecord("aim");

    static {
        // Only a 14-byte record is read: three floats of 4 bytes each, then maxPower and the flag.
        // Any other length leaves the defaults.
        if (saved != null && saved.length == 14) {
            // Each float is rebuilt from two shorts, high half first, matching the byte order
            // saveSettings writes.
            gravity = Float.intBitsToFloat(GeneralUtils.readShort(0, saved) << 16 | GeneralUtils.readShort(2, saved));
            trajectoryScale = Float.intBitsToFloat(GeneralUtils.readShort(4, saved) << 16 | GeneralUtils.readShort(6, saved));
            wind = Float.intBitsToFloat(GeneralUtils.readShort(8, saved) << 16 | GeneralUtils.readShort(10, saved));
            maxPower = saved[12];
            showAimLine = saved[13] != 0;
        }
    }

    /** Stores the values in RMS record "aim". */
    public static void saveSettings() {
        int[] bits = { Float.floatToIntBits(gravity), Float.floatToIntBits(trajectoryScale), Float.floatToIntBits(wind) };
        byte[] data = new byte[14];
        for (int i = 0; i < 12; i++) {
            // i / 4 picks the float, and the shift takes its bytes most significant first. For i =
            // 5 this is bits[1] >> 16.
            data[i] = (byte) (bits[i / 4] >> 24 - i % 4 * 8);
        }
        // Stored in one signed byte, so only values from -128 to 127 read back unchanged.
        data[12] = (byte) maxPower;
        data[13] = (byte) (showAimLine ? 1 : 0);
        GeneralUtils.saveRecord(data, "aim");
    }
}
