import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;

import org.junit.Test;

/** Exit from the main menu: the exit icon opens screen 124 as "Exit Game", and Yes stops the game and destroys the MIDlet. */
public class QuitTest
{
    @Test
    public void yesOnExitGameDestroysTheMidlet() throws Exception
    {
        Phone.start();
        Field field = GloftRF14.class.getDeclaredField("canvas");
        field.setAccessible(true);
        GameCanvas canvas = (GameCanvas) field.get(null);
        waitFor(15);
        canvas.keyPressed(-6);
        waitFor(101);

        // the exit icon at the bottom right of the 480 x 320 picture (portrait x = 320 - y, y = x)
        canvas.pointerPressed(320 - 300, 450);
        Thread.sleep(120);
        canvas.pointerReleased(320 - 300, 450);
        waitFor(124);
        press(canvas, -253); // Yes
        press(canvas, -252);
        for (int i = 0; i < 50 && field.get(null) != null; i++)
        {
            Thread.sleep(100);
        }
        assertFalse("the game loop has ended", GameCanvas.loadingFlag);
        assertNull("destroyApp has run", field.get(null));
    }

    private static void press(GameCanvas canvas, int key) throws InterruptedException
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
        Thread.sleep(500);
    }
}
