final class RefreshDataAction implements Callback {

	RefreshDataAction() {
	}

	// Execute: ask the controller (ServerLoader) to reload
	public final void execute() {
		// This calls reset on the controller, not refresh.
		ServerLoader.getInstance().reset();
	}
}
