/**
 * Clears the owner's reset flag and sends a request by mode: mode 0 or less sends the negated mode
 * plus cursor; 3 a true flag with -1; 5 the cursor plus the open clan's id; others the cursor
 * alone, these three with a cancel dialog.
 */
final class ResultActionListener implements Callback {
	private PlayerListScreen owner;

	ResultActionListener(PlayerListScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		PlayerListScreen model = this.owner;
		this.owner.reset = false;
		if (model.mode <= 0) {
			GameSender.getInstance().sendByteIntAlt(
					(byte) (-model.mode), model.cursor);
		} else if (model.mode == 3) {
			GameSender.getInstance().sendFlagInt(true, -1);
			GameCanvas.showCancelDialog(Labels2.requestWaitLabel());
		} else if (model.mode == 5) {
			GameSender.getInstance().sendByteInt(
					(byte) model.cursor, GameCanvas.clanDetailScreen.detailItem.clanId);
			GameCanvas.showCancelDialog(Labels2.requestWaitLabel());
		} else {
			GameSender.getInstance().sendByteValue(
					model.cursor);
			GameCanvas.showCancelDialog(Labels2.requestWaitLabel());
		}
	}
}
