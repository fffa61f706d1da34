/**
 * Plain holder of a player's name, message, area, level, slot, value and map index.
 */
public final class PlayerInfo
{
	public String name = "";
	public String message = "";
	public byte areaId;
	public byte level;
	public byte slot;
	public int value;
	public byte mapIndex;
}
