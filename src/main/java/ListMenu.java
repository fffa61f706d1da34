import java.util.Vector;

/**
 * Popup list of MenuItems (GameCanvas.mainMenu). open() lays it out and activates it; GameCanvas
 * then eases, scrolls, paints it and runs the chosen item's action every frame.
 */
public final class ListMenu {
	public boolean active;
	public Vector items = new Vector();
	public int selected;
	public int x, y, bottomY, width, listHeight;
	public int rowGap;
	public boolean scrolling;
	/** scrollOffset when the current drag started. */
	public int lastIndex;

	/**
	 * scrollOffset eases toward scrollPosition; scrollMax holds the last step and maxVisible the
	 * 1/16-pixel remainder. scrollLimit is the largest offset, so the last row can be shown.
	 */
	public static int scrollOffset, scrollPosition, scrollMax, maxVisible, scrollLimit;

	/**
	 * Opens the menu on the given items with the first one selected. Placement 2 centres the box on
	 * the screen; any other value puts it above the left soft key.
	 */
	public final void open(Vector items, int placement) {
		this.items = items;
		selected = 0;
		// Touch screens space rows 10 px apart, other screens 4 px.
		rowGap = GameCanvas.hasPointerEvents ? 10 : 4;
		int row = BaseScreen.rowHeight + rowGap;
		// Text starts 10 px inside the box and the highlight is 14 px narrower than it.
		width = 80;
		for (int i = 0; i < items.size(); i++) {
			// Adds 28 px around each label. For example, a 60 px label gives 88, which beats the
			// 80 minimum.
			int w = Fonts.smallFont.stringWidth(((MenuItem) items.elementAt(i)).text) + 28;
			if (w > width)
				width = w;
		}
		if (width > GameCanvas.screenWidth - 8)
			width = GameCanvas.screenWidth - 8;
		int bottom = GameCanvas.screenHeight - BaseScreen.bottomBarHeight - 8;
		listHeight = items.size() * row + (GameCanvas.hasPointerEvents ? 5 : 0);
		// Keeps the box 40 px short of the bottom limit. Longer lists scroll instead.
		if (listHeight > bottom - 40)
			listHeight = bottom - 40;
		// For example, 10 rows of 20 px in a 150 px box give a scrollLimit of 50.
		scrollLimit = items.size() * row - listHeight;
		if (scrollLimit < 0)
			scrollLimit = 0;
		if (placement == 2) {
			x = (GameCanvas.screenWidth - width) / 2 + 2;
			y = (GameCanvas.screenHeight - listHeight) / 2;
		} else {
			x = 6;
			y = bottom - listHeight;
		}
		// Starts at the bottom edge; GameCanvas.run brings it up to y.
		bottomY = GameCanvas.screenHeight;
		// The scroll state is static and shared, so every open must reset it.
		scrollOffset = scrollPosition = scrollMax = maxVisible = 0;
		scrolling = false;
		active = true;
	}
}
