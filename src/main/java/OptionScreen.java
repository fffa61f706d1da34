import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The player's clan (packet 34): level, funds, experience, members and description. Back returns
 * to the screen that was current when it opened.
 */
public final class OptionScreen extends BaseScreen {
	public int level, levelPercent, coins, gold, experience, maxExperience, memberCount;
	public String description = "";
	/** Clan icon; ServerLoader.setImage fills it when it arrives later. */
	public Image icon;
	private BaseScreen back;

	public OptionScreen() {
		rightCommand = new MenuItem(Labels2.backLabel(), new Callback() {
			public void execute() {
				back.onEnter();
			}
		});
	}

	public final void onEnter() {
		if (GameCanvas.renderer != this)
			back = GameCanvas.renderer;
		super.onEnter();
	}

	public final void paint(Graphics g) {
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		Background.draw(g);
		int x = 10;
		int y = 10;
		int lh = Fonts.smallFont.lineHeight + 4;
		if (icon != null) {
			g.drawImage(icon, x, y, 0);
			x += icon.getWidth() + 6;
		}
		Fonts.smallFont.drawText(g, "Level: " + level + "+" + levelPercent + "%", x, y, 0);
		Fonts.smallFont.drawText(g, Labels2.fundsLabel() + ": " + coins + Labels2.coinUnit() + " - " + gold + Labels2.goldUnit(), x, y + lh, 0);
		g.drawImage(BaseScreen.statIcon, x, y + 2 * lh, 0);
		Fonts.smallFont.drawText(g, String.valueOf(memberCount), x + 20, y + 2 * lh, 0);
		y += 3 * lh + 4;
		// Experience bar, filled in proportion to experience / maxExperience.
		int w = GameCanvas.screenWidth - 20;
		g.setColor(0x17393E);
		g.fillRect(10, y, w, 15);
		g.setColor(0xFFDB49);
		if (maxExperience > 0)
			g.fillRect(11, y + 1, (w - 2) * experience / maxExperience, 13);
		Fonts.smallFont.drawText(g, experience + "/" + maxExperience, GameCanvas.halfWidth, y, 2);
		y += 24;
		String[] lines = Fonts.smallFont.wrapText(Labels2.descriptionLabel() + ": " + description, w);
		for (int i = 0; i < lines.length; i++)
			Fonts.smallFont.drawText(g, lines[i], 10, y + i * lh, 0);
		super.paint(g);
	}
}
