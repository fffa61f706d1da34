import javax.microedition.lcdui.Graphics;

public final class SplashScreen extends BaseScreen
{

    public SplashScreen()
    {
        mapWidth = GameCanvas.screenWidth;
        mapHeight = GameCanvas.screenHeight;
        fadingIn = true;
    }

    public final void paint(Graphics g)
    {
        g.setColor(7852799);
        g.fillRect(0, 0, mapWidth, mapHeight);
        if(finishing)
            g.drawRegion(Background.splashImage, 0, frameIndex * 51, 71, 51, 0, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 3);
    }

    public final void onEnter()
    {
        super.onEnter();
    }

    /**
     * The first update runs initScreens. Frames then rise to 3 until the counter reaches 50, fall
     * back to 0, and at 55 the splash moves to the item screen.
     */
    public final void update()
    {
        if(finishing)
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
                    finishing = false;
                }
            }
        if(fadingIn)
        {
            GameCanvas.initScreens();
            fadingIn = false;
            finishing = true;
        } else
        if(frameCounter == 55)
        {
            // Releases the splash image before leaving. The return skips the counter increment.
            Background.splashImage = null;
            GameCanvas.itemScreen.onEnter();
            return;
        }
        frameCounter++;
    }

    private int frameCounter = 0;
    private boolean fadingIn;
    private int frameIndex = 0;
    private boolean finishing;
}
