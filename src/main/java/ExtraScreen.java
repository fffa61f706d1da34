/** Type of GameCanvas.extraScreen, which nothing opens; a plain screen. */
public final class ExtraScreen extends BaseScreen {
}
