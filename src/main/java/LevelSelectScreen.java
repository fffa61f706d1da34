/** Type of GameCanvas.levelScreen, which nothing opens; a plain screen. */
public final class LevelSelectScreen extends BaseScreen {
}
