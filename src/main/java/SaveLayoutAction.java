/**
 * Reopens the equipment screen directly when no slot changed; otherwise asks to save, with send
 * and cancel actions.
 */
final class SaveLayoutAction implements Callback {
	final EquipmentScreen screen;
	
	SaveLayoutAction(EquipmentScreen screen) {
		this.screen = screen;
	}
	
	public final void execute() {
		// Ask for confirmation only when the layout was changed
		for (int i = 0; i < this.screen.slotIds.length; ++i) {
			// Compares by position, so equipIds must be at least as long as slotIds.
			if (this.screen.equipIds[i] != this.screen.slotIds[i]) {
				GameCanvas.showConfirmWithCallbacks(Labels2.saveChangesPrompt(), new SendLayoutAction(this), new CancelLayoutAction(this));
				return;
			}
		}
		
		this.screen.open();
	}
}
