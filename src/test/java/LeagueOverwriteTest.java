import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A league begun anew over its save ("New", then "Yes" on the overwrite prompt) gets its fixture list again. */
public class LeagueOverwriteTest
{
    @Test
    public void newLeagueOverItsSaveHasFixtures() throws Exception
    {
        Driver d = Driver.start();
        d.toLeague();
        d.toFixtures();

        // The fixtures screen saved the league: back, "New", "Yes".
        d.press(-7);
        d.waitFor(2, 110, 3);
        // Continue sits at index 1, so one up reaches New.
        assertEquals("Continue is offered first", 1, GameCanvas.selectedIndex);
        d.press(-253);
        d.press(-252);
        d.waitFor(2, 139, 3);
        // Up moves the overwrite prompt to Yes.
        d.press(-253);
        d.press(-252);
        d.waitFor(2, 123, 3);
        d.toFixtures();

        int slot = GameCanvas.userTeamSlot;
        int opponent = GameCanvas.matchTeams[1];
        // slot / 16 is the division. pairTable is indexed by positions within the division,
        // smaller first; for example, slots 18 and 20 read [2][4].
        assertEquals("the first opponent plays in the same division", slot / 16, opponent / 16);
        assertEquals("in round 1", 1, GameCanvas.pairTable[Math.min(slot, opponent) % 16][Math.max(slot, opponent) % 16]);
        GameCanvas.stop();
    }
}
