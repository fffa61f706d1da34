/**
 * Opens a confirmation whose accept callback sends the owner's point request and whose cancel
 * callback resets the owner.
 */
final class ShowDialogAction implements Callback
{
	private AbilityScreen owner;

	ShowDialogAction(AbilityScreen owner)
	{
		this.owner = owner;
	}

	public final void execute()
	{
		GameCanvas.showConfirmWithCallbacks(Labels2.confirmSendText(), new SendRequestAction(this.owner), new CancelRequestAction(this.owner));
	}
}
