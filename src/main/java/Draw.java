import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The drawing calls and the sprites.
 *
 * The game draws a 480x320 landscape picture on a 320x480 portrait screen, turned 90 degrees
 * clockwise: landscape pixel (X,Y) lands on device pixel (319-Y, X), the same way the code that
 * calls Graphics itself does it (drawMapRegion, drawTeamFlag, the touch handlers). The static
 * calls take landscape coordinates and turn them. Sprite frames are device-oriented images.
 *
 * A sprite is read from a plain text file, one directive per line, '#' starts a comment:
 *   S frames anims palettes           the first line
 *   M m0 m1 ...                       metrics (fonts: m0 = glyph height)
 *   P p argb0 argb1 ...               the colours of palette p
 *   K                                 the sheet is drawn in the team kits of buildSpriteSet
 *   R f0 f1 ox oy w h                 frames f0..f1: landscape size w x h, top-left at (ox,oy)
 *                                     from the point they are drawn at
 *   A a f[:ticks] f[:ticks] ...       animation a: its frames, each held ticks (default 1)
 * An animation the file does not list is one frame, frame 0. There is no pixel data: the frames
 * are blank (transparent) images of their size.
 */
final class Draw {

    /** The sprite slots 0..24; createPanel(i) loads slot i from string 528 + i. Fonts are 19..21. */
    public static Draw[] sprites = new Draw[25];
    /** The same array, under the names GameCanvas's panel code and Hud use. */
    public static Draw[] panels = sprites;
    /**
     * All three names hold the same array object: a slot set through one is seen through all, but
     * assigning a new array to one field leaves the others on the old one.
     */
    public static Draw[] icons = sprites;

    /** Kit colours: a 4-shade ramp (light to dark) and at [4] the main colour. 0..15 are team colours, 12..15 skin, 15..18 hair. */
    public static int[][] colorTable = {
        {0xffffff, 0xe8e8e8, 0xc8c8c8, 0xa0a0a0, 0xffffff},
        {0x606060, 0x383838, 0x202020, 0x000000, 0x202020},
        {0xff6060, 0xe82020, 0xb80000, 0x800000, 0xe00000},
        {0xc04040, 0x902020, 0x701010, 0x480000, 0x801010},
        {0xffc060, 0xff9020, 0xe07000, 0xa04800, 0xff8000},
        {0xffff80, 0xfff020, 0xe0c800, 0xa08800, 0xffe000},
        {0x80ff80, 0x40e040, 0x20b020, 0x107010, 0x30c030},
        {0x40a040, 0x208020, 0x106010, 0x004000, 0x107010},
        {0xc0e8ff, 0x80c8f8, 0x50a0e0, 0x3070b0, 0x70b8f0},
        {0x6090ff, 0x2050f0, 0x1030c0, 0x002080, 0x1040e0},
        {0x404890, 0x202870, 0x101850, 0x000830, 0x182060},
        {0xc080e0, 0x9040c0, 0x702090, 0x401060, 0x8030b0},
        {0xffe0c8, 0xf8c8a8, 0xe0a888, 0xc08868, 0xf0c0a0},
        {0xf0c090, 0xd8a070, 0xb88050, 0x906038, 0xd09868},
        {0xc08858, 0xa06838, 0x805028, 0x603818, 0x986030},
        {0x806040, 0x604028, 0x402818, 0x281808, 0x5a3820},
        {0x404040, 0x282828, 0x181818, 0x080808, 0x202020},
        {0xa07040, 0x805028, 0x603818, 0x402008, 0x704020},
        {0xfff0a0, 0xf0d060, 0xd0b040, 0xa08820, 0xe8c850},
        {0xc0c0c0, 0xa0a0a0, 0x808080, 0x606060, 0x909090}};

    /** A cache the code drops to free memory. */
    public static Object tileCache;

    /** Colour lists made by buildSpriteSet, by palette slot (0 = keep the template colour); null keeps a kit sheet's own colours. */
    private static int[][] kits = new int[50][];

    public int index;
    /** Set by the caller before loading (Hud: 20); nothing in the code reads it. */
    public int rowHeight;
    public byte[] metrics;
    /** [palette][frame]: device-oriented images, landscape height x width. */
    public Image[][] frames;
    /** Four per frame: offset x, offset y, width, height. */
    public short[] frameInfo;
    /** Frames in each animation. */
    public byte[] frameCounts;
    public int[] widths;
    public int[] heights;

    private short[][] animFrames;
    private byte[][] animTicks;
    /**
     * ARGB colours as read; for a kit sheet, palettes[0] is the template.
     */
    private int[][] palettes;
    private boolean kitSheet;
    /**
     * Starts at 0.
     */
    private int palette;

    // ---------------------------------------------------------------- landscape wrappers

    public static void setClip(Graphics g, int x, int y, int w, int h) {
        // Landscape row Y lands on device column 319-Y, so rows y..y+h-1 span columns
        // 320-y-h..319-y, and width and height swap. Example: (10,20,100,30) becomes device
        // (270,10,30,100). Fills use 320; outlines use 319 because they cover one pixel more.
        g.setClip(320 - y - h, x, h, w);
    }

    public static void clip(Graphics g, int x, int y, int w, int h) {
        setClip(g, x, y, w, h);
    }

    /** Sets the clip (it clears nothing: the callers fill the region themselves). */
    public static void clearRegion(Graphics g, int x, int y, int w, int h) {
        setClip(g, x, y, w, h);
    }

    public static void fillRect(Graphics g, int x, int y, int w, int h) {
        g.fillRect(320 - y - h, x, h, w);
    }

    public static void fill(Graphics g, int x, int y, int w, int h) {
        fillRect(g, x, y, w, h);
    }

    public static void fillBox(Graphics g, int x, int y, int w, int h) {
        fillRect(g, x, y, w, h);
    }

    public static void fillBand(Graphics g, int x, int y, int w, int h) {
        fillRect(g, x, y, w, h);
    }

    public static void fillStripe(Graphics g, int x, int y, int w, int h) {
        fillRect(g, x, y, w, h);
    }

    public static void fillShape(Graphics g, int x, int y, int w, int h) {
        fillRect(g, x, y, w, h);
    }

    /** The outline over x..x+w and y..y+h, as Graphics.drawRect. */
    public static void drawRect(Graphics g, int x, int y, int w, int h) {
        // An outline covers rows y..y+h, which is h+1 pixels, so its left device column is
        // 319-(y+h), one less than fillRect's.
        g.drawRect(319 - y - h, x, h, w);
    }

    public static void drawLine(Graphics g, int x1, int y1, int x2, int y2) {
        g.drawLine(319 - y1, x1, 319 - y2, x2);
    }

    public static void fillTriangle(Graphics g, int x1, int y1, int x2, int y2, int x3, int y3) {
        g.fillTriangle(319 - y1, x1, 319 - y2, x2, 319 - y3, x3);
    }

    /** Fills the triangle, as fillTriangle (the cut corners of drawBeveledBox, the header art). */
    public static void drawTriangle(Graphics g, int x1, int y1, int x2, int y2, int x3, int y3) {
        fillTriangle(g, x1, y1, x2, y2, x3, y3);
    }

    /**
     * The outline of an arc: every caller draws lines with it (the centre circles of the pitch
     * pictures, the aim ring drawn twice 1 px apart). Angles are read on the landscape picture:
     * 0 points right, counter-clockwise.
     */
    public static void fillArc(Graphics g, int x, int y, int w, int h, int start, int arc) {
        // Landscape right is device down, which Graphics measures as -90 degrees. The turn keeps
        // the direction of rotation, so only the start angle moves. The outline's box starts at
        // 319 as drawRect's does; the filled sector's starts at 320 as fillRect's does.
        g.drawArc(319 - y - h, x, h, w, start - 90, arc);
    }

    /** The filled sector: the aim needle, 5 degrees wide, turning over its ring. */
    public static void drawArc(Graphics g, int x, int y, int w, int h, int start, int arc) {
        g.fillArc(320 - y - h, x, h, w, start - 90, arc);
    }

    public static void fillRoundRect(Graphics g, int x, int y, int w, int h, int arcW, int arcH) {
        // The corner arcs swap with the axes.
        g.fillRoundRect(320 - y - h, x, h, w, arcH, arcW);
    }

    public static void drawRoundRect(Graphics g, int x, int y, int w, int h, int arcW, int arcH) {
        g.drawRoundRect(319 - y - h, x, h, w, arcH, arcW);
    }

    /**
     * Draws a landscape-oriented image (its width and height are the landscape ones), turned onto
     * the screen. The anchor is read on the landscape picture; with no vertical bit, (x,y) is the
     * bottom-left corner.
     */
    public static void drawImage(Graphics g, Image img, int x, int y, int anchor) {
        int w = img.getWidth();
        int h = img.getHeight();
        int left = x;
        if ((anchor & Graphics.RIGHT) != 0) {
            left -= w;
        } else if ((anchor & Graphics.HCENTER) != 0) {
            left -= w / 2;
        }
        // With no vertical bit the anchor is the bottom, so top = y - h. Example: a 40x20 image at
        // (100,50) with TOP|LEFT goes to device (250,100) and covers landscape rows 50..69.
        int top = y - h;
        if ((anchor & Graphics.TOP) != 0) {
            top = y;
        } else if ((anchor & Graphics.VCENTER) != 0) {
            top = y - h / 2;
        }
        // drawRegion is given the top-left itself: MicroEmulator places other anchors 1 px off.
        g.drawRegion(img, 0, 0, w, h, Sprite.TRANS_ROT90, 320 - top - h, left, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws a device-oriented image as it is; (x,y) is the landscape bottom-left corner, so a
     * caller that knows the top passes top + img.getWidth(). The last two values are 0 at every
     * call.
     */
    public static void drawSprite(Graphics g, Image img, int x, int y, int unused1, int unused2) {
        // Device column 320-y is landscape row y-1, so the image ends just above row y.
        g.drawImage(img, 320 - y, x, Graphics.TOP | Graphics.LEFT);
    }

    /** As drawSprite (GameScreens draws the clock buffer with it). */
    public static void drawImage(Graphics g, Image img, int x, int y, int unused1, int unused2) {
        drawSprite(g, img, x, y, unused1, unused2);
    }

    // ---------------------------------------------------------------- kits

    /**
     * Makes palette slot `slot` of the kit sheets: the template shades of each part (base, shirt,
     * shorts, socks, skin, hair, trim) are replaced by that colorTable row's ramp; colour 19 (or
     * below 0) keeps the template's shades. A base below 0 gives the slot back its template
     * colours. Every loaded kit sheet is recoloured at once, one loaded later when it is read.
     * flagA (appearance code 1), striped (kitStyle 1) and feature (0..5, from the player's flags)
     * choose art the callers don't show; what they change can't be told from the code, so they
     * change nothing here.
     */
    public static void buildSpriteSet(int slot, int base, int shirt, int shorts, int socks, int skin, int hair,
            boolean flagA, boolean striped, int trim, int feature) {
        if (base < 0) {
            kits[slot] = null;
        } else {
            int[] parts = {base, shirt, shorts, socks, skin, hair, trim};
            int[] colours = new int[parts.length << 2];
            for (int p = 0; p < parts.length; ++p) {
                for (int s = 0; s < 4; ++s) {
                    // Entry 4*part+shade, over base, shirt, shorts, socks, skin, hair and trim: 28
                    // entries. Example: shirt 2 gives entries 4..7 = 0xffff6060, 0xffe82020,
                    // 0xffb80000, 0xff800000. The alpha byte makes every colour opaque and
                    // nonzero, so 0 can mean "keep". Row 19 of colorTable is never used here.
                    colours[(p << 2) + s] = parts[p] < 0 || parts[p] >= 19 ? 0 : 0xff000000 | colorTable[parts[p]][s];
                }
            }
            kits[slot] = colours;
        }
        // The kit is stored first, so a sheet loaded later still picks this slot up in parse.
        if (sprites != null) {
            for (int i = 0; i < sprites.length; ++i) {
                if (sprites[i] != null && sprites[i].kitSheet && sprites[i].frames != null) {
                    sprites[i].applyKit(slot);
                }
            }
        }
    }

    private void applyKit(int slot) {
        // Palette 0 of a kit sheet is the template: its colour k must be shade k%4 of part k/4, in
        // buildSpriteSet's part order.
        Image[] template = frames[0];
        if (kits[slot] == null || palettes[0] == null) {
            // A slot with no kit, or a sheet with no palette 0, shows the template frames.
            frames[slot] = template;
            return;
        }
        int[] from = palettes[0];
        int[] to = new int[from.length];
        for (int i = 0; i < from.length; ++i) {
            // Kit entries past the template palette are ignored; template colours past the kit
            // list are kept.
            to[i] = i < kits[slot].length && kits[slot][i] != 0 ? kits[slot][i] : from[i];
        }
        Image[] set = new Image[template.length];
        for (int f = 0; f < template.length; ++f) {
            set[f] = template[f] == null ? null : recolour(template[f], from, to);
        }
        frames[slot] = set;
    }

    private static Image recolour(Image img, int[] from, int[] to) {
        int w = img.getWidth();
        int h = img.getHeight();
        int[] px = new int[w * h];
        img.getRGB(px, 0, w, 0, 0, w, h);
        boolean changed = false;
        for (int i = 0; i < px.length; ++i) {
            for (int c = 0; c < from.length; ++c) {
                // Pixels match on the full ARGB value, alpha included, so template colours need
                // their alpha byte (0xff... for opaque). The first matching entry wins.
                if (px[i] == from[c] && from[c] != to[c]) {
                    px[i] = to[c];
                    changed = true;
                    break;
                }
            }
        }
        // An image with no matching pixel is returned as it is, so slots can share Image objects
        // with the template.
        return changed ? Image.createRGBImage(px, w, h, true) : img;
    }

    // ---------------------------------------------------------------- loading

    /** Loads the sprite file `name` (a resource path). A file that can't be read leaves the sprite empty. */
    public void setText(String name) {
        try {
            InputStream in = getClass().getResourceAsStream(name);
            StringBuffer text = new StringBuffer();
            byte[] buf = new byte[512];
            int n;
            // Each byte becomes one char; read returns -1 at the end.
            while ((n = in.read(buf)) > 0) {
                for (int i = 0; i < n; ++i) {
                    text.append((char) (buf[i] & 0xff));
                }
            }
            in.close();
            parse(text.toString());
        } catch (Exception e) {
            release();
        }
    }

    private void parse(String text) {
        // A line may carry up to 4096 numbers; more throws, and setText empties the sprite.
        int[] v = new int[4096];
        int frameTotal = 0;
        int pos = 0;
        while (pos < text.length()) {
            int end = text.indexOf('\n', pos);
            if (end < 0) end = text.length();
            String line = text.substring(pos, end);
            pos = end + 1;
            int hash = line.indexOf('#');
            if (hash >= 0) line = line.substring(0, hash);
            line = line.trim();
            if (line.length() == 0) continue;
            char op = line.charAt(0);
            // Every directive is read as numbers, 'A' lines too.
            int count = numbers(line.substring(1), v);
            switch (op) {
                // 'S' must come first: every other directive writes into the arrays made here. A
                // second 'S' starts the tables over.
                case 'S':
                    frameTotal = v[0];
                    frameInfo = new short[frameTotal << 2];
                    widths = new int[frameTotal];
                    heights = new int[frameTotal];
                    frameCounts = new byte[v[1]];
                    animFrames = new short[v[1]][];
                    animTicks = new byte[v[1]][];
                    palettes = new int[v[2]][];
                    // Without an 'M' line the metrics are a single 0 byte.
                    metrics = new byte[1];
                    break;
                case 'M':
                    metrics = new byte[count];
                    for (int i = 0; i < count; ++i) metrics[i] = (byte) v[i];
                    break;
                case 'P':
                    // v[0] is the palette index and the rest are its colours; the index must be
                    // below the palette count given by 'S'.
                    palettes[v[0]] = new int[count - 1];
                    System.arraycopy(v, 1, palettes[v[0]], 0, count - 1);
                    break;
                case 'K':
                    kitSheet = true;
                    break;
                case 'R':
                    // f0..f1 is inclusive. Frames that no 'R' line covers stay 0 x 0 and get no
                    // image.
                    for (int f = v[0]; f <= v[1]; ++f) {
                        frameInfo[f << 2] = (short) v[2];
                        frameInfo[(f << 2) + 1] = (short) v[3];
                        frameInfo[(f << 2) + 2] = (short) v[4];
                        frameInfo[(f << 2) + 3] = (short) v[5];
                        widths[f] = v[4];
                        heights[f] = v[5];
                    }
                    break;
                case 'A': {
                    String[] items = words(line.substring(1));
                    int a = Integer.parseInt(items[0]);
                    animFrames[a] = new short[items.length - 1];
                    animTicks[a] = new byte[items.length - 1];
                    for (int i = 1; i < items.length; ++i) {
                        int colon = items[i].indexOf(':');
                        animFrames[a][i - 1] = (short) Integer.parseInt(colon < 0 ? items[i] : items[i].substring(0, colon));
                        animTicks[a][i - 1] = (byte) (colon < 0 ? 1 : Integer.parseInt(items[i].substring(colon + 1)));
                    }
                    // Stored as a byte and read back with & 255, so up to 255 steps count.
                    frameCounts[a] = (byte) (items.length - 1);
                    break;
                }
            }
        }
        // An animation with no 'A' line shows frame 0 for 1 tick.
        for (int a = 0; a < frameCounts.length; ++a) {
            if (animFrames[a] == null) {
                animFrames[a] = new short[1];
                animTicks[a] = new byte[] {1};
                frameCounts[a] = 1;
            }
        }
        // Blank frames, one image per size, device-oriented (landscape h wide, w tall).
        Image[] set = new Image[frameTotal];
        for (int f = 0; f < frameTotal; ++f) {
            int w = widths[f];
            int h = heights[f];
            // Frames of equal size share one image. They are all blank, so the sharing can't be
            // seen, and it saves the memory of repeats.
            for (int k = 0; k < f && set[f] == null; ++k) {
                if (widths[k] == w && heights[k] == h) set[f] = set[k];
            }
            if (set[f] == null && w > 0 && h > 0) {
                // Device orientation: h wide, w tall, every pixel 0 (transparent).
                set[f] = Image.createRGBImage(new int[w * h], h, w, true);
            }
        }
        // A kit sheet gets one entry per kit slot (50), other sheets one per palette of 'S'; every
        // entry starts on the same array.
        frames = new Image[kitSheet ? kits.length : palettes.length][];
        for (int p = 0; p < frames.length; ++p) {
            frames[p] = set;
        }
        // Kits built before this sheet was loaded are applied now.
        if (kitSheet) {
            for (int p = 0; p < kits.length; ++p) {
                if (kits[p] != null) applyKit(p);
            }
        }
    }

    private static String[] words(String s) {
        // There is at most one word per char, so this size always fits.
        String[] out = new String[s.length()];
        int n = 0;
        int i = 0;
        while (i < s.length()) {
            while (i < s.length() && s.charAt(i) <= ' ') ++i;
            int start = i;
            while (i < s.length() && s.charAt(i) > ' ') ++i;
            if (i > start) out[n++] = s.substring(start, i);
        }
        String[] words = new String[n];
        System.arraycopy(out, 0, words, 0, n);
        return words;
    }

    /** Reads the decimal or 0x numbers of s into v and returns how many there were. */
    private static int numbers(String s, int[] v) {
        String[] items = words(s);
        for (int i = 0; i < items.length; ++i) {
            if (items[i].indexOf(':') >= 0) continue;
            // Hex goes through Long so that an opaque ARGB colour such as 0xffe82020, which is
            // above Integer.MAX_VALUE, still parses; the cast keeps its low 32 bits. Items holding
            // ':' are skipped and their place in v keeps an older value; only 'A' lines have them,
            // and those lines are read again by words.
            v[i] = items[i].startsWith("0x") ? (int) Long.parseLong(items[i].substring(2), 16) : Integer.parseInt(items[i]);
        }
        return items.length;
    }

    /** Drops the images and tables; the sprite is empty until loaded again. */
    public void release() {
        frames = null;
        frameInfo = null;
        frameCounts = null;
        widths = null;
        heights = null;
        animFrames = null;
        animTicks = null;
        palettes = null;
    }

    // ---------------------------------------------------------------- animations

    /** Frames in animation `anim` (at least 1). */
    public int frameCount(int anim) {
        return frameCounts == null || anim < 0 || anim >= frameCounts.length ? 1 : frameCounts[anim] & 255;
    }

    /** The frame shown at step `aframe` of animation `anim`; -1 when there is none. */
    public int animFrame(int anim, int aframe) {
        // animFrames[anim] is never null after a parse, since every animation gets at least a
        // one-frame list.
        if (animFrames == null || anim < 0 || anim >= animFrames.length || aframe < 0 || aframe >= animFrames[anim].length) {
            return -1;
        }
        return animFrames[anim][aframe];
    }

    /** Ticks that step `aframe` of animation `anim` is held (at least 1). */
    public int frameTime(int anim, int aframe) {
        // The animFrame check also bounds animTicks, whose lists have the same lengths.
        if (animFrame(anim, aframe) < 0) return 1;
        return animTicks[anim][aframe] & 255;
    }

    public void setPalette(int palette) {
        this.palette = palette;
    }

    /** As setPalette (the loading panel's picture is drawn in palette 0). */
    public void setIndex(int palette) {
        setPalette(palette);
    }

    /** The palette that frames are drawn in: frames[frameIndex()]. */
    public int frameIndex() {
        return palette;
    }

    // ---------------------------------------------------------------- drawing

    /**
     * Draws frame f in palette pal. With the offset, (x,y) is the frame's anchor point; without,
     * its top-left. flags bit 0 mirrors left-right and bit 1 top-bottom, about the anchor.
     */
    private void blit(Graphics g, int f, int x, int y, int flags, int pal, boolean offset) {
        // f is checked against the frame total and pal against the palette entries; the -1 of
        // animFrame ends here and draws nothing.
        if (frames == null || f < 0 || f >= widths.length || pal < 0 || pal >= frames.length) return;
        Image img = frames[pal][f];
        if (img == null) return;
        int w = frameInfo[(f << 2) + 2];
        int h = frameInfo[(f << 2) + 3];
        int ox = offset ? frameInfo[f << 2] : 0;
        int oy = offset ? frameInfo[(f << 2) + 1] : 0;
        // The frame spans x+ox..x+ox+w; mirrored about x it spans x-ox-w..x-ox. Example: x=100,
        // ox=-4, w=16 gives 96..111 plain and 88..103 mirrored.
        int left = (flags & 1) != 0 ? x - ox - w : x + ox;
        // With both bits set, flags & 3 is 3, TRANS_ROT180, which mirrors both ways at once.
        int top = (flags & 2) != 0 ? y - oy - h : y + oy;
        // Device transforms 1 (MIRROR_ROT180) and 2 (MIRROR) are the landscape left-right and
        // top-bottom mirrors of a device-oriented image, as in drawMapRegion.
        g.drawRegion(img, 0, 0, h, w, flags & 3, 320 - top - h, left, Graphics.TOP | Graphics.LEFT);
    }

    /** Step aframe of animation anim at (x,y); the last value is 0 at every call. */
    public void draw(Graphics g, int anim, int aframe, int x, int y, int flags, int unused) {
        blit(g, animFrame(anim, aframe), x, y, flags, palette, true);
    }

    /** As the 7-value draw; the last two values are 0 at every call. */
    public void draw(Graphics g, int anim, int aframe, int x, int y, int flags, int unused1, int unused2) {
        blit(g, animFrame(anim, aframe), x, y, flags, palette, true);
    }

    public void drawFrame(Graphics g, int anim, int aframe, int x, int y, int flags, int unused) {
        draw(g, anim, aframe, x, y, flags, unused);
    }

    public void drawFrame(Graphics g, int anim, int aframe, int x, int y, int flags, int unused1, int unused2) {
        draw(g, anim, aframe, x, y, flags, unused1, unused2);
    }

    public void paintFrameAnchored(Graphics g, int anim, int aframe, int x, int y, int flags, int unused1, int unused2) {
        draw(g, anim, aframe, x, y, flags, unused1, unused2);
    }

    public void drawSprite(Graphics g, int anim, int aframe, int x, int y, int flags, int unused) {
        draw(g, anim, aframe, x, y, flags, unused);
    }

    public void paintFrame(Graphics g, int anim, int aframe, int x, int y, int flags, int unused) {
        draw(g, anim, aframe, x, y, flags, unused);
    }

    public void drawRegion(Graphics g, int anim, int aframe, int x, int y, int flags, int unused) {
        draw(g, anim, aframe, x, y, flags, unused);
    }

    public void drawIcons(Graphics g, int anim, int aframe, int x, int y, int flags, int unused) {
        draw(g, anim, aframe, x, y, flags, unused);
    }

    public void paint(Graphics g, int anim, int aframe, int x, int y, int flags, int unused) {
        draw(g, anim, aframe, x, y, flags, unused);
    }

    public void drawSubFrame(Graphics g, int anim, int aframe, int x, int y, int flags, int unused) {
        draw(g, anim, aframe, x, y, flags, unused);
    }

    /** Frame `frame` itself at (x,y), in the current palette; the last two values are 0 at every call. */
    public void render(Graphics g, int frame, int x, int y, int flags, int unused1, int unused2) {
        blit(g, frame, x, y, flags, palette, true);
    }

    /** Frame `frame` (as Actor picked it from its animation) at (x,y), mirrored as asked, in palette pal. */
    public void drawFrame(Graphics g, int x, int y, boolean flipX, boolean flipY, int frame, int pal) {
        blit(g, frame, x, y, (flipX ? 1 : 0) | (flipY ? 2 : 0), pal, true);
    }

    public void drawCurrent(Graphics g, int x, int y, boolean flipX, boolean flipY, int frame, int pal) {
        drawFrame(g, x, y, flipX, flipY, frame, pal);
    }

    public void drawFlipped(Graphics g, int x, int y, boolean flipX, boolean flipY, int frame, int pal) {
        drawFrame(g, x, y, flipX, flipY, frame, pal);
    }

    public void paintAnim(Graphics g, int x, int y, boolean flipX, boolean flipY, int frame, int pal) {
        drawFrame(g, x, y, flipX, flipY, frame, pal);
    }

    /** Frame `module` with its top-left at (x,y), its offset left out. */
    public void paintModule(Graphics g, int module, int x, int y, int flags) {
        blit(g, module, x, y, flags, palette, false);
    }
}
