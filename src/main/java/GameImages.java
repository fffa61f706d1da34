import javax.microedition.lcdui.Image;

/**
 * Sheet of the column effect TileAnimator draws: three 40x32 frames stacked downwards. No file
 * supplies it, so it is a blank placeholder.
 */
public final class GameImages {
	/**
	 * Frame n starts at y = 32 * n, so the third frame starts at 64.
	 */
	public static Image effectImage = Background.blank(40, 96);
}
