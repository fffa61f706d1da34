final class FocusListAction implements Callback {
    /**
     * Resets the story screen's panel.
     */
    public final void execute(){
        MainCanvas.storyScreen.panel.reset();
    }
}
