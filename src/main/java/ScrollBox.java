import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * One-line text field. Keypad phones type into it by multi-tap (handleKey); open() edits it in the
 * native TextBox instead, and TextInputHandler brings the canvas back.
 */
public final class ScrollBox {
	/** What TextInputHandler returns to; set on the first open(). */
	static Canvas canvas;
	static MIDlet midlet;

	/** Characters of keys 0-9, cycled by repeated presses. */
	private static final String[] KEY_CHARS = { " 0", ".,@?!_1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9" };
	/** TextBox constraints by inputType: 0 any text, 1 digits, 2 password, 3 account name. */
	private static final int[] CONSTRAINTS = { TextField.ANY, TextField.NUMERIC, TextField.PASSWORD, TextField.ANY | TextField.NON_PREDICTIVE };

	/**
	 * Never null: setText stores "" for a null argument.
	 */
	public String text = "";
	public int posX = 2, posY, width = 100, height = 20;
	public boolean focused;
	/** Takes keys while not focused, like the chat line. */
	public boolean enabled;
	/** Long text scrolls so its end stays in view. */
	public boolean scrollable;
	public boolean editable = true;
	public int inputType;
	/** Title of the native TextBox. */
	public String hint = "";
	/** 2 draws a dark chat line, other values a white field. */
	public int style;
	/** Soft key that deletes the last character. */
	public MenuItem deleteItem = new MenuItem(Labels2.deleteLabel(), new DeleteLastCharAction(this));
	/** Soft key that clears the text. */
	public MenuItem cancelItem = new MenuItem(Labels2.cancelLabel(), new Callback() {
		public void execute() {
			cancel();
		}
	});

	/**
	 * -1 means no multi-tap character is open, so the next digit appends a new character instead
	 * of replacing the last one.
	 */
	private int lastKey = -1;
	private int tapIndex;
	private int tapTimer;

	public final void setText(String s) {
		text = s == null ? "" : s;
	}

	public final String getText() {
		return text;
	}

	/** Deletes the last character. */
	public final void back() {
		lastKey = -1;
		if(text.length() > 0) {
			setText(text.substring(0, text.length() - 1));
		}
	}

	public final void cancel() {
		lastKey = -1;
		setText("");
	}

	/** Ends a multi-tap character about 0.9 s after its last press. */
	public final void update() {
		// Counts update calls since the last press. The 16th one closes the character, and
		// handleKey sets the count back to 0.
		if(lastKey >= 0 && ++tapTimer > 15) {
			lastKey = -1;
		}
	}

	/**
	 * Digits type themselves in a numeric field. Elsewhere a repeated key within the tap time
	 * replaces the last character by the key's next one. The clear key (-8) deletes.
	 */
	public final void handleKey(int key) {
		if(!editable || !(focused || enabled)) {
			return;
		}
		// Checked before the digit range, so the clear key also works in numeric fields.
		if(key == -8) {
			back();
			return;
		}
		if(key < '0' || key > '9') {
			return;
		}
		int k = key - '0';
		// Numeric fields skip multi-tap, so lastKey is never set on this path.
		if(inputType == 1) {
			setText(text + (char) key);
			return;
		}
		String chars = KEY_CHARS[k];
		// Example, key 2 ("abc2"): presses give "a", "b", "c", "2", then back to "a", because
		// tapIndex wraps at the string's length of 4.
		if(k == lastKey) {
			tapIndex = (tapIndex + 1) % chars.length();
			setText(text.substring(0, text.length() - 1) + chars.charAt(tapIndex));
		} else {
			tapIndex = 0;
			setText(text + chars.charAt(0));
		}
		lastKey = k;
		tapTimer = 0;
	}

	/** Edits the text in the native TextBox. */
	public final void open() {
		if(!editable) {
			return;
		}
		// Stored so TextInputHandler can put this canvas back on the display when the box closes.
		canvas = GameCanvas.instance;
		midlet = zing4u.instance;
		// Allows at most 100 characters. inputType must be 0-3 to index CONSTRAINTS.
		TextBox box = new TextBox(hint, text, 100, CONSTRAINTS[inputType]);
		box.addCommand(new Command("OK", Command.OK, 1));
		box.addCommand(new Command(Labels2.cancelLabel(), Command.BACK, 2));
		box.setCommandListener(new TextInputHandler(this, box));
		Display.getDisplay(midlet).setCurrent(box);
	}

	public final void paint(Graphics g) {
		String shown = text;
		if(inputType == 2) {
			// Password: one star per character.
			StringBuffer sb = new StringBuffer();
			for(int i = 0; i < text.length(); i++) {
				sb.append('*');
			}
			shown = sb.toString();
		}
		Fonts font = style == 2 ? Fonts.smallFont : Fonts.small;
		g.setColor(style == 2 ? 0x1a3a5a : focused ? 0xffffc0 : 0xffffff);
		g.fillRect(posX, posY, width, height);
		g.setColor(focused ? 0xffa000 : 0x24496d);
		g.drawRect(posX, posY, width - 1, height - 1);
		int w = font.stringWidth(shown);
		int x = posX + 3;
		// Example: width 100 and text 120 px wide give x = posX - 25, so the end sits 5 px inside
		// the right edge and the clip hides the start.
		if(scrollable && w > width - 8) {
			x = posX + width - 5 - w;
		}
		g.setClip(posX + 1, posY, width - 2, height);
		font.drawText(g, shown, x, posY + (height - font.lineHeight) / 2, 0);
		// Blinking caret after the text.
		if((focused || enabled) && GameCanvas.frameCounter % 10 < 5) {
			g.setColor(style == 2 ? 0xffffff : 0);
			g.fillRect(x + w + 1, posY + 3, 1, height - 6);
		}
		// Resets the clip to the whole screen, not to the clip the caller had before.
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}
}
