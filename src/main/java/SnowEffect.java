/*
 * Falling snow or streak particles over the battle map, kept in parallel per-flake arrays. init
 * must run first, since it picks the flake count for the mode and fills the arrays. update then
 * moves every flake and respawns any that leave the area. Flakes of kind 2 are drawn by paint and
 * the others by paintFront, while in mode 1 paintBack draws every flake again as a faint streak.
 * BattleScreen.aimX sets the sideways drift and the slant.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SnowEffect
{

    public final void init(int type)
    {
        // Mode 0 uses 150 to 200 flakes and mode 1 uses the public minFlakes..maxFlakes range. Any
        // other mode keeps the previous flakeCount.
        mode = type;
        if(mode == 0)
            flakeCount = GameCanvas.randomInt(150, 200);
        if(mode == 1)
            flakeCount = GameCanvas.randomInt(minFlakes, maxFlakes);
        // The image is static, so it is loaded once and shared by all instances; a failed load
        // leaves it null.
        if(snowImage == null)
            try
            {
                snowImage = Image.createImage(SnowEffect.class.getResourceAsStream("/tuyet.png"));
            }
            catch(IOException ioexception) { }
        xPositions = new int[flakeCount];
        yPositions = new int[flakeCount];
        driftSpeeds = new int[flakeCount];
        fallSpeeds = new int[flakeCount];
        kinds = new int[flakeCount];
        visibleFlags = new boolean[flakeCount];
        for(int i = 0; i < flakeCount; i++)
        {
            xPositions[i] = GameCanvas.randomInt(-10, BattleMap.mapWidth);
            yPositions[i] = GameCanvas.randomInt(-100, BattleMap.mapHeight - baseY);
            driftSpeeds[i] = 0;
            if(mode == 0)
                fallSpeeds[i] = GameCanvas.randomInt(1, 3);
            if(mode == 1)
                fallSpeeds[i] = GameCanvas.randomInt(minSpeed, maxSpeed);
            // Kind picks the drawing layer: 2 goes to paint, any other kind to paintFront.
            kinds[i] = GameCanvas.randomInt(1, 3);
            if(kinds[i] == 2 && i % 2 == 0)
                visibleFlags[i] = true;
        }

    }

    public final void update()
    {
        for(int i = 0; i < flakeCount; i++)
        {
            yPositions[i] += fallSpeeds[i];
            if(mode == 0)
                driftSpeeds[i] = BattleScreen.aimX >> 4;
            if(mode == 1)
            {
                // Mode 1 drifts by drift px toward the sign of aimX, or 1 px right when aimX is 0.
                driftSpeeds[i] = BattleScreen.aimX != 0 ? BattleScreen.aimX > 0 ? drift : -drift : 1;
            }
            xPositions[i] += driftSpeeds[i];
            // Flakes above −200, more than 40 px below the background, or past either map side are
            // moved to a random spot. Those that fell out the bottom first leave a Particle of
            // type 6 where they exited.
            if(yPositions[i] < -200 || yPositions[i] > Background.height + 40 || xPositions[i] > BattleMap.mapWidth || xPositions[i] < -10)
            {
                if(yPositions[i] > Background.height + 40)
                    new Particle(xPositions[i], yPositions[i], (byte)6);
                xPositions[i] = GameCanvas.randomInt(-10, BattleMap.mapWidth);
                yPositions[i] = GameCanvas.randomInt(-100, Background.height + 40);
            }
        }

    }

    public final void paint(Graphics g)
    {
        for(int i = 0; i < flakeCount; i++)
            if(kinds[i] == 2)
            {
                if(mode == 0)
                    g.drawImage(snowImage, xPositions[i], yPositions[i], 0);
                if(mode == 1)
                {
                    g.setColor(0xf3f3f3);
                    int absX = Math.abs(BattleScreen.aimX);
                    int aim = BattleScreen.aimX;
                    // Mode 1 streaks slant 4 px sideways toward the sign of aimX over 4 px of
                    // fall, drawn twice (3 and 4 px) for width. With no aim they lean 1 px right.
                    if(absX == 0)
                        g.drawLine(xPositions[i], yPositions[i], xPositions[i] + 1, yPositions[i] + 4);
                    if(absX > 0)
                    {
                        g.drawLine(xPositions[i], yPositions[i], xPositions[i] + (aim > 0 ? 4 : -4), yPositions[i] + 4);
                        g.drawLine(xPositions[i], yPositions[i], xPositions[i] + (aim > 0 ? 3 : -3), yPositions[i] + 4);
                    }
                }
            }

    }

    /**
     * Draws nothing in mode 0. In mode 1 every flake gets a shorter grey streak behind the two
     * layers above.
     */
    public final void paintBack(Graphics g)
    {
        for(int i = 0; i < flakeCount; i++)
            if(mode == 1)
            {
                g.setColor(0xa6a6a6);
                int absX = Math.abs(BattleScreen.aimX);
                int aim = BattleScreen.aimX;
                if(absX == 0)
                    g.drawLine(xPositions[i], yPositions[i], xPositions[i] + 1, yPositions[i] + 2);
                if(absX > 0)
                    g.drawLine(xPositions[i], yPositions[i], xPositions[i] + (aim > 0 ? 2 : -2), yPositions[i] + 2);
            }

    }

    public final void paintFront(Graphics g)
    {
        // Mode 0 draws the remaining kinds as 2×2 dots; mode 1 switches the colour to grey and
        // draws short streaks.
        g.setColor(0xa3ebcb);
        for(int i = 0; i < flakeCount; i++)
            if(kinds[i] != 2)
            {
                if(mode == 0)
                    g.fillRect(xPositions[i], yPositions[i], 2, 2);
                if(mode == 1)
                {
                    g.setColor(0xb5b6b6);
                    int absX = Math.abs(BattleScreen.aimX);
                    int aim = BattleScreen.aimX;
                    if(absX == 0)
                        g.drawLine(xPositions[i], yPositions[i], xPositions[i] + 1, yPositions[i] + 2);
                    if(absX > 0)
                        g.drawLine(xPositions[i], yPositions[i], xPositions[i] + (aim > 0 ? 2 : -2), yPositions[i] + 2);
                }
            }

    }

    private int xPositions[];
    private int yPositions[];
    private int driftSpeeds[];
    private int fallSpeeds[];
    private static Image snowImage;
    private int kinds[];
    private int flakeCount;
    private int mode;
    /**
     * Read only by init: raising it lowers the largest start height, keeping new flakes further
     * from the map bottom.
     */
    public int baseY = 0;
    private boolean visibleFlags[];
    public int minFlakes = 99;
    public int maxFlakes = 100;
    public int minSpeed = 15;
    public int maxSpeed = 20;
    public int drift = 7;

}
