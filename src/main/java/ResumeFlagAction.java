final class ResumeFlagAction implements Callback
{
	private InventoryScreen owner;

	ResumeFlagAction(InventoryScreen owner)
	{
		this.owner = owner;
	}

	/**
	 * Leaves quantity mode if it is on, otherwise returns the overlay to the main screen.
	 */
	public final void execute()
	{
		if (!this.owner.quantityMode)
		{
			// Clears ready before entering so the overlay starts unready.
			GameCanvas.overlayScreen.ready = false;
			GameCanvas.overlayScreen.enter(GameCanvas.mainScreen);
		}
		else
			this.owner.quantityMode = false;
	}
}
