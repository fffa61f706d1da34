/*
 * Builds the detail screen's popup menu and opens it at index 0. The unset entry sends slot 0 and
 * the use entry sends the screen's slot with the clan id. The code and confirm prompts are added
 * only for the player's own group.
 */
import java.util.Vector;

final class ShowDetailMenuAction implements Callback {


    final ClanScreen owner;

    ShowDetailMenuAction(ClanScreen owner) {
        this.owner = owner;
    }

    public final void execute() {
        Vector items = new Vector();

        MenuItem unsetItem = new MenuItem(Labels2.unsetLabel(), new SetSlotZeroAction());

        MenuItem useItem = new MenuItem(Labels2.useLabel(), new ApplyItemAction(this));

        MenuItem codeItem = new MenuItem(Labels2.codeLabel(), new ShowCodeDialogAction());

        MenuItem confirmItem = new MenuItem(Labels2.confirmLabel(), new ShowConfirmDialogAction());


        items.addElement(unsetItem);
        items.addElement(useItem);

        // The code and confirm entries appear only when the shown clan's id equals the session's
        // group id.
        if (owner.detailItem.clanId == zing4u.session.groupId) {
            items.addElement(codeItem);
            items.addElement(confirmItem);
        }
        GameCanvas.mainMenu.open(items, 0);
    }
}
