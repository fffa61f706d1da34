final class ClosePanelAction implements Callback {

	private EquipmentShopScreen owner;

	/**
	 * The screen must be non-null, since execute uses it without a check.
	 */
	ClosePanelAction(final EquipmentShopScreen menupanel) {
		owner = menupanel;
	}

	// Execute: set the panel's sliding flag
	public final void execute() {
		// This only sets the flag; the slide itself is handled by SlidePanel.
		owner.sliding = true;
	}
}
