import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The quick match (main menu item 0: one pick, then the match, with extra time and penalties on a
 * draw) played to its end, and the result and statistics screen 106 after it: the goals with
 * their scorers, the players' ratings, the two line-ups, and back to the main menu.
 */
public class ResultScreenTest
{
    @Test
    public void quickMatchEndsOnTheResultScreenWithItsGoalsAndScorers() throws Exception
    {
        Driver d = Driver.start();
        d.toQuickMatch();
        // The match clock runs 90 minutes in matchDurationMs ms of play: four seconds here.
        GameCanvas.matchDurationMs = 4000;
        d.playPastReplays(40);
        assertEquals("half time", 106, GameCanvas.menuScreen);
        assertEquals(1, GameCanvas.matchPeriod);
        // The left soft key leaves the half-time report, and the second half starts in state 4.
        d.press(-6);
        d.waitFor(4, -1, 3);
        // the second half, extra time and the shoot-out: about 90 s here with two tests side by side
        d.playPastReplays(240);
        assertEquals("the result", 106, GameCanvas.menuScreen);
        assertTrue("the match is over", GameCanvas.matchPeriod != 1);

        int goals = Board.sideA.score + Board.sideB.score;
        assertTrue("a quick match is not left drawn", Board.sideA.score != Board.sideB.score);
        assertEquals("every goal is listed", goals, GameCanvas.randomIndex);
        int home = 0;
        for (int i = 0; i < goals; i++)
        {
            // Each goal has six values: [0] the side it counts for, [1] the scorer's slot, [2] the
            // scorer's team.
            int side = GameCanvas.goalLog[i * 6];
            int team = GameCanvas.goalLog[i * 6 + 2];
            int scorer = GameCanvas.goalLog[i * 6 + 1];
            home += side == 0 ? 1 : 0;
            // Own goals, where side differs from team, and slots of 11 or more are not checked for
            // a credited goal.
            if (side == team && scorer < 11 && GameCanvas.goalLog[i * 6 + 5] < 11)
            {
                assertTrue("goal " + i + " is credited to its scorer", Board.sides[team].unitSlots[scorer].goals > 0);
            }
            // Side A's names are found through Driver.rowOf, and side B's directly by slot.
            assertNotNull("goal " + i + " names its scorer", GameCanvas.nameGrid[team][team == 0 ? Driver.rowOf(scorer) : scorer]);
        }
        assertEquals("the home side's goals", Board.sideA.score, home);
        for (int side = 0; side < 2; side++)
        {
            for (int i = 0; i < 11; i++)
            {
                int rating = Board.sides[side].unitSlots[i].rating;
                // Every rating stays within 3 to 10.
                assertTrue("rating " + rating, rating >= 3 && rating <= 10);
            }
        }
        // More than five frames in half a second show that the screen is still being drawn.
        assertTrue("the result screen is drawn", Driver.framesIn(500) > 5);

        // The line-ups (key 2048), the other team's with right.
        d.press(-246);
        assertTrue(GameCanvas.showLineups);
        d.press(-244);
        assertEquals(1, GameCanvas.lineupSide);
        assertTrue("the line-ups are drawn", Driver.framesIn(500) > 5);
        d.press(-246);

        d.press(-6);
        // The left soft key returns to the main menu, screen 101.
        d.waitFor(2, 101, 3);
        GameCanvas.stop();
    }
}
