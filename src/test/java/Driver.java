import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import javax.microedition.rms.RecordStore;

/**
 * Test helper: drives the running game the way a player does, through its own frames (the game's
 * thread paints every 55 ms) and its key codes.
 */
final class Driver
{
    final GameCanvas canvas;

    private Driver(GameCanvas canvas)
    {
        this.canvas = canvas;
    }

    /** Starts the MIDlet, answers the sound prompt with OK and waits for the main menu. */
    static Driver start() throws Exception
    {
        Phone.start();
        // The canvas is a private static field of the MIDlet, so it is read by reflection with a
        // null instance.
        Field field = GloftRF14.class.getDeclaredField("canvas");
        field.setAccessible(true);
        Driver driver = new Driver((GameCanvas) field.get(null));
        // State 2, screen 15 is the sound prompt; -6 answers it with OK.
        driver.waitFor(2, 15, 10);
        driver.press(-6);
        driver.waitFor(2, 101, 5);
        return driver;
    }

    /** Main menu -> quick match (screen 103, one pick) -> the match, at its first kick-off. */
    void toQuickMatch() throws InterruptedException
    {
        press(-252);
        waitFor(2, 103, 3);
        press(-252);
        waitFor(4, -1, 10);
    }

    /** Main menu -> play -> friendly -> the first two teams (screen 103) -> kits (104) -> Match Settings (screen 102). */
    void toFriendlySettings() throws InterruptedException
    {
        press(-254);
        press(-252);
        waitFor(2, 146, 3);
        press(-252);
        waitFor(2, 103, 3);
        press(-252);
        press(-244);
        press(-252);
        waitFor(2, 104, 3);
        press(-6);
        waitFor(2, 102, 3);
    }

    /** Main menu -> play -> competitions (screen 137); the cup is the first entry. */
    void toCompetitions() throws InterruptedException
    {
        press(-254);
        press(-252);
        waitFor(2, 146, 3);
        press(-254);
        press(-252);
        waitFor(2, 137, 3);
    }

    /** Main menu -> competitions -> leagues (screen 129) -> the first league's start (screen 123). */
    void toLeague() throws InterruptedException
    {
        toCompetitions();
        press(-254);
        press(-254);
        press(-252);
        waitFor(2, 129, 3);
        press(-252);
        waitFor(2, 123, 3);
    }

    /** From the fixtures (screen 114), through screens 116, 104 and 105, to the line-up (screen 51). */
    void toLineUp() throws InterruptedException
    {
        press(-6);
        waitFor(2, 116, 3);
        press(-6);
        waitFor(2, 104, 3);
        press(-6);
        waitFor(2, 105, 3);
        press(-6);
        waitFor(2, 51, 3);
    }

    /** From a competition's start (screen 123): the default settings, the first team, its fixtures (screen 114). */
    void toFixtures() throws InterruptedException
    {
        press(-252);
        waitFor(2, 102, 3);
        press(-6);
        waitFor(2, 103, 3);
        press(-252);
        press(-6);
        press(-6);
        waitFor(2, 114, 3);
    }

    /** One press and release; the edge is seen by the next frame. */
    void press(int key) throws InterruptedException
    {
        canvas.keyPressed(key);
        // A 110 ms hold spans two 55 ms frames, so at least one frame sees the key down. The 300
        // ms after release lets the frames handle it before the next press.
        Thread.sleep(110);
        canvas.keyReleased(key);
        Thread.sleep(300);
    }

    /** A tap at (x, y) of the 480 x 320 landscape picture (the phone's portrait point is (320 - y, x)). */
    void tap(int x, int y) throws InterruptedException
    {
        // The portrait point is (320 - y, x). For example, tap(460, 20) touches (300, 460).
        canvas.pointerPressed(320 - y, x);
        Thread.sleep(110);
        canvas.pointerReleased(320 - y, x);
        Thread.sleep(300);
    }

    /** Waits for the game state and menu screen (screen -1: any), then for the screen's first frames, which drop keys. */
    void waitFor(int state, int screen, int seconds) throws InterruptedException
    {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end && !at(state, screen))
        {
            Thread.sleep(50);
        }
        // After a timeout these asserts report the state actually reached instead of returning
        // quietly.
        assertEquals("game state", state, GameCanvas.gameState);
        if (screen != -1)
        {
            assertEquals("menu screen", screen, GameCanvas.menuScreen);
        }
        // The screen's first frames drop keys, so a press sent right away would be lost.
        Thread.sleep(400);
    }

    private static boolean at(int state, int screen)
    {
        return GameCanvas.gameState == state && (screen == -1 || GameCanvas.menuScreen == screen);
    }

    /**
     * Plays the match as a player who only kicks: fire (kick-offs, set pieces, passes, the whistle
     * at the end of a period) and, between, the shot key 1024 (the shoot-out). Returns when the
     * match gives way to a menu screen.
     */
    void playUntilMenu(int seconds) throws InterruptedException
    {
        long end = System.currentTimeMillis() + seconds * 1000L;
        for (int i = 0; System.currentTimeMillis() < end && GameCanvas.gameState != 2; i++)
        {
            if (GameCanvas.gameState == 4)
            {
                // Even steps press fire (-252) and odd steps press -251. Outside state 4 (loading,
                // intros) the loop only waits.
                press((i & 1) == 0 ? -252 : -251);
            }
            else
            {
                Thread.sleep(100);
            }
        }
        assertEquals("the match has ended in a menu", 2, GameCanvas.gameState);
        Thread.sleep(400);
    }

    /**
     * As playUntilMenu, but a goal's replay (screen 50, which the match opens by itself after a
     * goal) is left with the back key and the match played on.
     */
    void playPastReplays(int seconds) throws InterruptedException
    {
        playUntilMenu(seconds);
        // At most 10 replays are left this way. Each one waits for the match to resume before
        // playing on.
        for (int i = 0; i < 10 && (GameCanvas.menuScreen == 50 || GameCanvas.menuScreen == 107); i++)
        {
            press(-7);
            waitFor(4, -1, 3);
            playUntilMenu(seconds);
        }
    }

    /** Pauses in open play (the pause menu's long layout), with the soft key or with a tap on the pause button. */
    void pause(boolean tap) throws InterruptedException
    {
        // in open play: out of it (the ball went out while the key or tap was on its way) the menu has other entries
        for (int tries = 0; tries < 5; tries++)
        {
            // Fire is pressed up to 100 times until play is open (phase 0) in the match state.
            for (int i = 0; i < 100 && (Board.phase != 0 || GameCanvas.gameState != 4); i++)
            {
                press(-252);
            }
            if (tap)
            {
                tap(460, 20);
            }
            else
            {
                press(-7);
            }
            waitFor(2, 3, 3);
            // A pause that arrived outside open play is resumed and tried again, at most 5 times.
            // After that the method returns without asserting.
            if (Board.phase == 0)
            {
                return;
            }
            press(-7);
            waitFor(4, -1, 3);
        }
    }

    /** Moves the pause menu's cursor (left/right step one item) to the item. */
    void select(int item) throws InterruptedException
    {
        // At most 8 steps. If the item is never reached, the assert names the index the cursor
        // stopped at.
        for (int i = 0; i < 8 && GameCanvas.selectedIndex != item; i++)
        {
            press(-244);
        }
        assertEquals(item, GameCanvas.selectedIndex);
    }

    /** From the pause menu's long layout: Quit Match (text 194) and Yes on screen 124 lead to the main menu. */
    void quitMatch() throws InterruptedException
    {
        int item = 0;
        // The item is found by its text id 194 because its position depends on the menu's layout.
        while (GameCanvas.menuItemStringIds[item] != 194)
        {
            item++;
        }
        select(item);
        press(-252);
        waitFor(2, 124, 3);
        // Up moves the prompt's cursor to Yes before select.
        press(-253);
        press(-252);
        waitFor(2, 101, 5);
    }

    /** Counts the frames the game's paint completes in the given time: a paint that throws does not count its frame. */
    static int framesIn(int millis) throws InterruptedException
    {
        int state = GameCanvas.gameState;
        int from = GameCanvas.animationStep;
        Thread.sleep(millis);
        // The state must not change in between, or the count would span two different screens.
        assertEquals(state, GameCanvas.gameState);
        return GameCanvas.animationStep - from;
    }

    /** Whether a record store of that name exists. */
    static boolean stored(String name)
    {
        String[] names = RecordStore.listRecordStores();
        // listRecordStores returns null when no record store exists.
        for (int i = 0; names != null && i < names.length; i++)
        {
            if (names[i].equals(name))
            {
                return true;
            }
        }
        return false;
    }

    /** The row of the home squad whose player has the given squad number (record byte 8), as the screen looks it up. */
    static int rowOf(int number)
    {
        for (int row = 0; row < 16; row++)
        {
            // Each row holds 13 bytes and the squad number is byte 8. For example, row 3 reads
            // index 47.
            if (GameCanvas.squadRecords[row * 13 + 8] == number)
            {
                return row;
            }
        }
        return -1;
    }
}
