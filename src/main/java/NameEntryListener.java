/**
 * Second step of the rename prompts: an empty entry shows a message whose callback reactivates the
 * prompt; otherwise the text is kept in slot 1 of the shared buffer and the third prompt asks for
 * it again.
 */
final class NameEntryListener implements Callback {
	final SaveNameAction owner;

	private final String[] nameBuffer;

	private final String[] promptLabels;

	NameEntryListener(SaveNameAction owner, String[] nameBuffer,
			String[] promptLabels) {
		this.owner = owner;
		this.nameBuffer = nameBuffer;
		this.promptLabels = promptLabels;
	}

	public final void execute() {
		if (GameCanvas.promptDialog.scroller.text.equals("")) {
			GameCanvas.showMessageWithCallback(Labels2.emptyNameMessage(),
					new ShowSelectionListener());
			return;
		}
		this.nameBuffer[1] = GameCanvas.promptDialog.scroller.text;
		GameCanvas.promptDialog.setMessage(this.promptLabels[2],
				new ConfirmCompareAction(this.nameBuffer),
				new DismissCcAction(this), 2);
	}
}
