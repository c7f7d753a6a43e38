import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The cup from the main menu: the intro, the match settings, the team and the draw, the fixtures;
 * two group matches conceded and one played through both halves while the other groups' matches
 * are simulated, with the results, the next fixtures and the previews between; then the group
 * tables, which lead out of the cup or on to the knockout rounds.
 */
public class CupTest
{
    @Test
    public void cupGroupStageIsPlayedFromTheMainMenu() throws Exception
    {
        Driver d = Driver.start();
        d.toCompetitions();
        d.press(-252);
        d.waitFor(2, 123, 3);
        // Grid mode 1 is the cup, with 16 teams.
        assertEquals("the cup", 1, GameCanvas.gridMode);
        assertEquals(16, GameCanvas.competitionSize);
        d.press(-252);
        d.waitFor(2, 102, 3);
        d.press(-255);
        d.press(-6);
        d.waitFor(2, 103, 3);
        d.press(-252);
        d.press(-6);
        d.press(-6);
        d.waitFor(2, 114, 3);

        // The draw: sixteen different teams; the first opponent is the neighbour in the user's group.
        int slot = GameCanvas.userTeamSlot;
        // Team indices run from 0 to 91.
        boolean[] seen = new boolean[92];
        for (int i = 0; i < 16; i++)
        {
            int team = GameCanvas.slotTeams[i];
            assertTrue("slot " + i + " holds a team", team >= 0 && team < 92);
            assertFalse("team " + team + " drawn twice", seen[team]);
            seen[team] = true;
        }
        assertEquals(slot, GameCanvas.matchTeams[0]);
        // slot ^ 1 pairs 0 with 1, 2 with 3, and so on.
        assertEquals("round 1 pairs neighbours", slot ^ 1, GameCanvas.matchTeams[1]);
        assertEquals(0, GameCanvas.currentRound);

        // Rounds 1 and 2 conceded (0-3) from the tactics screen; the other matches are simulated.
        for (int round = 1; round <= 2; round++)
        {
            d.press(-6);
            d.waitFor(2, 116, 3);
            d.press(-6);
            d.waitFor(2, 104, 3);
            d.press(-6);
            d.waitFor(2, 105, 3);
            d.press(-7);
            d.waitFor(2, 139, 3);
            d.press(-253);
            d.press(-252);
            d.waitFor(2, 106, 3);
            assertEquals(round, GameCanvas.currentRound);
            for (int i = 0; i < 16; i++)
            {
                // Every slot has played once per round, with the other matches simulated alongside
                // the user's.
                assertEquals("matches of slot " + i, round, GameCanvas.teamStandings[i][2] + GameCanvas.teamStandings[i][3] + GameCanvas.teamStandings[i][4]);
            }
            // A concession counts as a loss in column 4.
            assertEquals("the user's losses", round, GameCanvas.teamStandings[slot][4]);
            d.press(-6);
            d.waitFor(2, 115, 3);
            d.press(-6);
            d.waitFor(2, 114, 3);
            if (round == 1)
            {
                // For slot 5 (5 % 4 = 1) the opponent is 7; for slot 6 it is 4.
                assertEquals("round 2 pairs across the group", slot % 4 < 2 ? slot + 2 : slot - 2, GameCanvas.matchTeams[1]);
            }
        }
        // For slot 5: 4 + 3 - 1 = 6. Over three rounds it meets 4, 7 and 6, so each group of four
        // slots plays each other once.
        assertEquals("round 3 pairs the group's ends and middles", (slot & ~3) + 3 - slot % 4, GameCanvas.matchTeams[1]);

        // Round 3 played through both halves.
        d.toLineUp();
        d.press(-6);
        d.waitFor(4, -1, 12);
        GameCanvas.matchDurationMs = 4000;
        d.playPastReplays(40);
        assertEquals("half time", 106, GameCanvas.menuScreen);
        d.press(-6);
        d.waitFor(4, -1, 3);
        for (int i = 0; i < 30 && Board.phase != 0; i++)
        {
            d.press(-252);
        }
        assertTrue("the second half's clock starts at 45, not where the first half stopped: " + GameCanvas.elapsedMinutes,
                GameCanvas.elapsedMinutes >= 45 && GameCanvas.elapsedMinutes < 70);
        d.playPastReplays(40);
        assertEquals("full time", 106, GameCanvas.menuScreen);
        assertEquals(2, GameCanvas.matchPeriod);
        // The result picks column 2, 3 or 4. The loss column already holds the two concessions, so
        // a loss makes it 3, while a win or draw puts 1 in its column.
        int column = Board.sideA.score > Board.sideB.score ? 2 : Board.sideA.score == Board.sideB.score ? 3 : 4;
        assertEquals("the user's result as played", column == 4 ? 3 : 1, GameCanvas.teamStandings[slot][column]);
        d.press(-6);
        d.waitFor(2, 115, 3);

        // The group tables, and their statistics pages built from the team data the match had freed.
        d.press(-6);
        d.waitFor(2, 126, 3);
        for (int i = 0; i < 16; i++)
        {
            assertEquals("group matches of slot " + i, 3, GameCanvas.teamStandings[i][2] + GameCanvas.teamStandings[i][3] + GameCanvas.teamStandings[i][4]);
        }
        for (int member = 0; member < 11; member++)
        {
            boolean listed = false;
            for (int row = 0; row < GameCanvas.leaderTables[2].length; row++)
            {
                // Column 1 packs slot and member as slot << 8 | member: slot 5's player 3 is 1283.
                listed |= GameCanvas.leaderTables[2][row][1] == (slot << 8 | member);
            }
            assertTrue("the ratings page lists the user's player " + member, listed);
        }
        // The played match decides whether the user goes out, so it is read before the press and
        // both outcomes are accepted.
        boolean out = GameCanvas.userEliminated;
        d.press(-6);
        if (out)
        {
            d.waitFor(2, 112, 3);
            // Elimination ends the cup, so its save is gone.
            assertFalse("the cup's save is deleted", Driver.stored("cl_sav1"));
            d.press(-252);
            d.waitFor(2, 101, 3);
        }
        else
        {
            d.waitFor(2, 114, 3);
            assertEquals("the quarter-finals", 4, GameCanvas.currentRound);
        }
        GameCanvas.stop();
    }
}
