import javax.microedition.lcdui.Image;

/** Icon of an empty equipment slot (16x16); no file supplies it, so it is a blank placeholder. */
public final class Icons {
	/**
	 * Built once when the class loads and shared by every use.
	 */
	public static Image emptySlot = Background.blank(16, 16);
}
