/**
 * If quantity entry is closed, sets sliding. Otherwise it closes quantity entry, resets the item's
 * level and restores the action command.
 */
final class ResumeStep implements Callback {

    private ItemListScreen owner;

    ResumeStep(ItemListScreen screen) {
        owner = screen;
    }

    public final void execute() {
        if (!owner.quantityOpen) {
            owner.sliding = true;
            return;
        }
        owner.quantityOpen = false;
        owner.getSelectedItem().level = 0;
        owner.centerCommand = owner.actionCommand;
    }
}
