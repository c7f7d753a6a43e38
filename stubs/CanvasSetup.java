import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the outside promotion module that the game calls CanvasSetup: it is not part of the
 * game and is not rebuilt here. It offers the two extra main-menu entries and, when one is opened, a
 * screen of its own that has no entries, so that the game's code around it runs (the menu rows,
 * opening the screen, its "no entries" text, and back to the menu).
 */
final class CanvasSetup
{
    static GloftRF14 midlet;
    static GameCanvas canvas;
    static int width, height;
    /** 0 while closed, else the entry that opened the screen (1 or 2). */
    static int openItem;

    static void setup(GloftRF14 m, GameCanvas c, int w, int h)
    {
        midlet = m;
        canvas = c;
        width = w;
        height = h;
    }

    static boolean isExtraItemEnabled()
    {
        return true;
    }

    static boolean isSecondExtraItemEnabled()
    {
        return true;
    }

    static boolean hasFourthRow()
    {
        return isExtraItemEnabled();
    }

    static boolean hasFifthRow()
    {
        return isSecondExtraItemEnabled();
    }

    static boolean isBlinkOn()
    {
        return isExtraItemEnabled();
    }

    static boolean blinkTick()
    {
        return isSecondExtraItemEnabled();
    }

    static void openExtraItem(String name, int entry)
    {
        openItem = 1;
    }

    static void openSecondExtraItem()
    {
        openItem = 2;
    }

    static int entryCount()
    {
        return 0;
    }

    /** Game key codes: 21 up, 32 down, 23 left, 24 right, 25 select, 26 back. True leaves the screen. */
    static boolean handleKey(int key)
    {
        if (openItem != 0 && (key == 26 || key == 25 && entryCount() == 0))
        {
            openItem = 0;
            return true;
        }
        return false;
    }

    /** Clears the whole screen; with no entries there is nothing else to show. */
    static void paint(Graphics g)
    {
        g.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
        g.setColor(0);
        g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
    }
}
