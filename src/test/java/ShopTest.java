import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
    @Test
    public void aTeamIsBoughtWithTheSavedCash() throws Exception
    {
        Phone.setUp();
        RecordStore cash = RecordStore.openRecordStore("cash_pack", true);
        // The cash is a 4-byte big-endian int: 3500 is 0x0DAC, written as 0, 0, 13, (byte) 0xAC.
        cash.addRecord(new byte[] {0, 0, 3500 >> 8, (byte) 3500}, 0, 4); // earned in earlier matches
        cash.closeRecordStore();
        Driver d = Driver.start();
        assertEquals("the saved cash is read at the start", 3500, GameCanvas.cashBalance);
        d.press(-254);
        d.press(-254);
        d.press(-252);
        d.waitFor(2, 120, 10);
        for (int i = 0; i < 5; i++)
        {
            d.press(-254);
        }
        d.press(-252); // Rewards
        d.waitFor(2, 148, 10);
        d.tap(248, 102); // Shop
        d.waitFor(2, 147, 10);

        d.tap(330, 109); // the price of the first row, team 43
        d.waitFor(2, 139, 10);
        d.press(-253); // Yes
        d.press(-252);
        d.waitFor(2, 147, 10);
        // 3500 less the 3000 price.
        assertEquals(500, GameCanvas.cashBalance);
        // 510 is 511 with its lowest bit cleared, and the message reads that bit as team 43.
        assertEquals("team 43 is unlocked, the others still locked", 510, GameCanvas.teamLockMask);
        RecordStore store = RecordStore.openRecordStore("cash_pack", false);
        byte[] saved = store.getRecord(1);
        // Reads the value back in the same big-endian layout.
        assertEquals(500, (saved[0] & 255) << 24 | (saved[1] & 255) << 16 | (saved[2] & 255) << 8 | saved[3] & 255);
        store.closeRecordStore();
        store = RecordStore.openRecordStore("lockinfo", false);
        assertEquals(0, store.getRecord(1)[0]);
        assertEquals(1, store.getRecord(1)[1]);

        // 500 is below the price, so only the box opens, and the screen and the lock mask stay as
        // they were.
        d.tap(330, 143); // team 44 with 500 left
        assertTrue("the not-enough-cash box is open", GameCanvas.cashWarningOpen);
        assertEquals(147, GameCanvas.menuScreen);
        assertEquals(510, GameCanvas.teamLockMask);
        GameCanvas.stop();
    }
}
