import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The start: GloftRF14 boots through the loading steps to the sound prompt and, on OK, to the main menu; keys move in it. */
public class StartTest
{
    @Test
    public void bootsToTheMainMenuAndKeysMoveThroughIt() throws Exception
    {
        Driver d = Driver.start();
        // Text 93 being there shows the text table has been read.
        assertTrue("the texts are loaded", GameCanvas.getString(93) != null);

        int row = GameCanvas.selectedIndex;
        d.canvas.keyPressed(-254);
        d.canvas.keyReleased(-254);
        // Gives the game thread time to handle the key.
        Thread.sleep(300);
        assertEquals("down moves to the next row", row + 1, GameCanvas.selectedIndex);
        GameCanvas.stop();
    }
}
