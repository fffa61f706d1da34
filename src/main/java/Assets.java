import javax.microedition.lcdui.Image;

/** Square image of an empty shop cell; no file supplies it, so it is a blank placeholder. */
public final class Assets {
	/**
	 * Created once when the class loads; every user shares this one image.
	 */
	public static Image emptyCell = Background.blank(24, 24);
}
