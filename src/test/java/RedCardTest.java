import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * Red cards in the competitions: a suspended substitute may not be brought into a league's line-up,
 * and each competition keeps its suspensions in its own block of record_redcard.
 */
public class RedCardTest
{
    @Test
    public void aSuspendedSubstituteStaysOnTheBenchBeforeALeagueMatch() throws Exception
    {
        Driver d = Driver.start();
        d.toLeague();
        assertEquals("a league", 2, GameCanvas.gameType);
        d.toFixtures();
        d.toLineUp();

        // The substitute in row 11 was sent off in an earlier round; he is picked, then the starter in row 0.
        GameCanvas.redCards[0] = 1;
        String starter = GameCanvas.nameGrid[0][0];
        for (int i = 0; i < 11; i++)
        {
            d.press(-254);
        }
        assertEquals(11, GameCanvas.selectedIndex);
        // Fire picks row 11, the suspended substitute.
        d.press(-252);
        for (int i = 0; i < 11; i++)
        {
            d.press(-253);
        }
        assertEquals(0, GameCanvas.selectedIndex);
        // Fire on row 0 asks for the swap with the picked row.
        d.press(-252);
        assertEquals("the starter keeps his place", starter, GameCanvas.nameGrid[0][0]);
        assertEquals("and the suspension its slot", 1, GameCanvas.redCards[0]);
        GameCanvas.stop();
    }

    @Test
    public void eachCompetitionKeepsItsOwnSuspensions() throws Exception
    {
        Phone.setUp();
        try
        {
            // The store is dropped so that no suspension from an earlier run is read; the
            // exception when it does not exist is ignored.
            RecordStore.deleteRecordStore("record_redcard");
        }
        catch (Exception e)
        {
        }
        // All 11 of side A's slots start with no cards.
        for (int i = 0; i < 11; i++)
        {
            Board.sideA.unitSlots[i].cards = 0;
        }
        // The cup (game type 1, grid mode 1): the player in slot 4 is sent off.
        GameCanvas.syncRedcardRecord(false, 1, 1);
        Board.sideA.unitSlots[4].cards = 2;
        GameCanvas.syncRedcardRecord(true, 1, 1);
        // Then a league (game type 2, grid mode 3): the player in slot 7.
        Board.sideA.unitSlots[4].cards = 0;
        Board.sideA.unitSlots[7].cards = 2;
        GameCanvas.syncRedcardRecord(true, 2, 3);

        // Each read back as continuing its competition reads it.
        GameCanvas.syncRedcardRecord(false, 1, 1);
        // getRedcardValue takes the slot, then the game type and grid mode of the competition read
        // last.
        assertEquals("the cup's suspension", 2, GameCanvas.getRedcardValue(4, 1, 1));
        assertEquals(0, GameCanvas.getRedcardValue(7, 1, 1));
        GameCanvas.syncRedcardRecord(false, 2, 3);
        assertEquals("the league's suspension", 2, GameCanvas.getRedcardValue(7, 2, 3));
        assertEquals(0, GameCanvas.getRedcardValue(4, 2, 3));
    }
}
