/**
 * Callback that resets the owning ability screen and closes the current dialog.
 */
final class CancelRequestAction implements Callback
{
	private AbilityScreen owner;

	CancelRequestAction(AbilityScreen owner)
	{
		this.owner = owner;
	}

	public final void execute()
	{
		this.owner.resetState();
		GameCanvas.clearDialog();
	}
}
