final class ResultActionListener implements Callback {
	private ListModel owner;

	ResultActionListener(ListModel owner) {
		this.owner = owner;
	}

	/**
	 * Clears waiting, then picks the request by mode: zero or negative modes send the negated mode
	 * as a byte with the target id.
	 */
	public final void execute() {
		ListModel model;
		model = this.owner;
		this.owner.waiting = false;
		if (model.mode <= 0) {
			Messenger.getInstance().sendByteIntAlt(
					(byte) (-model.mode), model.targetId);
		} else if (model.mode == 3) {
			Messenger.getInstance().sendFlagInt(true, -1);
			GameCanvas.showCancelDialog(Texts.requestWaitLabel());
		} else if (model.mode == 5) {
			// Target id is cast to a byte here, so only its low 8 bits are sent.
			Messenger.getInstance().sendByteInt(
					(byte) model.targetId, GameCanvas.rightPanel.selectedItem.value);
			GameCanvas.showCancelDialog(Texts.requestWaitLabel());
		} else {
			Messenger.getInstance().sendByteValue(
					model.targetId);
			GameCanvas.showCancelDialog(Texts.requestWaitLabel());
		}
	}
}
