import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Canvas for the game screens, with most game state held in static fields shared across screens.
 */
public final class GameCanvas extends Canvas implements Runnable {
    public static int rowHeight = 30;
    public static int cellSize2 = 8;
    public static int cellSize3 = 12;
    public static int scrollOffset = 0;
    public static int iconSize2 = 28;
    public static int fontSizeLarge = 251;
    public static long gameTimeMs;
    public static int gameState;
    public static boolean dirty;
    public static Graphics screenGraphics;
    public static boolean demoMode;
    public static int activeMenu;
    public static boolean inputLocked;

    private static int[] colorTable;
    static byte[][] byteTables;
    static byte[][] dataBlocks;
    static int[][] frames;
    static int[] frameWidths;
    static int[] colOffsets;
    static int[][] collisionMap;

    private static int imageSheetWidth;
    private static int imageHeight;
    private static int[] rawLevelData;
    private static byte[] keyBuffer;

    public static byte[][] animData;
    public static byte[] pixelBuffer2;
    public static byte[] buffer;

    public static int bonusCount2;
    public static Draw backdrop;
    private static int[] colorTable2;
    private static int[] colorCache;
    public static byte[] byteBufferC;
    public static byte[] byteBufferD;
    public static byte[] byteBufferF;
    private static Unit resourceLoader;
    public static int bossPhase;
    public static String caption;
    public static boolean clearBackground;
    public static int animTicks;
    private static byte[][][] frameData;
    public static int frameY;
    public static byte activeAnimation;
    public static boolean editMode;
    public static boolean cursorVisible;
    public static int elapsedMinutes;
    static byte[] checksumA;
    static byte[] checksumB;

    public static byte[] names;
    public static byte[] descriptions;
    public static String[][] nameGrid;
    public static byte[] rawBuffer;
    public static byte[] costs;
    public static byte[] icons;

    static short[] pathIndex;

    /**
     * With no active menu, only the background is filled.
     */
    public static void drawMenu() {


        GameScreens.fillScreen(13488317);

        if (activeMenu == 0) return;

        Draw.fillRect(screenGraphics, 0, 0, 480, 320);

        if (clearBackground) {
            GameScreens.fillScreen(13488317);
            clearBackground = false;
        }

        LevelSetup.drawTextAt(19, 99, 442, 42);

        drawText(screenGraphics, getString(319), 240, 114, 2, 18,
                0);

        if (activeMenu != 0) {
            Hud.drawProgressBar(130, 128, 220,
                    activeMenu, 104);
        }
    }

    /**
     * Copies only the strings whose ids are listed in colorTable into byteTables, then drops the
     * raw offsets and text. After this, getString returns "MIS:" plus the id for any string not
     * copied. Any exception leaves the raw buffers in place and returns silently.
     */
    private static void unpackStrings() {
        try {
            byteTables = new byte[870][];

            int length;
            int offset;

            for (int index = 0; index < colorTable.length; ++index) {
                offset = colorTable[index];
                // String n spans from offset[n] up to offset[n+1], so the offset table needs one
                // more entry than there are strings.
                length = rawLevelData[offset + 1] - rawLevelData[offset];
                byteTables[offset] = new byte[length];
                System.arraycopy(keyBuffer, rawLevelData[offset], byteTables[offset], 0, length);
            }

            keyBuffer = null;
            rawLevelData = null;
            System.gc();
        } catch (Exception e) {
            return;
        }

    }
    /**
     * Reads a palette image resource. The layout is an 8-byte skip, little-endian width and
     * height, a 10-byte skip, a table count and palette size, the palette tables, a two-byte
     * format tag, a two-byte data size and the pixel data. "cup" assets store their data and
     * return null; every other asset returns an RGB image.
     */
    public static Image loadImage(String asset,int colorIndex) {
        try {

            int shiftTemp = 0;
            int colorIndexTemp = 0;
            String assetPath =asset;
            DataInputStream inputStream = new DataInputStream(assetPath.getClass().getResourceAsStream(assetPath));
            inputStream.skipBytes(8);
            int sheetW = readLeShort(inputStream);
            int sheetH = readLeShort(inputStream);
            inputStream.skipBytes(10);
            int[] pixels = new int[sheetW * sheetH];
            Image image = null;
            int tableCount = inputStream.readUnsignedByte();
            int paletteSize = inputStream.readUnsignedByte();
            int indexMask = paletteSize - 1;
            int shift = 0;
            int power = 1;

            // number of bits needed for a palette index
            for (int bit = indexMask; bit != 0; ++shift) {
                bit >>= 1;
                power <<= 1;
            }

            indexMask = power - 1;
            int maskValue;
            int packedByte;
            int paletteIndex;
            // In state 5 the existing collisionMap arrays are reused and overwritten instead of
            // being reallocated.
            if (gameState != 5) {
                collisionMap = (int[][]) null;
                collisionMap = new int[tableCount][];
            }

            if (assetPath.length() == 13 && assetPath.substring(1, 4).equals("cup")) {
                // A path of length 13 with "cup" after the leading slash picks its slot from the
                // fifth character, so '1' maps to slot 0.
                packedByte = assetPath.charAt(4) - 49;
                frames[packedByte] = new int[tableCount * paletteSize];
                frameWidths[packedByte] = paletteSize;
            }

            for (int table = 0; table < tableCount; ++table) {
                if (gameState != 5) {
                    collisionMap[table] = new int[paletteSize];
                }

                for (int palIndex = 0; palIndex < paletteSize; ++palIndex) {
                    maskValue = readLeInt(inputStream);
                    // A colour whose top (alpha) byte is zero becomes 0, so createRGBImage with
                    // alpha processing draws it fully transparent.
                    if ((maskValue & -16777216) == 0) {
                        maskValue = 0;
                    }

                    collisionMap[table][palIndex] = maskValue;
                    if (assetPath.length() == 13 && assetPath.substring(1, 4).equals("cup")) {
                        frames[assetPath.charAt(4) - 49][table * paletteSize + palIndex] = maskValue;
                    }
                }
            }


            int magic = readLeShort(inputStream);
            int size = readLeShort(inputStream);

            // "cup" assets keep their palette and packed pixel data instead of building an image
            if (assetPath.length() == 13 && assetPath.substring(1, 4).equals("cup")) {
                int cupIndex = assetPath.charAt(4) - 49;
                colOffsets[cupIndex] = shift;
                dataBlocks[cupIndex] = new byte[size];
                inputStream.readFully(dataBlocks[cupIndex]);
                inputStream.close();
                return null;
            }

            packedByte = 0;
            int total = sheetW * sheetH;

            // Every format decodes through palette table 0 only, because colorIndexTemp is never
            // changed.
            if (magic == 25840) {
                // palette index in the low bits, repeat count in the high bits
                while (packedByte < total) {
                    maskValue = inputStream.readUnsignedByte() & 255;
                    paletteIndex = collisionMap[colorIndexTemp][maskValue & indexMask];
                    maskValue >>= shift;
                    int count = maskValue;

                    // The post-decrement loop writes count + 1 pixels. With shift 4, the byte 0x35
                    // gives index 5 repeated 4 times.
                    while (count-- >= 0) {
                        pixels[packedByte++] = paletteIndex;
                    }
                }

            } else if (magic == 10225) {
                while (packedByte < total) {
                    maskValue = inputStream.readUnsignedByte() & 255;
                    // A byte of 128 or more starts a run of (byte - 128) copies of the next index
                    // byte, so 0x83 followed by 7 writes index 7 three times. Smaller bytes are a
                    // single index.
                    if (maskValue > 127) {
                        paletteIndex = inputStream.readUnsignedByte() & 255;
                        int color = collisionMap[colorIndexTemp][paletteIndex];

                        for (maskValue -= 128; maskValue-- > 0; pixels[packedByte++] = color) {
                        }
                    } else {
                        pixels[packedByte++] = collisionMap[colorIndexTemp][maskValue];
                    }
                }

            } else if (magic == 22258) {
                while (packedByte < total) {
                    maskValue = inputStream.readUnsignedByte() & 255;
                    // With the high bit set, (byte - 128) literal index bytes follow. Otherwise
                    // the byte is a repeat count for the single index byte that follows.
                    if (maskValue > 127) {
                        maskValue -= 128;

                        while (maskValue-- > 0) {
                            paletteIndex = inputStream.readUnsignedByte() & 255;
                            pixels[packedByte++] = collisionMap[colorIndexTemp][paletteIndex];
                        }
                    } else {
                        paletteIndex = inputStream.readUnsignedByte() & 255;
                        paletteIndex = collisionMap[colorIndexTemp][paletteIndex];

                        while (maskValue-- > 0) {
                            pixels[packedByte++] = paletteIndex;
                        }
                    }
                }


            }


            // The palette tables are kept only in states 5 and 6, and cleared in every other
            // state.
            if (gameState != 5 && gameState != 6) {
                collisionMap = (int[][]) null;
            }

            inputStream.close();
            imageSheetWidth = sheetW;
            imageHeight = sheetH;
            image = Image.createRGBImage(pixels, sheetW, sheetH, true);
            System.gc();
            return image;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }

    }
    /**
     * Reads the text resource: one skipped byte, a little-endian string count, count end offsets,
     * then all the UTF-8 text. Slot 0 of rawLevelData stays 0, so it acts as the start offset of
     * string 0.
     */
    public static void loadStrings() {
        try {

            final String TEXT_ASSET_PATH = "/o";
            DataInputStream inputStream = new DataInputStream((TEXT_ASSET_PATH).getClass().getResourceAsStream(TEXT_ASSET_PATH));
            inputStream.readByte();
            int stringCount = readLeInt(inputStream);
            rawLevelData = new int[stringCount + 1];

            for(int index = 1; index < stringCount + 1; ++index) {
                rawLevelData[index] = readLeInt(inputStream);
            }

            // The last end offset equals the total text length.
            keyBuffer = new byte[rawLevelData[stringCount]];
            inputStream.read(keyBuffer, 0, keyBuffer.length);
            inputStream.close();
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }

    }
    /**
     * Before unpackStrings, an empty string returns null. After it, a string that was not kept
     * returns "MIS:" plus the id. A decoding failure also returns null.
     */
    public static String getString(int stringId) {
        try {
            int length;
            if (byteTables != null) {
                if (byteTables[stringId] != null) {
                    return new String(byteTables[stringId], "UTF-8");
                } else {
                    return "MIS:" + stringId;
                }
            } else if ((length = rawLevelData[stringId + 1] - rawLevelData[stringId]) == 0) {
                return null;
            } else {
                return new String(keyBuffer, rawLevelData[stringId], length, "UTF-8");
            }
        } catch (Exception e) {
            return null;
        }

    }



    /**
     * A panel's text id is index + 528. Index 20 is never built.
     */
    public static void createPanel(int index) {
        if (index == 20) return;

        if (Draw.panels == null) {
            Draw.panels = new Draw[25];
        }

        // Indices 5, 19, 20 and 21 are built only when input is locked or in demo mode, and index
        // 21 is never built while input is locked.
        if (inputLocked || demoMode || index + 528 != 533 && index + 528 != 547 && index + 528 != 548 && index + 528 != 549) {
            if (!inputLocked || index + 528 != 549) {
                Draw.panels[index] = new Draw();
                Draw.panels[index].index = index;

                // Indices 1, 3, 11, 14, 15 and 16 get a panel without any text.
                if (index + 528 != 531 && index + 528 != 529 && index + 528 != 543 && index + 528 != 544
                        && index + 528 != 542 && index + 528 != 539) {
                    Draw.panels[index].setText(getString(index + 528));
                    if (index >= 19 && index != 17 && index != 18) {
                        // Index 19 maps to checksum slot 0. For index 21 (slot 2), checksumA holds
                        // the width plus 3, so checksumB ends up holding 3.
                        checksumA[index - 22 + 3] = (byte) (Draw.panels[index].metrics[0] + (index - 22 + 3 == 2 ? 3 : 0));
                        checksumB[index - 22 + 3] = (byte) (checksumA[index - 22 + 3] - Draw.panels[index].metrics[0]);
                    }
                }
            }
        }
    }

    private static void refreshSquad() {

        // Row spacing is derived from the slot-2 width: a value of 10 gives 36.
        frameY = 3 * checksumA[2] + 2 + 4;

        for(int i = 0; i < Actor.count; ++i) {
            Actor.actors[i].draw = Draw.panels[Actor.actors[i].type];
            // These actor types keep their position when panels are reassigned.
            if (Actor.actors[i].type != 3 && Actor.actors[i].type != 1 && Actor.actors[i].type != 15 && Actor.actors[i].type != 16 && Actor.actors[i].type != 14 && Actor.actors[i].type != 20) {
                Actor.actors[i].reposition(Actor.actors[i].position, true);
            }
        }

    }

    /**
     * The data starts with a short count of offset entries. Section 0 begins right after the
     * offset table, and section n adds the (n-1)th stored offset.
     */
    static void loadSection(byte[] data,int sectionIndex) {
        byte[] dataLocal =data;
        int offset = (readShortAt(data, 0) << 1) + 2;
        if (sectionIndex != 0) {
            offset += readShortAt(dataLocal, 2 + (sectionIndex - 1 << 1));
        }

        if (sectionIndex == 0) {
            byte count = dataLocal[offset++];
            frameData = new byte[count][][];

            for(int i = 0; i < count; ++i) {
                byte sub = dataLocal[offset++];
                frameData[i] = new byte[sub][];

                for(int j = 0; j < sub; ++j) {
                    // Each frame record is a fixed 8 bytes.
                    frameData[i][j] = new byte[8];
                    System.arraycopy(dataLocal, offset, frameData[i][j], 0, 8);
                    offset += 8;
                }
            }
        } else if (sectionIndex == 1) {
            byte count = dataLocal[offset++];
            animData = new byte[count][];

            for(int i = 0; i < count; ++i) {
                byte len = dataLocal[offset++];
                animData[i] = new byte[len];
                System.arraycopy(dataLocal, offset, animData[i], 0, len);
                offset += len;
            }
        } else if (sectionIndex >= 2 && sectionIndex <= 7) {
            byte len = dataLocal[offset++];
            byte[] part = new byte[len];
            System.arraycopy(dataLocal, offset, part, 0, len);
            if (sectionIndex == 2) {
                names = part;
            } else if (sectionIndex == 3) {
                descriptions = part;
            } else if (sectionIndex == 4) {
                costs = part;
            } else if (sectionIndex == 5) {
                icons = part;
            } else if (sectionIndex == 6) {
                pixelBuffer2 = part;
            } else if (sectionIndex == 7) {
                buffer = part;
            }
        } else {
            if (sectionIndex == 8) {
                byte count = dataLocal[offset++];
                pathIndex = new short[count];

                for(int i = 0; i < count; ++i) {
                    pathIndex[i] = readShortAt(dataLocal, offset);
                    offset += 2;
                }
            }
        }

    }

    /**
     * Two bytes, low byte first. The result is unsigned, from 0 to 65535.
     */
    private static int readLeShort(DataInputStream is) throws IOException {
        int low = is.readByte() & 255;
        int high = is.readByte() & 255;
        int value = low | high << 8;
        return value;
    }

    /**
     * Four bytes, low byte first. Values with the top bit set come out negative.
     */
    private static int readLeInt(DataInputStream is) throws IOException {
        int byte0 = is.readByte() & 255;
        int byte1 = is.readByte() & 255;
        int value = byte0 | byte1 << 8;
        int byte2 = is.readByte() & 255;
        value = value | byte2 << 16;
        int byte3 = is.readByte() & 255;
        value = value | byte3 << 24;
        return value;
    }

    /**
     * The rating must be below 100, since rating / 20 indexes a five-entry table. For example, 45
     * gives level 2. The bar is filled in the level colour, and then all but the bottom 5 pixels
     * are painted over with colorTable2[1].
     */
    public static void drawRating(int y, int x, int rating) {
        GameCanvas.screenGraphics.setColor(colorTable2[0]);
        Draw.fillBox(screenGraphics, 254, x, 5, 12);
        int[] positionOffsets = new int[]{0, 2, 5, 7, 10};
        int level = rating / 20;
        screenGraphics.setColor(colorTable2[1 + level]);
        Draw.fillBox(screenGraphics, 255, x + 1, 3, 10);
        screenGraphics.setColor(colorTable2[1]);
        Draw.fillBox(screenGraphics, 255, x + 1, 3, 10 - positionOffsets[level]);
    }

    /**
     * Zeros are rerolled, so a cached value is never 0.
     */
    private static void rollDice() {
        for (int j = 0; j < 6; ++j) {
            int temp;
            for (temp = GameHelper.randomInRange(0, 9); temp == 0; temp = GameHelper.randomInRange(0, 9)) {
            }
            colorCache[j] = temp;
        }

    }

    /**
     * rawBuffer stores 13 bytes per slot and 16 slots per side (208 bytes), so side 1 slot 2
     * starts at byte 234. nameGrid is swapped alongside it to stay in step.
     */
    static void swapSlots(int p, int a, int b) {
        int firstTeamIdx = p * 208 + a * 13;
        int secondTeamIdx = p * 208 + b * 13;

        for(int l = 0; l < 13; ++l) {
            byte sL = rawBuffer[firstTeamIdx + l];
            rawBuffer[firstTeamIdx + l] = rawBuffer[secondTeamIdx + l];
            rawBuffer[secondTeamIdx + l] = sL;
        }

        if (p == 0 && editMode && b > 10) {
            Board.home.slots[a].cooldown = 0;
        }

        String sC = nameGrid[p][a];
        nameGrid[p][a] = nameGrid[p][b];
        nameGrid[p][b] = sC;
        Unit acSwap2;
        // Only slots below 11 have Unit objects on the board.
        if (a < 11) {
            acSwap2 = Board.sides[p].slots[a];
            if (b < 11) {
                Unit acSwap = Board.sides[p].slots[b];
                resourceLoader = new Unit();
                resourceLoader = acSwap;
                Board.sides[p].slots[b] = acSwap2;
                Board.sides[p].slots[a] = resourceLoader;
                Board.sides[p].slots[b].index = b;
                Board.sides[p].slots[a].index = a;
                Board.swap(acSwap2, acSwap);
                // Slot 0 is the captain. The unit moved into it gets captain stats and panel 1,
                // and the displaced unit gets panel 0.
                if (a == 0) {
                    Board.sides[p].captain = Board.sides[p].slots[a];
                    Board.sides[p].captain.rating = 14;
                    Board.sides[p].captain.power = 1024;
                    Board.sides[p].slots[a].type = 1;
                    Board.sides[p].slots[a].draw = Draw.panels[1];
                    Board.sides[p].slots[b].type = 0;
                    Board.sides[p].slots[b].draw = Draw.panels[0];
                }

                if (editMode) {
                    byte indA = -1;
                    byte indB = -1;
                    byte idx = 0;

                    // byteBufferF holds 16 entries per side. The entries equal to a and b trade
                    // places so the order follows the swap.
                    while(true) {
                        if (idx >= 16) {
                            byte swap = byteBufferF[(p << 4) + indA];
                            byteBufferF[(p << 4) + indA] = byteBufferF[(p << 4) + indB];
                            byteBufferF[(p << 4) + indB] = swap;
                            break;
                        }

                        if (byteBufferF[(p << 4) + idx] == a) {
                            indA = idx;
                        }

                        if (byteBufferF[(p << 4) + idx] == b) {
                            indB = idx;
                        }

                        ++idx;
                    }
                }
            } else {
                byte indA = -1;
                byte indB = -1;
                byte idx = 0;
                if (gameState != 2 || editMode) {
                    while(true) {
                        if (idx >= 16) {
                            byte swap = byteBufferF[(p << 4) + indA];
                            byteBufferF[(p << 4) + indA] = byteBufferF[(p << 4) + indB];
                            byteBufferF[(p << 4) + indB] = swap;
                            break;
                        }

                        if (byteBufferF[(p << 4) + idx] == a) {
                            indA = idx;
                        }

                        if (byteBufferF[(p << 4) + idx] == b) {
                            indB = idx;
                        }

                        ++idx;
                    }
                }

                acSwap2.setLevel(GameCanvas.elapsedMinutes);
            }

            acSwap2.pending = GameCanvas.elapsedMinutes - 1;
            acSwap2.updateLevel(GameCanvas.elapsedMinutes);
        }

    }
    /**
     * Only the first two bytes are compared.
     */
    public static boolean isDirty() {
        return byteBufferD[0] != byteBufferC[0] || byteBufferD[1] != byteBufferC[1];
    }

    /**
     * When color is 0, the area is filled solid with c1. Otherwise each column blends from c0 to
     * c1. For w = 100, column 50 gets half the difference. The red channel is taken without a
     * mask, so colours need a zero top byte. Drawing is clipped to 480 wide and 320 high.
     */
    static void drawGradientRect(Graphics g, int x, int y, int w, int h, int c0, int c1, boolean flag, int color) {
        int r0;
        int g0;
        int b0;
        int r1;
        int g1;
        int b1;
        int dr;
        int dstep;
        int db;
        int step;
        if (color == 0) {
            g.setColor(c1);
            Draw.fillBox(g, x, y, x + w > 480 ? 480 - x : w, h);
        } else {
            r0 = c0 >> 16;
            g0 = c0 >> 8 & 255;
            b0 = c0 & 255;
            r1 = c1 >> 16;
            g1 = c1 >> 8 & 255;
            b1 = c1 & 255;
            dr = r1 - r0;
            dstep = g1 - g0;
            db = b1 - b0;
            step = x + w > 480 ? 480 : x + w;

            for(int i = x; i < step; ++i) {
                int d = i - x;
                g.setColor(r0 + dr * d / w, g0 + dstep * d / w, b0 + db * d / w);
                Draw.drawLine(g, i, y, i, y + h > 320 ? 320 : y + h);
            }
        }

    }

    public static int drawParagraph(String string, int x, int y, int lineHeight, int maxWidth, int anchor, int fontId, int maxLines) {
        return drawParagraph(string, x, y, lineHeight, maxWidth, anchor, fontId, maxLines, false, false);
    }

    /**
     * Lines are split on '^', and the method returns the number of lines, including any that were
     * not drawn.
     */
    public static int drawParagraph(String string, int x, int y, int lineHeight, int maxWidth, int anchor, int fontId, int maxLines, boolean flag, boolean rawLineHeight) {
        String text = string;
        int textWidth = maxLineWidth(text);
        int left = x;
        if ((anchor & 4) != 0) {
            left = x - textWidth;
        } else if ((anchor & 2) != 0) {
            left = x - (textWidth >> 1);
        }

        // Text is never started left of x = 25.
        if (left < 25) {
            left = 25;
        }

        // mode 119 fits the text once and reuses the cached caption afterwards
        if (caption == null && bonusCount2 == 119) {
            caption = fitText(text, left, 455);
        } else if (bonusCount2 == 119) {
            text = caption;
        }

        int step = lineHeight;
        if (!rawLineHeight) {
            // Without rawLineHeight, the line step is 4/3 of the height, so 12 becomes 16.
            step = (lineHeight << 2) / 3;
        }

        if (text == null) {
            return 0;
        }

        int length = text.length();
        int startIndex = 0;
        int lineCount = 0;
        int highlightedLines = 0;
        int lineY = y;

        while (startIndex < length) {
            // '^' separates lines
            int endIndex = text.indexOf(94, startIndex);
            if (endIndex == -1) {
                endIndex = length;
            }

            // Only lines whose y falls within the 320-pixel screen height are drawn, but
            // off-screen lines still advance y and the line count.
            if (lineY > 0 && lineY < 320) {
                String line = text.substring(startIndex, endIndex);
                if (bonusCount2 == 119 || bonusCount2 == 121 || bonusCount2 == 113 || bonusCount2 == -1) {
                    // The MIDlet-Version property is appended to the first line after the first
                    // '-' line, and only in texts longer than 150 characters.
                    if (highlightedLines == 1 && bonusCount2 != 121 && text.length() > 150 && line != null && !line.equals("")
                            && line.trim().charAt(0) == '-') {
                        line = new StringBuffer().append(line).append(" ")
                                .append(((MIDlet) GloftRF14.instance).getAppProperty("MIDlet-Version")).toString();
                    }

                    screenGraphics.setColor(16777215);
                    // a leading '-' marks a highlighted line
                    if (line.length() != 0 && line.charAt(0) == '-') {
                        screenGraphics.setColor(16776960);
                        line = line.substring(1, line.length());
                    }
                }

                if (bonusCount2 != 119 && bonusCount2 != 121 && bonusCount2 != 113 && bonusCount2 != -1) {
                    if (maxLines == -1) {
                        drawText(screenGraphics, line, x, lineY, 2, anchor, fontId);
                    } else if (lineY >= bossPhase && lineY <= bossPhase + step * (maxLines - 1)) {
                        drawText(screenGraphics, line, x, lineY, 2, anchor, fontId);
                    }
                } else if (lineY >= 72 && lineY <= 255 - (checksumA[2] << 1)) {
                    if (bonusCount2 != 119 && bonusCount2 != 113) {
                        if (bonusCount2 == 121) {
                            drawText(screenGraphics, line, x, lineY, 2, 1, 1, 0);
                        } else if (bonusCount2 == -1) {
                            drawText(screenGraphics, line, x, lineY, 2, 1, 0);
                        } else {
                            drawText(screenGraphics, line, x, lineY, 2, 1, 1);
                        }
                    } else {
                        drawText(screenGraphics, line, x, lineY, 2, 2, 0, 0);
                    }
                }
            }

            String line;
            // Highlighted lines are counted on the unstripped text, whether or not they were
            // drawn.
            if ((bonusCount2 == 119 || bonusCount2 == 121 || bonusCount2 == 113 || bonusCount2 == -1)
                    && (line = text.substring(startIndex, endIndex)) != null
                    && !line.equals("") && line.trim().charAt(0) == '-') {
                ++highlightedLines;
            }

            lineY += step;
            startIndex = endIndex + 1;
            ++lineCount;
        }

        return lineCount;
    }

    public static void drawDialog() {
        if (animTicks == 0) return;

        if (cursorVisible) {
            Draw.fillRect(screenGraphics, 0, 0, 480, 320);
        } else {
            Draw.fillRect(screenGraphics, 130, 300, 220, 9);
        }

        if (clearBackground) {
            GameScreens.fillScreen(10855847);
            clearBackground = false;
        }

        if (cursorVisible) {
            GameScreens.fillScreen(15132641);
            if (backdrop == null) {
                backdrop = new Draw();
            }

            backdrop.index = 25;
            backdrop.setText(getString(565));
            backdrop.setIndex(0);
            backdrop.render(screenGraphics, 0, 124, 47, 0, 0, 0);
            cursorVisible = false;
        }

        if (animTicks != 0) {
            Hud.drawProgressBar(130, 300, 220, animTicks, 58);
        }
    }

    /**
     * Wraps the text when it would run past x = 455. Null becomes an empty string.
     */
    static String fitText(String text, int x, int y) {
        String tempText = text;
        final String EMPTY_STRING = "";
        if (tempText == null) {
            return EMPTY_STRING;
        } else {
            if (x + maxLineWidth(tempText) > 455) {
                tempText = wrapText(tempText, 455 - x);
            }
            return tempText;
        }
    }
}
