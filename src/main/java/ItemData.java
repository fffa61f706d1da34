/**
 * Holds a record's title, score and timestamp, plus byte flags, level and rank.
 */
public final class ItemData {
	
	public String title;
	public int score;
	public int timestamp;
	public byte flags;
	public byte level;
	public byte rank;
	
}
