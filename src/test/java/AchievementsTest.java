import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * A competition won: the champion screen 113 awards the competition's achievement (saved in lockachieve) and, when
 * confirmed, puts the trophy in the trophy room's part of game_sav; the achievements list (options, Rewards 148,
 * Achievements 149) then opens and goes back.
 */
public class AchievementsTest
{
    @Test
    public void theChampionScreenAwardsTheAchievementAndTheTrophy() throws Exception
    {
        Driver d = Driver.start();

        // The World Championship (grid mode 0) won: the program's last step of a competition.
        Display.getDisplay(GloftRF14.instance).callSerially(new Runnable()
        {
            public void run()
            {
                // Both fields change inside callSerially, on the display's event thread, so they
                // switch between events rather than in the middle of one.
                GameCanvas.gridMode = 0;
                GameScreen.setMenuScreen(113);
            }
        });
        d.waitFor(2, 113, 10);
        // Leaves time for the award to reach lockachieve after the screen shows.
        Thread.sleep(500);
        RecordStore store = RecordStore.openRecordStore("lockachieve", false);
        // In lockachieve a 0 marks an earned achievement and a 1 a locked one.
        assertArrayEquals("achievement 3 earned, the rest not", new byte[] {1, 1, 1, 0, 1, 1, 1, 1, 1}, store.getRecord(1));
        store.closeRecordStore();

        // Stops as soon as the screen leaves 113, and after five presses at most.
        for (int i = 0; i < 5 && GameCanvas.menuScreen == 113; i++)
        {
            d.press(-6); // the first OK ends the banner, the next two confirm
        }
        d.waitFor(2, 101, 10);
        store = RecordStore.openRecordStore("game_sav", false);
        byte[] saved = store.getRecord(1);
        store.closeRecordStore();
        assertEquals("last competition won", 0, saved[282]);
        assertEquals("its trophy is in the room", 1, saved[283]);

        d.press(-254);
        d.press(-254);
        d.press(-252);
        d.waitFor(2, 120, 10);
        // Five steps from the start of screen 120 reach Rewards.
        for (int i = 0; i < 5; i++)
        {
            d.press(-254);
        }
        d.press(-252); // Rewards
        d.waitFor(2, 148, 10);
        d.tap(248, 62); // Achievements
        d.waitFor(2, 149, 10);
        d.tap(30, 300); // back
        d.waitFor(2, 148, 10);
        GameCanvas.stop();
    }
}
