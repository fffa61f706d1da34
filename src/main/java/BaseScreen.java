import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base of every full screen. GameCanvas keeps one as renderer and calls update() each frame,
 * handleInput() when no dialog is open, paint(g) and onKey(code). The soft keys and their labels
 * come from SoftKeyScreen; here they run from handleInput, so an open dialog gets the keys first.
 */
public class BaseScreen extends SoftKeyScreen {

	/** Screen size, set by GameCanvas.initDisplay. */
	public static int viewWidth, viewHeight;
	/** Header strip and list row height, from the small font. */
	public static int rowHeight = Fonts.smallFont.lineHeight + 6;
	/** Height of the soft-key bar at the bottom. */
	public static int bottomBarHeight = Fonts.button.lineHeight + 6;
	public static int lineHeight = Fonts.smallFont.lineHeight;
	/** Extra height of the soft-key touch zones; GameCanvas sets 35 on touch screens. */
	public static int touchMargin;
	/** Start offset of slide-in lists. */
	public static int slideDistance = 120;
	public static int blinkCounter;
	public static int bobOffset = 1;
	public static boolean keysLocked;
	/** Return screen of open(BaseScreen); SlideTransitionScreen keeps its own in previousScreen. */
	public static BaseScreen currentScreen;
	public static BaseScreen previousScreen;

	/** Icons that no resource feeds yet: blank images of their drawn size, except the coin. */
	public static Image arrowImage = Background.blank(16, 16);
	public static Image badgeImage = Background.blank(16, 16);
	public static Image coinIcon = icon("/coin.png", 12);
	public static Image pointIcon = Background.blank(12, 12);
	public static Image smallIcon = Background.blank(16, 16);
	public static Image statIcon = Background.blank(16, 16);

	/** When set on the current screen, closing a GameCanvas dialog calls ServerLoader.refresh(). */
	public boolean needsRefresh;
	/** Set by the main menu; nothing reads it yet. */
	public boolean persistent;

	/** Makes this screen the current one. */
	public void onEnter() {
		// Keys are dropped first, so the press that opened this screen does not also act on it.
		dropKeyPresses();
		GameCanvas.renderer = this;
	}

	/** Shows this screen; back returns to s. */
	public void open(BaseScreen s) {
		// currentScreen is static, so every screen shares one return screen.
		currentScreen = s;
		onEnter();
	}

	public boolean isActive() {
		return GameCanvas.renderer == this;
	}

	/** Nothing shared runs per frame; the soft keys run from handleInput. */
	public void update() {
	}

	/**
	 * Runs the soft keys. Screens call this first and read the arrow keys after it, so those are
	 * left for them (each clears what it takes; onEnter drops the rest).
	 */
	public void handleInput() {
		// SoftKeyScreen's update runs the soft keys. This class's own update is empty, so they run
		// only when handleInput does.
		super.update();
	}

	/** Soft-key tap: 0 left, 1 right, 2 centre third of the bottom bar. */
	public static boolean isSoftKeyTapped(byte key) {
		if(!GameCanvas.pointerReleased) {
			return false;
		}
		// Each zone is a third of the width. At width 240, left covers 0..79, centre 80..159 and
		// right 160..239.
		int w = GameCanvas.screenWidth / 3;
		// The zone is taller by touchMargin, so on touch screens it reaches 35 px above the bar.
		int h = bottomBarHeight + touchMargin;
		// Any key other than 0 or 1 tests the centre third.
		int x = key == 0 ? 0 : key == 1 ? GameCanvas.screenWidth - w : w;
		return GameCanvas.isPointerInRect(x, GameCanvas.screenHeight - h, w, h);
	}

	/**
	 * The per-frame step of what the screens share: the drifting clouds behind them. On the
	 * characters screen its tick steps them and slides the row to the picked character.
	 */
	public static void updateShared() {
		// On the characters screen its tick runs instead of the cloud step.
		if(GameCanvas.renderer instanceof CharacterScreen) {
			((CharacterScreen) GameCanvas.renderer).tick();
		} else {
			Backdrop.updateClouds();
		}
	}

	/** Drops every pending key press. */
	public static void dropKeyPresses() {
		for(int i = 0; i < GameCanvas.keyHeld.length; i++) {
			GameCanvas.keyHeld[i] = false;
		}
	}

	/** The click sound. */
	public static void playClick() {
		SoundPlayer.play(2);
	}

	/** A framed box. */
	public static void drawPanel(int x, int y, int w, int h, Graphics g) {
		g.setColor(0x24496D);
		g.fillRect(x, y, w, h);
		g.setColor(0x3A7AB8);
		g.fillRect(x + 2, y + 2, w - 4, h - 4);
		g.setColor(0x55A4F2);
		g.drawRect(x + 3, y + 3, w - 7, h - 7);
	}

	/** A box 32*n+56 wide centred across the screen, with the title on a strip at its top. */
	public static void drawPanel(Graphics g, int top, int n, int h, String title) {
		// n << 5 is 32 * n, so n = 4 gives 184 px and n = 3 gives 152 px.
		int w = (n << 5) + 56;
		// On a screen narrower than the box, x is negative and the box overhangs both sides.
		int x = (GameCanvas.screenWidth - w) >> 1;
		drawPanel(x, top, w, h, g);
		if(title != null && title.length() > 0) {
			g.setColor(0x24496D);
			g.fillRect(x + 4, top + 4, w - 8, rowHeight);
			Fonts.smallFont.drawText(g, title, GameCanvas.halfWidth, top + 7, 2);
		}
	}

	/** The panel behind the login screen's start menu. */
	public static void drawFrame(Graphics g) {
		// Four columns on screens at least 200 px wide, otherwise three, so the box is 184 or 152
		// px and fits.
		drawPanel(g, GameCanvas.halfHeight - 50, GameCanvas.screenWidth >= 200 ? 4 : 3, 100, null);
	}

	/** Dims the whole screen under a dialog. */
	public static void paintOverlay(Graphics g) {
		int w = GameCanvas.screenWidth;
		int[] row = new int[w];
		for(int i = 0; i < w; i++) {
			// Black with alpha 0x80, about half opacity.
			row[i] = 0x80000000;
		}
		// Translation and clip are reset so the whole screen is dimmed whatever state the caller
		// left. They are not restored afterwards.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, w, GameCanvas.screenHeight);
		for(int y = 0; y < GameCanvas.screenHeight; y++) {
			// Drawing one row per line keeps the buffer at one row instead of a full screen.
			g.drawRGB(row, 0, w, 0, y, w, 1, true);
		}
	}

	/** Loads a resource image, or a blank one of size s when it is absent. */
	private static Image icon(String name, int s) {
		try {
			// getResourceAsStream gives null for a missing file, and createImage then throws; the
			// catch turns that into the blank image.
			return Image.createImage(BaseScreen.class.getResourceAsStream(name));
		} catch(Exception e) {
			return Background.blank(s, s);
		}
	}
}
