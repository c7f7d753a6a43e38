import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/** The start: GloftRF14 boots through the loading steps to the sound prompt and, on OK, to the main menu; keys move in it. */
public class StartTest
{
    @Test
    public void bootsToTheMainMenuAndKeysMoveThroughIt() throws Exception
    {
        Phone.start();
        Field field = GloftRF14.class.getDeclaredField("canvas");
        field.setAccessible(true);
        GameCanvas canvas = (GameCanvas) field.get(null);
        waitFor(2, 15);
        assertTrue("the texts are loaded", GameCanvas.getString(93) != null);

        canvas.keyPressed(-6);
        waitFor(2, 101);

        int row = GameCanvas.selectedIndex;
        canvas.keyPressed(-254);
        canvas.keyReleased(-254);
        Thread.sleep(300);
        assertEquals("down moves to the next row", row + 1, GameCanvas.selectedIndex);
        GameCanvas.stop();
    }

    /** Waits for the game's own thread (55 ms frames) to reach the game state and menu screen. */
    private static void waitFor(int state, int screen) throws InterruptedException
    {
        for (int i = 0; i < 100 && (GameCanvas.gameState != state || GameCanvas.bonusCount2 != screen); i++)
        {
            Thread.sleep(100);
        }
        assertEquals(state, GameCanvas.gameState);
        assertEquals(screen, GameCanvas.bonusCount2);
        // Keys are dropped in a screen's first frames.
        Thread.sleep(500);
    }
}
