import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A league season from the main menu (competitions, leagues: two divisions of 16): the fixtures,
 * the 15 rounds (the user's matches conceded, the others simulated), and the season's end, where
 * the last two of the first division and the first two of the second change places before the
 * next season starts with a fresh table.
 */
public class LeagueSeasonTest
{
    @Test
    public void leagueSeasonEndsWithPromotionAndRelegation() throws Exception
    {
        Driver d = Driver.start();
        d.toLeague();
        assertEquals("a league", 3, GameCanvas.gridMode);
        assertEquals(2, GameCanvas.gameType);
        d.toFixtures();
        int slot = GameCanvas.userTeamSlot;
        int team = GameCanvas.slotTeams[slot];
        int opponent = GameCanvas.matchTeams[1];
        assertEquals("the first opponent plays in the same division", slot / 16, opponent / 16);
        assertEquals("in round 1", 1, GameCanvas.pairTable[Math.min(slot, opponent) % 16][Math.max(slot, opponent) % 16]);

        // The 15 rounds, conceded (0-3) from the tactics screen; the other matches are simulated.
        while (GameCanvas.currentRound < 15)
        {
            // Three OKs reach the tactics screen 105. Back, up and select concede, giving the
            // result screen 106. Two OKs then return to the fixtures.
            d.press(-6);
            d.press(-6);
            d.press(-6);
            d.waitFor(2, 105, 3);
            d.press(-7);
            d.press(-253);
            d.press(-252);
            d.waitFor(2, 106, 3);
            d.press(-6);
            d.press(-6);
            d.waitFor(2, 114, 3);
        }
        // Column 4 counts defeats. Columns 2 to 4 (wins, draws, losses) add up to 15 for each
        // slot, one match against every other team of its division.
        assertEquals("the user's defeats", 15, GameCanvas.teamStandings[slot][4]);
        for (int i = 0; i < 32; i++)
        {
            assertEquals("a whole season for slot " + i, 15, GameCanvas.teamStandings[i][2] + GameCanvas.teamStandings[i][3] + GameCanvas.teamStandings[i][4]);
        }
        // The slots and points are copied before the season's end so the swap can be checked
        // against them.
        byte[] teams = (byte[]) GameCanvas.slotTeams.clone();
        byte[] points = new byte[32];
        for (int i = 0; i < 32; i++)
        {
            // Column 1 holds the points.
            points[i] = GameCanvas.teamStandings[i][1];
        }

        // The season's end: two teams go down, two come up, and the next season opens.
        d.press(-6);
        d.waitFor(2, 123, 3);
        int swaps = 0;
        // Only division 1 is scanned. Each changed slot's new team is then looked for in division
        // 2.
        for (int i = 0; i < 16; i++)
        {
            if (teams[i] == GameCanvas.slotTeams[i])
            {
                continue;
            }
            // slot i (division 1) and slot j (division 2) have exchanged their teams
            int j = 16;
            while (j < 32 && teams[j] != GameCanvas.slotTeams[i])
            {
                j++;
            }
            assertTrue("a team from division 2 comes up", j < 32);
            assertEquals("and the other goes down", teams[i], GameCanvas.slotTeams[j]);
            for (int k = 0; k < 32; k++)
            {
                if (teams[k] == GameCanvas.slotTeams[k])
                {
                    // Division 1 teams that stayed have at least the relegated team's points.
                    // Division 2 teams that stayed have at most the promoted team's points.
                    assertTrue(k < 16 ? "the relegated are the last of division 1" : "the promoted are the first of division 2",
                            k < 16 ? points[i] <= points[k] : points[j] >= points[k]);
                }
            }
            swaps++;
        }
        assertEquals("two go down, two come up", 2, swaps);
        assertEquals("the user's team is followed to its new slot", team, GameCanvas.slotTeams[GameCanvas.userTeamSlot]);
        assertEquals(0, GameCanvas.currentRound);
        for (int i = 0; i < 32; i++)
        {
            assertEquals("a fresh table", 0, GameCanvas.teamStandings[i][1]);
        }
        d.press(-6);
        d.waitFor(2, 114, 3);
        assertEquals(0, GameCanvas.currentRound);
        GameCanvas.stop();
    }
}
