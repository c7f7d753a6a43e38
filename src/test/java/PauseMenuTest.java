import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The in-match pause menu (screen 3), opened with the right soft key or the pause button at the top
 * right: resume, a substitution on the line-up, the replay, the options, the support link
 * (URL-SUPPORT, which Phone sets) and quitting the match.
 */
public class PauseMenuTest
{
    private Driver d;

    @Test
    public void pauseMenuItemsWorkAndQuitLeavesTheMatch() throws Exception
    {
        d = Driver.start();
        d.toQuickMatch();
        d.press(-252); // kick-off

        // The entries' buttons (the menu sheet's frame, made opaque here) are drawn on the rows the
        // taps select: y 74, 112, 150, 188, two a row at x 100 and 255.
        Image blank = Actor.mainSprites.sheet.frames[0][0];
        // Replacing frame [0][0] with a 32 x 32 magenta square makes every entry's button show as
        // pixels of 0xff00ff.
        Image button = Image.createImage(32, 32);
        Graphics g = button.getGraphics();
        g.setColor(0xff00ff);
        g.fillRect(0, 0, 32, 32);
        Actor.mainSprites.sheet.frames[0][0] = button;
        d.pause(false);
        assertTrue(GameCanvas.matchPaused);
        assertEquals("with the support link: link, line-up, replay, statistics, options, quit match, exit", 7, GameCanvas.menuItemStringIds.length);
        for (int i = 0; i < 7; i++)
        {
            // The entries sit in two columns, entry i at x 100 + 155 * (i % 2), y 74 + 38 * (i /
            // 2); entry 5, for example, is at (255, 150).
            assertEquals("entry " + i + " is drawn", 0xff00ff, Phone.pixel(100 + 155 * (i % 2), 74 + 38 * (i / 2)));
        }
        // The frame is put back before the match is drawn again.
        Actor.mainSprites.sheet.frames[0][0] = blank;
        d.press(-7);
        d.waitFor(4, -1, 3);
        assertFalse("the match is drawn again", GameCanvas.paused);
        int minute = GameCanvas.elapsedSeconds + 60 * GameCanvas.elapsedMinutes;
        // After 1.5 s the clock has moved on, unless play has left phase 0 for a set piece.
        Thread.sleep(1500);
        assertTrue("the match goes on", GameCanvas.elapsedSeconds + 60 * GameCanvas.elapsedMinutes > minute || Board.phase != 0);

        // Line-up: bench player 12 (a defender, picked with the keys) for player 9 (a forward, tapped);
        // it happens when play resumes.
        d.pause(true);
        d.tap(260, 80); // the line-up's row, drawn at (255, 74)
        d.waitFor(2, 51, 3);
        d.press(-245); // drops the row the menu left picked
        // Twelve rows down picks bench player 12.
        for (int i = 0; i < 12; i++)
        {
            d.press(-254);
        }
        d.press(-252);
        // Nine rows show, from listScroll on, 18 px apart from y 95: a tap on row 9's band selects it,
        // a second one confirms it.
        assertEquals(4, GameCanvas.listScroll);
        // 95 + 18 * (9 - 4) + 9 = 194, the middle of row 9's band with listScroll at 4.
        d.tap(70, 95 + 18 * (9 - 4) + 9);
        assertEquals(9, GameCanvas.selectedIndex);
        d.tap(70, 95 + 18 * (9 - 4) + 9);
        assertEquals("a substitution is pending", 0, GameCanvas.bufferOffset);
        // The confirm the tap sent stays held until another key (one key is tracked at a time).
        d.press(-244);
        // Back leaves the line-up for the pause menu, screen 3, and a second back returns to the
        // match, state 4.
        d.press(-7);
        d.waitFor(2, 3, 3);
        d.press(-7);
        d.waitFor(4, -1, 3);
        assertEquals("two substitutions left", 2, GameCanvas.subsRemaining[0]);
        assertEquals("the substitution is shown", 20, Board.phase);
        for (int i = 0; i < 40 && Board.phase == 20; i++)
        {
            d.press(-252);
        }
        // squadRecords holds 13 values per slot, with the player at offset 8; slot 9 is index 125.
        assertEquals("player 12 now plays in slot 9", 12, GameCanvas.squadRecords[9 * 13 + 8]);
        assertEquals(-1, GameCanvas.bufferOffset);

        // Replay: it plays, fire pauses it, left steps back, back returns to the menu.
        d.pause(false);
        // Entry 2 is the replay.
        d.select(2);
        d.press(-252);
        d.waitFor(2, 50, 3);
        assertTrue("the replay plays", GameCanvas.replayPos != GameCanvas.replayStart);
        d.press(-252);
        assertFalse("paused", GameCanvas.replayPlaying);
        int at = GameCanvas.replayPos;
        // Left while paused steps the replay.
        d.press(-255);
        assertTrue("a step back", GameCanvas.replayPos != at);
        d.press(-7);
        d.waitFor(2, 3, 3);

        // Entry 4 is the options.
        d.select(4);
        d.press(-252);
        d.waitFor(2, 120, 3);
        d.press(-7);
        d.waitFor(2, 3, 3);

        // The support link: Yes on the confirm screen asks the platform to open URL-SUPPORT.
        d.select(0);
        d.press(-252);
        d.waitFor(2, 139, 3);
        // Up moves the confirm screen to Yes.
        d.press(-253);
        d.press(-252);
        // Waits 2 s at most for the request.
        for (int i = 0; i < 20 && Phone.platformRequests.isEmpty(); i++)
        {
            Thread.sleep(100);
        }
        assertEquals("http://localhost/support", Phone.platformRequests.lastElement());
        d.press(-7);
        // Back goes to screen 105 first, then to the pause menu.
        d.waitFor(2, 105, 3);
        d.press(-7);
        d.waitFor(2, 3, 3);

        // Quit the match: Yes on screen 124 leaves it for the main menu.
        assertEquals("Quit Match, the sixth entry", 194, GameCanvas.menuItemStringIds[5]);
        d.quitMatch();
        assertFalse(GameCanvas.matchPaused);
        GameCanvas.stop();
    }
}
