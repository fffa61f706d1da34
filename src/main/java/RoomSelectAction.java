final class RoomSelectAction
    implements Callback
{


    RoomSelectAction(RoomListScreen roomlistscreen)
    {
        screen = roomlistscreen;
    }

    public final void execute()
    {
        RoomListScreen list;
        // -1 means nothing is selected.
        if((list = screen).selectedRoom == -1)
            return;
        PlayerInfo entry = (PlayerInfo)list.rooms.elementAt(list.selectedRoom);
        // Rooms with slot -1 first send their level with code 1.
        if(entry.slot == -1)
            GameSender.getInstance().sendByteInt((byte)1, entry.level);
        // The status bar shows the room label followed by the room's slot value.
        StatusBar.infoText = (new StringBuffer()).append(Labels2.roomLabel()).append(" ").append(entry.slot).toString();
        GameSender.getInstance().sendOptionText(entry.areaId, entry.slot, "");
        GameCanvas.showAlert(Labels2.labelClose());
    }

    private RoomListScreen screen;
}
