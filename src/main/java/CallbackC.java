/**
 * Training: the dialog of step 2 was cleared; step 3 (BattleScreen.tick) now watches for its condition.
 */
final class CallbackC implements Callback {
    public final void execute() {
        BattleScreen.waitState = 3;
    }
}
