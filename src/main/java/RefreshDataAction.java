final class RefreshDataAction implements Callback {

	RefreshDataAction() {
	}

	// Execute: ask the controller to reload
	public final void execute() {
		// This calls reload on the controller, not refresh.
		GameCanvas.controller.reload();
	}
}
