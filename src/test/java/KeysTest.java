/*
 * Checks key latching on a bare GameCanvas with no game thread, so each test calls latchKeys
 * itself where a frame would. The shared canvas starts each test on main menu screen 101 with no
 * key held. The tests cover a press whose edge lasts one frame while its hold lasts as long as the
 * key is down, a soft key released inside keyPressed, a second key pressed while another is held,
 * and plain directions merged only on screen 50.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Keys: keyPressed/keyReleased feed the key state, GameCanvas.latchKeys hands it to the frame once per frame. */
public class KeysTest
{
    private static GameCanvas canvas;

    @BeforeClass
    public static void phone()
    {
        Phone.setUp();
        canvas = new GameCanvas();
    }

    @Before
    public void menu()
    {
        GameCanvas.gameState = 2;
        GameCanvas.menuScreen = 101;
        GameCanvas.animationStep = 10;
        // All tests share one canvas, so whatever an earlier test left held is released and
        // cleared here.
        canvas.keyReleased(GameCanvas.menuTop);
        GameCanvas.resetKeys();
    }

    @Test
    public void aPressIsAnEdgeForOneFrameAndAHoldWhileDown()
    {
        canvas.keyPressed(-254); // down (alternate bit 0x10000)
        assertFalse("nothing before the frame takes it", GameCanvas.isKeyPressed(16));
        GameCanvas.latchKeys();
        assertTrue("menus see the plain direction bit", GameCanvas.isKeyPressed(16));
        assertTrue(GameCanvas.isDirectionHeld(0x10000));
        GameCanvas.latchKeys();
        assertFalse("the edge lasts one frame", GameCanvas.isKeyPressed(16));
        assertTrue("still held", GameCanvas.isDirectionHeld(0x10000));
        canvas.keyReleased(-254);
        GameCanvas.latchKeys();
        assertFalse(GameCanvas.isDirectionHeld(0x10000));
    }

    @Test
    public void aSoftKeyTapBetweenFramesIsStillPressed()
    {
        canvas.keyPressed(-6); // released at once by keyPressed itself
        GameCanvas.latchKeys();
        // 8448 is 8192 plus 256: the press is seen, but bit 8192 is not held because keyPressed
        // already released the key.
        assertTrue(GameCanvas.isKeyPressed(8448));
        assertFalse(GameCanvas.isDirectionHeld(8192));
    }

    @Test
    public void aKeyPressedWhileAnotherWasHeldIsNotLost()
    {
        canvas.keyPressed(-255); // left, held over a frame
        GameCanvas.latchKeys();
        canvas.keyPressed(-252); // fire: releases left, heldKeys still shows left held
        GameCanvas.latchKeys();
        assertTrue(GameCanvas.isKeyPressed(256));
        assertTrue(GameCanvas.isDirectionHeld(256));
        // The alternate bit 0x20000 of left is gone, since pressing fire released left.
        assertFalse(GameCanvas.isDirectionHeld(0x20000));
    }

    @Test
    public void holdsMergeThePlainDirectionsOnlyOnTheReplayScreen()
    {
        canvas.keyPressed(-255);
        GameCanvas.latchKeys();
        assertFalse(GameCanvas.isDirectionHeld(64));
        // No latch follows the change of screen, so the merge of plain directions is made when
        // isDirectionHeld reads the bits, not when latchKeys runs.
        GameCanvas.menuScreen = 50;
        assertTrue(GameCanvas.isDirectionHeld(64));
    }
}
