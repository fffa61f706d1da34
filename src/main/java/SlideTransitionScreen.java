/*
 * Panel that slides in over the screen it was opened from. open stores that screen and starts the
 * panel one screen width to the left, tick eases it in, and paint draws the old screen under the
 * shifted panel. Setting sliding sends the panel back out and, after five frames, enters the old
 * screen again.
 */
import javax.microedition.lcdui.Graphics;

public class SlideTransitionScreen extends BaseScreen
{

    public final void resetSlidePosition()
    {
        // The default slideStep of 4 gives 4 × 32 + 56 = 184.
        slideY = (slideStep << 5) + 56;
    }

    public void paint(Graphics g)
    {
        BaseScreen.previousScreen.paint(g);
        g.translate(slideOffset, 0);
        BaseScreen.drawPanel(g, slideIndex, slideStep, slideDepth, slideTitle);
    }

    public final void drawBase(Graphics g)
    {
        super.paint(g);
    }

    public void update()
    {
        tick();
        // The covered screen keeps updating while the panel is shown.
        BaseScreen.previousScreen.update();
        if(sliding)
        {
            slideTarget = -GameCanvas.screenWidth;
            if(++slideTimer == 5)
            {
                slideTimer = 0;
                sliding = false;
                GameCanvas.renderer = null;
                BaseScreen.previousScreen.onEnter();
            }
        }
    }

    /** Eases slideOffset toward slideTarget, halving the gap each frame (at least 1 px). */
    public final void tick()
    {
        // From −240 toward 0 the offset goes −120, −60, −30, −15, −8, −4, −2, −1. The final step
        // of 1 is taken when halving rounds to 0.
        int d = (slideTarget - slideOffset) / 2;
        if(d == 0)
            d = slideTarget - slideOffset;
        slideOffset += d;
    }

    public void handleInput()
    {
        super.handleInput();
    }

    public void open(BaseScreen s)
    {
        BaseScreen.previousScreen = s;
        slideOffset = -GameCanvas.screenWidth;
        slideTarget = 0;
        super.onEnter();
    }

    public int slideOffset;
    public int slideTarget;
    public int slideX;
    public int slideIndex;
    public int slideY;
    public int slideDepth;
    public int slideStep = 4;
    public String slideTitle;
    public boolean sliding;
    private int slideTimer;
}
