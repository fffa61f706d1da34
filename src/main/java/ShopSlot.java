import javax.microedition.lcdui.Image;

/**
 * One of the 12 cells of PrizeGridScreen. A chosen cell shakes (alive) until the server names its
 * content (flipped); after 15 frames it is revealed (hit).
 */
public final class ShopSlot {
	public int index;
	/** 0 or 1: name only, 2: server image, 3: item icon. */
	public byte type;
	public byte iconId;
	public String name = "";
	public Image image;
	public boolean alive;
	public boolean flipped;
	public boolean hit;
	/** Drawn centre, for the reveal particle. */
	public int posX, posY;
	/** Shake offsets cycled while alive; cooldown indexes them. */
	public int[] moveSteps = { 0, 1, 2, 1, 0, -1, -2, -1 };
	public int cooldown;
	public int frame;
}
