/*
 * Loads the formation records once, then before each test resets the shared static match state
 * (random seed, ball, phase, side directions, unit states) so the tests can run in any order. Each
 * test then drives Board directly: placing both sides by formation, finding the nearest unit with
 * and without unit 0 and skipping units whose state is not 0, and giving a unit an order and
 * running the ball frame by frame to see where it goes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.util.Random;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** A side's formation from /f7, the nearest unit to a spot, and the computer's orders at a set piece. */
public class BoardTest
{
    @BeforeClass
    public static void formations() throws Exception
    {
        Phone.setUp();
        // As the boot reads /f7 (GameFlowKt): a count, then the records.
        DataInputStream in = new DataInputStream(BoardTest.class.getResourceAsStream("/f7"));
        // The first byte is the record count; readFully throws if the resource holds fewer than
        // count times FORMATION_SIZE bytes.
        GameCanvas.formationData = new byte[in.readByte() * Board.FORMATION_SIZE];
        in.readFully(GameCanvas.formationData);
        in.close();
    }

    @Before
    public void pitch()
    {
        // A fixed seed makes any random choice in the computer's orders repeat from run to run.
        GameCanvas.randomSource = new Random(3);
        Actor.primaryActor = new Actor();
        Actor.placeBall(0, 1536);
        Board.phase = 0;
        Board.sideA.flipped = true;
        Board.sideB.flipped = false;
        Board.firstSide = 0;
        for (int s = 0; s < 2; s++)
        {
            for (int i = 0; i < 11; i++)
            {
                // Reset because a test leaves a unit with a nonzero state (state 1 below), which
                // nearestUnit then skips.
                Board.sides[s].unitSlots[i].state = 0;
            }
        }
    }

    @Test
    public void aFormationStandsInItsOwnHalfLineByLineAndIsNamed()
    {
        Board.sideA.applyFormation(0);
        Board.sideB.applyFormation(1);
        assertEquals("4-4-2", GameCanvas.labelArray2[0]);
        assertEquals("4-3-3", GameCanvas.labelArray2[1]);
        Unit[] a = Board.sideA.unitSlots;
        Unit[] b = Board.sideB.unitSlots;
        for (int i = 0; i < 11; i++)
        {
            // sideA attacks +x, so it stands left of the centre line; sideB, not kicking off, outside the circle.
            assertTrue(a[i].posX < 0 && b[i].posX > 0);
            // Unit 0 is left out of the 23552 radius check.
            assertTrue(i == 0 || GameHelper.approxHypot(b[i].posX, b[i].posY) >= 23552);
            assertTrue(a[0].posX <= a[i].posX && b[0].posX >= b[i].posX);
        }
        assertTrue(a[2].posX < a[6].posX && a[6].posX < a[10].posX);
        // The wide midfielders (6 and 8) stand wider than the central ones (5 and 7).
        assertTrue(a[6].posY < a[5].posY && a[8].posY > a[7].posY);
        // Formation 6 is formation 0 again.
        Board.sideA.applyFormation(6);
        assertEquals("4-4-2", GameCanvas.labelArray2[0]);
    }

    @Test
    public void theNearestUnitIsFoundFromGridCellsAndFromCoordinates()
    {
        Unit[] a = Board.sideA.unitSlots;
        for (int i = 0; i < 11; i++)
        {
            a[i].posX = -100000 + i * 2000;
            a[i].posY = 0;
        }
        a[0].posX = 60000;
        a[0].posY = -86016;
        a[4].posX = 30000;
        a[4].posY = -80000;
        a[7].posX = 57000;
        a[7].posY = -88000;
        Board board = Board.sideA;
        assertEquals(7, board.nearestUnit(60000, -86016, true));
        // The same search works on grid cells made by toGrid, and gives the same unit as the raw
        // coordinates.
        assertEquals(7, board.nearestUnit(board.toGrid(60000), board.toGrid(-86016), true));
        // With false, unit 0 is eligible and stands exactly on the spot, so it wins; with true it
        // is excluded and unit 7, about 3600 away (dx 3000, dy 1984), beats unit 4 at about 30600.
        assertEquals(0, board.nearestUnit(60000, -86016, false));
        a[7].state = 1;
        assertEquals(4, board.nearestUnit(60000, -86016, true));
    }

    @Test
    public void theComputerPassesToTheSpotItIsToldAndShootsAtTheGoalItAttacks()
    {
        Board.phase = 4;
        Board.subPhase = 11;
        Unit u = Board.sideB.unitSlots[9];
        u.posX = 2048;
        u.posY = 1536;
        Board.sideB.order(9, 2, 40960, 30720, 0);
        assertEquals(0, Board.phase);
        Actor ball = Actor.primaryActor;
        // Capped at 400 frames so that a ball that never stops cannot hang the test.
        for (int i = 0; i < 400 && (ball.velX != 0 || ball.velY != 0); i++)
        {
            ball.finishFrame();
        }
        assertTrue(GameHelper.approxHypot(ball.posX - 40960, ball.posY - 30720) < 1024 && ball.posZ == 0);

        Board.phase = 8;
        u.posX = ball.posX + 2048;
        u.posY = ball.posY;
        // The unit stands on the ball's +x side, so a shot at the goal sideB attacks must leave
        // mostly along -x.
        Board.sideB.order(9, 4, -1, -1, 16640);
        assertTrue(ball.velX < 0 && Math.abs(ball.velX) > Math.abs(ball.velY));
    }
}
