/**
 * Callback that asks its player list screen to refresh.
 */
final class RefreshListener implements Callback {
	private PlayerListScreen owner;

	RefreshListener(PlayerListScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		this.owner.refresh();
	}
}
