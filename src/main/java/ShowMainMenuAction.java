/*
 * Opens the list screen's popup menu with two entries, which send the screen's slot or the slot
 * plus one. Both entries reach the screen through owner.
 */
import java.util.Vector;

final class ShowMainMenuAction implements Callback {

    final ClanScreen owner;

    ShowMainMenuAction(ClanScreen owner) {
        this.owner = owner;
    }

    public final void execute() {
        Vector items = new Vector();

        MenuItem setSlotItem = new MenuItem(Labels2.setSlotLabel(), new MenuOptionAction(this));
        MenuItem nextSlotItem = new MenuItem(Labels2.nextSlotLabel(), new MenuOptionNextAction(this));

        items.addElement(setSlotItem);

        items.addElement(nextSlotItem);
        GameCanvas.mainMenu.open(items, 0);
    }

}
