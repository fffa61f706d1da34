final class LogoutAction
    implements Callback
{


    LogoutAction(MenuOpenAction menuopenaction)
    {
        menu = menuopenaction;
    }

    /**
     * Only the static logout runs; the screen reference is not used.
     */
    public final void execute()
    {
        RoomListScreen.logout();
    }

    private MenuOpenAction menu;
}
