final class StatusNoticeAction implements Callback
{
	private StatusListScreen screen;

	StatusNoticeAction(StatusListScreen screen)
	{
		this.screen = screen;
	}

	/**
	 * Disabled entries show their info text, entries whose status starts with the request prefix
	 * send a request, and others echo the status.
	 */
	public final void execute()
	{
		if (!this.screen.list.getSelectedItem().enabled)
		{
			GameCanvas.showMessage(this.screen.list.getSelectedItem().getInfoText());
		}
		else if (this.screen.list.getSelectedItem().status.startsWith(Labels2.requestPrefix()))
		{
			GameCanvas.showMessage(Labels2.requestSentText());
			GameSender sender = GameSender.getInstance();
			// Sends the selected id narrowed to a byte, so ids above 127 wrap negative.
			sender.sendByteTriple((byte) this.screen.list.getSelectedItem().id, (byte) 1, (byte) -1);
		}
		else
		{
			GameCanvas.showMessage(this.screen.list.getSelectedItem().status);
		}
	}
}
