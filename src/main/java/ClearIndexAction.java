/**
 * Closes the current dialog and resets the inventory selection to zero.
 */
final class ClearIndexAction implements Callback
{
	private InventoryScreen owner;

	ClearIndexAction(InventoryScreen owner)
	{
		this.owner = owner;
	}

	public final void execute()
	{
		GameCanvas.clearDialog();
		this.owner.selected = 0;
	}
}
