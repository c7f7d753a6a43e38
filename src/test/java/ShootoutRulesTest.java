import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;

/** How a shoot-out starts after extra time, and how sudden death ends it (TurnStateMachine's tally). */
public class ShootoutRulesTest
{
    @Before
    public void pitch()
    {
        Phone.setUp();
        // A fixed seed keeps any random choice in the code under test the same on every run.
        GameCanvas.randomSource = new Random(5);
        Actor.primaryActor = new Actor();
        // Level at 2 each, so extra time ends without a winner.
        Board.sideA.score = 2;
        Board.sideB.score = 2;
        // as in a match (the match loader clears it)
        GameCanvas.outsideMatch = false;
    }

    @Test
    public void aLevelScoreAfterExtraTimeGoesToPenaltiesFromTheSpot()
    {
        GameCanvas.matchPeriod = 4;
        GameCanvas.penaltiesOn = true;
        GameCanvas.isSecondLeg = false;
        // what the end of extra time calls (TurnStateMachine phase 9, key 256)
        SoundRecordTool.endPeriod();
        assertEquals(99, GameCanvas.matchPeriod);
        assertEquals("a penalty", 8, Board.phase);
        assertEquals("side 0 kicks first", 0, Board.activeSide);
        assertEquals(0, Board.firstSide);
        assertEquals(0, Board.turnIndex);
        assertTrue("side 0 kicks at +x", Board.sideA.flipped && !Board.sideB.flipped);
        // Positions are kept in 1/256 pixel units, so the spot's drawX is shifted left by 8.
        assertEquals("the ball on the penalty spot", GameCanvas.drawX << 8, Actor.primaryActor.posX);
    }

    @Test
    public void suddenDeathGoesOnWhileAPairIsLevelAndEndsWhenItDiffers()
    {
        GameCanvas.matchPeriod = 99;
        // kick 10 (side 0) went in; kick 11 (side 1) goes in too: level, a new pair
        Board.turnIndex = 11;
        Board.turnHistory[0] = true;
        tally(1, true);
        assertEquals("the next kick", 8, Board.phase);
        assertEquals(12, Board.turnIndex);
        assertEquals("side 0 kicks again", 0, Board.activeSide);
        // Side 1's goal lifts its score from 2 to 3.
        assertEquals(3, Board.sideB.score);

        // kick 12 (side 0) misses: nothing is decided until side 1 has kicked
        tally(0, false);
        assertEquals(8, Board.phase);
        assertEquals(13, Board.turnIndex);
        // kick 13 (side 1) goes in: side 1 wins
        tally(1, true);
        assertEquals("the winner is known", 9, Board.phase);
        // Once the match is won, the turn index stays on the deciding kick.
        assertEquals(13, Board.turnIndex);
        assertEquals(106, GameCanvas.postMatchScreen);
        assertTrue(Board.sideB.score > Board.sideA.score);
    }

    /** Side's kick has come to rest (in or not) and its time is up: one tick of the tally. */
    private static void tally(int side, boolean in)
    {
        Board.activeSide = side;
        Board.firstSide = side;
        Board.shootoutTaker = Board.sides[side].unitSlots[10];
        Board.phase = 0;
        Board.kickScored = in;
        // A deadline of 0 with 10 elapsed ticks means the kick's time is up, and zero speed means
        // the ball is at rest.
        Board.kickDeadline = 0;
        GameCanvas.elapsedTicks = 10;
        Actor.primaryActor.velX = 0;
        Actor.primaryActor.velY = 0;
        TurnStateMachine.advanceState();
    }
}
