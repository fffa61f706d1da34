/**
 * Training: the dialog of step 0 was cleared; step 1 (BattleScreen.tick) now watches for its condition.
 */
final class TrainingStepOneAction implements Callback {
    public final void execute() {
        // Set only once the lesson dialog is gone, so the step-1 check never runs while the dialog
        // is still up.
        BattleScreen.trainingStep = 1;
    }
}
