final class ResetStateAction implements Callback
{
	private BattleScreen owner;

	ResetStateAction(BattleScreen owner)
	{
		this.owner = owner;
	}

	/**
	 * Resets the owner, writes zero to counts[0] only, and marks the screen ready.
	 */
	public final void execute()
	{
		this.owner.resetState();
		BattleScreen screen = this.owner;
		for (int i = 0; i < 5; i++)
		{
			screen.counts[0] = 0;
			screen.counts[0] = 0;
		}
		screen.ready = true;
	}
}
