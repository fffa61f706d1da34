import javax.microedition.lcdui.Graphics;

/**
 * Prompt dialog with one text field (GameCanvas.promptDialog, shown as activeDialog). Left and
 * centre run ok; right runs cancel, or deletes a character while the field holds text. Callbacks
 * read the typed text from scroller.
 */
public final class PromptDialog extends SoftKeyScreen {
	public ScrollBox scroller = new ScrollBox();
	private String[] lines = new String[0];
	private MenuItem cancelCommand;

	/** inputType as ScrollBox: 0 text, 1 digits, 2 password, 3 account name. */
	public final void setMessage(String message, Callback ok, Callback cancel, int inputType) {
		int w = MessageDialog.panelWidth();
		lines = Fonts.smallFont.wrapText(message, w - 16);
		leftCommand = new MenuItem(Labels2.confirmLabel(), ok);
		centerCommand = new MenuItem("", ok);
		cancelCommand = new MenuItem(Labels2.rightLabel(), cancel);
		rightCommand = cancelCommand;
		int lh = Fonts.smallFont.lineHeight;
		// Message lines, one line for the field, and 28 padding. Example: lh 12 with 2 lines gives
		// 24+12+28 = 64. paint repeats this formula, so keep the two in step.
		int h = lines.length * lh + lh + 28;
		scroller.inputType = inputType;
		scroller.hint = message;
		scroller.focused = true;
		scroller.posX = (GameCanvas.screenWidth - w) / 2 + 8;
		// The field sits below the text: 8 top padding, the message lines, then a 4-pixel gap.
		scroller.posY = (GameCanvas.screenHeight - h) / 2 + 8 + lines.length * lh + 4;
		scroller.width = w - 16;
		scroller.height = lh + 6;
		scroller.cancel();
	}

	public final void update() {
		// Re-chosen every frame, so right turns back into cancel once the field is empty.
		rightCommand = scroller.text.length() > 0 ? scroller.deleteItem : cancelCommand;
		scroller.update();
		if (GameCanvas.pointerReleased && GameCanvas.isPointerInRect(scroller.posX, scroller.posY, scroller.width, scroller.height)) {
			// Consumes the release so super.update does not act on the same tap.
			GameCanvas.pointerReleased = false;
			scroller.open();
		}
		super.update();
	}

	public final void onKey(int keyCode) {
		scroller.handleKey(keyCode);
	}

	public final void paint(Graphics g) {
		// Resets any translation and clip left by the caller, so the dialog draws in screen
		// coordinates.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		int lh = Fonts.smallFont.lineHeight;
		int w = MessageDialog.panelWidth();
		int h = lines.length * lh + lh + 28;
		int y = (GameCanvas.screenHeight - h) / 2;
		BaseScreen.drawPanel((GameCanvas.screenWidth - w) / 2, y, w, h, g);
		for (int i = 0; i < lines.length; i++) {
			Fonts.smallFont.drawText(g, lines[i], GameCanvas.halfWidth, y + 8 + i * lh, 2);
		}
		scroller.paint(g);
		// Drawn last so the soft keys lie over the panel.
		super.paint(g);
	}
}
