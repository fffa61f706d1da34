/**
 * Checks the login fields before registering, trimming and lowercasing the username and taking the
 * password as typed. An empty username shows a message. An empty password shows an OK dialog that
 * moves focus to the password field. Otherwise the register prompt opens.
 */
final class ValidateNameAction implements Callback {
	private OptionsMenuAction controller;
	
	ValidateNameAction(OptionsMenuAction controller) {
		this.controller = controller;
	}
	
	public final void execute() {
		LoginScreen screen = this.controller.screen;
		String username = screen.userField.text.toLowerCase().trim();
		String password = screen.passField.text;
		if (username.equals("")) {
			GameCanvas.showMessage(Labels2.emptyUsernameMessage());
		} else if (password.equals("")) {
			GameCanvas.dialogBox.setMessage(Labels2.emptyPasswordMessage(), null, new MenuItem("OK", new FocusPasswordAction(screen)), null);
			GameCanvas.activeDialog = GameCanvas.dialogBox;
		} else {
			GameCanvas.promptDialog.setMessage(Labels2.registerPrompt(), new RegisterAction(screen), new CancelRegisterPromptAction(), 2);
			GameCanvas.activeDialog = GameCanvas.promptDialog;
		}
	}
}
