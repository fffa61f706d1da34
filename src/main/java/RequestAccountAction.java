final class RequestAccountAction implements Callback {
	final OptionsMenuAction controller;
	
	RequestAccountAction(OptionsMenuAction controller) {
		this.controller = controller;
	}
	
	public final void execute() {
		// On the login screen the player is first asked for a name; elsewhere the session title
		// is used directly.
		if (GameCanvas.renderer == GameCanvas.loginScreen) {
			// Input type 3 makes the field take an account name. ConfirmNameAction receives this
			// action.
			GameCanvas.promptDialog.setMessage(Labels2.enterNamePrompt(), new ConfirmNameAction(this), new CancelAccountNamePromptAction(), 3);
			// Makes the prompt visible. setMessage alone does not show it.
			GameCanvas.activeDialog = GameCanvas.promptDialog;
		} else {
			LoginScreen.confirmConnect(zing4u.session.title);
		}
	}
}
