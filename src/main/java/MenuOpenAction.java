/*
 * Centre command of RoomListScreen. It opens the main menu with a new Vector that holds a reload
 * entry, which asks for the room list again, followed by the shared find-area item.
 */
import java.util.Vector;

final class MenuOpenAction
    implements Callback
{


    MenuOpenAction(RoomListScreen roomlistscreen)
    {
        screen = roomlistscreen;
    }

    public final void execute()
    {
        Vector menuItems;
        (menuItems = new Vector()).addElement(new MenuItem(Labels2.labelAction(), new ReloadRoomListAction(this)));
        menuItems.addElement(RoomListScreen.findItem);
        GameCanvas.mainMenu.open(menuItems, 0);
    }

    final RoomListScreen screen;
}
