import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The data the game reads besides text and sprites: a team of /d comes with its name, players, kit and formation; the grid
 * of /t opens team selection; a match loads its stadium's pitch map.
 */
public class TeamDataTest
{
    @BeforeClass
    public static void boot()
    {
        Phone.setUp();
        // boot step 1 reads the text table and the formations of /f7
        GameCanvas.animationStep = 1;
        GameFlowKt.tick();
    }

    @Test
    public void teamComesWithItsPlayersKitAndFormation()
    {
        GameScreen.loadTeamData();
        GameScreen.loadTeam(0, 13, 1);
        // Team index 13 carries the one-based name "Team 14".
        assertEquals("Team 14", GameCanvas.labels[0]);
        assertEquals("T14", GameCanvas.optionLabels[13]);
        assertEquals("Player 7", GameCanvas.nameGrid[0][6]);
        // away kit: shirt (13 + 8) % 16; formation 13 % 4; squad place 0 keeps goal, place 9 plays up front
        assertEquals(5, GameCanvas.shirtColors[0]);
        assertEquals(1, GameCanvas.homeFormation);
        // The place is in the low 3 bits of byte 7 of each 13-byte record: place 0 gives 0, and
        // record 9 starts at 9 * 13 = 117.
        assertEquals(0, GameCanvas.squadRecords[7] & 7);
        assertEquals(4, GameCanvas.squadRecords[9 * 13 + 7] & 7);
    }

    @Test
    public void teamSelectionOpensOnTheGridWithTheLockableTeams()
    {
        MenuRenderer.load();
        int lockable = 0;
        for (int row = 0; row < 4; row++)
            for (int col = 0; col < 40; col++)
                if (GameCanvas.teamGrid[row][col] >= 43 && GameCanvas.teamGrid[row][col] <= 51)
                    lockable++;
        // Teams 43 to 51, nine in all, are the lockable ones.
        assertEquals(9, lockable);
        GameScreen.setMenuScreen(103);
        assertEquals(GameCanvas.teamGrid[0][0], GameCanvas.matchTeams[0]);
        assertEquals("Team 1", GameCanvas.labels[0]);
    }

    @Test
    public void stadiumPitchMapLoadsAfterTheTeams() throws Exception
    {
        GameScreen.loadTeam(0, 0, 0);
        GameScreen.loadTeam(1, 1, 1);
        GameCanvas.stadiumIndex = 1;
        GameCanvas.loadMap();
        // The pitch map is 180 by 80 cells, 14400 in layer 0. Layer 1 of frameB holds a quarter of
        // that, 3600.
        assertEquals(180 * 80, GameCanvas.frameA[0].length);
        assertEquals(0, GameCanvas.frameA[0][180 * 80 - 1]);
        assertEquals(-1, GameCanvas.frameA[1][0]);
        assertEquals(180 * 80 / 4, GameCanvas.frameB[1].length);
    }
}
