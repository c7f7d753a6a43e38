import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A cup saved after its first match, in which a player was sent off, then continued from the
 * competitions menu with nothing of it left in memory: the table, the draw and the round come back
 * from cl_sav1, the sent-off player from record_redcard (he may not start the next match). Then
 * "New" over the save: the overwrite prompt deletes it and a fresh cup begins.
 */
public class CompetitionSaveTest
{
    @Test
    public void cupIsContinuedFromItsSaveAndOverwritten() throws Exception
    {
        Driver d = Driver.start();
        d.toCompetitions();
        d.press(-252);
        d.waitFor(2, 123, 3);
        d.toFixtures();
        assertTrue("saved at the fixtures", Driver.stored("cl_sav1"));

        // Round 1, played; the player in line-up slot 4 is sent off.
        d.toLineUp();
        d.press(-6);
        d.waitFor(4, -1, 12);
        // Shortened so each half ends within a few seconds.
        GameCanvas.matchDurationMs = 4000;
        // Two cards on line-up slot 4 are the sending-off that the save must carry.
        Board.sideA.unitSlots[4].cards = 2;
        d.playPastReplays(40);
        d.press(-6);
        d.waitFor(4, -1, 3);
        d.playPastReplays(40);
        assertEquals("full time", 106, GameCanvas.menuScreen);
        d.press(-6);
        d.waitFor(2, 115, 3);
        d.press(-6);
        d.waitFor(2, 114, 3);
        // currentRound counts from 0, so 1 is round 2.
        assertEquals(1, GameCanvas.currentRound);
        int slot = GameCanvas.userTeamSlot;
        // These are copies, because the loop below wipes the live arrays. Only the cup's 16 rows
        // are kept.
        byte[][] table = new byte[16][];
        for (int i = 0; i < 16; i++)
        {
            table[i] = (byte[]) GameCanvas.teamStandings[i].clone();
        }
        byte[] draw = (byte[]) GameCanvas.slotTeams.clone();

        // Back to the main menu, and nothing of the cup left in memory, as after a restart.
        d.press(-7);
        d.waitFor(2, 110, 3);
        d.press(-7);
        d.press(-7);
        d.press(-7);
        d.waitFor(2, 101, 3);
        // All 32 rows and slots, and every unit's cards and state, are wiped. Whatever comes back
        // can then only come from cl_sav1 and record_redcard.
        for (int i = 0; i < 32; i++)
        {
            java.util.Arrays.fill(GameCanvas.teamStandings[i], (byte) 0);
            GameCanvas.slotTeams[i] = -1;
        }
        for (int i = 0; i < 11; i++)
        {
            Board.sideA.unitSlots[i].cards = 0;
            Board.sideA.unitSlots[i].state = 0;
        }
        GameCanvas.userTeamSlot = 0;
        GameCanvas.hasOverlay = false;

        // Continue.
        d.toCompetitions();
        d.press(-252);
        d.waitFor(2, 110, 3);
        assertEquals("Continue is offered first", 1, GameCanvas.selectedIndex);
        d.press(-252);
        d.waitFor(2, 114, 3);
        assertEquals("round 2", 1, GameCanvas.currentRound);
        assertEquals(slot, GameCanvas.userTeamSlot);
        assertArrayEquals(draw, GameCanvas.slotTeams);
        for (int i = 0; i < 16; i++)
        {
            assertArrayEquals("table row " + i, table[i], GameCanvas.teamStandings[i]);
        }
        // State 2 marks the suspension.
        assertEquals("the sent-off player is suspended", 2, Board.sideA.unitSlots[4].state);

        d.toLineUp();
        d.press(-6);
        // Gives a kick-off time to start, if one were going to.
        Thread.sleep(500);
        // gameState stays 2, as in the menus, rather than 4 as after the kick-offs above.
        assertEquals("no kick-off with a suspended player in the line-up", 2, GameCanvas.gameState);
        assertEquals(51, GameCanvas.menuScreen);
        assertTrue(GameCanvas.suspendedWarning);

        // Round 2 conceded from the tactics screen, then back to the continue/new screen.
        d.press(-7);
        d.press(-7);
        d.waitFor(2, 105, 3);
        d.press(-7);
        d.waitFor(2, 139, 3);
        d.press(-253);
        d.press(-252);
        d.waitFor(2, 106, 3);
        d.press(-6);
        d.waitFor(2, 115, 3);
        d.press(-6);
        d.waitFor(2, 114, 3);
        // The conceded match still counts, so round 3 is next.
        assertEquals(2, GameCanvas.currentRound);
        d.press(-7);
        d.waitFor(2, 110, 3);

        // New, over the save: the prompt, then a fresh cup.
        d.press(-253);
        d.press(-252);
        // This is the same confirm screen, 139, as for conceding; here confirming it deletes
        // cl_sav1.
        d.waitFor(2, 139, 3);
        d.press(-253);
        d.press(-252);
        d.waitFor(2, 123, 3);
        assertFalse("the save is deleted", Driver.stored("cl_sav1"));
        d.toFixtures();
        assertEquals("a new cup starts at round 1", 0, GameCanvas.currentRound);
        for (int i = 0; i < 16; i++)
        {
            // Columns 2, 3 and 4 are wins, draws and losses, so their sum is the number of matches
            // played.
            assertEquals("no match played by slot " + i, 0, GameCanvas.teamStandings[i][2] + GameCanvas.teamStandings[i][3] + GameCanvas.teamStandings[i][4]);
        }
        assertFalse(GameCanvas.userEliminated);
        assertEquals("no suspension", 0, Board.sideA.unitSlots[4].state);
        assertTrue("saved again", Driver.stored("cl_sav1"));
        GameCanvas.stop();
    }
}
