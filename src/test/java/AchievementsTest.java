import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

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
    private static GameCanvas canvas;

    @Test
    public void theChampionScreenAwardsTheAchievementAndTheTrophy() throws Exception
    {
        Phone.start();
        Field field = GloftRF14.class.getDeclaredField("canvas");
        field.setAccessible(true);
        canvas = (GameCanvas) field.get(null);
        waitFor(15);
        press(-6);
        waitFor(101);

        // The World Championship (grid mode 0) won: the program's last step of a competition.
        Display.getDisplay(GloftRF14.instance).callSerially(new Runnable()
        {
            public void run()
            {
                GameCanvas.gridMode = 0;
                GameScreen.setState(113);
            }
        });
        waitFor(113);
        Thread.sleep(500);
        RecordStore store = RecordStore.openRecordStore("lockachieve", false);
        assertArrayEquals("achievement 3 earned, the rest not", new byte[] {1, 1, 1, 0, 1, 1, 1, 1, 1}, store.getRecord(1));
        store.closeRecordStore();

        for (int i = 0; i < 5 && GameCanvas.bonusCount2 == 113; i++)
        {
            press(-6); // the first OK ends the banner, the next two confirm
        }
        waitFor(101);
        store = RecordStore.openRecordStore("game_sav", false);
        byte[] saved = store.getRecord(1);
        store.closeRecordStore();
        assertEquals("last competition won", 0, saved[282]);
        assertEquals("its trophy is in the room", 1, saved[283]);

        press(-254);
        press(-254);
        press(-252);
        waitFor(120);
        for (int i = 0; i < 5; i++)
        {
            press(-254);
        }
        press(-252); // Rewards
        waitFor(148);
        tap(248, 62); // Achievements
        waitFor(149);
        tap(30, 300); // back
        waitFor(148);
        GameCanvas.stop();
    }

    private static void press(int key) throws InterruptedException
    {
        canvas.keyPressed(key);
        Thread.sleep(100);
        canvas.keyReleased(key);
        Thread.sleep(350);
    }

    /** A tap at a point of the game's 480 x 320 landscape picture, given in the portrait screen's coordinates. */
    private static void tap(int x, int y) throws InterruptedException
    {
        canvas.pointerPressed(320 - y, x);
        Thread.sleep(120);
        canvas.pointerReleased(320 - y, x);
        Thread.sleep(400);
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
