/**
 * A mission of packet -23, listed by TaskListScreen and claimed by id.
 */
public final class Mission {
	/**
	 * The strings start empty, so unset ones never draw as null.
	 */
	public byte id;
	public byte maxLevel;
	public String title = "";
	public String description = "";
	public int requiredAmount;
	public int progressCount;
	public boolean unlocked;
}
