/**
 * Shows the owning equipment screen's current description, which may be empty, in a message.
 */
final class ShowDescriptionListener implements Callback {

	private ItemMenuListener menu;

	ShowDescriptionListener(ItemMenuListener menu) {
		this.menu = menu;
	}

	public final void execute() {
		String description = this.menu.owner.description;

		GameCanvas.showMessage(description);
	}
}
