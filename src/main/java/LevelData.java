/**
 * Record holding the data needed to load a single game level.
 */
public final class LevelData {
    /** Raw binary map data (map dimensions + sprite placement). */
    public byte[] pixels;
    /** The level ID that this data describes. */
    public byte levelId;
    /** Value passed to the level's Background constructor. */
    public short backgroundType;
    /** Layer height for the level's background (-1 = unchanged). */
    public short backgroundLayerHeight;
    /** Effect type to play in this level (-1 = none). */
    public short effectCode;
    /** Added to the background's base line (-1 = unchanged). */
    public short baseLineOffset;
    /** Layer offset for the level's background, biased by 100 (-1 = unchanged). */
    public short backgroundLayerOffset;
    // Buffer to hold the 5 shorts
    private short[] rawValues = new short[5];

    /**
     * Constructs a LevelData.
     * @param mapData  raw map bytes
     * @param levelId  level this data corresponds to
     * @param shorts   array of 5 short values: backgroundType, backgroundLayerHeight, backgroundLayerOffset, baseLineOffset, effectCode
     */
    public LevelData (byte[] mapData, byte levelId, short[] shorts) {
        // Keeps the caller's map array as it is. A null or short shorts array throws after pixels
        // and levelId are already set.
        this.pixels = mapData;
        this.levelId = levelId;
        // The caller's array itself is stored, so later changes to it also change rawValues.
        this.rawValues = shorts;
        // Values are read from fixed indices: 0 backgroundType, 1 backgroundLayerHeight, 2 backgroundLayerOffset, 3 baseLineOffset, 4
        // effectCode. The array must hold at least 5 entries.
        backgroundType = this.rawValues[0];
        // The assignments are out of index order. Each reads its own fixed index, so reordering
        // them changes nothing.
        backgroundLayerOffset = this.rawValues[2];
        backgroundLayerHeight = this.rawValues[1];
        effectCode = this.rawValues[4];
        baseLineOffset = this.rawValues[3];
    }
}
