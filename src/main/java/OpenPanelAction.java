final class OpenPanelAction implements Callback
{
	private PlayerListScreen owner;

	OpenPanelAction(PlayerListScreen owner)
	{
		this.owner = owner;
	}

	public final void execute()
	{
		// The list is not used; the prompt opens in the prompt dialog, which becomes the active
		// dialog.
		GameCanvas.promptDialog.setMessage(Labels2.panelPromptText(), new SendNameListener(),
				new CancelPlayerSearchAction(), 3);
		GameCanvas.activeDialog = GameCanvas.promptDialog;
	}
}
