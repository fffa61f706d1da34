/**
 * Shows the help text as a game message.
 */
final class ShowHelpCommand implements Callback {
	
	public void execute() {
		GameCanvas.showMessage(Labels2.helpText());
	}
}
