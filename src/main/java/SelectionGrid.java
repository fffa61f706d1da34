import javax.microedition.lcdui.Graphics;

/**
 * Cursor grid over item icons (the shop and the room's item picker): columns x rows cells show at
 * once and the grid scrolls by rows to keep the cursor in view.
 */
public final class SelectionGrid {
	private int[] ids;
	private int columns;
	private int rows;
	private int cellSize;
	private int topRow;
	private int lastX, lastY;
	public int width;
	/** Position of the cursor in ids. */
	public int selectedIndex;
	/** The id under the cursor. */
	public int selectedId;

	public SelectionGrid(int[] ids, int columns, int rows) {
		this.ids = ids;
		this.columns = columns;
		this.rows = rows;
		// Touch screens get 40 px cells, keys 20 px.
		cellSize = GameCanvas.hasPointerEvents ? 40 : 20;
		width = columns * cellSize;
		// An empty list leaves selectedId at 0.
		if (ids.length > 0) {
			selectedId = ids[0];
		}
	}

	/** Left and right wrap around the list; up and down move a row and stop at the ends. */
	public final void handleInput() {
		int last = ids.length - 1;
		// Each flag is cleared when read, so a held key moves the cursor once and not every frame.
		if (GameCanvas.keyHeld[4]) {
			GameCanvas.keyHeld[4] = false;
			if (--selectedIndex < 0) {
				selectedIndex = last;
			}
		}
		if (GameCanvas.keyHeld[6]) {
			GameCanvas.keyHeld[6] = false;
			if (++selectedIndex > last) {
				selectedIndex = 0;
			}
		}
		if (GameCanvas.keyHeld[2]) {
			GameCanvas.keyHeld[2] = false;
			// Up and down clamp instead of wrapping. Example: with 5 columns, index 2 moves up to
			// 0.
			selectedIndex = Math.max(0, selectedIndex - columns);
		}
		if (GameCanvas.keyHeld[8]) {
			GameCanvas.keyHeld[8] = false;
			selectedIndex = Math.min(last, selectedIndex + columns);
		}
		if (GameCanvas.pointerReleased && GameCanvas.isPointerInRect(lastX, lastY, width, rows * cellSize)) {
			// Uses the position of the last paint. Example: 40 px cells, 5 columns, topRow 1, a
			// tap 90 px right and 50 px down gives row 2, column 2, index 12. Taps past the last
			// item are ignored.
			int i = ((GameCanvas.pointerY - lastY) / cellSize + topRow) * columns + (GameCanvas.pointerX - lastX) / cellSize;
			if (i <= last) {
				selectedIndex = i;
			}
		}
		selectedId = ids[selectedIndex];
	}

	/** Scrolls so the cursor row is visible. */
	public final void update() {
		// Scrolls by whole rows, and only as far as needed to bring the cursor row into view.
		int row = selectedIndex / columns;
		if (row < topRow) {
			topRow = row;
		}
		if (row >= topRow + rows) {
			topRow = row - rows + 1;
		}
	}

	/** Draws the visible rows at x, y; counts holds the number owned per position (-1 shows none). */
	public final void paint(int x, int y, Graphics g, int[] counts) {
		lastX = x;
		lastY = y;
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		g.clipRect(x, y, width, rows * cellSize);
		// Centres a 16 px icon: 12 px padding in 40 px cells, 2 px in 20 px cells.
		int pad = (cellSize - 16) / 2;
		for (int i = topRow * columns; i < ids.length && i < (topRow + rows) * columns; i++) {
			int px = x + i % columns * cellSize;
			int py = y + (i / columns - topRow) * cellSize;
			g.setColor(i == selectedIndex ? 0xFFDB49 : 0x3F6C9B);
			g.fillRect(px + 1, py + 1, cellSize - 2, cellSize - 2);
			ItemEntry.drawItem(g, ids[i], px + pad, py + pad);
			// counts is indexed by position, not by id. A zero count also draws nothing.
			if (counts != null && counts[i] > 0) {
				Fonts.countFont.drawString(g, String.valueOf(counts[i]), px + cellSize - 2, py + cellSize - 2 - Fonts.countFont.lineHeight, 1);
			}
		}
		// Puts back the clip the caller had on entry.
		g.setClip(cx, cy, cw, ch);
	}
}
