/**
 * A terrain hit mark: the blast centre, the index of the carved piece in BattleMap.sprites and
 * the blast type. BattleMap.carveAt records them; packet -92 reports them after a volley.
 */
public final class HitMark {
    public int x;
    public int y;
    /**
     * count holds the piece's index in BattleMap.sprites.
     */
    public int count;
    public byte kind;
}
