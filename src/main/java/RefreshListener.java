/**
 * Refreshes the owning list.
 */
final class RefreshListener implements Callback {
	private ListModel owner;

	RefreshListener(ListModel owner) {
		this.owner = owner;
	}

	public final void execute() {
		this.owner.refresh();
	}
}
