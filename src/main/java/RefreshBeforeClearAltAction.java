final class RefreshBeforeClearAltAction implements Callback {

	RefreshBeforeClearAltAction() {
	}

	// Execute: refresh the screen then dismiss the dialog
	public final void execute() {
		// The refresh runs while the dialog is still active; only afterwards is it cleared.
		if (((BaseScreen) GameCanvas.renderer).needsRefresh) {
			ServerLoader.getInstance().refresh();
		}

		GameCanvas.activeDialog = null;
	}
}
