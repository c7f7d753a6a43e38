/*
 * Boots the game through its midlet, reads the midlet's private static canvas field by reflection
 * so key events can be sent to it directly, and waits for the sound prompt. It then checks the
 * prompt's default row, moves to Yes, confirms, and expects screen 101 with sound on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/** The sound prompt after the boot (screen 15) offers No first; moving to Yes and confirming turns the music on. */
public class SoundPromptTest
{
    @Test
    public void yesTurnsTheMusicOn() throws Exception
    {
        Phone.start();
        Field field = GloftRF14.class.getDeclaredField("canvas");
        field.setAccessible(true);
        GameCanvas canvas = (GameCanvas) field.get(null);
        for (int i = 0; i < 100 && GameCanvas.menuScreen != 15; i++)
        {
            Thread.sleep(100);
        }
        // The half-second pause after reaching screen 15 gives the prompt time to set its default
        // row before it is read; both polling loops give up quietly, so a screen that never
        // appears fails at the asserts rather than hanging.
        Thread.sleep(500);
        assertEquals("No is offered first", 1, GameCanvas.selectedIndex);
        assertFalse(GameCanvas.soundOn);

        canvas.keyPressed(-253);
        Thread.sleep(100);
        canvas.keyReleased(-253);
        Thread.sleep(350);
        canvas.keyPressed(-6);
        for (int i = 0; i < 30 && GameCanvas.menuScreen != 101; i++)
        {
            Thread.sleep(100);
        }
        assertEquals(101, GameCanvas.menuScreen);
        assertTrue(GameCanvas.soundOn);
        GameCanvas.stop();
    }
}
