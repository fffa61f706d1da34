/*
 * When the login screen's status text is non-empty, asks the platform to dial it as a tel: URI.
 * Otherwise it shows a connecting dialog and connects, or shows a loading dialog if already
 * connected, then sends command 5 with no text.
 */
import javax.microedition.io.ConnectionNotFoundException;

final class CallPhoneAction implements Callback {
	private OptionsMenuAction controller;
	
	CallPhoneAction(OptionsMenuAction controller) {
		this.controller = controller;
	}
	
	public final void execute() {
		if (!this.controller.screen.statusText.equals("")) {
			try {
				zing4u midlet = zing4u.instance;
				StringBuffer buffer = new StringBuffer("tel:");
				midlet.platformRequest(buffer.append(this.controller.screen.statusText).toString());
			} catch (ConnectionNotFoundException ex) {
			}
		} else {
			if (!ConnectionManager.getInstance().connected) {
				GameCanvas.showCancelDialog(Labels2.connectingText());
				LoginScreen.connect();
			} else {
				GameCanvas.showCancelDialog(Labels2.loadingText());
			}
			
			GameSender sender = GameSender.getInstance();
			byte cmd = 5;
			sender.sendByteText(cmd, null);
		}
	}
}
