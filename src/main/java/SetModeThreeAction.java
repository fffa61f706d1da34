/**
 * Sets the battle mode to 3; nothing is sent.
 */
final class SetModeThreeAction implements Callback {
	public final void execute() {
		BattleScreen.battleMode = 3;
	}
}
