import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The main menu's extra items 3 and 4: each opens its screen (132, 180) of the outside module, which has no entries
 * here, and leaving it reloads the menu's panels through state 14 and comes back to the main menu.
 */
public class ExtraItemsTest
{
    @Test
    public void bothExtraItemsOpenAndComeBackThroughTheReload() throws Exception
    {
        Driver d = Driver.start();

        d.press(-253); // up from the first item wraps to item 4
        d.press(-252);
        d.waitFor(2, 180, 10);
        // openItem is 2 for extra item 4 and 1 for item 3. It returns to 0 once the main menu is
        // back.
        assertEquals(2, CanvasSetup.openItem);
        d.press(-7);
        // Checked right after the back press, while the reload is still running.
        assertEquals("the reload state", 14, GameCanvas.gameState);
        d.waitFor(2, 101, 10);
        assertEquals(0, CanvasSetup.openItem);

        d.press(-253);
        d.press(-253); // item 3
        d.press(-252);
        d.waitFor(2, 132, 10);
        assertEquals(1, CanvasSetup.openItem);
        d.press(-252); // with no entries, select leaves too
        d.waitFor(2, 101, 10);
        assertEquals(0, CanvasSetup.openItem);
        GameCanvas.stop();
    }
}
