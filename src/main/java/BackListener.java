/**
 * Returns to the CharacterScreen's stored previousScreen by calling its onEnter.
 */
final class BackListener implements Callback {

    private CharacterScreen screen;

    BackListener(CharacterScreen screen) {
        this.screen = screen;
    }

    public final void execute() {
        screen.previousScreen.onEnter();
    }
}
