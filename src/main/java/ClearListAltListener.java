/**
 * Clears the shared list; owner is kept but unused.
 */
final class ClearListAltListener implements Callback {
	private ListModel owner;

	ClearListAltListener(ListModel owner) {
		this.owner = owner;
	}

	public final void execute() {
		// The invite list opened over the room goes back to the room.
		if (BaseScreen.currentScreen == GameCanvas.iconScreen) {
			GameCanvas.iconScreen.onEnter();
			return;
		}
		ListModel.clearAll();
	}
}
