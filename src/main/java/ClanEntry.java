import javax.microedition.lcdui.Image;

/**
 * Plain data holder for a clan of packets 115-117, including its loaded icon image.
 */
public final class ClanEntry {
	public short clanId;
	public String name;
	public String description;
	public int requiredLevel;
	public int price;
	public int coinFund;
	public int luongFund;
	public byte clanLevel;
	public byte levelPercent;
	public String imageName;
	public Image icon;
	public String effectText;
	/**
	 * Must match effectValues in length. ClanScreen sizes its timers by one and indexes them by
	 * the other.
	 */
	public String[] effectLines;
	public int[] effectValues;
	public int cups;
	public int exp;
	public int nextLevelExp;
}
