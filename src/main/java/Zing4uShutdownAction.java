final class Zing4uShutdownAction implements Callback {

	Zing4uShutdownAction() {
	}

	// Execute the action: quit the application (zing4u.quit())
	public final void execute() {
		// This delegates application exit to zing4u.quit().
		zing4u.quit();
	}
}
