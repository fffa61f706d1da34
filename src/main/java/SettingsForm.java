import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

/**
 * Native settings form: a volume gauge in steps of 10. OK applies and saves the volume like the
 * login screen's sound actions; both commands return to the game canvas.
 */
public final class SettingsForm extends Form implements CommandListener {
	/**
	 * The gauge runs 0-10. Dividing truncates, so a volume of 75 shows as 7, and OK would save 70.
	 */
	private final Gauge volume = new Gauge(Labels2.soundOnLabel(), true, 10, LoginScreen.soundVolume / 10);

	public SettingsForm() {
		super(Labels2.settingsLabel());
		append(volume);
		addCommand(new Command("OK", Command.OK, 1));
		addCommand(new Command(Labels2.backLabel(), Command.BACK, 2));
		setCommandListener(this);
	}

	/** Appends the entry that opens this form to a menu. */
	public static void addMenuItems(Vector items) {
		items.addElement(new MenuItem(Labels2.settingsLabel(), new OpenMainMenuAction()));
	}

	public final void commandAction(Command command, Displayable displayable) {
		if (command.getCommandType() == Command.OK) {
			// Steps are scaled back to 0-100 in tens and applied to both players before they are
			// saved.
			LoginScreen.soundVolume = volume.getValue() * 10;
			zing4u.setVolume(LoginScreen.soundVolume);
			SoundPlayer.setVolume(LoginScreen.soundVolume);
			GeneralUtils.saveByte("sound", LoginScreen.soundVolume);
		}
		// Both OK and Back end up here, and full-screen mode is turned on again after the native
		// form.
		Display.getDisplay(zing4u.instance).setCurrent(GameCanvas.instance);
		GameCanvas.instance.setFullScreenMode(true);
	}
}
