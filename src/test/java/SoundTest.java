/*
 * Drives the referee through Sound.update on a staged pitch: each test places the ball and the
 * units, calls update once or twice, and then reads Board's phase, restart side and restart point.
 * Board, GameCanvas, Actor and Unit keep their state in static fields, so openPlay rebuilds a
 * known open-play position before every test, and tests that check several cases call it again
 * between them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The referee of open play (goal, throw-in, corner, goal kick, offside), the wall's point and the kick-off's taker. */
public class SoundTest
{
    @BeforeClass
    public static void phone()
    {
        // Set up once for the class; everything a test can change is reset in openPlay instead.
        Phone.setUp();
    }

    private Actor ball;

    @Before
    public void openPlay()
    {
        // A fixed seed makes any random choice made by the referee repeat from run to run.
        GameCanvas.randomSource = new Random(5);
        GameCanvas.matchPeriod = 1;
        GameCanvas.gameState = 4;
        // Training: the match clock stands still.
        GameCanvas.matchMode = 2;
        ball = new Actor();
        Actor.primaryActor = ball;
        Actor.placeBall(0, 0);
        Board.activeSide = 0;
        Board.sideA.flipped = true;
        Board.sideB.flipped = false;
        Board.sideA.score = 0;
        Board.sideB.score = 0;
        Board.phase = 0;
        Unit.lastTouch = null;
        Sound.update();
        for (int s = 0; s < 2; s++)
        {
            for (int i = 0; i < 11; i++)
            {
                Unit u = Board.sides[s].unitSlots[i];
                u.state = 0;
                u.inWall = false;
                // Side 0 stands at negative x and side 1 at positive x, spaced from 10000 in steps
                // of 3000; side 1's slot 10 is at 40000 and slot 9 at 10000 + 9 * 3000 = 37000,
                // the last and last-but-one defenders the offside test uses.
                u.posX = (s == 0 ? -1 : 1) * (10000 + i * 3000);
                u.posY = 0;
            }
        }
    }

    /** The ball is put over a line at (x, y), last touched by u. */
    private void out(Unit u, int x, int y)
    {
        // The first update records the touch while the ball is still in play; only then is the
        // ball moved over the line and given speed, so the second update sees it go out after that
        // touch.
        Unit.lastTouch = u;
        Sound.update();
        ball.posX = x;
        ball.posY = y;
        ball.velX = 512;
        Sound.update();
    }

    @Test
    public void aBallInTheNetIsAGoalAndTheOtherSideKicksOff()
    {
        // The statistics cell is read before the goal so the test checks an increase of one, not a
        // count left by earlier tests.
        int goals = GameCanvas.gridCells[0][4];
        out(Board.sideA.unitSlots[10], Unit.GOAL_X + 512, 2000);
        assertEquals(1, Board.sideA.score);
        assertEquals("the goal counts in the match statistics", goals + 1, GameCanvas.gridCells[0][4]);
        assertEquals(1, Board.phase);
        assertEquals(0, Board.subPhase);
        // The side that conceded kicks off, while scoringSide records who scored.
        assertEquals(1, Board.firstSide);
        assertEquals(0, Board.scoringSide);
    }

    @Test
    public void theBallOverALineRestartsForTheOtherSideOfTheLastTouch()
    {
        // Side 0 last touched the ball over the side line at y below -HALF_WIDTH: a throw-in
        // (phase 3) for side 1, and the ball is put back on the line at the point where it
        // crossed.
        out(Board.sideA.unitSlots[6], 30000, -Unit.HALF_WIDTH - 512);
        assertEquals(3, Board.phase);
        assertEquals(1, Board.firstSide);
        assertSame(Board.sideB, Board.currentSide);
        assertEquals(30000, Board.restartX);
        assertEquals(-Unit.HALF_WIDTH, Board.restartY);
        assertTrue(ball.velX == 0 && ball.posX == 30000 && ball.posY == -Unit.HALF_WIDTH);

        openPlay();
        // Side 1 played the ball over the goal line at positive y, so side 0 restarts from the
        // corner at (GOAL_X, HALF_WIDTH).
        out(Board.sideB.unitSlots[2], Unit.GOAL_X + 512, 40000);
        assertEquals(5, Board.phase);
        assertEquals(0, Board.firstSide);
        assertEquals(Unit.GOAL_X, Board.restartX);
        assertEquals(Unit.HALF_WIDTH, Board.restartY);

        openPlay();
        out(Board.sideA.unitSlots[9], Unit.GOAL_X + 512, -40000);
        assertEquals(4, Board.phase);
        assertEquals(1, Board.firstSide);
        // Off side 0 the same line gives phase 4, restarted inside the goal line within 42240 of
        // it and on the negative-y half where the ball went out.
        assertTrue(Board.restartX > Unit.GOAL_X - 42240 && Board.restartX < Unit.GOAL_X && Board.restartY < 0);
    }

    @Test
    public void aPassToATeamMateBeyondTheLastButOneDefenderIsOffside()
    {
        Unit passer = Board.sideA.unitSlots[5];
        Unit runner = Board.sideA.unitSlots[9];
        passer.posX = 20000;
        ball.posX = 20000;
        // Beyond the last but one defender (37000) though not the last one (40000).
        runner.posX = 38500;
        // Two updates: the passer's touch, then the runner's; the second is judged against where
        // the runner stood, and play restarts from the runner's x.
        Unit.lastTouch = passer;
        Sound.update();
        Unit.lastTouch = runner;
        Sound.update();
        assertEquals(6, Board.phase);
        assertEquals(1, Board.firstSide);
        assertSame(runner, Board.offsideUnit);
        assertEquals(38500, Board.restartX);
    }

    @Test
    public void theWallStandsNinetyTwoPixelsFromTheBallTowardsTheGoal()
    {
        // 92 is a distance in pixels; at 256 units a pixel the point must lie 23552 units from
        // (60000, 40000), within one pixel.
        Sound.pointTowards(92, Unit.GOAL_X, 0, 60000, 40000);
        double dx = Board.pointX - 60000;
        double dy = Board.pointY - 40000;
        assertEquals(92 * 256, Math.sqrt(dx * dx + dy * dy), 256);
        // On the line to the goal: (dx, dy) is parallel to (GOAL_X - 60000, -40000).
        assertEquals(-40000.0 / (Unit.GOAL_X - 60000), dy / dx, 0.01);
    }

    @Test
    public void theKickOffTakerAndHisPartnerAreTheNextFreeForwards()
    {
        // State 1 takes slot 10 out of the search, so a search starting at 10 returns 9 and one
        // starting at 8 returns 8.
        Board.sideA.unitSlots[10].state = 1;
        assertEquals(9, Sound.nextFreeSlot(0, 10, -1, -1));
        assertEquals(8, Sound.nextFreeSlot(0, 9 - 1, -1, -1));
        // Below the range the search wraps round to slot 10, still passing over the sent-off unit.
        assertEquals(9, Sound.nextFreeSlot(0, 0, 0, -1));
        // With these arguments a free starting slot is returned unchanged.
        assertEquals(3, Sound.nextFreeSlot(0, 3, 11, 1));
    }
}
