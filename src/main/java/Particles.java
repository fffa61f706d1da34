import javax.microedition.lcdui.Graphics;

/** Specks drifting down over the main menu; MainMenuScreen spawns, moves and draws them. */
public final class Particles {
	private static final int MAX = 16;
	private static int[] x = new int[MAX], y = new int[MAX], speed = new int[MAX];
	private static int count;

	/** Adds one speck above the top edge every fourth frame while the pool has room. */
	public static void spawn() {
		// The pool holds at most 16 specks, and a new one is added only every fourth frame.
		if (count < MAX && GameCanvas.frameCounter % 4 == 0) {
			x[count] = GameCanvas.randomInt(0, GameCanvas.screenWidth);
			y[count] = -4;
			speed[count] = GameCanvas.randomInt(1, 4);
			count++;
		}
	}

	/** Moves each speck down, swaying sideways; one that leaves the bottom is dropped. */
	public static void update() {
		for (int i = count - 1; i >= 0; i--) {
			y[i] += speed[i];
			// Sways 4 frames one way and 4 the other. The index offsets each speck's phase.
			x[i] += (GameCanvas.frameCounter + i) % 8 < 4 ? 1 : -1;
			if (y[i] > GameCanvas.screenHeight) {
				// Moves the last speck into slot i. Because the loop walks backwards, that speck
				// has already moved this frame.
				count--;
				x[i] = x[count];
				y[i] = y[count];
				speed[i] = speed[count];
			}
		}
	}

	public static void draw(Graphics g) {
		g.setColor(0xffffff);
		for (int i = 0; i < count; i++) {
			g.fillRect(x[i], y[i], 2, 2);
		}
	}
}
