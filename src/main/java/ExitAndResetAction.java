/**
 * Sends an id-list message of kind 1 and count -1 with no arrays, then clears the inventory
 * selection and the dialog.
 */
final class ExitAndResetAction implements Callback
{
	private InventoryScreen owner;

	ExitAndResetAction(InventoryScreen owner)
	{
		this.owner = owner;
	}

	public final void execute()
	{
		GameSender.getInstance().sendIdList((byte) 1, (byte) -1, null, null);
		this.owner.clearSelection();
		GameCanvas.clearDialog();
	}
}
