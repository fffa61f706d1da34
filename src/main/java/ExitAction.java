/**
 * Closes the current dialog, then clears the inventory screen's selection.
 */
final class ExitAction implements Callback
{
	private InventoryScreen owner;

	ExitAction(InventoryScreen owner)
	{
		this.owner = owner;
	}

	public final void execute()
	{
		GameCanvas.clearDialog();
		this.owner.clearSelection();
	}
}
