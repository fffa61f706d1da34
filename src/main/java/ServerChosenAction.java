/**
 * Applies the picked server: the host and port at selectedServer go into zing4u, then a new
 * LoginScreen is built and entered.
 */
final class ServerChosenAction
    implements Callback
{


    ServerChosenAction(ServerSelectScreen selectScreen)
    {
        screen = selectScreen;
    }

    public final void execute()
    {
        zing4u.serverHost = ServerSelectScreen.serverHosts[screen.selectedServer];
        zing4u.port = ServerSelectScreen.serverPorts[screen.selectedServer];
        GameCanvas.loginScreen = new LoginScreen();
        GameCanvas.loginScreen.onEnter();
    }

    private ServerSelectScreen screen;
}
