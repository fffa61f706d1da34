/**
 * Callback that does nothing when run; the shop screen gives one to a menu item.
 */
final class NoOpAction implements Callback {
	public final void execute() {
	}
}
