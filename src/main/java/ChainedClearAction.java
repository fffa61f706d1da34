final class ChainedClearAction implements Callback {

	private final Callback next;

	ChainedClearAction(final Callback next) {
		this.next = next;
	}

	// Execute this action, then trigger the next action in the chain
	public final void execute() {
		// The dialog is cleared and refreshed before the chained callback runs, so next may open a
		// new dialog.
		GameCanvas.activeDialog = null;

		if (((BaseScreen) GameCanvas.renderer).needsRefresh) {
			ServerLoader.getInstance().refresh();
		}

		// next must not be null, or this throws after the dialog is already gone.
		next.execute();
	}
}
