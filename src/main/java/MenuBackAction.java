/**
 * Returns by re-entering the screen that the crafting screen was opened from.
 */
final class MenuBackAction implements Callback {
	private CraftingScreen screen;
	
	MenuBackAction(CraftingScreen screen) {
		this.screen = screen;
	}
	
	public final void execute() {
		this.screen.parentScreen.onEnter();
	}
}
