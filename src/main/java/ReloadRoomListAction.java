/**
 * Menu entry action that sends the room list request again through RoomListScreen.requestRoomList.
 */
final class ReloadRoomListAction
    implements Callback
{


    ReloadRoomListAction(MenuOpenAction menuopenaction)
    {
        menu = menuopenaction;
    }

    public final void execute()
    {
        RoomListScreen.requestRoomList();
    }

    private MenuOpenAction menu;
}
