/**
 * A mission of packet -23, listed by TaskListScreen and claimed by id.
 */
public final class Mission {
	public byte id;
	public byte maxLevel;
	public String title = "";
	public String description = "";
	public int cost;
	public int level;
	public boolean unlocked;
}
