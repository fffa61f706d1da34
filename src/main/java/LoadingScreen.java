/** Only its static hint is used: the address OpenLoadingHintAndQuitAction opens, unknown and so blank. */
public final class LoadingScreen extends BaseScreen {
	/**
	 * Passed as it is to platformRequest by the hint action.
	 */
	public static String hint = "";
}
