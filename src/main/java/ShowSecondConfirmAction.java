/**
 * Second confirmation step; agreeing sets battle mode 2 through SetModeTwoAction.
 */
final class ShowSecondConfirmAction implements Callback {
	public final void execute() {
		GameCanvas.showConfirm(Labels2.secondConfirmPrompt(), new SetModeTwoAction());
	}
}
