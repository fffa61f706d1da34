/**
 * Quits the application through zing4u.quit.
 */
final class ExitAppAction implements Callback {
	public final void execute() {
		zing4u.quit();
	}
}
