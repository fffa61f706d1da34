/**
 * Wakes the battle screen only when the current player is local.
 */
final class StartIfEnabledAction implements Callback {
	private BattleScreen screen;
	
	StartIfEnabledAction(BattleScreen screen) {
		this.screen = screen;
	}
	
	public final void execute() {
		if (PlayerTable.isCurrentLocal()) {
			BattleScreen.wakeUp(screen);
		}
		
	}
}
