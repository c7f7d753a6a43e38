import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * Options (screen 120) from the main menu: a toggle takes effect, About (the last row, reached by wrapping up) opens
 * and returns, the list scrolls back up, Match Settings shows its two rows, and the settings are saved to game_sav
 * on the way out and read back when the options open again.
 */
public class OptionsSaveTest
{
    @Test
    public void theRadarToggleIsSavedAndReadBack() throws Exception
    {
        Driver d = Driver.start();
        // Two rows down and fire from the main menu open the options, screen 120.
        d.press(-254);
        d.press(-254);
        d.press(-252);
        d.waitFor(2, 120, 10);

        d.press(-244); // row 0, Radar: right toggles it
        assertFalse("the radar is off", GameCanvas.isHudVisible);

        d.press(-253); // up from the first row wraps to the last one, About
        d.press(-252);
        d.waitFor(2, 119, 10);
        d.press(-7);
        d.waitFor(2, 120, 10);
        d.press(-253); // above the five-row window it came back to
        assertEquals(3, GameCanvas.selectedIndex);
        assertEquals("the window scrolls up to the selection", 3, GameCanvas.firstVisibleRow);

        // Four rows down from row 3.
        for (int i = 0; i < 4; i++)
        {
            d.press(-254);
        }
        d.press(-252); // Match Settings
        d.waitFor(2, 102, 10);
        assertEquals("from the options only length and difficulty", 2, GameCanvas.menuRowCount);
        int length = GameCanvas.matchLengthIndex;
        // Right raises the length by one, which the save's length byte must show.
        d.press(-244);
        d.press(-7);
        d.waitFor(2, 120, 10);

        // Back to the main menu, screen 101, writes the settings to record 1 of game_sav.
        d.press(-7);
        d.waitFor(2, 101, 10);
        RecordStore store = RecordStore.openRecordStore("game_sav", false);
        // Byte 294 of record 1 holds the radar, and byte 298 the match length.
        assertEquals("radar byte of the save", 0, store.getRecord(1)[294]);
        assertEquals("match length byte", length + 1, store.getRecord(1)[298]);
        store.closeRecordStore();

        GameCanvas.isHudVisible = true; // as before a load
        GameCanvas.matchLengthIndex = length;
        // The same path in again, so the values set just above can only come back from the save.
        d.press(-254);
        d.press(-254);
        d.press(-252);
        d.waitFor(2, 120, 10);
        assertFalse("opening the options reads the save", GameCanvas.isHudVisible);
        assertEquals(length + 1, GameCanvas.matchLengthIndex);
        GameCanvas.stop();
    }
}
