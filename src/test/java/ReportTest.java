import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The match report (screen 106) of a quick match in which side B scores first, read on the screen
 * in marked fonts: at half time and at full time, after the teams have changed ends, each team's
 * name stands over its own score, and the goal stands in its scorer's column; side B's own goal in
 * the second half stands in side A's column.
 */
public class ReportTest
{
    @Test
    public void eachTeamsScoreAndScorerStandUnderItsName() throws Exception
    {
        Driver d = Driver.start();
        Phone.markFonts();
        d.toQuickMatch();
        // The clock runs 90 minutes in 8 s of play.
        GameCanvas.matchDurationMs = 8000;
        for (int i = 0; i < 40 && Board.phase != 0; i++)
        {
            d.press(-252);
        }
        // side B's slot 9 puts the ball in the net that side A defends
        Unit.actorUnit = Board.sideB.unitSlots[9];
        // The ball is placed 1024 behind the goal line at the end chosen by activeSide.
        Actor.placeBall(Board.activeSide == 1 ? Unit.GOAL_X + 1024 : -Unit.GOAL_X - 1024, 0);
        for (int half = 1; half <= 2; half++)
        {
            // Each half is given 30 s at most to reach the report, screen 106.
            for (int i = 0; i < 600 && (GameCanvas.gameState != 2 || GameCanvas.menuScreen != 106); i++)
            {
                if (GameCanvas.gameState == 2 && GameCanvas.menuScreen == 50)
                {
                    d.press(-7); // back from the goal's replay
                }
                else if (GameCanvas.gameState == 4 && Board.phase != 0)
                {
                    d.press(-252); // the user's kick-offs and set pieces
                }
                else if (half == 2 && Board.sideA.score + Board.sideB.score < 3 && GameCanvas.gameState == 4)
                {
                    // in open play side B's slot 9 puts the ball in its own net, an own goal for side A, then
                    // in side A's net, so that the match isn't drawn
                    boolean own = Board.sideA.score == 0;
                    Unit.actorUnit = Board.sideB.unitSlots[9];
                    Actor.placeBall(Board.activeSide == (own ? 0 : 1) ? Unit.GOAL_X + 1024 : -Unit.GOAL_X - 1024, 0);
                }
                Thread.sleep(50);
            }
            d.waitFor(2, 106, 1);
            // the goal row, at the top of the list before it scrolls: B's scorer in the right-hand column
            GameCanvas.scrollHoldTicks = 0;
            // 200 ms lets the report be drawn from the top.
            Thread.sleep(200);
            // The columns split at x 239/240: side A's on the left and side B's on the right. The
            // score is at y 54, the names at 69, and the goal rows at 96 and 109.
            assertEquals("half " + half, "", Phone.text(60, 239, 96));
            assertTrue("half " + half, Phone.text(240, 420, 96).length() > 0);
            assertEquals("half " + half, GameCanvas.chosenLabels[0], Phone.text(60, 239, 69));
            assertEquals("half " + half, GameCanvas.chosenLabels[1], Phone.text(240, 420, 69));
            assertEquals("half " + half, Board.sideA.score + " - " + Board.sideB.score, Phone.text(160, 320, 54));
            if (half == 2)
            {
                // the own goal, in the column of the side it counts for
                assertTrue(Phone.text(60, 239, 109).length() > 0);
                assertEquals("", Phone.text(240, 420, 109));
            }
            // The left soft key leaves the report, for the second half and then after full time.
            d.press(-6);
        }
        GameCanvas.stop();
    }
}
