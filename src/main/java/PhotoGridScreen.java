/*
 * Scrollable grid of stage thumbnails from which one stage is picked. onEnter sizes the grid to
 * the screen and picks which slice of stages is shown: the first stageCount − stageList.length
 * when reversed is false, otherwise the last stageList.length. paint and ItemSelectAction add that
 * slice offset back. Keys and taps move the static selectedIndex and set a target scrollY, and
 * tick, run from update, eases the drawn scrollPos toward it. Tapping the selected cell runs the
 * select command.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class PhotoGridScreen extends BaseScreen
{

    // eases the scroll position towards the target
    public final void tick()
    {
        if(scrollPos != scrollY)
        {
            // Each step moves about a quarter of the gap, and the low four bits of the velocity
            // are carried as a fraction. A gap of 100 gives 400, so the step is 25 px with
            // remainder 0; the next gap of 75 gives 300, an 18 px step with 12 carried.
            scrollDelta = scrollY - scrollPos << 2;
            scrollVelocity += scrollDelta;
            scrollPos += scrollVelocity >> 4;
            scrollVelocity &= 0xf;
        }
    }

    public final void onEnter()
    {
        visibleCount = !reversed ? BattleMap.stageCount - RoomScreen.stageList.length : RoomScreen.stageList.length;
        itemCount = visibleCount;
        columns = GameCanvas.screenWidth / 90;
        // Cells are 90 px apart, and x is a cell's centre. A 240 px screen gives 2 columns and
        // gridOffsetX = 30 + 40 = 70.
        gridOffsetX = (GameCanvas.screenWidth - columns * 90 >> 1) + 40;
        BattleScreen.camera = new Camera();
        for(int i = 0; i < itemCount; i++)
            columnX[i] = i * cellWidth;

        centerX = viewWidth >> 1;
        selectedIndex = itemCount / 2;
        gridOffsetY = (centerX - columnX[selectedIndex]) / 2;
        if(offsetTable == null)
        {
            int weights[] = {
                0, 1, 1
            };
            offsetTable = new int[]{
                -50, 100, 190
            };
            int yOffsets[] = {
                -20, 0, 130
            };
        }
        leftCommand = new MenuItem(Labels2.labelSelect(), new ItemSelectAction(this));
        rightCommand = new MenuItem(Labels2.labelBack(), new ReturnAction());
        // gridOffsetY becomes the height left for the grid once 5 px and the bottom bar are
        // removed, and maxScroll is measured against it.
        gridOffsetY = GameCanvas.screenHeight - (5 + bottomBarHeight);
        // Rows round up, so 7 items in 2 columns make 4 rows.
        rows = visibleCount / columns;
        if(visibleCount % columns != 0)
            rows++;
        maxScroll = rows * 57 + 40 - gridOffsetY;
        if(maxScroll < 0)
            maxScroll = 0;
        // This runs after maxScroll is set because clampScroll caps the target with it.
        clampScroll();
        super.onEnter();
    }

    public final void paint(Graphics g)
    {
        Background.draw(g);
        int x;
        int y;
        // The grid is clipped below the 20 px header and shifted by the drawn scroll offset.
        g.setClip(0, 20, GameCanvas.screenWidth, GameCanvas.screenHeight - 20);
        g.translate(0, -scrollPos);
        int roomOffset = reversed ? BattleMap.stageCount - RoomScreen.stageList.length : 0;
        for(int i = 0; i < visibleCount; i++)
        {
            int col = i % columns;
            int row = i / columns;
            x = col * 90 + gridOffsetX;
            y = row * 57 + 60;
            if(i == selectedIndex)
            {
                g.setColor(0x3838c2);
                g.fillRect((x - (thumbWidth >> 1)) - 5, (y - (thumbHeight >> 1)) - 5, thumbWidth + 10, thumbHeight + 10);
            }
            g.setColor(0xffffff);
            g.fillRect((x - (thumbWidth >> 1)) + 1, (y - (thumbHeight >> 1)) + 1, thumbWidth - 2, thumbHeight - 2);
            try
            {
                // Any exception here, such as an index past stageThumbs, leaves the card without
                // an image. Anchor 3 centres both images on the cell.
                if(RoomScreen.stageThumbs[i + roomOffset] != null)
                {
                    g.drawImage(RoomScreen.stageThumbs[i + roomOffset], x, y, 3);
                    g.drawImage(RoomScreen.mapImg, x, y, 3);
                }
            }
            catch(Exception exception) { }
        }

        g.setClip(0, 0, 1000, 1000);
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setColor(0x114cbb);
        g.fillRect(0, 0, GameCanvas.screenWidth, 20);
        Fonts.mediumFont.drawText(g, (selectedIndex + 1) + ". " + BattleMap.stageNames[selectedIndex + roomOffset], viewWidth >> 1, 2, 2);
        super.paint(g);
    }

    private void clampScroll()
    {
        // Targets the selected row near mid-screen: the row's top, 60 + row*57, minus half the
        // screen height less the bottom bar, clamped to 0..maxScroll.
        scrollY = selectedIndex / columns * 57 + 60 - (GameCanvas.screenHeight / 2 - bottomBarHeight);
        if(scrollY > maxScroll)
            scrollY = maxScroll;
        if(scrollY < 0)
            scrollY = 0;
        // At the first or last item the drawn offset jumps straight to the target, so wrapping
        // around does not glide through the whole list.
        if(selectedIndex == visibleCount - 1 || selectedIndex == 0)
            scrollPos = scrollY;
    }

    public final void handleInput()
    {
        try
        {
            super.handleInput();
            // keyHeld[2] and [8] move a whole row up or down, wrapping to the last or first item.
            // keyHeld[4] and [6] step one item at a time with wrap-around.
            if(GameCanvas.keyHeld[2])
            {
                if((selectedIndex -= columns) < 0)
                    selectedIndex = visibleCount - 1;
                clampScroll();
            }
            if(GameCanvas.keyHeld[8])
            {
                if((selectedIndex += columns) > visibleCount - 1)
                    selectedIndex = 0;
                clampScroll();
            }
            if(GameCanvas.keyHeld[4])
            {
                if(--selectedIndex < 0)
                    selectedIndex = itemCount - 1;
                gridOffsetY = (centerX - columnX[selectedIndex]) / 2;
                clampScroll();
            }
            if(GameCanvas.keyHeld[6])
            {
                if(++selectedIndex >= itemCount)
                    selectedIndex = 0;
                gridOffsetY = (centerX - columnX[selectedIndex]) / 2;
                clampScroll();
            }
            playClick();
            if(GameCanvas.pointerDown)
            {
                if(!dragging)
                {
                    dragStartScroll = scrollPos;
                    dragging = true;
                }
                // Scrolling follows the finger from the offset saved at drag start, so moving the
                // finger up d px raises scrollY by d.
                scrollY = dragStartScroll + (GameCanvas.pressStartY - GameCanvas.pointerY);
                if(scrollY < 0)
                    scrollY = 0;
                if(scrollY > maxScroll)
                    scrollY = maxScroll;
            }
            if(!GameCanvas.pointerReleased)
                return;
            dragging = false;
            // Only a release within 10 px of the press counts as a tap.
            if(Math.abs(GameCanvas.pressStartY - GameCanvas.pointerY) >= 10)
                return;
            // Example for the index below: with 2 columns and gridOffsetX 70, a tap at x 160 falls
            // in column (160 − 70 + 45)/90 = 1.
            int topOffset = rowHeight + 5;
            int index;
            // Turns the tap into a cell index from row * columns + column, the column measured
            // from the drawn grid, whose cells are centred 90 px apart from gridOffsetX. Tapping
            // the cell that is already selected runs its command.
            if((index = (scrollY + GameCanvas.pointerY - topOffset) / 57 * columns + (GameCanvas.pointerX - gridOffsetX + 45) / 90) == selectedIndex)
            {
                if(leftCommand != null)
                    leftCommand.action.execute();
                else
                if(centerCommand != null)
                    centerCommand.action.execute();
            }
            // The tapped index becomes the selection, clamped to 0..visibleCount − 1.
            selectedIndex = index;
            if(index < 0)
                selectedIndex = 0;
            if(selectedIndex < visibleCount)
                return;
            selectedIndex = visibleCount - 1;
            return;
        }
        catch(Exception exception)
        {
            return;
        }
    }

    public final void update()
    {
        tick();
    }

    private int columns;
    private int rows;
    private int gridOffsetX;
    private int gridOffsetY;
    private int maxScroll;
    private int scrollY;
    private int scrollPos;
    private int scrollVelocity;
    private int scrollDelta;
    private static int itemCount = BattleMap.stageCount;
    /**
     * Read by ItemSelectAction when the select command runs; onEnter resets it to the middle item.
     */
    static int selectedIndex = 0;
    private static int centerX;
    private static int cellWidth = 100;
    private static int thumbWidth = 80;
    private static int thumbHeight = 50;
    private static int[] columnX = new int[BattleMap.stageCount];
    private static int[] offsetTable;
    int visibleCount;
    public boolean reversed;
    private int dragStartScroll = 0;
    private boolean dragging = false;

}
