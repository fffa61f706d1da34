/*
 * Scrollable room list built from the PlayerInfo entries in rooms, where entries with areaId -1
 * are headers drawn as divider strips. onEnter requests the list once, and setRooms installs a new
 * list and resets scrolling. Keys and taps move selectedRoom and set a target roomScrollY, and
 * tick, run from update, eases roomScrollPos toward it. The left command opens the selected room
 * and the centre command opens a menu. Touch devices use 40 px rows.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RoomListScreen extends BaseScreen
{

    public RoomListScreen()
    {
        super.leftCommand = new MenuItem(Labels2.labelOpen(), new RoomSelectAction(this));
        // findItem is static and set only here, and MenuOpenAction reads it, so a RoomListScreen
        // must be built before that menu has the find item.
        findItem = new MenuItem("Tìm khu vực", new RoomNumberPromptAction());
        centerCommand = new MenuItem("Menu", new MenuOpenAction(this));
        rightCommand = new MenuItem(Labels2.labelBack(), new ClearAndRefreshAction());
    }

    public final void onEnter()
    {
        super.onEnter();
        // Opened from the menu before any list came: the list is asked for (-28).
        if(rooms == null)
        {
            // rooms becomes non-null here, so the request is sent only on the first entry.
            rooms = new Vector();
            requestRoomList();
        }
    }

    public final void paint(Graphics g)
    {
        Background.draw(g);
        Backdrop.drawClouds(g);
        for(int i = 0; i <= GameCanvas.screenWidth; i += 32)
            g.drawImage(RoomScreen.groundImage, i, GameCanvas.screenHeight - 62, 0);

        int startY = 0;
        int pad = GameCanvas.hasPointerEvents ? 10 : 0;
        // The list is clipped above the bottom bar. Pointer devices shift the list 6 px down and
        // widen the highlight by 10 px on each side.
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight - 15 - rowHeight + (GameCanvas.screenWidth < 150 ? 10 : 0));
        if(GameCanvas.hasPointerEvents)
            g.translate(0, 6);
        g.translate(0, -roomScrollPos);
        for(int i = 0; i < rooms.size(); i++)
        {
            PlayerInfo info = (PlayerInfo)rooms.elementAt(i);
            if(i == selectedRoom && info.areaId != -1)
            {
                g.setColor(0xffdb49);
                g.fillRect(1, (startY + 3) - pad, GameCanvas.screenWidth - 2, rowHeight + (pad << 1));
            }
            if(info.areaId == -1)
            {
                if(!GameCanvas.hasPointerEvents)
                {
                    for(int x = 0; x <= GameCanvas.screenWidth / dividerImage.getWidth(); x++)
                        g.drawImage(dividerImage, x * dividerImage.getWidth(), startY + 2, 0);

                } else
                {
                    for(int x = 0; x <= GameCanvas.screenWidth / dividerImage.getWidth(); x++)
                        g.drawImage(dividerImage, x * dividerImage.getWidth(), startY - 9, 0);

                    for(int x = 0; x <= GameCanvas.screenWidth / dividerImage.getWidth(); x++)
                        g.drawImage(dividerImage, x * dividerImage.getWidth(), startY + 13, 0);

                }
                Fonts.smallFont.drawText(g, info.name, 10, startY + 3, 0);
                // Headers advance 43 px on touch devices, 3 px more than rooms, and rowHeight + 3
                // otherwise.
                startY += GameCanvas.hasPointerEvents ? 43 : rowHeight + 3;
            } else
            {
                try
                {
                    // The sheet holds 14 px frames stacked vertically, counted here, and a higher
                    // level picks a frame nearer the top. A 140 px sheet has 10 frames, so level 3
                    // uses frame 7 at y 98. If the region falls outside the sheet, drawRegion
                    // throws and the catch draws the top frame.
                    int frameHeight = iconSheet.getHeight() / 14;
                    int frameIndex = frameHeight - info.level;
                    g.drawRegion(iconSheet, 0, frameIndex * 14, 12, 14, 0, 10, startY + 6, 0);
                }
                catch(Exception e)
                {
                    g.drawRegion(iconSheet, 0, 0 * info.level, 12, 14, 0, 10, startY + 6, 0);
                }
                // Unnamed rooms show the seat word followed by areaId. Slot -1 hides the message,
                // and a value of 0 hides the amount.
                if(info.name != null && !info.name.equals(""))
                    Fonts.mediumFont.drawText(g, info.name, 30, startY + 5, 0);
                else
                    Fonts.mediumFont.drawText(g, (new StringBuffer()).append(Labels2.seatWord()).append(" ").append(info.areaId).toString(), 30, startY + 5, 0);
                if(info.slot != -1)
                    Fonts.mediumFont.drawText(g, info.message, GameCanvas.screenWidth - 5, startY + 5, 1);
                if(info.value != 0)
                    Fonts.mediumFont.drawText(g, (new StringBuffer()).append(info.value).append(Labels2.suffixText()).toString(), GameCanvas.screenWidth - 35, startY + 5, 1);
                startY += GameCanvas.hasPointerEvents ? 40 : rowHeight;
            }
        }

        super.paint(g);
    }

    /**
     * Renames entry i in place; i must be a valid index into rooms.
     */
    public final void setRoomName(int i, String name)
    {
        ((PlayerInfo)rooms.elementAt(i)).name = name;
    }

    public final void handleInput()
    {
        super.handleInput();
        boolean moved = false;
        if(GameCanvas.keyHeld[8])
        {
            // Clearing the flag makes one press move one row. Wrapping lands on index 1, as
            // setRooms does, and a header met on the way is skipped with one more step.
            GameCanvas.keyHeld[8] = false;
            selectedRoom++;
            if(selectedRoom >= rooms.size())
                selectedRoom = 1;
            if(((PlayerInfo)rooms.elementAt(selectedRoom)).areaId == -1)
                selectedRoom++;
            if(selectedRoom >= rooms.size())
                selectedRoom = 1;
            moved = true;
        } else
        if(GameCanvas.keyHeld[2])
        {
            GameCanvas.keyHeld[2] = false;
            selectedRoom--;
            if(selectedRoom < 0)
                selectedRoom = rooms.size() - 1;
            if(((PlayerInfo)rooms.elementAt(selectedRoom)).areaId == -1)
                selectedRoom--;
            if(selectedRoom < 0)
                selectedRoom = rooms.size() - 1;
            moved = true;
        }
        if(GameCanvas.pointerDown)
        {
            if(!roomDragStarted)
            {
                savedRoomScrollY = roomScrollPos;
                roomDragStarted = true;
            }
            // Dragging scrolls from the offset saved at drag start, clamped to 0..roomMaxScroll.
            roomScrollY = savedRoomScrollY + (GameCanvas.pressStartY - GameCanvas.pointerY);
            if(roomScrollY > roomMaxScroll)
                roomScrollY = roomMaxScroll;
            if(roomScrollY < 0)
                roomScrollY = 0;
        }
        int rowSpacing = GameCanvas.hasPointerEvents ? 40 : rowHeight;
        if(GameCanvas.pointerReleased)
        {
            roomDragStarted = false;
            if(Math.abs((GameCanvas.pressStartY - GameCanvas.pointerY)) < 10)
            {
                int row;
                // The row comes from the scrolled tap y in rowSpacing steps. With 40 px rows, a
                // scroll of 80 and a tap at y 125, row = (80 + 125 − 5)/40 = 5. Tapping the
                // selected row runs the open command, or the centre command if there is no open
                // command.
                if((row = (roomScrollY + GameCanvas.pointerY - 5) / rowSpacing) == selectedRoom)
                    if(leftCommand != null)
                        leftCommand.action.execute();
                    else
                    if(centerCommand != null)
                        centerCommand.action.execute();
                selectedRoom = row;
                if(selectedRoom < 0)
                    selectedRoom = 0;
                if(selectedRoom >= rooms.size())
                    selectedRoom = rooms.size() - 1;
            }
        }
        if(moved)
        {
            // After a key move, the selected row is centred in the space above the bottom bar,
            // clamped, and snapped straight to the target at either end.
            roomScrollY = selectedRoom * rowSpacing - (((GameCanvas.screenHeight - 35) - rowHeight) / 2);
            if(roomScrollY > roomMaxScroll)
                roomScrollY = roomMaxScroll;
            if(roomScrollY < 0)
                roomScrollY = 0;
            if(selectedRoom == rooms.size() - 1 || selectedRoom == 0)
                roomScrollPos = roomScrollY;
        }
    }

    // eases the scroll position towards the target
    public final void tick()
    {
        if(roomScrollPos != roomScrollY)
        {
            // Uses the same quarter-gap easing as the stage grid, carrying the low four bits of
            // the velocity as a fraction.
            roomScrollDelta = roomScrollY - roomScrollPos << 2;
            roomScrollVelocity += roomScrollDelta;
            roomScrollPos += roomScrollVelocity >> 4;
            roomScrollVelocity &= 0xf;
        }
    }

    public final void update()
    {
        super.update();
        Backdrop.updateClouds();
        tick();
        // When the drawn offset has run past an end and is within 15 px (top) or 10 px (bottom) of
        // the target, the target is pulled to that end.
        if(Math.abs(roomScrollY - roomScrollPos) < 15 && roomScrollPos < 0)
            roomScrollY = 0;
        if(Math.abs(roomScrollY - roomScrollPos) < 10 && roomScrollPos > roomMaxScroll)
            roomScrollY = roomMaxScroll;
    }

    public final void setRooms(Vector rooms)
    {
        this.rooms = rooms;
        roomScrollY = 0;
        roomScrollPos = 0;
        selectedRoom = 1;
        int rowHeight = GameCanvas.hasPointerEvents ? 40 : BaseScreen.rowHeight;
        // Content height minus the visible area, which is the screen less 70 px. 20 rooms at 40 px
        // on a 320 px screen give 800 − 250 = 550; shorter lists give 0.
        roomMaxScroll = this.rooms.size() * rowHeight - (GameCanvas.screenHeight - 70);
        if(roomMaxScroll < 0)
            roomMaxScroll = 0;
    }

    static void requestRoomList()
    {
        // Sends option codes 0 and -1, then shows the cancellable dialog.
        GameSender.getInstance().sendOptionCodes((byte)0, (byte)-1);
        GameCanvas.showCancelDialog(Labels2.labelClose());
    }

    private int roomScrollY;
    private int roomScrollPos;
    private int roomScrollVelocity;
    private int roomScrollDelta;
    private int roomMaxScroll;
    public int selectedRoom;
    public static String roomNames[] = null;
    /**
     * Both images are copied from BattleScreen once, when this class loads, so later changes to
     * those fields are not seen here.
     */
    private static Image dividerImage = BattleScreen.menuBgImage;
    private static Image iconSheet = BattleScreen.quanhamImage;
    public static MenuItem findItem;
    public Vector rooms;
    private int savedRoomScrollY = 0;
    private boolean roomDragStarted = false;

}
