final class CloseAction4 implements Callback
{
	private BattleScreen owner;

	CloseAction4(BattleScreen owner)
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
