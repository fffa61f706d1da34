/**
 * Returns to the screen passed to open; previousScreen is null before open runs.
 */
final class BackListener implements Callback {

    private SkillScreen screen;

    BackListener(SkillScreen screen) {
        this.screen = screen;
    }

    public final void execute() {
        screen.previousScreen.onEnter();
    }
}
