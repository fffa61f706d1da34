final class ClearAndRefreshAction2 implements Callback {

	ClearAndRefreshAction2() {
	}

	// Execute the action: dismiss the active dialog
	public final void execute() {
		GameCanvas.activeDialog = null;

		// The dialog is cleared first, so the refresh runs with no active dialog.
		if (((BaseScreen) GameCanvas.renderer).needsRefresh) {
			ServerLoader.getInstance().refresh();
		}
	}
}
