/**
 * Fills the shared prompt dialog with the confirm prompt, which sends the entered number with flag
 * 1 or clears on cancel. The dialog is configured before it becomes active.
 */
final class ShowConfirmDialogAction implements Callback {

    public final void execute() {
        PromptDialog messageScreen = GameCanvas.promptDialog;
        String confirmMessage = Labels2.confirmPrompt();
        SendValueOneAction confirmCallback = new SendValueOneAction();
        CancelDialogAction cancelCallback = new CancelDialogAction();
        messageScreen.setMessage(confirmMessage, confirmCallback, cancelCallback, 1);
        GameCanvas.activeDialog = GameCanvas.promptDialog;
    }
}
