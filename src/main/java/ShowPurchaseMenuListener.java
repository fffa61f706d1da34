/*
 * Opens GameCanvas.mainMenu with the two commands given at construction, in that order.
 * CharacterScreen passes its first- and second-currency buy items, so each entry runs its own
 * confirmation.
 */
import java.util.Vector;

final class ShowPurchaseMenuListener implements Callback {

    private final MenuItem firstCommand;
    private final MenuItem secondCommand;

    ShowPurchaseMenuListener(MenuItem firstCommand, MenuItem secondCommand) {
        this.firstCommand = firstCommand;
        this.secondCommand = secondCommand;
    }

    public final void execute() {
        Vector vector = new Vector();
        vector.addElement(firstCommand);
        vector.addElement(secondCommand);
        GameCanvas.mainMenu.open(vector, 2);
    }
}
