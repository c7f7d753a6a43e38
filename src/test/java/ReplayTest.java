import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Replay screen 50: GameScreen.stepReplay walks the 2580-short ring of recorded frames, across its end and back. */
public class ReplayTest
{
    @BeforeClass
    public static void phone()
    {
        Phone.setUp();
    }

    // A frame is {length, cameraX, cameraY, 4 shorts per sprite..., length}.
    private static final short[] A = {8, 100, 50, 0x0102, 20, 30, 5, 8};
    private static final short[] B = {4, 120, 60, 4};

    @Test
    public void playsForwardOverTheRingEndThenStepsBack()
    {
        GameCanvas.replayBuffer = new short[2580];
        // Frame A starts 4 shorts before the ring's end, so it fills 2576 to 2579 and then 0 to 3;
        // frame B fills 4 to 7, and at ends at 8.
        int at = 2576;
        for (int i = 0; i < A.length; i++, at = (at + 1) % 2580)
            GameCanvas.replayBuffer[at] = A[i];
        for (int i = 0; i < B.length; i++, at = (at + 1) % 2580)
            GameCanvas.replayBuffer[at] = B[i];
        GameCanvas.replayStart = GameCanvas.replayPos = 2576;
        GameCanvas.replayEnd = at;
        GameCanvas.replayStep = 0;
        GameCanvas.replayPlaying = true;
        // Keys held from an earlier test would change the replay's direction.
        GameCanvas.resetKeys();

        GameScreen.stepReplay();
        // The position moves on by A's leading length: (2576 + 8) % 2580 = 4.
        assertEquals(4, GameCanvas.replayPos);
        assertFrame(A);
        GameScreen.stepReplay();
        assertEquals(8, GameCanvas.replayPos);
        assertFrame(B);
        // At replayEnd the step returns true and play stops.
        assertTrue(GameScreen.stepReplay());
        assertFalse(GameCanvas.replayPlaying);

        // Holding left steps back one frame at a time, again across the ring end, down to the oldest frame.
        GameCanvas.heldKeys = 64;
        GameScreen.stepReplay();
        // Going back reads the trailing length at the position before: from 8, B's 4 gives 4; from
        // 4, A's 8 gives (4 - 8 + 2580) % 2580 = 2576.
        assertEquals(4, GameCanvas.replayPos);
        GameScreen.stepReplay();
        assertEquals(2576, GameCanvas.replayPos);
        assertFrame(A);
        // At replayStart there is no older frame, so the position stays and replayStep returns to
        // 0.
        GameScreen.stepReplay();
        assertEquals(2576, GameCanvas.replayPos);
        assertEquals(0, GameCanvas.replayStep);
    }

    private static void assertFrame(short[] frame)
    {
        // recordLength is the frame's leading length, and recordBuffer holds the frame short by
        // short.
        assertEquals(frame.length, GameCanvas.recordLength);
        for (int i = 0; i < frame.length; i++)
            assertEquals(frame[i], GameCanvas.recordBuffer[i]);
    }
}
