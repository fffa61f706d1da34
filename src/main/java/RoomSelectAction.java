final class RoomSelectAction
    implements Callback
{


    RoomSelectAction(RoomListScreen roomlistscreen)
    {
        screen = roomlistscreen;
    }

    public final void execute()
    {
        RoomListScreen s;
        // -1 means nothing is selected.
        if((s = screen).selectedRoom == -1)
            return;
        PlayerInfo r = (PlayerInfo)s.rooms.elementAt(s.selectedRoom);
        // Rooms with flags -1 first send their level with code 1.
        if(r.slot == -1)
            GameSender.getInstance().sendByteInt((byte)1, r.level);
        // The status bar shows the room label followed by the room's flags value.
        StatusBar.infoText = (new StringBuffer()).append(Labels2.roomLabel()).append(" ").append(r.slot).toString();
        GameSender.getInstance().sendOptionText(r.type, r.slot, "");
        GameCanvas.showAlert(Labels2.labelClose());
    }

    private RoomListScreen screen;
}
