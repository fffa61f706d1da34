/** Sky scroll counter; MainMenuScreen.tick advances it by 3 each frame. */
public final class SkyScroller {
	/**
	 * It is static, so the scroll position carries over between visits to the menu.
	 */
	public static int offset;
}
