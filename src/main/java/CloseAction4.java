final class CloseAction4 implements Callback
{
	private DetailScreen owner;

	CloseAction4(DetailScreen owner)
	{
		this.owner = owner;
	}

	/**
	 * Resets the battle state and hides the main menu.
	 */
	public final void execute()
	{
		this.owner.resetState();
		GameCanvas.mainMenu.active = false;
	}
}
