/**
 * Does nothing when run; a callback with no effect.
 */
final class CraftMessageNoOpAction implements Callback {
	public final void execute() {
	}
}
