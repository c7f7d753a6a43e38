import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A friendly from the main menu: play menu, the two teams, kits, match settings, tactics and
 * line-up, the loading screen, both halves with the half-time screen between (a goal in the
 * first), the result, and back to the main menu with the match settings saved.
 */
public class FriendlyTest
{
    @Test
    public void friendlyIsPlayedThroughBothHalvesToTheResult() throws Exception
    {
        Driver d = Driver.start();
        d.toFriendlySettings();
        assertTrue("two different teams", GameCanvas.matchTeams[0] != GameCanvas.matchTeams[1]);
        // the shortest match, and no extra time
        d.press(-255);
        d.press(-254);
        d.press(-254);
        d.press(-244);
        d.press(-6);
        d.waitFor(2, 105, 3);
        // The length is in minutes. For example, 5 minutes gives 5 * 60 * 1000 = 300000 ms.
        assertEquals(GameCanvas.matchLengths[0] * 60 * 1000, GameCanvas.matchDurationMs);
        assertFalse(GameCanvas.extraTimeOn);
        d.press(-6);
        d.waitFor(2, 51, 3);
        d.press(-6);
        d.waitFor(6, -1, 3);
        d.waitFor(4, -1, 10);
        assertEquals("first half", 1, GameCanvas.matchPeriod);
        // a goal of side B: its banner (the goal's first 35 frames) leaves the extra-time choice as it was
        for (int i = 0; i < 40 && Board.phase != 0; i++)
        {
            d.press(-252);
        }
        // The ball is put 1024 past the goal line on the side that activeSide picks, so side B
        // scores.
        Actor.placeBall(Board.activeSide == 1 ? Unit.GOAL_X + 1024 : -Unit.GOAL_X - 1024, 0);
        // Waits at most 400 * 50 ms = 20 s for the banner's 35th frame.
        for (int i = 0; i < 400 && !(Board.phase == 1 && Board.phaseTimer >= 35); i++)
        {
            Thread.sleep(50);
        }
        assertEquals(1, Board.sideB.score);
        // bannerX holds the extra-time choice; 1 means No. The goal's banner must not overwrite
        // it.
        assertEquals("extra time: No", 1, GameCanvas.bannerX);
        int home = GameCanvas.matchTeams[0];
        int played = GameCanvas.matchesPlayed;
        // Each team has three counts (wins, draws, losses) at 3*team, 3*team+1 and 3*team+2.
        int[] record = {GameCanvas.teamResultCounts[3 * home], GameCanvas.teamResultCounts[3 * home + 1], GameCanvas.teamResultCounts[3 * home + 2]};

        // The match clock runs 90 minutes in matchDurationMs ms of play: four seconds here.
        GameCanvas.matchDurationMs = 4000;
        d.playPastReplays(40);
        assertEquals("half time", 106, GameCanvas.menuScreen);
        assertEquals(1, GameCanvas.matchPeriod);
        // At 55 ms a frame, 500 ms is about 9 frames. More than 5 means the paint completes rather
        // than throws.
        assertTrue("the half-time screen is drawn", Driver.framesIn(500) > 5);
        d.press(-6);
        d.waitFor(4, -1, 3);
        assertEquals("second half", 2, GameCanvas.matchPeriod);
        assertTrue(GameCanvas.elapsedMinutes >= 45);

        d.playPastReplays(40);
        assertEquals("full time", 106, GameCanvas.menuScreen);
        assertEquals(2, GameCanvas.matchPeriod);
        assertEquals("one match more", played + 1, GameCanvas.matchesPlayed);
        assertTrue("the result screen is drawn", Driver.framesIn(500) > 5);
        d.press(-6);
        d.waitFor(2, 101, 3);
        // The outcome is seen from the home side A: 0 win, 1 draw, 2 loss, the same order as
        // teamResultCounts.
        int outcome = Board.sideA.score > Board.sideB.score ? 0 : Board.sideA.score == Board.sideB.score ? 1 : 2;
        assertEquals("the home team's win/draw/loss count", record[outcome] + 1, GameCanvas.teamResultCounts[3 * home + outcome]);
        // Byte 303 of the save record keeps the extra-time choice.
        assertEquals("extra time: No, saved", 1, GameCanvas.gameSaveRecord[303]);
        GameCanvas.stop();
    }
}
