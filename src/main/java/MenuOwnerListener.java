/**
 * Select command callback: starts the menu closing so the chosen row is dispatched.
 */
final class MenuOwnerListener implements Callback {
	private MainMenuScreen owner;

	MenuOwnerListener(MainMenuScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		this.owner.beginClose(true);
	}
}
