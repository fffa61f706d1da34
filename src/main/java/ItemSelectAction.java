/*
 * Select command of PhotoGridScreen. It shows a cancellable dialog, then turns the grid's static
 * selectedIndex into an absolute stage index by adding the slice offset used when reversed is set.
 * It sends that index as one byte in a packet with code 75 and then shows an alert.
 */
import java.io.IOException;

final class ItemSelectAction
    implements Callback
{


    ItemSelectAction(PhotoGridScreen photogridscreen)
    {
        screen = photogridscreen;
    }

    public final void execute()
    {
        PhotoGridScreen grid = screen;
        GameCanvas.showCancelDialog(Labels2.cancelPrompt());
        int roomOffset = grid.reversed ? BattleMap.stageCount - RoomScreen.stageList.length : 0;
        byte characterKey;
        // The cancel dialog above is shown even when nothing is sent. An index whose byte cast is
        // -1, such as 255, sends nothing.
        if(PhotoGridScreen.selectedIndex < grid.visibleCount && (characterKey = (byte)(PhotoGridScreen.selectedIndex + roomOffset)) != -1)
        {
            GameSender sender = GameSender.getInstance();
            Packet packet = new Packet((byte)75);
            try
            {
                packet.out.writeByte(characterKey);
            }
            catch(IOException ioexception) { }
            sender.connection.send(packet);
            packet.close();
            GameCanvas.showAlert(Labels2.labelClose());
        }
    }

    private PhotoGridScreen screen;
}
