import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text renderer (also used as BitmapFont and FontRenderer). No font art ships, so each instance
 * draws with the system font in its own colour, style and size.
 * Anchors: 0 left, 1 right (x is the right edge), 2 and 3 centred on x, all with y at the top
 * (callers place 3 like 2, e.g. inside 16-px boxes); larger values are MIDP Graphics anchors.
 */
public final class Fonts {
    private static final int P = Font.STYLE_PLAIN, B = Font.STYLE_BOLD;
    private static final int S = Font.SIZE_SMALL, M = Font.SIZE_MEDIUM, L = Font.SIZE_LARGE;
    private static final int WHITE = 0xFFFFFF, YELLOW = 0xFFE84A;

    // small text
    public static Fonts smallFont = new Fonts(WHITE, P, S), plain = new Fonts(WHITE, P, S);
    public static Fonts defaultFont = new Fonts(WHITE, P, S), infoFont = new Fonts(WHITE, P, S);
    public static Fonts main = new Fonts(WHITE, P, S), info = new Fonts(WHITE, P, S);
    public static Fonts countFont = new Fonts(WHITE, B, S), levelFont = new Fonts(YELLOW, B, S);
    public static Fonts subtitle = new Fonts(WHITE, B, S), button = new Fonts(WHITE, B, S);
    public static Fonts tiny = new Fonts(0xC0C0C0, P, S);
    /**
     * wrap is the same instance as small, not a copy.
     */
    public static Fonts small = new Fonts(0, P, S), wrap = small; // tooltip text, on a light yellow box
    public static Fonts positive = new Fonts(0x40FF40, P, S), negative = new Fonts(0xFF5050, P, S);
    // medium text
    public static Fonts regular = new Fonts(WHITE, P, M), bodyFont = new Fonts(WHITE, P, M);
    public static Fonts normalFont = new Fonts(WHITE, P, M), normal = new Fonts(WHITE, P, M);
    public static Fonts mediumFont = new Fonts(WHITE, P, M), baseFont = new Fonts(WHITE, P, M);
    public static Fonts menu = new Fonts(WHITE, P, M), highlight = new Fonts(YELLOW, P, M);
    public static Fonts bold = new Fonts(WHITE, B, M), boldFont = new Fonts(WHITE, B, M);
    public static Fonts font = new Fonts(WHITE, B, M), metrics = font;
    public static Fonts teamA = new Fonts(0x66CCFF, B, M), teamB = new Fonts(0xFF7070, B, M);
    public static Fonts activeFont = new Fonts(YELLOW, B, M), inactiveFont = new Fonts(0xC0C0C0, B, M);
    // large text
    public static Fonts largeFont = new Fonts(WHITE, P, L), menuFont = largeFont;
    public static Fonts titleFont = new Fonts(WHITE, B, L), title = new Fonts(WHITE, B, L);
    public static Fonts banner = new Fonts(YELLOW, B, L), timerFont = new Fonts(YELLOW, B, L);

    private final Font sys;
    private final int color;
    public final int lineHeight;

    private Fonts(int color, int style, int size) {
        this.color = color;
        sys = Font.getFont(Font.FACE_PROPORTIONAL, style, size);
        // Line height is fixed when the font is created and never changes.
        lineHeight = sys.getHeight();
    }

    public void drawString(Graphics g, String s, int x, int y, int anchor) {
        // Values under 4 are this class's own anchors and must be remapped, because MIDP reads 1
        // as HCENTER and 2 as VCENTER.
        if (anchor < 4) {
            anchor = anchor == 0 ? Graphics.LEFT : anchor == 1 ? Graphics.RIGHT : Graphics.HCENTER;
        }
        // MIDP rejects a horizontal anchor without a vertical one, so TOP is added when none is
        // given.
        if ((anchor & (Graphics.TOP | Graphics.BOTTOM | Graphics.BASELINE)) == 0) {
            anchor |= Graphics.TOP;
        }
        // Colour and font are restored afterwards, so the caller's Graphics state is unchanged.
        int oldColor = g.getColor();
        Font oldFont = g.getFont();
        g.setColor(color);
        g.setFont(sys);
        g.drawString(s, x, y, anchor);
        g.setColor(oldColor);
        g.setFont(oldFont);
    }

    public void drawText(Graphics g, String s, int x, int y, int anchor) { drawString(g, s, x, y, anchor); }

    public int stringWidth(String s) {
        return sys.stringWidth(s);
    }

    /** Splits text into lines no wider than maxW, at spaces and newlines; always at least one line. */
    public String[] wrapText(String text, int maxW) {
        Vector lines = new Vector();
        String line = "";
        int i = 0;
        while (i < text.length()) {
            int end = i;
            while (end < text.length() && text.charAt(end) != ' ' && text.charAt(end) != '\n') {
                end++;
            }
            String word = text.substring(i, end);
            String next = line.length() == 0 ? word : line + " " + word;
            // A word wider than maxW on its own is never split; it takes a line of its own and
            // runs past the limit.
            if (line.length() > 0 && stringWidth(next) > maxW) {
                lines.addElement(line);
                next = word;
            }
            line = next;
            // A newline ends the line even if it is empty, so "a\n\nb" gives "a", "" and "b".
            if (end < text.length() && text.charAt(end) == '\n') {
                lines.addElement(line);
                line = "";
            }
            i = end + 1;
        }
        // Empty text still yields one empty line, and a trailing newline adds no extra line.
        if (line.length() > 0 || lines.isEmpty()) {
            lines.addElement(line);
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /** Returns text with every occurrence of from replaced by to. */
    public static String replace(String text, String from, String to) {
        StringBuffer sb = new StringBuffer();
        int i = 0, j;
        // An empty from returns the text unchanged instead of looping forever.
        while (from.length() > 0 && (j = text.indexOf(from, i)) >= 0) {
            sb.append(text.substring(i, j)).append(to);
            i = j + from.length();
        }
        return sb.append(text.substring(i)).toString();
    }
}
