import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The pre-match intro's info row names the stadium and the weather that the friendly's Match
 * Settings chose, and shows at each friendly's intro of a run.
 */
public class IntroTest
{
    @Test
    public void introNamesTheChosenStadiumAndWeather() throws Exception
    {
        Driver d = Driver.start();
        Phone.markFonts();
        d.toFriendlySettings();
        // the stadium row: from "Random" on to the second stadium; the weather row: to the third weather
        d.press(-254);
        d.press(-254);
        d.press(-254);
        d.press(-244);
        d.press(-244);
        d.press(-254);
        d.press(-244);
        d.press(-244);
        assertEquals(1, GameCanvas.stadiumIndex);
        assertEquals(2, GameCanvas.weatherType);
        toIntro(d);
        String stadium = GameCanvas.getString(128);
        String weather = GameCanvas.getString(144);
        assertEquals("the stadium", stadium, Phone.read(0, 110, 264, stadium));
        assertEquals("the weather", weather, Phone.read(112, 175, 264, weather));
        // the next two friendlies of the same run show the row at their intros too
        for (int match = 2; match <= 3; match++)
        {
            // the row's frames of the intro (its first 70) are played out before the match is left
            for (int i = 0; i < 200 && Board.phase == 11 && Board.phaseTimer <= 70; i++)
            {
                Thread.sleep(50);
            }
            d.pause(false);
            d.quitMatch();
            d.toFriendlySettings();
            toIntro(d);
            // Stadium names start at string 127; index 1 gives string 128, as in the first match.
            stadium = GameCanvas.getString(127 + GameCanvas.stadiumIndex);
            assertEquals("the stadium, match " + match, stadium, Phone.read(0, 110, 264, stadium));
        }
        GameCanvas.stop();
    }

    /** Match Settings -> kits, tactics, line-up -> the match, in its intro (phase 11). */
    private static void toIntro(Driver d) throws InterruptedException
    {
        d.press(-6);
        d.waitFor(2, 105, 3);
        d.press(-6);
        d.waitFor(2, 51, 3);
        d.press(-6);
        d.waitFor(6, -1, 3);
        // Past frame 5 of the intro, so the info row has been drawn before it is read.
        for (int i = 0; i < 200 && !(GameCanvas.gameState == 4 && Board.phase == 11 && Board.phaseTimer > 5); i++)
        {
            Thread.sleep(50);
        }
    }
}
