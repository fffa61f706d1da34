import java.io.IOException;

final class SendIntListener implements Callback {
	private PlayerListScreen owner;

	SendIntListener(PlayerListScreen owner) {
		this.owner = owner;
	}

	/**
	 * Sends the selected cell's id in packet type 33; selected must be a valid item index.
	 */
	public final void execute() {
		PlayerListScreen model = this.owner;
		int id = ((Cell) this.owner.items
				.elementAt(model.selected)).id;
		GameSender sender = GameSender.getInstance();
		Packet packet = new Packet((byte) 33);

		try {
			packet.out.writeInt(id);
		} catch (IOException e) {
		}

		sender.connection.send(packet);
		packet.close();
		GameCanvas.showCancelDialog(Labels2.sendingLabel());
	}
}
