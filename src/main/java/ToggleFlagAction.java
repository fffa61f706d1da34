/**
 * Flips BattleScreen.flagEnabled on each call.
 */
final class ToggleFlagAction implements Callback {
   public final void execute() {
      BattleScreen.flagEnabled = !BattleScreen.flagEnabled;
   }
}
