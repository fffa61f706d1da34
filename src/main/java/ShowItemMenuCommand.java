import java.util.Vector;

/**
 * Builds the options menu of delete, clear, help and favourite actions, each bound to this screen,
 * and opens it.
 */
final class ShowItemMenuCommand implements Callback {
	private InboxScreen screen;
	
	ShowItemMenuCommand(InboxScreen screen) {
		this.screen = screen;
	}
	
	public void execute() {
		Vector vector = new Vector();
		vector.addElement(new MenuItem(Labels2.deleteLabel(), new DeleteMessageCommand(screen)));
		vector.addElement(new MenuItem(Labels2.clearLabel(), new ClearInboxCommand(screen)));
		vector.addElement(new MenuItem(Labels2.helpLabel(), new ShowHelpCommand()));
        vector.addElement(new MenuItem(Labels2.favoriteLabel(), new AddFriendCommand(screen)));
        // A fresh list and fresh commands are built each time the menu opens.
        GameCanvas.mainMenu.open(vector, 0);
	}
}
