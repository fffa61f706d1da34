/**
 * Training: the dialog of step 2 was cleared; step 3 (BattleScreen.tick) now watches for its condition.
 */
final class TrainingStepThreeAction implements Callback {
    public final void execute() {
        // Step 3 starts only after the step-2 dialog is dismissed.
        BattleScreen.trainingStep = 3;
    }
}
