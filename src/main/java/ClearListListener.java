/**
 * Callback that invokes the static PlayerListScreen.clearAll on execute.
 */
final class ClearListListener implements Callback {
	private PlayerListScreen owner;

	ClearListListener(PlayerListScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		PlayerListScreen.clearAll();
	}
}
