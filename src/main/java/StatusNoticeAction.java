final class StatusNoticeAction implements Callback
{
	private InventoryScreen screen;

	StatusNoticeAction(InventoryMenuAction menu)
	{
		this.screen = menu.screen;
	}

	/**
	 * For the inventory's selected item: equipment shows its bonus text, special items (isDisplayed)
	 * whose description starts with the request prefix ask for their crafting list (-18), and
	 * others echo the description.
	 */
	public final void execute()
	{
		if (!this.screen.getSelectedItem().isDisplayed)
		{
			GameCanvas.showMessage(this.screen.getSelectedItem().getBonusText());
		}
		else if (this.screen.getSelectedItem().descriptionText.startsWith(Labels2.requestPrefix()))
		{
			GameCanvas.showMessage(Labels2.requestSentText());
			GameSender sender = GameSender.getInstance();
			// Sends the selected id narrowed to a byte, so ids above 127 wrap negative.
			sender.sendByteTriple((byte) this.screen.getSelectedItem().itemId, (byte) 1, (byte) -1);
		}
		else
		{
			GameCanvas.showMessage(this.screen.getSelectedItem().descriptionText);
		}
	}
}
