final class CloseMessageAndRefreshAction implements Callback {

	CloseMessageAndRefreshAction() {
	}

	// Execute the action: dismiss the active dialog
	public final void execute() {
		GameCanvas.activeDialog = null;

		// The dialog is cleared first, so the refresh runs with no active dialog.
		if (((BaseScreen) GameCanvas.renderer).needsRefresh) {
			// Reached only when the renderer is a BaseScreen flagged needsRefresh; the cast above
			// throws for any other renderer type.
			ServerLoader.getInstance().refresh();
		}
	}
}
