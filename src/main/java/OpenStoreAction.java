final class OpenStoreAction implements Callback
{
    /**
     * Switches to the store screen.
     */
    public final void execute()
    {
        GameCanvas.storeScreen.reset();
    }
}
