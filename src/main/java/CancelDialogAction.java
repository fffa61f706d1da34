/**
 * Cancel callback for the confirm prompt; it clears the active dialog.
 */
final class CancelDialogAction implements Callback {

    public final void execute() {
        GameCanvas.clearDialog();
    }
}
