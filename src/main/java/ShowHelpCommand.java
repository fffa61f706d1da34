/**
 * Shows the help text as a plain message.
 */
final class ShowHelpCommand implements Callback {
	
	public void execute() {
		MainCanvas.showMessage(Labels2.helpText());
	}
}
