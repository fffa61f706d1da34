public final class PlayerInfo
{
	public String name = "";
	public String message = "";
	public byte type;
	public byte level;
	public byte slot;
	public int value;
	public byte status;
}
