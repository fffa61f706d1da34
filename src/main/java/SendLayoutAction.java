/**
 * Shows a loading dialog and sends packet 102, which carries each chosen slot id as a 4-byte int
 * in slot order.
 */
final class SendLayoutAction implements Callback {
	private SaveLayoutAction parent;
	
	SendLayoutAction(SaveLayoutAction parent) {
		this.parent = parent;
	}
	
	public final void execute() {
		EquipmentScreen screen = this.parent.screen;
		GameCanvas.showCancelDialog(Labels2.loadingText());
		GameSender sender = GameSender.getInstance();
		int[] ids = screen.equipIds;
		Packet pkt = new Packet((byte) 102);
		try {
			for (int i = 0; i < ids.length; i++) {
				pkt.out.writeInt(ids[i]);
				new StringBuffer("qweqwdasdsad= ").append(ids[i]);
			}
		}
		catch (Exception ex) {
		}
		// The packet is sent even if a write failed.
		sender.connection.handle(pkt);
	}
}
