final class RefreshBeforeClearAction implements Callback {

	RefreshBeforeClearAction() {
	}

	// Execute: refresh the screen then dismiss the dialog
	public final void execute() {
		// This is the reverse of CloseMessageAndRefreshAction: the refresh runs while the dialog is
		// still set.
		if (((BaseScreen) GameCanvas.renderer).needsRefresh) {
			ServerLoader.getInstance().refresh();
		}

		GameCanvas.activeDialog = null;
	}
}
