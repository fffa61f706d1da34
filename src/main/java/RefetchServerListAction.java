/**
 * Centre command of the server list: asks zing4u to fetch the server list again.
 */
final class RefetchServerListAction
    implements Callback
{


    RefetchServerListAction()
    {
    }

    public final void execute()
    {
        zing4u.fetchServerList();
    }
}
