/*
 * Tests Unit's eight-direction helpers, the ball's flight after passes and kicks, a key-driven
 * unit, and a corner. Each test puts units and a fresh ball Actor on the pitch, calls Unit
 * methods, and advances the ball with finishFrame in capped loops until it stops or lands. Results
 * are read from positions and from Unit's static markers lastTouch, selected, dribbler and
 * passTarget. Both sides' mode is saved before and restored after every test because the sides are
 * shared static state.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The footballers' direction helpers, the ball's path after a kick, the user's unit on the keys, and a set-piece order. */
public class UnitTest
{
    @BeforeClass
    public static void phone()
    {
        Phone.setUp();
    }

    private Actor ball;
    private int modeA;
    private int modeB;

    @Before
    public void pitch()
    {
        modeA = Board.sideA.mode;
        modeB = Board.sideB.mode;
        GameCanvas.randomSource = new Random(7);
        ball = new Actor();
        ball.kind = 2;
        Actor.primaryActor = ball;
        Actor.placeBall(0, 0);
        Board.sideA.mode = 1;
        Board.sideB.mode = 1;
        Board.phase = 0;
    }

    @After
    public void sides()
    {
        Board.sideA.mode = modeA;
        Board.sideB.mode = modeB;
    }

    @Test
    public void directionsGoRoundFromUpAndTurnBackWithFour()
    {
        // For each direction, angleTo maps its delta back to the same direction, and d + 4 masked
        // to 0..7 gives the exact negation, so the eight directions pair up as opposites.
        for (int d = 0; d < 8; d++)
        {
            Unit.computeDelta(10000, d);
            int x = Unit.deltaX;
            int y = Unit.deltaY;
            assertEquals(d, Unit.angleTo(x, y));
            Unit.computeDelta(10000, d + 4 & 7);
            assertEquals(-x, Unit.deltaX);
            assertEquals(-y, Unit.deltaY);
        }
        // Direction 1 at length 256 gives 256 times cos 45 degrees, about 181, with negative y;
        // with 0 up at (0, -5), the directions run clockwise.
        Unit.computeDelta(256, 1);
        assertEquals(181, Unit.deltaX);
        assertEquals(-181, Unit.deltaY);
        assertEquals(0, Unit.angleTo(0, -5));
        assertEquals(2, Unit.angleTo(135168, 0));
        // 20 degrees below the right is still right, 25 degrees is down-right.
        assertEquals(2, Unit.angleTo(1000, 364));
        // 364 / 1000 is about tan 20 degrees and 466 / 1000 about tan 25 degrees, so the boundary
        // between right and down-right lies between them.
        assertEquals(3, Unit.angleTo(1000, 466));
        // The vector (300, 400) has length 500, so the scaled delta is 7680 * 300 / 500 = 4608 and
        // 7680 * 400 / 500 = 6144.
        Unit.computeDeltaTowards(7680, 300, 400);
        assertEquals(4608, Unit.deltaX);
        assertEquals(6144, Unit.deltaY);
    }

    @Test
    public void aGroundPassStopsOnItsPointAndALobComesDownOnIt()
    {
        Unit u = Board.sideA.unitSlots[5];
        u.posX = -1024;
        u.posY = 0;
        u.passTo(40960, 20480, -1);
        // Frames run until the ball's ground speed is zero or 400 frames pass; a ground pass must
        // come to rest within 512 of its point.
        for (int i = 0; i < 400 && (ball.velX != 0 || ball.velY != 0); i++)
        {
            ball.finishFrame();
        }
        assertTrue(Math.abs(ball.posX - 40960) < 512 && Math.abs(ball.posY - 20480) < 512);
        assertSame(u, Unit.lastTouch);

        Actor.placeBall(0, 0);
        u.posX = -1024;
        u.kickTo(-30720, 51200, 0);
        // One frame is enough for the lob to leave the ground; the loop then runs until posZ falls
        // back to zero, and it must land within 512 of the target.
        ball.finishFrame();
        assertTrue(ball.posZ > 0);
        for (int i = 0; i < 200 && ball.posZ > 0; i++)
        {
            ball.finishFrame();
        }
        assertTrue(Math.abs(ball.posX + 30720) < 512 && Math.abs(ball.posY - 51200) < 512);
    }

    @Test
    public void theUsersUnitRunsWhereTheKeysPointAndPassesThatWay()
    {
        for (int s = 0; s < 2; s++)
        {
            for (int i = 0; i < 11; i++)
            {
                Unit o = Board.sides[s].unitSlots[i];
                o.setBehavior(0);
                o.state = 0;
                // All units are parked in a row at y = -80000, well away from the line y = 0 where
                // the user's unit runs and passes.
                o.posX = i << 12;
                o.posY = -80000;
            }
        }
        Board.sideA.mode = 0;
        Unit u = Board.sideA.unitSlots[9];
        u.posX = -1024;
        u.posY = 0;
        Unit mate = Board.sideA.unitSlots[10];
        mate.posX = 40960;
        mate.posY = 0;
        // Right held: the unit turns right, runs and takes the ball on its way.
        GameCanvas.heldKeys = 32772;
        // Twelve frames of render and finishFrame let the unit turn, reach the ball and carry it;
        // facing 2 is right, as in the direction test.
        for (int i = 0; i < 12; i++)
        {
            u.render();
            ball.finishFrame();
        }
        assertSame(u, Unit.selected);
        assertSame(u, Unit.dribbler);
        assertEquals(2, u.facing);
        assertTrue(u.posX > 6000 && u.posY == 0);
        // Fire: a pass along the ground to the teammate on that side.
        GameCanvas.heldKeys = 256;
        u.render();
        GameCanvas.heldKeys = 0;
        // The only unit ahead on that line is the teammate at 40960, and the pass leaves with
        // positive x speed and no y or z speed.
        assertSame(mate, Unit.passTarget);
        assertTrue(ball.velX > 0 && ball.velY == 0 && ball.velZ == 0);
    }

    @Test
    public void aCornerTakerRunsToTheBallThenKicksAndPlayGoesOn()
    {
        Board.phase = 5;
        Board.subPhase = 11;
        Actor.placeBall(Unit.GOAL_X - 1024, Unit.HALF_WIDTH - 1024);
        Unit u = Board.sideA.unitSlots[7];
        u.setBehavior(0);
        u.posX = ball.posX - 10240;
        u.posY = ball.posY;
        // During the corner (phase 5), kickTo leaves the ball still; the taker first runs to it
        // over the render frames and kicks, after which phase returns to 0.
        u.kickTo(110000, 0, 5120);
        assertEquals(0, ball.velX);
        assertEquals(5, Board.phase);
        for (int i = 0; i < 60 && Board.phase != 0; i++)
        {
            u.render();
            ball.finishFrame();
        }
        assertEquals(0, Board.phase);
        // From near the corner at positive y toward (110000, 0) the ball heads to lower x and
        // lower y, and the 5120 kick lifts it off the ground.
        assertTrue(ball.posZ > 0 && ball.velX < 0 && ball.velY < 0);
        assertSame(u, Unit.lastTouch);
    }
}
