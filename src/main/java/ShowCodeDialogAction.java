/**
 * Fills the shared prompt dialog with the code prompt, which sends the entered number with flag 0
 * or closes on cancel. It then makes that prompt the active dialog.
 */
final class ShowCodeDialogAction implements Callback {

    public final void execute() {
        PromptDialog messageScreen = GameCanvas.promptDialog;
        String codeMessage = Labels2.codePrompt();
        SendValueZeroAction sendCallback = new SendValueZeroAction();
        CloseScreenAction cancelCallback = new CloseScreenAction();
        messageScreen.setMessage(codeMessage, sendCallback, cancelCallback, 1);
        GameCanvas.activeDialog = GameCanvas.promptDialog;
    }
}
