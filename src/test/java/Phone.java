import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Test helper: MicroEmulator set up headless, as the 320x480 phone the game is made for, with in-memory record stores.
 * The game finds its resources through "/o".getClass(), i.e. String's module: the pom's test run patches
 * src/main/resources into java.base for that, as MicroEmulator's class loader does at run time.
 */
final class Phone
{
    static Common common;
    /** The URLs the MIDlet asked the platform to open (MIDlet.platformRequest); the emulator opens none. */
    static final java.util.Vector platformRequests = new java.util.Vector();
    /** The phone's screen: the game's frames are painted into its image. */
    static final DisplayComponent display = new NoUiDisplayComponent();

    static synchronized void setUp()
    {
        // Only the first call builds the emulator, and later calls reuse it; the method is
        // synchronized, so two tests starting together can't build two.
        if (common != null)
        {
            return;
        }
        EmulatorContext context = new EmulatorContext()
        {
            InputMethod inputMethod = new J2SEInputMethod();
            DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() { return display; }
            public InputMethod getDeviceInputMethod() { return inputMethod; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fontManager; }
            public InputStream getResourceAsStream(String name) { return getClass().getResourceAsStream(name); }
            // The URL is recorded and nothing is opened; false tells the MIDlet the request
            // finished at once.
            public boolean platformRequest(String url) { platformRequests.addElement(url); return false; }
        };
        common = new Common(context)
        {
            {
                // This block runs after Common's constructor. The pause menu's support entry opens
                // this URL.
                jad.getMainAttributes().putValue("URL-SUPPORT", "http://localhost/support");
                jad.getMainAttributes().putValue("GL-BRAND", "0");
            }
        };
        // --rms memory keeps the record stores in memory, and --resizableDevice gives the screen
        // its 320 x 480 size.
        common.initParams(new ArrayList(Arrays.asList(new String[] {"--rms", "memory", "--resizableDevice", "320", "480"})),
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
    }

    /** The colour of pixel (x, y) of the last frame's 480 x 320 landscape picture (device pixel (319 - y, x)), without alpha. */
    static int pixel(int x, int y)
    {
        // x runs 0 to 479 and y 0 to 319.
        return row(y)[x];
    }

    /** Row y of the landscape picture as it stands now (one column of the device's screen), without alpha. */
    private static int[] row(int y)
    {
        int[] row = new int[480];
        // The call reads device column 319 - y, 480 pixels tall, one pixel per element (scan
        // length 1); landscape row 0, for example, is device column 319.
        display.getDisplayImage().getRGB(row, 0, 1, 319 - y, 0, 1, 480);
        for (int x = 0; x < 480; x++)
        {
            // Alpha is dropped so that colours compare as 0xRRGGBB.
            row[x] &= 0xffffff;
        }
        return row;
    }

    /**
     * Gives every glyph of the game's fonts 0 and 2 (Draw.sprites 19 and 21, blank placeholder art)
     * an opaque frame in a colour of its own: 0xa5, 0xa7 for the font, then the glyph, then 0x5a.
     */
    static void markFonts()
    {
        // Only fonts 0 and 2, Draw.sprites 19 and 21.
        for (int font = 0; font <= 2; font += 2)
        {
            Image[][] frames = Draw.sprites[19 + font].frames;
            for (int p = 0; p < frames.length; p++)
            {
                for (int f = 0; f < frames[p].length; f++)
                {
                    Image glyph = Image.createImage(frames[p][f].getWidth(), frames[p][f].getHeight());
                    Graphics g = glyph.getGraphics();
                    // Font 2, frame 3 gives 0xa7035a. A frame index of 256 or more would carry
                    // into the red byte.
                    g.setColor(0xa5005a + (font << 16) + (f << 8));
                    g.fillRect(0, 0, glyph.getWidth(), glyph.getHeight());
                    frames[p][f] = glyph;
                }
            }
        }
    }

    /** The text at (x0..x1, y) once it reads as expected, or as it reads after six seconds or more. */
    static String read(int x0, int x1, int y, String expected) throws InterruptedException
    {
        String text = "";
        // 300 tries 20 ms apart.
        for (int i = 0; i < 300 && !(text = text(x0, x1, y)).equals(expected); i++)
        {
            Thread.sleep(20);
        }
        return text;
    }

    /**
     * The text that marked fonts draw across row y (or the rows up to 3 px around it, the longest
     * read) of the last frame, from x0 to x1; a gap between glyphs reads as one space.
     */
    static String text(int x0, int x1, int y)
    {
        String longest = "";
        // Seven rows, y - 3 to y + 3, because glyphs of different heights can miss row y; the
        // longest read wins.
        for (int r = y - 3; r <= y + 3; r++)
        {
            int[] row = row(r);
            StringBuffer text = new StringBuffer();
            int run = 0;
            // The scan goes one pixel past x1 with colour 0, so a run that reaches x1 is still
            // closed and read; x1 can be at most 479.
            for (int x = x0; x <= x1 + 1; x++)
            {
                int colour = x <= x1 ? row[x] : 0;
                // The mask ignores the green byte (the frame) and bit 0x02 of red, so both fonts
                // match on 0xa5 or 0xa7 with blue 0x5a.
                boolean glyph = (colour & 0xfd00ff) == 0xa5005a;
                // A run ends where the colour changes, at the next glyph or at the background.
                if (run > 0 && colour != row[x - 1])
                {
                    int last = row[x - 1];
                    // Red 0xa5 gives font 0 and 0xa7 font 2.
                    int font = (last >> 16) - 0xa5;
                    int frame = last >> 8 & 0xff;
                    // glyphs follow each other at their width plus the font's spacing (-1 in font 0)
                    int advance = Draw.sprites[19 + font].frameInfo[(frame << 2) + 2] + GameCanvas.ditherPattern[font];
                    // Repeated letters draw one unbroken run of the same colour, so the run is
                    // split by the advance; a 14 px run with an advance of 7 reads two characters,
                    // and any run reads at least one.
                    for (int i = 0; i < Math.max(1, run / advance); i++)
                    {
                        text.append(character(frame));
                    }
                    run = 0;
                }
                if (glyph)
                {
                    // A space goes in only where the pixel before the new run is not a glyph.
                    // Glyphs that touch join without a space.
                    if (run == 0 && text.length() > 0 && (row[x - 1] & 0xfd00ff) != 0xa5005a)
                    {
                        text.append(' ');
                    }
                    run++;
                }
            }
            if (text.length() > longest.length())
            {
                longest = text.toString();
            }
        }
        return longest;
    }

    /** The character that glyph frame f draws (GameScreens.charIndex turned round). */
    private static char character(int f)
    {
        // The first character below U+2100 that maps to frame f wins; none gives '?'.
        for (char c = ' '; c < '\u2100'; c++)
        {
            if (GameScreens.charIndex(c) == f)
            {
                return c;
            }
        }
        return '?';
    }

    /** Creates the game's MIDlet inside a MIDlet context, makes it current and starts it. */
    static MIDlet start()
    {
        setUp();
        MIDletContext context = new MIDletContext();
        // The context is set on this thread only while the MIDlet is built and started, and
        // cleared after so it does not stay on the test thread.
        MIDletBridge.setThreadMIDletContext(context);
        MIDlet midlet = new GloftRF14();
        MIDletBridge.setCurrentMIDlet(midlet);
        try
        {
            context.getMIDletAccess().startApp();
        }
        catch (Exception e)
        {
            // startApp's checked exception is passed on unchecked.
            throw new RuntimeException(e);
        }
        MIDletBridge.setThreadMIDletContext(null);
        return midlet;
    }
}
