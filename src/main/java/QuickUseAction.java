final class QuickUseAction implements Callback {
	private CraftingScreen screen;
	
	QuickUseAction(CraftingScreen screen) {
		this.screen = screen;
	}
	
	public final void execute() {
		CraftFormula item = (CraftFormula) this.screen.items.elementAt(this.screen.selectedIndex);
		GameSender sender = GameSender.getInstance();
		// The formula's category is narrowed to a byte, so only values from -128 to 127 survive.
		sender.sendByteTriple((byte) item.category, (byte) 2, (byte) this.screen.selectedIndex);
	}
}
