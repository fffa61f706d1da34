/**
 * Callback that clears whatever dialog GameCanvas is currently showing.
 */
final class CloseCurrentDialogAction implements Callback {

    public final void execute() {
        GameCanvas.clearDialog();
    }
}
