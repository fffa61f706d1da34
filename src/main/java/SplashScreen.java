/*
 * Startup screen. The first update runs GameCanvas.initScreens, then a four-frame logo animates
 * in, holds, and animates out. When frameCounter reaches 55 the splash image is released and the
 * server selection screen is entered.
 */
import javax.microedition.lcdui.Graphics;

public final class SplashScreen extends BaseScreen
{

    public SplashScreen()
    {
        viewWidth = GameCanvas.screenWidth;
        viewHeight = GameCanvas.screenHeight;
        initPending = true;
    }

    public final void paint(Graphics g)
    {
        g.setColor(7852799);
        g.fillRect(0, 0, viewWidth, viewHeight);
        // Frame i is the 71×51 region at y = i × 51, centred on the screen.
        if(logoShown)
            g.drawRegion(Background.splashImage, 0, frameIndex * 51, 71, 51, 0, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 3);
    }

    public final void onEnter()
    {
        super.onEnter();
    }

    public final void update()
    {
        // Frames step up to 3 while frameCounter is under 50, then step back down. At count 53 the
        // index passes 0 and the logo is hidden, two updates before the switch.
        if(logoShown)
            if(frameCounter < 50)
            {
                frameIndex++;
                if(frameIndex > 3)
                    frameIndex = 3;
            } else
            {
                frameIndex--;
                if(frameIndex < 0)
                {
                    frameIndex = 0;
                    logoShown = false;
                }
            }
        if(initPending)
        {
            GameCanvas.initScreens();
            initPending = false;
            logoShown = true;
        } else
        if(frameCounter == 55)
        {
            Background.splashImage = null;
            GameCanvas.serverSelectScreen.onEnter();
            return;
        }
        frameCounter++;
    }

    private int frameCounter = 0;
    private boolean initPending;
    private int frameIndex = 0;
    private boolean logoShown;
}
