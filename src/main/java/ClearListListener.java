/**
 * Clears the shared list; owner is kept but unused.
 */
final class ClearListListener implements Callback {
	private ListModel owner;

	ClearListListener(ListModel owner) {
		this.owner = owner;
	}

	public final void execute() {
		ListModel.clearAll();
	}
}
