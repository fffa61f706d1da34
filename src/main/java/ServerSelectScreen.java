/*
 * Server picker. onEnter calls zing4u.restoreServerList, paint draws the names in rows 20 px apart
 * starting at mid-screen with the selected row highlighted, and key or tap input moves
 * selectedServer. The select command applies the choice and the centre command fetches the list
 * again. Nothing is drawn or handled until serverNames is set.
 */
import javax.microedition.lcdui.Graphics;

public final class ServerSelectScreen extends BaseScreen
{

    public ServerSelectScreen()
    {
        super.leftCommand = new MenuItem(Labels2.labelSelect(), new ServerChosenAction(this));
        centerCommand = new MenuItem(Labels2.labelAction(), new RefetchServerListAction());
    }

    public final void paint(Graphics g)
    {
        g.setColor(7852799);
        g.fillRect(0, 0, viewWidth, viewHeight);
        if(serverNames != null)
        {
            g.setColor(0xffdb49);
            g.fillRect(0, GameCanvas.screenHeight / 2 + selectedServer * 20 - 3, GameCanvas.screenWidth, rowHeight);
            Fonts.mediumFont.drawText(g, "Chọn máy chủ", GameCanvas.screenWidth / 2, (GameCanvas.screenHeight / 2 - (serverNames.length * 20) / 2) - 10, 3);
            for(int i = 0; i < serverNames.length; i++)
            {
                Fonts.baseFont.drawText(g, serverNames[i], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + i * 20, 3);
            }

        }
        super.paint(g);
    }

    public final void update()
    {
        super.update();
    }

    public final void handleInput()
    {
        if(serverNames != null)
        {
            if(GameCanvas.keyHeld[8])
            {
                // Key moves wrap around both ends of the list.
                playClick();
                selectedServer++;
                if(selectedServer > serverNames.length - 1)
                    selectedServer = 0;
            } else
            if(GameCanvas.keyHeld[2])
            {
                playClick();
                selectedServer--;
                if(selectedServer < 0)
                    selectedServer = serverNames.length - 1;
            }
            if(GameCanvas.pointerReleased && Math.abs((GameCanvas.pressStartY - GameCanvas.pointerY)) < 10)
            {
                int row;
                // Rows start at the vertical centre, so on a 320 px screen a tap at y 205 gives
                // (205 − 160)/20 = 2. Taps up to 19 px above the centre also give 0 because the
                // division truncates. Tapping the selected row runs the select command.
                if((row = (GameCanvas.pointerY - GameCanvas.screenHeight / 2) / 20) == selectedServer && leftCommand != null)
                    leftCommand.action.execute();
                selectedServer = row;
                if(selectedServer < 0)
                    selectedServer = 0;
                if(selectedServer > serverNames.length - 1)
                    selectedServer = serverNames.length - 1;
            }
        }
        super.handleInput();
    }

    public final void onEnter()
    {
        super.onEnter();
        zing4u.restoreServerList();
    }

    int selectedServer;
    /**
     * Parallel to serverHosts and serverPorts: the same index picks a name, host and port.
     */
    public static String serverNames[];
    public static String serverHosts[];
    public static short serverPorts[];
}
