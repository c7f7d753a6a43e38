import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Draw's landscape calls land on the portrait screen where landscape (X,Y) = device (319-Y, X); the sprite files load. */
public class DrawTest
{
    @BeforeClass
    public static void phone()
    {
        Phone.setUp();
    }

    private static int[] screen;

    /** The colour of landscape pixel (x,y) of the last drawing, without alpha. */
    private static int at(int x, int y)
    {
        // Landscape (x,y) is device column 319-y of row x in a 320-wide buffer. For example,
        // (10,20) reads index 10*320 + 299 = 3499.
        return screen[x * 320 + 319 - y] & 0xffffff;
    }

    private static void grab(Image img)
    {
        screen = new int[320 * 480];
        // Scanlength 320 stores the whole 320 x 480 portrait picture row by row, so at() can index
        // it directly.
        img.getRGB(screen, 0, 320, 0, 0, 320, 480);
    }

    @Test
    public void landscapeCallsLandTurned()
    {
        Image img = Image.createImage(320, 480);
        Graphics g = img.getGraphics();
        g.setColor(0);
        // A black background makes every pixel outside the drawings read 0.
        g.fillRect(0, 0, 320, 480);
        g.setColor(0xff0000);
        Draw.fillRect(g, 10, 20, 30, 40);
        g.setColor(0x00ff00);
        Draw.drawLine(g, 100, 5, 200, 5);
        // A clip limits the next fill to its landscape rectangle.
        Draw.setClip(g, 300, 200, 50, 10);
        g.setColor(0x0000ff);
        Draw.fillRect(g, 0, 0, 480, 320);
        Draw.setClip(g, 0, 0, 480, 320);
        // A landscape-oriented 4x2 image with a white top-right pixel, by its top-left corner.
        int[] px = new int[8];
        // Index 3 is row 0, column 3, the top-right pixel. Drawn with its top-left at (400,100),
        // it lands at (403,100).
        px[3] = 0xffffffff;
        Draw.drawImage(g, Image.createRGBImage(px, 4, 2, true), 400, 100, Graphics.TOP | Graphics.LEFT);
        grab(img);

        assertEquals(0xff0000, at(10, 20));
        // fillRect(10,20,30,40) covers x 10..39 and y 20..59. Column 40 and row 60 stay black.
        assertEquals(0xff0000, at(39, 59));
        assertEquals(0, at(40, 20));
        assertEquals(0, at(10, 60));
        assertEquals(0x00ff00, at(150, 5));
        assertEquals(0, at(150, 6));
        assertEquals(0x0000ff, at(300, 200));
        assertEquals(0x0000ff, at(349, 209));
        assertEquals(0, at(350, 200));
        assertEquals(0, at(300, 199));
        assertEquals(0xffffff, at(403, 100));
        assertEquals(0, at(400, 100));
        assertEquals(0, at(403, 101));
    }

    @Test
    public void spriteFilesTheCodeNamesLoad()
    {
        GameCanvas.loadStrings();
        GameCanvas.demoMode = true;
        for (int i = 0; i < 22; i++)
        {
            GameCanvas.createPanel(i);
            String name = GameCanvas.getString(528 + i);
            if (i == 20 || name == null)
            {
                continue;
            }
            assertNotNull(name, Draw.sprites[i].frames);
        }
        // drawTextRun advances 17 px over the '$' icon; measureText must count the same.
        assertEquals(17, GameFlowKt.measureText("$", 2));
        assertEquals(13, GameCanvas.fontHeights[2]);
        String[] others = {GameCanvas.getString(550), GameCanvas.getString(563), GameCanvas.getString(565), "/1", "/2", "/3"};
        for (int i = 0; i < others.length; i++)
        {
            Draw d = new Draw();
            d.setText(others[i]);
            assertNotNull(others[i], d.frames);
        }
    }
}
