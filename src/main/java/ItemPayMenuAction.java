/*
 * Opens the main menu for the item selected on an ItemListScreen. An item whose description starts
 * with the marker prefix gets an extra first entry running PlayerTurnAction, followed by the two
 * fixed items.
 */
import java.util.Vector;

final class ItemPayMenuAction implements Callback {

    /**
     * Left package-visible because PlayerTurnAction reads the selected item through it.
     */
    final ItemListScreen owner;

    private final MenuItem primaryAction;

    private final MenuItem secondaryAction;

    ItemPayMenuAction(ItemListScreen screen, MenuItem primary, MenuItem secondary) {
        owner = screen;
        primaryAction = primary;
        secondaryAction = secondary;
    }

    public final void execute() {
        Vector<MenuItem> vector = new Vector();
        if (owner.getSelectedItem().descriptionText.startsWith(Labels2.markerPrefix())) {
            vector.addElement(new MenuItem(Labels2.actionLabel(), new PlayerTurnAction(this)));
        }
        vector.addElement(primaryAction);
        vector.addElement(secondaryAction);
        GameCanvas.mainMenu.open(vector, 0);
    }
}
