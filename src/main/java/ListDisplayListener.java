/*
 * Opens the main menu popup with options for a player list screen: in mode 2 an action, plus info
 * only when selected indexes a row; otherwise panel and back.
 */
import java.util.Vector;

final class ListDisplayListener implements Callback {
	private PlayerListScreen owner;

	ListDisplayListener(PlayerListScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		PlayerListScreen model = this.owner;
		Vector items = new Vector();
		if (model.mode == 2) {
			items.addElement(model.actionButton);

			if (model.selected >= 0 && model.selected < model.items.size()) {
				items.addElement(model.infoButton);
			}
		} else {
			items.addElement(model.panelButton);
			items.addElement(model.backButton);
		}

		GameCanvas.mainMenu.open(items, 0);
	}
}
