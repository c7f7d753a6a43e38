import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * The main menu's extra items 3 and 4: each opens its screen (132, 180) of the outside module, which has no entries
 * here, and leaving it reloads the menu's panels through state 14 and comes back to the main menu.
 */
public class ExtraItemsTest
{
    private static GameCanvas canvas;

    @Test
    public void bothExtraItemsOpenAndComeBackThroughTheReload() throws Exception
    {
        Phone.start();
        Field field = GloftRF14.class.getDeclaredField("canvas");
        field.setAccessible(true);
        canvas = (GameCanvas) field.get(null);
        waitFor(15);
        press(-6);
        waitFor(101);

        press(-253); // up from the first item wraps to item 4
        press(-252);
        waitFor(180);
        assertEquals(2, CanvasSetup.openItem);
        press(-7);
        assertEquals("the reload state", 14, GameCanvas.gameState);
        waitFor(101);
        assertEquals(0, CanvasSetup.openItem);

        press(-253);
        press(-253); // item 3
        press(-252);
        waitFor(132);
        assertEquals(1, CanvasSetup.openItem);
        press(-252); // with no entries, select leaves too
        waitFor(101);
        assertEquals(0, CanvasSetup.openItem);
        GameCanvas.stop();
    }

    private static void press(int key) throws InterruptedException
    {
        canvas.keyPressed(key);
        Thread.sleep(100);
        canvas.keyReleased(key);
        Thread.sleep(350);
    }

    /** Waits for the game's own thread to reach the menu screen; keys are dropped in a screen's first frames. */
    private static void waitFor(int screen) throws InterruptedException
    {
        for (int i = 0; i < 100 && (GameCanvas.gameState != 2 || GameCanvas.bonusCount2 != screen); i++)
        {
            Thread.sleep(100);
        }
        assertEquals(2, GameCanvas.gameState);
        assertEquals(screen, GameCanvas.bonusCount2);
        Thread.sleep(400);
    }
}
