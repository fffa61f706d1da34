final class CloseAction3 implements Callback {

    /**
     * Dismisses the current dialog.
     */
    public final void execute() {
        GameCanvas.clearDialog();
    }
}
