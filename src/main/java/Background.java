import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Scenery. The static part draws the sky and ground behind the menu screens and holds images
 * several screens draw; no file supplies those images, so they are blank placeholders. An
 * instance is the layered scene behind a battle map (BattleMap.updateScene creates it).
 */
public final class Background {
	/** Splash animation: four 71x51 frames stacked downwards. */
	public static Image splashImage = blank(71, 204);
	public static Image sun = blank(24, 24), moon = blank(20, 20);
	public static Image hillImage = blank(100, 60), hookImage = blank(20, 40), sparkImage = blank(8, 8);
	public static Image ballSheet = blank(30, 30), gridImage = blank(120, 21);
	/** Battle scene layers: far hills above, near ground below. */
	public static Image upperImage = blank(120, 60), lowerImage = blank(120, 40);

	public static boolean loaded;
	/** Scene type of the current map; 2 and 10 bring snow (BattleScreen). */
	public static int backgroundType;
	/** 3 keeps the scene layers still when the camera moves. */
	public static int displayMode;
	/** Ground line of the scene; water (effect 0) starts 48 px below it. */
	public static int baseLine;
	/** Surface of effects 1 and 2. */
	public static int effectLine;
	/** Height of the battle map. */
	public static int height;

	private static final int[] SKY = { 0x4fb4f0, 0x63c3f6, 0x77d2ff, 0x9fe0ff };

	/** Fully transparent image used where no file supplies one. */
	static Image blank(int w, int h) {
		// createRGBImage rejects a zero or negative width or height, so every size passed here
		// must be positive.
		return Image.createRGBImage(new int[w * h], w, h, true);
	}

	public static void draw(Graphics g) {
		drawSky(g);
		drawGround(g);
	}

	/** Four bands, lighter towards the horizon, over the whole screen. */
	public static void drawSky(Graphics g) {
		// The extra pixel covers what integer division drops. Height 250 gives bands of 63, and 4
		// * 63 = 252 reaches the bottom.
		int band = GameCanvas.screenHeight / 4 + 1;
		for (int i = 0; i < 4; i++) {
			g.setColor(SKY[i]);
			g.fillRect(0, i * band, GameCanvas.screenWidth, band);
		}
	}

	/** Hills and a grass strip along the bottom edge. */
	public static void drawGround(Graphics g) {
		int top = GameCanvas.screenHeight - 30;
		// Anchored at the bottom, so the hills stand on the grass top. The last hill may run past
		// the right edge.
		for (int x = 0; x < GameCanvas.screenWidth; x += hillImage.getWidth()) {
			g.drawImage(hillImage, x, top, Graphics.BOTTOM | Graphics.LEFT);
		}
		g.setColor(0x5aa02c);
		g.fillRect(0, top, GameCanvas.screenWidth, 30);
		g.setColor(0x3c7a1c);
		// A darker 3 px edge along the top of the grass.
		g.fillRect(0, top, GameCanvas.screenWidth, 3);
	}

	/**
	 * Draws the liquid of a map effect across the map, in map coordinates: 0 water below
	 * baseLine + 48, 1 lava and 2 swamp below effectLine. Other types draw nothing.
	 */
	public static void drawEffect(int type, Graphics g) {
		int line;
		int color;
		if (type == 0) {
			line = baseLine + 48;
			color = 0x2a6fd0;
		} else if (type == 1) {
			line = effectLine;
			color = 0xd84a10;
		} else if (type == 2) {
			line = effectLine;
			color = 0x4a8a3a;
		} else {
			return;
		}
		g.setColor(color);
		g.fillRect(0, line, BattleMap.mapWidth, height + 200 - line);
		// A light line that bobs one pixel makes the surface move.
		g.setColor(0xffffff);
		// frameCounter >> 2 changes every four frames, so the offset switches between 0 and 1
		// every four frames.
		g.drawLine(0, line + (GameCanvas.frameCounter >> 2) % 2, BattleMap.mapWidth, line + (GameCanvas.frameCounter >> 2) % 2);
	}

	/** Forgets the current scene, as for a map drawn without scenery. */
	public static void reset() {
		loaded = false;
		backgroundType = 0;
	}

	/**
	 * Screen offsets of the two layers and of their second, higher copies. BattleMap moves them
	 * by the camera's movement times parallax / 100.
	 */
	public int[] layerX, layerY, secondLayerX, secondLayerY, parallax;
	/** How far the second copy of each layer sits above the first. */
	public int layerHeight = 40;
	public int layerOffset;
	/** Optional animated piece of the scene; none of the scene types has one yet. */
	public Widget animation;

	public Background(byte type) {
		// These fields are static, so each new scene overwrites the type, height and effect line
		// that the static drawing uses.
		backgroundType = type;
		height = BattleMap.mapHeight;
		// Effects 1 and 2 start 24 px above the map bottom; with map height 600 that is 576.
		effectLine = height - 24;
		// Index 0 is the upper image and 1 the lower. The lower layer follows the camera more
		// closely.
		parallax = new int[] { 40, 70 };
		layerX = new int[2];
		layerY = new int[2];
		secondLayerX = new int[2];
		secondLayerY = new int[2];
		for (int i = 0; i < 2; i++) {
			// Starting from the camera's place makes a layer with parallax 100 stay fixed to the map.
			layerX[i] = -Camera.cameraX * parallax[i] / 100;
			layerY[i] = -Camera.cameraY * parallax[i] / 100;
			// The second copy starts half an image further right, so its repeats fall between
			// those of the first copy.
			secondLayerX[i] = layerX[i] + upperImage.getWidth() / 2;
			secondLayerY[i] = layerY[i];
		}
	}

	/** Draws the scene; the graphics is translated by the camera, as for the map. */
	public final void drawLayers(Graphics g) {
		g.setColor(SKY[1]);
		// The graphics is translated by the camera, so the camera position is the screen's
		// top-left corner.
		g.fillRect(Camera.cameraX, Camera.cameraY, GameCanvas.screenWidth, GameCanvas.screenHeight);
		for (int i = 0; i < 2; i++) {
			Image image = i == 0 ? upperImage : lowerImage;
			// The lower layer sits directly under the upper image's height.
			int top = Camera.cameraY + baseLine + layerOffset + (i == 0 ? 0 : upperImage.getHeight());
			// The higher copy is drawn first, so the first copy covers it where they overlap.
			drawRow(g, image, Camera.cameraX + secondLayerX[i], top - layerHeight + secondLayerY[i]);
			drawRow(g, image, Camera.cameraX + layerX[i], top + layerY[i]);
		}
	}

	/** Repeats the image across the screen, with one copy's left edge at x. */
	private static void drawRow(Graphics g, Image image, int x, int y) {
		int w = image.getWidth();
		int left = Camera.cameraX;
		// The double modulo keeps the offset in 0..w-1 even when x is left of the screen. The -w
		// starts one copy earlier so no gap shows at the left. With w 120, left 0 and x -250: -250
		// % 120 = -10, then 110, then -10, so copies go at -10, 110 and onward.
		for (int tx = left + ((x - left) % w + w) % w - w; tx < left + GameCanvas.screenWidth; tx += w) {
			g.drawImage(image, tx, y, 0);
		}
	}
}
