import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * Options (screen 120) from the main menu: a toggle takes effect, About (the last row, reached by wrapping up) opens
 * and returns, the list scrolls back up, Match Settings shows its two rows, and the settings are saved to game_sav
 * on the way out and read back when the options open again.
 */
public class OptionsSaveTest
{
    private static GameCanvas canvas;

    @Test
    public void theRadarToggleIsSavedAndReadBack() throws Exception
    {
        Phone.start();
        Field field = GloftRF14.class.getDeclaredField("canvas");
        field.setAccessible(true);
        canvas = (GameCanvas) field.get(null);
        waitFor(15);
        press(-6);
        waitFor(101);
        press(-254);
        press(-254);
        press(-252);
        waitFor(120);

        press(-244); // row 0, Radar: right toggles it
        assertFalse("the radar is off", GameCanvas.isHudVisible);

        press(-253); // up from the first row wraps to the last one, About
        press(-252);
        waitFor(119);
        press(-7);
        waitFor(120);
        press(-253); // above the five-row window it came back to
        assertEquals(3, GameCanvas.selectedIndex);
        assertEquals("the window scrolls up to the selection", 3, GameCanvas.menuCursor);

        for (int i = 0; i < 4; i++)
        {
            press(-254);
        }
        press(-252); // Match Settings
        waitFor(102);
        assertEquals("from the options only length and difficulty", 2, GameCanvas.comboTimer);
        int length = GameCanvas.currentLevel2;
        press(-244);
        press(-7);
        waitFor(120);

        press(-7);
        waitFor(101);
        RecordStore store = RecordStore.openRecordStore("game_sav", false);
        assertEquals("radar byte of the save", 0, store.getRecord(1)[294]);
        assertEquals("match length byte", length + 1, store.getRecord(1)[298]);
        store.closeRecordStore();

        GameCanvas.isHudVisible = true; // as before a load
        GameCanvas.currentLevel2 = length;
        press(-254);
        press(-254);
        press(-252);
        waitFor(120);
        assertFalse("opening the options reads the save", GameCanvas.isHudVisible);
        assertEquals(length + 1, GameCanvas.currentLevel2);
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
