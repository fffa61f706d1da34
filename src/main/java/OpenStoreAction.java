final class OpenStoreAction implements Callback
{
    /**
     * Slides the item store (ShopScreen) in over the wheel; its back returns to the wheel.
     */
    public final void execute()
    {
        GameCanvas.settingsScreen.open(GameCanvas.wheelScreen);
    }
}
