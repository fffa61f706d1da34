/**
 * Passes the prompt dialog's typed text to LoginScreen.confirmConnect; an empty entry does
 * nothing.
 */
final class ConfirmNameAction implements Callback {
	private RequestAccountAction parent;
	
	ConfirmNameAction(RequestAccountAction parent) {
		this.parent = parent;
	}
	
	public final void execute() {
		String enteredName;
		if (!(enteredName = GameCanvas.promptDialog.scroller.text).equals("")) {
			LoginScreen.confirmConnect(enteredName);
		}
		
	}
}
