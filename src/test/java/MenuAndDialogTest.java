import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/** The popup menu and the dialogs as GameCanvas drives them from the keys it maps, frame by frame. */
public class MenuAndDialogTest {
    private final StringBuffer ran = new StringBuffer();

    private MenuItem item(final String name) {
        return new MenuItem(name, new Callback() {
            public void execute() {
                ran.append(name);
            }
        });
    }

    /** Presses a key as the host delivers it and waits for the game loop to take it. */
    private static void press(int keyCode, final int slot) throws Exception {
        GameCanvas.instance.keyPressed(keyCode);
        GameCanvas.instance.keyReleased(keyCode);
        GameHarness.await("key " + keyCode, new GameHarness.Condition() {
            public boolean ok() {
                return !GameCanvas.keyHeld[slot];
            }
        }, 3000);
    }

    @Before
    public void started() throws Exception {
        GameHarness.start();
    }

    @Test
    public void menuSelectionWrapsAndFireRunsTheSelectedItem() throws Exception {
        Vector items = new Vector();
        items.addElement(item("A"));
        items.addElement(item("B"));
        items.addElement(item("C"));
        GameCanvas.mainMenu.open(items, 2);
        press(-1, 2); // up from the first row wraps to the last
        assertEquals(2, GameCanvas.mainMenu.selected);
        press(-2, 8); // down from the last wraps to the first
        press(-2, 8);
        assertEquals(1, GameCanvas.mainMenu.selected);
        press(-5, 5);
        assertEquals("B", ran.toString());
        assertFalse(GameCanvas.mainMenu.active);
    }

    @Test
    public void rightSoftKeyClosesTheMenuWithoutRunningAnything() throws Exception {
        Vector items = new Vector();
        items.addElement(item("A"));
        GameCanvas.mainMenu.open(items, 0);
        press(-7, 13);
        assertFalse(GameCanvas.mainMenu.active);
        assertEquals("", ran.toString());
    }

    @Test
    public void dialogSoftKeysRunTheirCallbacks() throws Exception {
        GameCanvas.showConfirm("?", item("yes").action);
        press(-6, 12);
        assertEquals("yes", ran.toString());
        GameCanvas.showMessage("ok?");
        press(-5, 5);
        assertNull(GameCanvas.activeDialog);
    }
}
