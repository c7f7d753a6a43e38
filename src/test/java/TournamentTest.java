import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The tournaments menu (129) steps over its undrawn row 1, the cup of the competitions menu, and
 * back from a tournament's How It Works returns to it. The 16-team cup's group stage, the user's
 * three matches conceded, shows the group's table under the headings of its columns and ends with
 * the eight group winners and runners-up in the quarter-final draw, which is where the knockout
 * rounds read them, each group's winner against another group's runner-up, and the user out.
 */
public class TournamentTest
{
    @Test
    public void sixteenTeamTournamentDrawsItsQuarterFinals() throws Exception
    {
        Driver d = Driver.start();
        Phone.markFonts();
        d.toCompetitions();
        d.press(-254);
        d.press(-252);
        d.waitFor(2, 129, 3);
        // the second drawn row is index 2, down and up
        d.press(-254);
        assertEquals(2, GameCanvas.selectedIndex);
        d.press(-253);
        assertEquals(0, GameCanvas.selectedIndex);
        d.press(-254);
        d.press(-252);
        d.waitFor(2, 123, 3);
        assertEquals(2, GameCanvas.gridMode);
        // back from its How It Works leads to the menu it was picked from
        d.press(-7);
        d.waitFor(2, 129, 3);
        d.press(-7);
        d.waitFor(2, 137, 3);
        d.press(-252);
        d.waitFor(2, 123, 3);
        // gridMode 1 is the cup picked from the competitions menu, against 2 for the tournament
        // picked above.
        assertEquals(1, GameCanvas.gridMode);
        assertEquals(16, GameCanvas.competitionSize);
        d.toFixtures();

        for (int round = 1; round <= 3; round++)
        {
            // Each round the user concedes his match (back, up to Yes, select), then goes through
            // the result screens. After round 3 the group stage ends at screen 126.
            d.press(-6);
            d.press(-6);
            d.press(-6);
            d.waitFor(2, 105, 3);
            d.press(-7);
            d.press(-253);
            d.press(-252);
            d.waitFor(2, 106, 3);
            d.press(-6);
            d.waitFor(2, 115, 3);
            d.press(-6);
            d.waitFor(2, round < 3 ? 114 : 126, 3);
            if (round == 1)
            {
                // the group's table: the top team won the match that the user conceded
                assertEquals("the headings", "Pos Pts W D L GD", Phone.read(190, 390, 71, "Pos Pts W D L GD"));
                // After one conceded match, the leader has 3 points from 1 win.
                assertTrue("place, points, wins, draws, losses, goal difference", Phone.text(190, 390, 93).startsWith("1 3 1 0 0 "));
            }
        }

        // The quarter-final draw (the knockout rounds' first block, GameCanvas.knockoutOffsets[1]): eight different slots.
        boolean[] seen = new boolean[16];
        for (int i = 0; i < 8; i++)
        {
            // Slots run from 0 to 15, and slots 4g to 4g+3 make group g.
            int slot = GameCanvas.glyphWidths[GameCanvas.knockoutOffsets[1] + i];
            assertTrue("quarter-finalist " + i + " is a slot", slot >= 0 && slot < 16);
            assertFalse("slot " + slot + " drawn twice", seen[slot]);
            seen[slot] = true;
        }
        // Each quarter-final joins a group's winner (even place, one from each group) and another group's runner-up (odd place).
        boolean[][] groups = new boolean[2][4];
        // groups[0] marks the winners' groups and groups[1] the runners-up's. Each group may
        // appear once in each.
        for (int i = 0; i < 8; i++)
        {
            int group = GameCanvas.glyphWidths[GameCanvas.knockoutOffsets[1] + i] / 4;
            assertFalse("two of group " + group + " at the " + (i % 2 == 0 ? "winners'" : "runners-up's") + " places", groups[i % 2][group]);
            groups[i % 2][group] = true;
            if (i % 2 == 1)
            {
                assertTrue("quarter-final " + i / 2 + " joins two groups", GameCanvas.glyphWidths[GameCanvas.knockoutOffsets[1] + i - 1] / 4 != group);
            }
        }
        // With no point, the user's slot cannot be among the eight.
        assertFalse("the user, with no point, is not among them", seen[GameCanvas.userTeamSlot]);
        assertTrue(GameCanvas.userEliminated);
        d.press(-6);
        d.waitFor(2, 112, 3);
        GameCanvas.stop();
    }
}
