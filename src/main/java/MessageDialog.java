import javax.microedition.lcdui.Graphics;

/**
 * Message dialog (GameCanvas.dialogBox, shown as activeDialog): wrapped text in a centred panel
 * and up to three soft keys. With no soft keys it stays until something replaces it.
 */
public final class MessageDialog extends SoftKeyScreen {
	private String[] lines = new String[0];

	public final void setMessage(String message, MenuItem left, MenuItem center, MenuItem right) {
		// Wraps to the panel width minus 8 px on each side, which matches the text inset in paint.
		lines = Fonts.smallFont.wrapText(message, panelWidth() - 16);
		leftCommand = left;
		centerCommand = center;
		rightCommand = right;
	}

	static int panelWidth() {
		// The panel sits 10 px in from each side, capped at 200 px. For example, a 176 px screen
		// gives 156.
		return GameCanvas.screenWidth - 20 < 200 ? GameCanvas.screenWidth - 20 : 200;
	}

	public final void paint(Graphics g) {
		// Removes any translation left by earlier painting, so the panel is placed in screen
		// coordinates.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		int lh = Fonts.smallFont.lineHeight;
		int w = panelWidth();
		int h = lines.length * lh + 16;
		int x = (GameCanvas.screenWidth - w) / 2;
		int y = (GameCanvas.screenHeight - h) / 2;
		BaseScreen.drawPanel(x, y, w, h, g);
		for (int i = 0; i < lines.length; i++) {
			Fonts.smallFont.drawText(g, lines[i], GameCanvas.halfWidth, y + 8 + i * lh, 2);
		}
		super.paint(g);
	}
}
