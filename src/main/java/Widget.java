/*
 * Base for drawable items; show() appends this widget to GameCanvas.updatables, and calling it
 * twice appends it twice.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Widget {
	public abstract void paint(Graphics graphics);

	public void update() {
	}

	public void show() {
		GameCanvas.updatables.addElement(this);
	}
}
