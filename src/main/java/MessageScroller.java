import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Ticker strip along the top edge (GameCanvas.messageTicker). ServerLoader.setMessage queues a
 * message, sets baseLineOffset and wait, and shows the widget; each message runs from the right edge until
 * baseLineOffset passes wait, minus its width.
 */
public final class MessageScroller extends Widget {
	public Vector queue = new Vector();
	public int offsetX;
	/** baseLineOffset at which the current message has left the strip. */
	public int wait;

	/** Adds the widget once, however many messages are queued. */
	public final void show() {
		if (!GameCanvas.updatables.contains(this))
			super.show();
	}

	public final void update() {
		if (queue.size() == 0) {
			// An empty queue takes the ticker out of the update list.
			GameCanvas.updatables.removeElement(this);
			return;
		}
		// Moves the text 3 px left each frame.
		offsetX -= 3;
		// wait is minus the text width, so the message is dropped once its right end passes x = 0.
		if (offsetX < wait) {
			queue.removeElementAt(0);
			if (queue.size() == 0) {
				GameCanvas.updatables.removeElement(this);
			} else {
				// The next message starts at the right edge.
				offsetX = GameCanvas.screenWidth;
				wait = -Fonts.smallFont.stringWidth((String) queue.elementAt(0));
			}
		}
	}

	public final void paint(Graphics g) {
		if (queue.size() == 0)
			return;
		int h = Fonts.smallFont.lineHeight + 4;
		g.setColor(0x1a3a5a);
		g.fillRect(0, 0, GameCanvas.screenWidth, h);
		// Limits drawing to the strip. The full-screen clip is restored afterwards.
		g.setClip(0, 0, GameCanvas.screenWidth, h);
		Fonts.smallFont.drawText(g, (String) queue.elementAt(0), offsetX, 2, 0);
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}
}
