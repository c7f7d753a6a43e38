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
        Driver d = Driver.start();
        // canvas is read as a static field; destroyApp leaves it null.
        Field field = GloftRF14.class.getDeclaredField("canvas");
        field.setAccessible(true);

        d.tap(450, 300); // the exit icon at the bottom right of the 480 x 320 picture
        d.waitFor(2, 124, 10);
        d.press(-253); // Yes
        d.press(-252);
        // Waits 5 s at most for destroyApp.
        for (int i = 0; i < 50 && field.get(null) != null; i++)
        {
            Thread.sleep(100);
        }
        assertFalse("the game loop has ended", GameCanvas.loadingFlag);
        assertNull("destroyApp has run", field.get(null));
    }
}
