/**
 * Sets the battle mode to 2; nothing is sent.
 */
final class SetModeTwoAction implements Callback {
	public final void execute() {
		BattleScreen.battleMode = 2;
	}
}
