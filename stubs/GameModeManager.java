/**
 * Stand-in for the touch side of the outside promotion module (see CanvasSetup): it sees the raw
 * pointer events first while its screen is open. Its screen has no entries, so it reports none and
 * the game's own touch code (the soft-key corners) goes on handling the taps.
 */
final class GameModeManager
{
    static boolean isActive()
    {
        return CanvasSetup.openItem != 0;
    }

    static int getActiveCount()
    {
        return CanvasSetup.entryCount();
    }

    static void onPointerPressed(int x, int y)
    {
    }

    static void onPointerDragged(int x, int y)
    {
    }

    static void onPointerReleased(int x, int y)
    {
    }
}
