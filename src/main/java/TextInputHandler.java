/*
 * Handles the commands of a native TextBox, copying confirmed text into its ScrollBox and
 * returning to the game canvas.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

final class TextInputHandler
  implements CommandListener
{
	private ScrollBox owner;
	private final TextBox textBox;

	TextInputHandler(ScrollBox owner, TextBox textBox)
	{
		this.owner = owner;
		this.textBox = textBox;
	}

	/**
	 * Only a command labelled exactly "OK" copies the text; any other command discards it. Both
	 * paths put ScrollBox.canvas back on the display in full-screen mode.
	 */
	public final void commandAction(Command command, Displayable displayable)
	{
		if (command.getLabel().equals("OK"))
			this.owner.setText(this.textBox.getString());

		Display.getDisplay(ScrollBox.midlet).setCurrent(ScrollBox.canvas);
		ScrollBox.canvas.setFullScreenMode(true);
	}
}
