import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        d.press(-252);
        d.waitFor(2, 103, 3);
        d.press(-252);
        d.waitFor(4, -1, 10);
        String home = GameCanvas.chosenLabels[0];
        String away = GameCanvas.chosenLabels[1];
        // the goal bar at the kick-off, which waits for the user
        assertEquals(home + " 0 - 0 " + away, read(100, 420, 193, home + " 0 - 0 " + away));
        GameCanvas.idleTimeout = 40000;
        d.press(-252);
        for (int i = 0; i < 200 && GameCanvas.elapsedMinutes < 5; i++)
        {
            Thread.sleep(50);
        }
        assertEquals("the clock", time(GameCanvas.elapsedMinutes, GameCanvas.elapsedSeconds), read(123, 165, 17, null));
        assertEquals("the status panel", "", Phone.text(362, 479, 303));

        // a goal of side B: the ball in the net that side A defends
        for (int i = 0; i < 40 && Board.phase != 0; i++)
        {
            d.press(-252);
        }
        Actor.moveTo(Board.activeSide == 1 ? Unit.GOAL_X + 1024 : -Unit.GOAL_X - 1024, 0);
        for (int i = 0; i < 40 && Board.phase != 1; i++)
        {
            Thread.sleep(50);
        }
        assertEquals(1, Board.sideB.score);
        assertEquals("the score bar", home + " 0 - 1 " + away, read(0, 122, 17, home + " 0 - 1 " + away));
        assertEquals("the goal bar", home + " 0 - 1 " + away, read(100, 420, 190, home + " 0 - 1 " + away));

        // past 45 minutes the added time is counted down in the clock's second row
        for (int i = 0; i < 100 && !GameCanvas.newRecord; i++)
        {
            d.press(GameCanvas.gameState == 4 ? -252 : -7);
        }
        assertTrue(GameCanvas.newRecord);
        assertEquals("the added time", time(Math.max(0, GameCanvas.remainingHours - 1), GameCanvas.remainingSeconds), read(123, 165, 31, null));
        GameCanvas.stop();
    }

    /** The clock's text for minutes m and seconds s. */
    private static String time(int m, int s)
    {
        return (m < 10 ? "0" : "") + m + ":" + (s < 10 ? "0" : "") + s;
    }

    /** The text at (x0..x1, y) once it reads as expected (null: as the clock the match counts), or as it reads after three seconds. */
    private static String read(int x0, int x1, int y, String expected) throws InterruptedException
    {
        String text = "";
        for (int i = 0; i < 150; i++)
        {
            text = Phone.text(x0, x1, y);
            String want = expected != null ? expected : y < 24 ? time(GameCanvas.elapsedMinutes, GameCanvas.elapsedSeconds)
                    : time(Math.max(0, GameCanvas.remainingHours - 1), GameCanvas.remainingSeconds);
            if (text.equals(want))
            {
                break;
            }
            Thread.sleep(20);
        }
        return text;
    }
}
