/*
 * Plays one league round of 32 slots from an empty table: initGrid and buildPairTable set up the
 * pairings, and strengths are seeded into column 0. A single updateStandings call must give each
 * slot one match and keep each half of rankOrder inside its own 16 slots, sorted by column 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Leagues (gridMode 3/4, 32 slots in two divisions of 16): a fresh table, then a round played and ranked. */
public class LeagueTest
{
    @BeforeClass
    public static void phone()
    {
        Phone.setUp();
    }

    @Test
    public void aFirstLeagueRoundIsPlayedAndRankedPerDivision()
    {
        GameCanvas.pairTable = null; // no competition played before
        GameCanvas.competitionSize = 32;
        SoundRecordTool.initGrid();
        GameCanvas.buildPairTable();
        for (int i = 0; i < 32; i++)
            GameCanvas.teamStandings[i][0] = (byte) (30 + 2 * i); // strengths
        GameCanvas.userTeamSlot = -1; // the player's slot takes no part here
        GameCanvas.matchTeams[0] = 5;
        GameCanvas.currentRound = 1;

        GameCanvas.updateStandings();

        for (int t = 0; t < 32; t++)
            assertEquals("matches of slot " + t, 1, GameCanvas.teamStandings[t][2] + GameCanvas.teamStandings[t][3] + GameCanvas.teamStandings[t][4]);
        // Divisions start at 0 and 16; r stops one short of the division's end so that r + 1 still
        // lies inside it.
        for (int division = 0; division < 32; division += 16)
            for (int r = division; r < division + 15; r++)
            {
                assertTrue(GameCanvas.rankOrder[r] >= division && GameCanvas.rankOrder[r] < division + 16);
                assertTrue(GameCanvas.teamStandings[GameCanvas.rankOrder[r]][1] >= GameCanvas.teamStandings[GameCanvas.rankOrder[r + 1]][1]);
            }
        // Slot 5 was set as matchTeams[0] before the round.
        assertEquals(5, GameCanvas.rankOrder[GameCanvas.bestRank]);
    }
}
