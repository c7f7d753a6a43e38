import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The training challenge (competitions, training, row 0): its steps are taken with the right-hand
 * button at the kick-off, each shows its text on the screen at its kick-off, and "Training complete"
 * (415) leads back to the training menu; the left-hand button leaves a challenge at once, and a new
 * one starts afresh.
 */
public class TrainingTest
{
    @Test
    public void theChallengeIsTakenStepByStepToItsEndAndLeftWithTheLeftButton() throws Exception
    {
        Driver d = Driver.start();
        Phone.markFonts();
        d.toCompetitions();
        // Training sits four rows down.
        for (int i = 0; i < 4; i++)
        {
            d.press(-254);
        }
        d.press(-252);
        d.waitFor(2, 131, 3);
        d.press(-252);
        d.waitFor(4, -1, 15);
        assertEquals("the challenge", 6, GameCanvas.matchMode);

        int steps = 0;
        // The cap of 20 keeps a step that never advances from hanging the loop.
        while (Board.hintTextId != 415 && steps < 20)
        {
            nextStep(d);
            steps++;
            if (steps == 1)
            {
                assertEquals("the first step", 0, Board.trainingStep);
                assertEquals(404, Board.hintTextId);
                assertEquals(GameCanvas.getString(404), GameCanvas.matchMessage);
                // Only the first 20 characters are sought, since each row of the screen is read on
                // its own.
                assertTrue(drawn(GameCanvas.getString(404).substring(0, 20)));
                // After 4 s the kick-off still waits, and its text must still be drawn.
                Thread.sleep(4000);
                assertTrue("the text stays while the kick-off waits", drawn(GameCanvas.getString(404).substring(0, 20)));
            }
            if (Board.hintTextId != 415)
            {
                assertTrue("text " + Board.hintTextId + " on the screen", drawn(GameCanvas.getString(Board.hintTextId).substring(0, 20)));
            }
        }
        // 404 to 415 is twelve texts, one for each step.
        assertEquals("texts 404 to 415, one a step", 12, steps);
        d.waitFor(2, 131, 5);
        assertEquals(0, GameCanvas.matchMode);

        // a tap at the kick-off is also a fire press, which the game holds until a release
        d.canvas.keyReleased(-252);
        d.press(-252);
        d.waitFor(4, -1, 15);
        nextStep(d);
        assertEquals("a new challenge starts at its first step", 0, Board.trainingStep);
        assertEquals(404, Board.hintTextId);
        waitForTheKickOff();
        // (50, 307) is the left-hand button, which leaves the challenge at once.
        d.tap(50, 307);
        d.waitFor(2, 131, 5);
        GameCanvas.stop();
    }

    /** At the kick-off, the right-hand button until the step (its text) changes: a tap the busy game misses is made again. */
    private static void nextStep(Driver d) throws InterruptedException
    {
        int text = Board.hintTextId;
        // A missed tap is made again, up to three times, while the text has not changed.
        for (int tries = 0; tries < 3 && Board.hintTextId == text; tries++)
        {
            waitForTheKickOff();
            d.tap(420, 307);
            // Waits up to 2 s (40 × 50 ms) for the step to change.
            for (int i = 0; i < 40 && Board.hintTextId == text; i++)
            {
                Thread.sleep(50);
            }
        }
    }

    /** Whether the text is drawn on some row of the screen within 5 s. */
    private static boolean drawn(String text) throws InterruptedException
    {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(50))
        {
            // Rows from 3 to 316, every 4 pixels, across the full 480-pixel width.
            for (int y = 3; y < 317; y += 4)
            {
                if (Phone.text(0, 479, y).indexOf(text) >= 0)
                {
                    return true;
                }
            }
        }
        return false;
    }

    /** The user's kick-off waits for him (phase 2, sub-phase 5). */
    private static void waitForTheKickOff() throws InterruptedException
    {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !(Board.phase == 2 && Board.subPhase == 5))
        {
            Thread.sleep(20);
        }
        assertTrue("the kick-off", Board.phase == 2 && Board.subPhase == 5);
        // A short pause once the kick-off is reached, before the tap.
        Thread.sleep(200);
    }
}
