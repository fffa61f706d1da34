/**
 * Dismisses the current dialog; the item actions dialog uses it to go back.
 */
final class GoBackFromDialogCommand implements Callback {
	public void execute() {
		GameCanvas.clearDialog();
	}
}
