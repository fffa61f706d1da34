final class StateSwitch implements Callback {

    private ItemListScreen owner;

    private final MenuItem firstChoice;

    private final MenuItem secondChoice;

    private final MenuItem fallback;

    StateSwitch(ItemListScreen screen, MenuItem first, MenuItem second, MenuItem otherwise) {
        owner = screen;
        firstChoice = first;
        secondChoice = second;
        fallback = otherwise;
    }

    /**
     * Opens the quantity prompt at 1 and resets every visible item before choosing a command.
     */
    public final void execute() {
        owner.quantityOpen = true;
        owner.quantity = 1;
        for (int i = 0; i < owner.visibleItems.size(); i++) {
            ((Equipment) owner.visibleItems.elementAt(i)).level = 0;
            ((Equipment) owner.visibleItems.elementAt(i)).isMarked = false;
        }
        // A value of -1 marks a missing luong price or sell price; both present picks the first choice,
        // only sell price missing the second, anything else the fallback.
        if (owner.selected.luongPrice != -1 && owner.selected.sellPrice != -1) {
            owner.centerCommand = firstChoice;
        } else if (owner.selected.sellPrice == -1 && owner.selected.luongPrice != -1) {
            owner.centerCommand = secondChoice;
        } else {
            owner.centerCommand = fallback;
        }
        owner.leftCommand = null;
    }
}
