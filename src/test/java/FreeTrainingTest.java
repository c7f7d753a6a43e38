/*
 * Starts the game, goes from the competitions screen to the free-training team pick (screen 131,
 * second row) and into the match, then fires at each kick-off wait until open play. It records the
 * other side's units 1 to 7, holds key -244 for three seconds, and checks that those units have
 * not moved and that the clock still reads 0:00.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Free training (competitions, training, row 1): a team is picked and the user plays on against
 * the other side's keeper alone, with no clock.
 */
public class FreeTrainingTest
{
    @Test
    public void freeTrainingIsPlayedAgainstTheKeeperWithNoClock() throws Exception
    {
        Driver d = Driver.start();
        d.toCompetitions();
        // Four presses of -254 go down from the cup, the first entry, to the training entry.
        for (int i = 0; i < 4; i++)
        {
            d.press(-254);
        }
        d.press(-252);
        d.waitFor(2, 131, 3);
        d.press(-254);
        d.press(-252);
        d.waitFor(2, 103, 3);
        assertEquals("free training", 2, GameCanvas.matchMode);
        d.press(-252);
        d.waitFor(4, -1, 15);

        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && Board.phase != 0)
        {
            // Fire is pressed only in phase 2, sub-phase 5; the loop ends at open play (phase 0)
            // or after ten seconds.
            if (Board.phase == 2 && Board.subPhase == 5)
            {
                d.press(-252);
            }
            Thread.sleep(50);
        }
        assertEquals("play after the kick-off", 0, Board.phase);
        int[] x = new int[11];
        int[] y = new int[11];
        for (int i = 1; i < 8; i++)
        {
            x[i] = Board.sideB.unitSlots[i].posX;
            y[i] = Board.sideB.unitSlots[i].posY;
        }
        // The key is held rather than pressed, so the user's side keeps moving for three seconds
        // while the other side's units are watched.
        d.canvas.keyPressed(-244);
        Thread.sleep(3000);
        d.canvas.keyReleased(-244);
        for (int i = 1; i < 8; i++)
        {
            assertEquals("the other side's unit " + i + " stands", x[i], Board.sideB.unitSlots[i].posX);
            assertEquals(y[i], Board.sideB.unitSlots[i].posY);
        }
        assertEquals("no clock", 0, GameCanvas.elapsedMinutes);
        assertEquals(0, GameCanvas.elapsedSeconds);
        assertEquals(4, GameCanvas.gameState);
        GameCanvas.stop();
    }
}
