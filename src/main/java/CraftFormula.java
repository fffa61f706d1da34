import javax.microedition.lcdui.Image;

/**
 * One crafting formula of packet -18, shown by CraftingScreen: the product, the materials with
 * have/need amounts, the result item and notes.
 */
public final class CraftFormula {
	public Equipment product;
	/** Shown against the player's level (session.score). */
	public int productCount;
	/** Sent back as the first byte of the craft request. */
	public int category;
	/** Material icons; null until packet 126 (target 4) brings them. */
	public Image[] images;
	/** Material icon ids, matched against incoming icons. */
	public int[] frameIndices;
	public String[] materialNames;
	/** "have/need" per material. */
	public String[] amounts;
	/**
	 * Must be non-null; each entry is drawn as its own 18 px line.
	 */
	public String[] notes;
	/** Height of the notes block, 18 px a line. */
	public int notesHeight;
	/** Only enabled formulas offer the use command. */
	public boolean enabled;
	/**
	 * Drawn without a null check, so it must be set before the formula is shown.
	 */
	public Equipment result;
	public boolean done;
}
