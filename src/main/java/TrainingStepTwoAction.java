/**
 * Training: the dialog of step 1 was cleared; step 2 (BattleScreen.tick) now watches for its condition.
 */
final class TrainingStepTwoAction implements Callback {
    public final void execute() {
        // Advancing here, not earlier, keeps step 2 waiting until its dialog is closed.
        BattleScreen.trainingStep = 2;
    }
}
