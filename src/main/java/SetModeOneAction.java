/**
 * Sets the battle mode to 1; nothing is sent.
 */
final class SetModeOneAction implements Callback {
	public final void execute() {
		BattleScreen.battleMode = 1;
	}
}
