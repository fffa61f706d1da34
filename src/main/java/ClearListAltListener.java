/**
 * Callback that runs PlayerListScreen's static clearAll when invoked.
 */
final class ClearListAltListener implements Callback {
	private PlayerListScreen owner;

	ClearListAltListener(PlayerListScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		PlayerListScreen.clearAll();
	}
}
