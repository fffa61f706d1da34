/*
 * Sizes a vertically centred menu of MenuItems, taking its width from the widest label and its
 * height from a fixed row height per item.
 */
import java.util.Vector;

public final class ListLayout
{
	public boolean ready;
	public Vector items;
	public int cursor;
	public int topY;
	private int maxWidth;
	public int totalHeight;
	public int bottom;



	/**
	 * Rows are 30 pixels high with pointer input and 24 otherwise. Width is the widest label plus
	 * 10, and never less than 100. Minus binds before the shift, so topY is (screenHeight -
	 * totalHeight) / 2: three touch rows give a height of 94, which on a 320-high screen puts topY
	 * at 113. An empty list still gets width 100 and height 4.
	 */
	public final void layoutItems(final Vector itemList)
	{
		final int rowHeight = GameCanvas.hasPointerEvents ? 30 : 24;
		this.items = itemList;
		maxWidth = 0;
		totalHeight = 0;
		for (int index = 0; index < itemList.size(); ++index)
		{
			final MenuItem item = (MenuItem)itemList.elementAt(index);
			final int width = Fonts.menuFont.stringWidth(item.text);
			if (width > maxWidth)
			{
				maxWidth = width;
			}
			totalHeight += rowHeight;
		}
		maxWidth += 10;
		if (maxWidth < 100)
		{
			maxWidth = 100;
		}
		totalHeight += 4;
		topY = GameCanvas.screenHeight - totalHeight >> 1;
		bottom = GameCanvas.screenHeight - 24;
		ready = true;
		this.cursor = 0;
	}
}
