/**
 * Cancel callback for the code prompt; it only clears the active dialog.
 */
final class CloseScreenAction implements Callback {

    public final void execute() {
        GameCanvas.clearDialog();
    }
}
