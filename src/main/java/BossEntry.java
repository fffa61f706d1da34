/**
 * One board of an area's board list (incoming 7), shown by BossListScreen.
 */
public final class BossEntry {
    /** Board number, sent back with packet 8 to join. */
    public byte id;
    /** Players in the board and its capacity. */
    public byte current;
    public byte max;
    /** A locked board asks for a password before joining. */
    public boolean locked;
    /** The board's bet. */
    public int cost;
    /**
     * Starts as an empty string rather than null.
     */
    public String name = "";
    /** Row of the 18 x 17 icon strip drawn before the name. */
    public byte iconRow;
}
