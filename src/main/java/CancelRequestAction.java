final class CancelRequestAction implements Callback
{
	private BattleScreen owner;

	CancelRequestAction(BattleScreen owner)
	{
		this.owner = owner;
	}

	public final void execute()
	{
		this.owner.resetState();
		GameCanvas.clearDialog();
	}
}
