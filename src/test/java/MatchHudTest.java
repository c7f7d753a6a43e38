import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The match's HUD on the screen, read back in marked fonts: the goal bar at the kick-off and after
 * a goal names both teams beside their scores, the score bar at the top keeps each team's goals
 * beside its name, the clock shows the time the match counts (and the added time in its second
 * row), and the status panel at the bottom right does not show the support link.
 */
public class MatchHudTest
{
    @Test
    public void scoreBarsClockAndStatusPanelShowTheMatch() throws Exception
    {
        Driver d = Driver.start();
        Phone.markFonts();
        d.toQuickMatch();
        String home = GameCanvas.chosenLabels[0];
        String away = GameCanvas.chosenLabels[1];
        // the goal bar at the kick-off, which waits for the user
        assertEquals(home + " 0 - 0 " + away, Phone.read(100, 420, 193, home + " 0 - 0 " + away));
        // The clock runs 90 minutes in 40000 ms, so 5 minutes take about 2.2 s of play.
        GameCanvas.matchDurationMs = 40000;
        d.press(-252);
        // Waits 10 s at most for the fifth minute.
        for (int i = 0; i < 200 && GameCanvas.elapsedMinutes < 5; i++)
        {
            Thread.sleep(50);
        }
        clock(17);
        // An empty read means the support link is not drawn in the status panel.
        assertEquals("the status panel", "", Phone.text(362, 479, 303));

        // a goal of side B: the ball in the net that side A defends
        for (int i = 0; i < 40 && Board.phase != 0; i++)
        {
            d.press(-252);
        }
        // the frame counter of the HUD's bars as a tap on a quick match's kick-off leaves it
        GameCanvas.frameWidth = 93;
        Actor.placeBall(Board.activeSide == 1 ? Unit.GOAL_X + 1024 : -Unit.GOAL_X - 1024, 0);
        // Waits 2 s at most for phase 1, the goal.
        for (int i = 0; i < 40 && Board.phase != 1; i++)
        {
            Thread.sleep(50);
        }
        assertEquals(1, Board.sideB.score);
        assertEquals("the score bar", home + " 0 - 1 " + away, Phone.read(0, 122, 17, home + " 0 - 1 " + away));
        // the goal bar comes up 50 frames into the goal, for 35 frames: a busy machine draws them later
        for (int i = 0; i < 600 && Board.phase == 1 && Board.phaseTimer < 50; i++)
        {
            Thread.sleep(20);
        }
        assertEquals("the goal bar", home + " 0 - 1 " + away, Phone.read(100, 420, 190, home + " 0 - 1 " + away));

        // past 45 minutes the added time is counted down in the clock's second row
        for (int i = 0; i < 1000 && !GameCanvas.newRecord; i++)
        {
            if (GameCanvas.gameState != 4 || Board.phase != 0)
            {
                d.press(GameCanvas.gameState == 4 ? -252 : -7);
            }
            Thread.sleep(20);
        }
        assertTrue(GameCanvas.newRecord);
        clock(31);
        GameCanvas.stop();
    }

    /** The clock's first row (y 17) reads the time the match counts, its second (y 31) the added time left, within 15 s. */
    private static void clock(int y) throws InterruptedException
    {
        String text = "";
        int time = 0;
        // Tries 150 times 20 ms apart, about 3 s, before failing.
        for (int i = 0; i < 150; i++)
        {
            // The second row is remainingMinutes less one, never below 0, plus remainingSeconds;
            // for example, 2 min 30 s left reads 01:30, 90 s.
            time = y < 24 ? GameCanvas.elapsedMinutes * 60 + GameCanvas.elapsedSeconds
                    : Math.max(0, GameCanvas.remainingMinutes - 1) * 60 + GameCanvas.remainingSeconds;
            text = Phone.text(123, 165, y);
            // Only mm:ss is accepted, and it may be 15 s off because the clock moves between
            // reading the fields and drawing the frame.
            if (text.matches("\\d\\d:\\d\\d") && Math.abs(Integer.parseInt(text.substring(0, 2)) * 60 + Integer.parseInt(text.substring(3)) - time) <= 15)
            {
                return;
            }
            Thread.sleep(20);
        }
        fail("the clock's row at y " + y + " reads '" + text + "' at " + time + " s");
    }
}
