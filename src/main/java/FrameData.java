/**
 * Record holding the data needed to load a single game level.
 */
public final class FrameData {
    /** Raw binary map data (map dimensions + sprite placement). */
    public byte[] pixels;
    /** The level ID that this data describes. */
    public byte levelId;
    /** Value passed to the level's Background constructor. */
    public short frameWidth;
    /** Layer height for the level's background (-1 = unchanged). */
    public short frameHeight;
    /** Effect type to play in this level (-1 = none). */
    public short effectCode;
    /** Added to the background's base line (-1 = unchanged). */
    public short offsetX;
    /** Layer offset for the level's background, biased by 100 (-1 = unchanged). */
    public short offsetY;
    // Buffer to hold the 5 shorts
    private short[] rawValues = new short[5];

    /**
     * Constructs a FrameData.
     * @param mapData  raw map bytes
     * @param levelId  level this data corresponds to
     * @param shorts   array of 5 short values: frameWidth, frameHeight, offsetY, offsetX, effectCode
     */
    public FrameData (byte[] mapData, byte levelId, short[] shorts) {
        this.pixels = mapData;
        this.levelId = levelId;
        // The caller's array itself is stored, so later changes to it also change rawValues.
        this.rawValues = shorts;
        // Values are read from fixed indices: 0 frameWidth, 1 frameHeight, 2 offsetY, 3 offsetX, 4
        // effectCode. The array must hold at least 5 entries.
        frameWidth = this.rawValues[0];
        offsetY = this.rawValues[2];
        frameHeight = this.rawValues[1];
        effectCode = this.rawValues[4];
        offsetX = this.rawValues[3];
    }
}
