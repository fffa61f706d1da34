final class CloseListAction implements Callback {
    /**
     * Only stops the slide animation.
     */
    public final void execute() {
        BossListScreen.animating = false;
    }
}
