/*
 * Opens the shared main menu with one high-bet and one low-bet entry, then lets the chosen entry
 * reach back to the wheel. Each entry's action holds this object and goes through its owner field
 * to the wheel screen, so owner must stay set for as long as the menu can fire.
 */
import java.util.Vector;

final class BuyMenuAction implements Callback
{
    final WheelScreen owner;

    BuyMenuAction(WheelScreen owner)
    {
        this.owner = owner;
    }

    /**
     * Opens a two-entry menu to pick the bet: 1000 coins or 1 point. Each entry sets
     * WheelScreen.selectedBet.
     */
    public final void execute()
    {
        Vector vector = new Vector();
        MenuItem highItem = new MenuItem(new StringBuffer("1000 ").append(Labels2.coinName()).toString(),
                                         new SetBetHighAction(this));

        MenuItem lowItem = new MenuItem(new StringBuffer("1 ").append(Labels2.pointName()).toString(),
                                        new SetBetLowAction(this));

        vector.addElement(highItem);
        vector.addElement(lowItem);
        GameCanvas.mainMenu.open(vector, 0);
    }
}
