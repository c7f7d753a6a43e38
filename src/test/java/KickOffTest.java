import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A quick match at its first kick-off: every unit plays with its own player's data, the score bar
 * names the two teams that play, and a goal of either side is logged under its scorer's name.
 */
public class KickOffTest
{
    @Test
    public void unitsHoldTheirPlayersAndGoalsNameTheirScorers() throws Exception
    {
        Driver d = Driver.start();
        d.toQuickMatch();
        d.press(-7); // the pause menu: the match stands still
        d.waitFor(2, 3, 3);
        for (int s = 0; s < 2; s++)
        {
            // With gameType 0, matchTeams holds team ids. Otherwise it holds slots, which
            // slotTeams maps to teams.
            int team = GameCanvas.gameType == 0 ? GameCanvas.matchTeams[s] : GameCanvas.slotTeams[GameCanvas.matchTeams[s]];
            assertEquals("the score bar", GameCanvas.optionLabels[team], GameCanvas.chosenLabels[s]);
            for (int i = 0; i < 11; i++)
            {
                Unit u = Board.sides[s].unitSlots[i];
                // Each side has 16 rows of 13 bytes, 208 in all. For example, side 1 slot 2 starts
                // at 208 + 26 = 234.
                int b = s * 208 + i * 13;
                assertEquals("side " + s + " slot " + i, GameCanvas.squadRecords[b + 8], u.squadIndex);
                // A unit's pace is 3 minus byte 0 of its record.
                assertEquals("side " + s + " slot " + i, 3 - GameCanvas.squadRecords[b], u.pace);
            }
            // A goal of slot 9, logged by the game's own call, read back as the reports look its name up.
            Unit.actorUnit = Board.sides[s].unitSlots[9];
            Board.sides[s].score = 1;
            GameCanvas.recordEvent(s);
            int scorer = GameCanvas.goalLog[s * 6 + 1];
            // Side 0's log holds a squad number, mapped to its row by rowOf. Side 1's log holds
            // the row itself.
            assertEquals("the scorer of side " + s, GameCanvas.nameGrid[s][9], GameCanvas.nameGrid[s][s == 0 ? Driver.rowOf(scorer) : scorer]);
        }
        GameCanvas.stop();
    }
}
