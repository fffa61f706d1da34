final class ConfirmNameAction implements Callback {
	private ConfirmAction2 parent;
	
	ConfirmNameAction(ConfirmAction2 parent) {
		this.parent = parent;
	}
	
	/**
	 * Connects only with a non-empty name; an empty entry leaves the dialog open.
	 */
	public final void execute() {
		String newText;
		if (!(newText = GameCanvas.promptDialog.scroller.text).equals("")) {
			ConfirmAction2 parentAction = this.parent;
			OptionsMenuAction owner = this.parent.controller;
			LoginScreen screen = this.parent.controller.screen;
			LoginScreen.confirmConnect(newText);
		}
		
	}
}
