/**
 * Plain data holder with public fields.
 */
public final class SaveRecord {
    /**
     * This class holds fields only; nothing shown here fills them in.
     */
    public byte difficulty;
    public String playerName;
    public int score;
    public byte slotIndex;
    public byte rank;
    public byte flags;
    public boolean unlocked;
}
