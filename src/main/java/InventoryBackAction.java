final class InventoryBackAction implements Callback
{
	private InventoryScreen owner;

	InventoryBackAction(InventoryScreen owner)
	{
		this.owner = owner;
	}

	/**
	 * Leaves quantity mode if it is on, otherwise goes back to the equipment screen.
	 */
	public final void execute()
	{
		// Back first leaves quantity mode, so it takes two presses to leave from there.
		if (!this.owner.quantityMode)
		{
			// OpenShopListener left the equipment screen sliding out; it slides back in.
			GameCanvas.equipScreen.sliding = false;
			GameCanvas.equipScreen.open(GameCanvas.mainMenuScreen);
		}
		else
			this.owner.quantityMode = false;
	}
}
