final class CancelRequestAction implements Callback
{
	private DetailScreen owner;

	CancelRequestAction(DetailScreen owner)
	{
		this.owner = owner;
	}

	public final void execute()
	{
		this.owner.resetState();
		GameCanvas.clearDialog();
	}
}
