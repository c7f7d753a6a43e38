import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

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
            public boolean platformRequest(String url) { platformRequests.addElement(url); return false; }
        };
        common = new Common(context)
        {
            {
                jad.getMainAttributes().putValue("URL-SUPPORT", "http://localhost/support");
                jad.getMainAttributes().putValue("GL-BRAND", "0");
            }
        };
        common.initParams(new ArrayList(Arrays.asList(new String[] {"--rms", "memory", "--resizableDevice", "320", "480"})),
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
    }

    /** The colour of pixel (x, y) of the last frame's 480 x 320 landscape picture (device pixel (319 - y, x)), without alpha. */
    static int pixel(int x, int y)
    {
        return ((org.microemu.device.MutableImage) display.getDisplayImage()).getData()[x * 320 + 319 - y] & 0xffffff;
    }

    /** Creates the game's MIDlet inside a MIDlet context, makes it current and starts it. */
    static MIDlet start()
    {
        setUp();
        MIDletContext context = new MIDletContext();
        MIDletBridge.setThreadMIDletContext(context);
        MIDlet midlet = new GloftRF14();
        MIDletBridge.setCurrentMIDlet(midlet);
        try
        {
            context.getMIDletAccess().startApp();
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
        MIDletBridge.setThreadMIDletContext(null);
        return midlet;
    }
}
