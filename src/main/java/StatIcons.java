import javax.microedition.lcdui.Image;

/** Five 16x16 stat icons stacked downwards; no file supplies them, so it is a blank placeholder. */
public final class StatIcons {
	/**
	 * 16 wide and 80 high, so icon n starts at y = 16n.
	 */
	public static Image sheet = Background.blank(16, 80);
}
