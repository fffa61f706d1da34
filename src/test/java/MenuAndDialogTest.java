/*
 * Checks the popup ListMenu and the dialog boxes by feeding key codes and pointer events through
 * GameHarness and GameCanvas. Each callback records its run in the ran buffer, so a test can tell
 * which item fired, if any. Every test starts the harness again and builds its own items, and
 * JUnit creates a new instance, with a new buffer, for each test method.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/** The popup menu and the dialogs as GameCanvas drives them from the keys it maps, frame by frame. */
public class MenuAndDialogTest {
    /**
     * Names of the items whose callbacks ran, in order; empty means nothing fired.
     */
    private final StringBuffer ran = new StringBuffer();

    /**
     * Builds a MenuItem whose callback appends its own name to ran.
     */
    private MenuItem item(final String name) {
        return new MenuItem(name, new Callback() {
            public void execute() {
                ran.append(name);
            }
        });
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
        GameHarness.key(-1, 2); // up from the first row wraps to the last
        assertEquals(2, GameCanvas.mainMenu.selected);
        // From the last row (2), down wraps to 0, and a second down reaches 1, item B.
        GameHarness.key(-2, 8); // down from the last wraps to the first
        GameHarness.key(-2, 8);
        assertEquals(1, GameCanvas.mainMenu.selected);
        // The centre key runs the selected item and closes the menu.
        GameHarness.key(-5, 5);
        assertEquals("B", ran.toString());
        assertFalse(GameCanvas.mainMenu.active);
    }

    @Test
    public void rightSoftKeyClosesTheMenuWithoutRunningAnything() throws Exception {
        Vector items = new Vector();
        items.addElement(item("A"));
        GameCanvas.mainMenu.open(items, 0);
        GameHarness.key(-7, 13);
        assertFalse(GameCanvas.mainMenu.active);
        assertEquals("", ran.toString());
    }

    @Test
    public void dialogSoftKeysRunTheirCallbacks() throws Exception {
        // showConfirm receives the item's callback, so the left soft key's run shows up in ran as
        // yes.
        GameCanvas.showConfirm("?", item("yes").action);
        GameHarness.key(-6, 12);
        assertEquals("yes", ran.toString());
        GameCanvas.showMessage("ok?");
        GameHarness.key(-5, 5);
        assertNull(GameCanvas.activeDialog);
    }

    @Test
    public void tapsBelowTheLastRowLeaveTheMenuAsItIs() throws Exception {
        Vector items = new Vector();
        items.addElement(item("A"));
        items.addElement(item("B"));
        GameCanvas.mainMenu.open(items, 2);
        ListMenu m = GameCanvas.mainMenu;
        // The list's bottom pixel is inside the menu but below row B, so a tap there must neither
        // select nor fire anything.
        int y = m.y + m.listHeight - 1; // the touch padding under row B
        // Two taps in a row must both be ignored, each given its own frames.
        for (int i = 0; i < 2; i++) {
            GameCanvas.instance.pointerPressed(m.x + 20, y);
            GameCanvas.instance.pointerReleased(m.x + 20, y);
            GameHarness.frames(2); // a whole frame takes the tap
        }
        assertEquals(0, m.selected);
        assertEquals("", ran.toString());
        GameHarness.key(-7, 13);
    }
}
