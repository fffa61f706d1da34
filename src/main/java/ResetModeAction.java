/**
 * Clears battle and AI modes, sends code 1, then re-enters the main menu screen.
 */
final class ResetModeAction implements Callback {
	public final void execute() {
		BattleScreen.battleMode = 0;
		BattleScreen.aiMode = false;
		GameSender.getInstance().sendByteCode((byte) 1);
		GameCanvas.mainMenuScreen.onEnter();
	}
}
