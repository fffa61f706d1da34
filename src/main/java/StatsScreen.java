import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//Lớp StatsScreen hiển thị thông tin thống kê của cell người chơi
public final class StatsScreen extends BaseScreen {
    public int currentCount;
    public int maxCount;
    public int levelPercent;
    public int levelValue;
    public String title;
    public int bonus;
    public int rank;
    public Image icon;
    public int count;

    public StatsScreen() {
        rightCommand = new MenuItem(Labels2.statsCloseLabel(), new ResetAction());
    }

    public final void paint(Graphics g) {
        //Gọi Background.draw để vẽ nền
        Background.draw(g);

        //Gọi Fonts.titleFont.draw để vẽ tiêu đề
        Fonts.titleFont.drawString(g, "THÀNH TÍCH", GameCanvas.screenWidth / 2, 10, 3);
        //Gọi Fonts.bodyFont.draw để vẽ tên người chơi
        String playerTitle = zing4u.session.title;
        if (icon != null) {
            g.drawImage(icon, GameCanvas.screenWidth / 2 - Fonts.bodyFont.stringWidth(playerTitle) / 2 - 20, 41, 0);
        }
        Fonts.bodyFont.drawString(g, playerTitle, GameCanvas.screenWidth / 2, 40, 2);
        //Gọi g.drawImage và Fonts.bodyFont.draw để vẽ biểu tượng và giá trị count
        g.drawImage(BaseScreen.arrowImage, GameCanvas.screenWidth / 2 - 20, 60, 0);
        Fonts.bodyFont.drawString(g, String.valueOf(count), GameCanvas.screenWidth / 2 + 3, 62, 0);
        //Gọi Fonts.bodyFont.draw để vẽ tên hạng
        Fonts.bodyFont.drawString(g, new StringBuffer("(").append(title).append(")").toString(), GameCanvas.screenWidth / 2, 80, 2);

        //Gọi Fonts.boldFont.draw để vẽ hạng dịch chuyển
        Fonts.boldFont.drawString(g, new StringBuffer().append(rank).append(Labels2.unitSuffix()).append(" - ").append(levelValue).append(Labels2.upperSuffix()).toString(), GameCanvas.screenWidth / 2, 100, 2);
        //Gọi Fonts.bodyFont.draw để vẽ cấp độ và phần trăm thành thích
        Cell cell = zing4u.session;
        // The plus sign shows only before a percent that is not negative.
        Fonts.bodyFont.drawString(g, new StringBuffer("Level ").append(cell.score).append(levelPercent >= 0 ? " +" : " ").append(levelPercent).append("%").toString(), GameCanvas.screenWidth / 2, 120, 2);

        //Gọi g.fillRect để vẽ thanh tiến trình level_Up
        g.setColor(0x17393e);
        // Dark border 102x17 with a 100x15 inner track, so the fill width runs 0 to 100 pixels.
        g.fillRect(GameCanvas.screenWidth / 2 - 50, 145, 102, 17);
        g.setColor(0x24496d);
        g.fillRect(GameCanvas.screenWidth / 2 - 50 + 1, 146, 100, 15);
        // Multiplying and then dividing by 100 leaves column unchanged; a column of 60 fills 60
        // pixels.
        int fillWidth = cell.column * 100 / 100;
        g.setColor(0xffdb49);
        g.fillRect(GameCanvas.screenWidth / 2 - 50 + 1, 146, fillWidth, 15);
        //Gọi Fonts.bodyFont.draw để vẽ thanh tiến trình level_Up
        Fonts.bodyFont.drawString(g, new StringBuffer().append(currentCount).append("/").append(maxCount).toString(), GameCanvas.screenWidth / 2, 145, 2);

        super.paint(g);
    }

    public final void update() {
        super.update();
    }

    public final void handleInput() {
        super.handleInput();
    }
}
