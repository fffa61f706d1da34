final class OpenStoreAction implements Callback
{
    /**
     * Switches to the store screen (ShopScreen) from the wheel; its back returns to the main menu.
     */
    public final void execute()
    {
        GameCanvas.shopMenuScreen.open(GameCanvas.mainMenuScreen);
    }
}
