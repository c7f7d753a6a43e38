import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * The shop (options, Rewards 148, Shop 147): the cash saved in cash_pack is read at the start, a locked team is
 * bought for 3000 through the confirm screen 139 (the team is unlocked, both stores are written), and a team the
 * rest of the cash can't pay for only opens the "not enough cash" box. The shop is worked by touch, as the game's
 * screens do it.
 */
public class ShopTest
{
    private static GameCanvas canvas;

    @Test
    public void aTeamIsBoughtWithTheSavedCash() throws Exception
    {
        Phone.setUp();
        RecordStore cash = RecordStore.openRecordStore("cash_pack", true);
        cash.addRecord(new byte[] {0, 0, 3500 >> 8, (byte) 3500}, 0, 4); // earned in earlier matches
        cash.closeRecordStore();
        Phone.start();
        Field field = GloftRF14.class.getDeclaredField("canvas");
        field.setAccessible(true);
        canvas = (GameCanvas) field.get(null);
        waitFor(15);
        press(-6);
        waitFor(101);
        assertEquals("the saved cash is read at the start", 3500, GameCanvas.cashBalance);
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
        tap(248, 102); // Shop
        waitFor(147);

        tap(330, 109); // the price of the first row, team 43
        waitFor(139);
        press(-253); // Yes
        press(-252);
        waitFor(147);
        assertEquals(500, GameCanvas.cashBalance);
        assertEquals("team 43 is unlocked, the others still locked", 510, GameCanvas.clipMask);
        RecordStore store = RecordStore.openRecordStore("cash_pack", false);
        byte[] saved = store.getRecord(1);
        assertEquals(500, (saved[0] & 255) << 24 | (saved[1] & 255) << 16 | (saved[2] & 255) << 8 | saved[3] & 255);
        store.closeRecordStore();
        store = RecordStore.openRecordStore("lockinfo", false);
        assertEquals(0, store.getRecord(1)[0]);
        assertEquals(1, store.getRecord(1)[1]);

        tap(330, 143); // team 44 with 500 left
        assertTrue("the not-enough-cash box is open", GameCanvas.isLocked);
        assertEquals(147, GameCanvas.bonusCount2);
        assertEquals(510, GameCanvas.clipMask);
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
