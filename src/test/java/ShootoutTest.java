import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The penalties match of the competitions menu: the teams, then a shoot-out from the first kick.
 * The user takes his side's kicks with the shot key (1024, held to charge) and keeps goal against
 * the other side's kicks (left or right before the kick); the kicks alternate until one side
 * cannot be caught, and the result screen follows.
 */
public class ShootoutTest
{
    @Test
    public void penaltiesAreKickedInTurnsToAWinnerAndTheResult() throws Exception
    {
        Driver d = Driver.start();
        d.toCompetitions();
        // Three rows down, then select, opens the penalties match.
        d.press(-254);
        d.press(-254);
        d.press(-254);
        d.press(-252);
        d.waitFor(2, 103, 3);
        assertTrue("the penalties match", GameCanvas.penaltyShootout);
        d.press(-252);
        d.press(-244);
        d.press(-252);
        d.waitFor(2, 104, 3);
        d.press(-6);
        d.waitFor(4, -1, 15);
        assertEquals("the shoot-out", 99, GameCanvas.matchPeriod);

        int kicks = 0;
        boolean dived = false;
        // A four-minute cap makes a stuck shoot-out fail the test instead of hanging it.
        long end = System.currentTimeMillis() + 240000;
        while (GameCanvas.gameState == 4 && System.currentTimeMillis() < end)
        {
            // Phase 8 with sub-phase 9 is the user's kick waiting for the shot key.
            if (Board.phase == 8 && Board.subPhase == 9)
            {
                // the user's kick: hold the shot key
                assertEquals("side 0 takes the even kicks", kicks % 2, Board.turnIndex % 2);
                assertEquals(0, Board.activeSide);
                d.canvas.keyPressed(-251);
                // The 400 ms hold charges the shot before the release.
                Thread.sleep(400);
                d.canvas.keyReleased(-251);
                waitForKick(kicks++);
            }
            else if (Board.phase == 8 && Board.subPhase == 5 && Board.currentSide.mode == 1)
            {
                // the other side's kick: the user's keeper picks his side
                assertEquals("side 1 takes the odd kicks", 1, Board.turnIndex % 2);
                d.press(-255);
                // Records whether any of the user's keeper picks left aimDir at -1.
                dived |= Board.aimDir == -1;
                waitForKick(kicks++);
            }
            else if (Board.phase == 9)
            {
                // Phase 9 means the winner is known, and fire moves on to the result.
                d.press(-252);
            }
            Thread.sleep(50);
        }
        assertTrue("the keeper took the user's side", dived);
        assertTrue("at least three kicks each", kicks >= 6);
        // A winning kick leaves turnIndex on itself, so the count is one more than the last index.
        assertEquals("every kick counted", kicks, Board.turnIndex + 1);
        assertTrue("a winner", Board.sideA.score != Board.sideB.score);
        d.waitFor(2, 106, 10);
        d.press(-6);
        d.waitFor(2, 101, 5);
        GameCanvas.stop();
    }

    /** Waits until kick number kick has been tallied: the next kick is placed or the match is won. */
    private static void waitForKick(int kick) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 20000;
        // Stops once the next kick is placed (turnIndex moves on), the match is won, or 20 s have
        // passed.
        while (System.currentTimeMillis() < end && Board.turnIndex == kick && Board.phase != 9)
        {
            Thread.sleep(50);
        }
        assertTrue("kick " + kick + " is tallied", Board.turnIndex == kick + 1 || Board.phase == 9);
    }
}
