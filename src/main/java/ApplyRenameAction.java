final class ApplyRenameAction implements Callback {
	private LoginScreen screen;
	
	ApplyRenameAction(LoginScreen screen) {
		this.screen = screen;
	}
	
	/**
	 * Moves focus to the password field: the user field is locked, the password field becomes
	 * editable, and its edit item goes on the left soft key.
	 */
	public final void execute() {
		GameCanvas.clearDialog();
		this.screen.focusIndex = 1;
		this.screen.userField.editable = false;
		this.screen.passField.editable = true;
		this.screen.leftCommand = this.screen.passField.deleteItem;
	}
}
