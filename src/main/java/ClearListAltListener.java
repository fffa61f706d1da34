/**
 * Clears the shared list; owner is kept but unused.
 */
final class ClearListAltListener implements Callback {
	private ListModel owner;

	ClearListAltListener(ListModel owner) {
		this.owner = owner;
	}

	public final void execute() {
		ListModel.clearAll();
	}
}
