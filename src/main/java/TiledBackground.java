/*
 * Covers a rectangle with copies of one image on a 120 by 40 grid, drawing only where the
 * rectangle meets the current clip. The clip is saved to clipSnapshot, narrowed to that overlap
 * for drawing, then restored; with no overlap nothing is drawn or changed.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TiledBackground {
	private static int[] clipSnapshot = new int[4];

	private static Image tileImage = BattleScreen.trsImage;

	public static void fillTiledRect(Graphics graphics, int x, int y,
			int width, int height) {
		clipSnapshot[0] = graphics.getClipX();
		clipSnapshot[1] = graphics.getClipY();
		clipSnapshot[2] = graphics.getClipWidth();
		clipSnapshot[3] = graphics.getClipHeight();
		int startX = Math.max(x, clipSnapshot[0]);
		int startY = Math.max(y, clipSnapshot[1]);
		int fillWidth = Math.min(x + width, clipSnapshot[0] + clipSnapshot[2])
				- startX;
		int fillHeight = Math.min(y + height, clipSnapshot[1] + clipSnapshot[3])
				- startY;
		if (fillWidth > 0 && fillHeight > 0) {
			graphics.setClip(startX, startY, fillWidth, fillHeight);

			// One extra column and row cover any remainder: width 250 gives columns at x, x + 120
			// and x + 240.
			for (int col = 0; col < width / 120 + 1; ++col) {
				for (int row = 0; row < height / 40 + 1; ++row) {
					graphics.drawImage(tileImage,
							x + col * 120,  y + row * 40, 0);
				}
			}

			graphics.setClip(clipSnapshot[0], clipSnapshot[1],
					clipSnapshot[2], clipSnapshot[3]);
		}
	}
}
