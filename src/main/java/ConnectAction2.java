final class ConnectAction2
    implements Callback
{


    ConnectAction2()
    {
    }

    public final void execute()
    {
        // Fetches the server list again.
        zing4u.fetchServerList();
    }
}
