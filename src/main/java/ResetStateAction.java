final class ResetStateAction implements Callback
{
	private AbilityScreen owner;

	ResetStateAction(AbilityScreen owner)
	{
		this.owner = owner;
	}

	/**
	 * Resets the owner, clears the five counts and marks the screen ready.
	 */
	public final void execute()
	{
		this.owner.resetState();
		AbilityScreen screen = this.owner;
		for (int i = 0; i < 5; i++)
		{
			screen.counts[i] = 0;
			screen.counts[i] = 0;
		}
		screen.ready = true;
	}
}
