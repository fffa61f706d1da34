/*
 * Replaces whatever the display shows with a new SettingsForm when run.
 */
import javax.microedition.lcdui.Display;

public final class OpenMainMenuAction implements Callback {
	public final void execute() {
		Display.getDisplay(zing4u.instance).setCurrent(new SettingsForm());
	}
}
