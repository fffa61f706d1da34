/** Only its static hint is used: the address OpenUrlAction2 opens, unknown and so blank. */
public final class LoadingScreen extends BaseScreen {
	public static String hint = "";
}
