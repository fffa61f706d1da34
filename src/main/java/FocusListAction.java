final class FocusListAction implements Callback {
    /**
     * Returns to the screen the story screen was opened from.
     */
    public final void execute(){
        GameCanvas.craftingScreen.parentScreen.onEnter();
    }
}
