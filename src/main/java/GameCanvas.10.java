import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    public static int cellSize = 30;
    public static int cellSize2 = 8;
    public static int cellSize3 = 12;
    private static int borderWidth = 7;
    public static int iconSize = 16;
    public static int fireKey;
    public static long elapsedTicks;
    public static int gameState;
    public static int animationStep;
    public static Actor fontLarge;
    public static Graphics screenGraphics;
    static int[] colOffsets;
    public static Actor mainFont;
    static int[][] collisionMap;
    public static int[] pixelBuffer3;
    public static byte[][] animData;
    public static int bonusCount2;
    public static Image logoImage;
    public static byte[] byteBufferB;
    public static byte[] byteBufferC;
    public static byte[] byteBufferD;
    private static byte[][] rowBytesA;
    private static byte[][] rowBytesB;
    private static Unit resourceLoader;
    public static boolean isBossDefeated;
    static int dialogChoice;
    static int dialogMax;
    private static byte[][][] frameData;
    public static byte activeAnimation;
    public static StringBuffer logBuffer;
    static boolean hasKeyItem;
    public static String[] labelArray;
    public static boolean leftHeld;
    private static int menuTop;
    public static boolean hasSelection;
    public static int currentMode;
    public static int elapsedMinutes;
    public static int elapsedSeconds;
    static int currentLevel;
    static int currentEra;
    private static int textWidth;
    static final byte[] ditherPattern;
    static byte[] checksumA;
    static byte[] checksumB;
    public static boolean resultShown;
    public static int keyRepeat;
    private static int resultWins;
    private static int resultLosses;
    private static int resultY;
    public static short[] mapRecords;
    public static int mapRecordCount;
    private static long[] edgeLengths;
    public static int edgeCount;
    public static int faceCount;
    public static int faceIndex;
    static int keyPosA;
    static int keyPosB;
    static int keyPosC;
    static int keyPosD;
    private static int horizonLine;
    public static int cameraAngleX;
    public static int cameraAngleY;
    public static int cameraAngleZ;
    private static boolean keyPendingFlag;
    public static short[][] gridCells;
    public static int randomIndex;
    public static byte[] byteBuffer;
    private static int[] intBuffer;
    public static String[][] nameGrid;
    public static String[] labelPool;
    public static byte[] rawBuffer;
    private static int[] textInts;

    // '!' toggles between the normal and the highlight palette
    private static int drawTextLine(Graphics g, String text, int x, int y, int align, int style, int lineIndex, int fontIndex) {
        if (text == null) return 0;
        Draw.fillRect(g, 0, 0, 480, 320);
        int textLen = text.length();
        int color2 = 0;
        int i = 0;
        int type = 2;
        int color1 = lineIndex;
        // type is fixed at 2 just above, so this branch never runs and color1 always keeps
        // lineIndex.
        if (type == 0) {
            color1 = 0;
        }
        // Fonts are sprite sets stored from index 19 on, so font 2 uses Draw.sprites[21].
        Draw ll = Draw.sprites[type + 19];
        ll.setPalette(color1);
        int fontH = checksumA[type];
        // mH is the font height minus the checksumB value for the same font; the 0x10 style flag
        // shifts y up by half of it.
        int mH = checksumA[type] - checksumB[type];
        textWidth = GameFlowKt.stringWidth(text, type);
        // Style bits: 4 aligns right and 2 centers on x; 8 puts the baseline at y and 16 centers
        // vertically. Right alignment wins when both 4 and 2 are set.
        if ((style & 4) != 0) {
            x -= textWidth;
        } else if ((style & 2) != 0) {
            x -= textWidth >> 1;
        }
        if ((style & 8) != 0) {
            y -= fontH;
        } else if ((style & 16) != 0) {
            y -= mH >> 1;
        }
        int colCount = 0;
        for (i = 0; i < textLen; ++i) {
            int glyphIdx;
            char _char = text.charAt(i);
            switch (_char) {
                case '~':
                case '|': {
                    if (_char == '|') {
                        // While isBossDefeated is set, anything that would start at or cross
                        // dialogChoice..dialogMax is skipped, so text is clipped to that span.
                        if (isBossDefeated && (x - 3 <= dialogChoice || x - 3 + 6 >= dialogMax)) continue;
                        Hud.drawCursor(x - 2, y + 2, 16753664, 16740608);
                        continue;
                    }
                    boolean begin = _char == '~';
                    Actor.textRenderer.glyphs.draw(g, begin ? 13 : 33, 0, x + 2 + (begin ? 0 : 3), y + (begin ? 9 : 2), 0, 0, 0);
                    continue;
                }
                case '!': {
                    // The toggle count lasts for the whole call, so '!' pairs open and close a
                    // highlighted stretch, and an unpaired '!' leaves the rest highlighted.
                    ++colCount;
                    if (colCount % 2 == 1) {
                        ll.setPalette(color2);
                    } else {
                        ll.setPalette(color1);
                    }
                    continue;
                }
                default: {
                    glyphIdx = GameScreens.charIndex(_char);
                    break;
                }
            }
            // An unmapped character moves the pen a space width (4 plus the font spacing) and
            // draws nothing.
            if (glyphIdx == -1) {
                x += 4 + ditherPattern[type];
                continue;
            }
            int gw = GameFlowKt.glyphWidth(ll, glyphIdx) + ditherPattern[type];
            if (!isBossDefeated || x > dialogChoice && x + gw < dialogMax) {
                // Glyphs that are not fully inside the 480x320 screen are skipped, but their width
                // still moves the pen.
                if (x + gw < 480 && x > 0 && y > 0 && y + fontH < 320 && x > 0) {
                    ll.drawFrame(g, glyphIdx, x, y, 0, 0, 0);
                }
            }
            x += gw;
        }
        // The width returned is the measured width of the whole string, taken before markup is
        // handled, not how far the pen moved.
        return textWidth;
    }

    // font 2, horizontally centered
    public static int drawText(Graphics g, String text, int x, int y, int p, int style, int lineIndex) {
        if (text == null) return 0;
        // The p, style and lineIndex arguments are ignored. Style 2 centers on x, font 2 is used,
        // and palette 0 is applied.
        return drawTextRun(g, text, 0, text.length(), x, y, 2, 2, 0);
    }

    public static int drawBannerText(Graphics g, String text, int x, int y, int p, int style, int lineIndex, int fontIndex, int limit) {
        // The y argument is ignored and the banner is always drawn at y 73. The full-screen fill
        // runs after the text has been drawn.
        int width = GameCanvas.drawTextBanner(g, text, x, 73, 2, 2, 1);
        Draw.fillRect(g, 0, 0, 480, 320);
        return width;
    }

    public static void drawOptions() {
        if (Board.pauseFlag == 0) {
            // At most three options get filled in; the fourth entry is never used.
            int[] ints = {0, 0, 0, 0};
            int count = 0;
            switch (Board.stateFlag) {
                case 5: {
                    if (Board.isPlayerReady()) {
                        int n = count++;
                        ints[n] = 288;
                        n = count++;
                        ints[n] = 289;
                        break;
                    }
                    break;
                }
                case 6: {
                    int n = count++;
                    ints[n] = 298;
                    n = count++;
                    ints[n] = 299;
                    if (Board.isPlayerReady()) {
                        n = count++;
                        ints[n] = 293;
                        break;
                    }
                    // When the player is not ready, a pending slot is redrawn highlighted once,
                    // then cleared so it is not drawn again.
                    if (Board.selectedSlot == -1) break;
                    GameCanvas.drawSlot(Board.homeBoard.unitSlots[Board.selectedSlot], true);
                    Board.selectedSlot = -1;
                    break;
                }
                case 9: {
                    int n = count++;
                    ints[n] = 294;
                    n = count++;
                    ints[n] = 292;
                    break;
                }
            }
            if (count > 0) {
                // The heading sits one row of 14 px above the options, and the last option ends on
                // y 262. With 2 options the heading is at 234 and the options at 248 and 262.
                GameCanvas.drawTextBanner(GameCanvas.screenGraphics, getString(250), 13, 276 - (count + 1) * 14, 2, 1, 0);
                for (int i = 0; i < count; ++i) {
                    GameCanvas.drawTextBanner(GameCanvas.screenGraphics, getString(ints[i]), 13, 276 + (i - count) * 14, 2, 1, 0);
                }
            }
        }
    }

    /**
     * Strings longer than maxLength come back exactly maxLength long, ending in '.'. With
     * maxLength 5, "abcdefg" becomes "abcd.". A maxLength below 1 makes substring throw.
     */
    public static String truncate(String text, int maxLength) {
        if (text.length() <= maxLength) {
            return text;
        }
        return new StringBuffer().append(text.substring(0, maxLength - 1)).append(".").toString();
    }

    // '$' draws a currency icon in place of a glyph
    private static int drawTextRun(Graphics g, String text, int start, int count, int x, int y, int font, int colIndex0, int lineIndex) {
        int color = lineIndex;
        // Font 0 always draws with palette 0, whatever lineIndex is.
        if (colIndex0 == 0) {
            color = 0;
        }
        Draw ll = Draw.sprites[colIndex0 + 19];
        ll.setPalette(color);
        int fontH = checksumA[colIndex0];
        int mH = checksumA[colIndex0] - checksumB[colIndex0];
        textWidth = GameFlowKt.stringWidth(text, colIndex0);
        if ((font & 4) != 0) {
            x -= textWidth;
        } else if ((font & 2) != 0) {
            x -= textWidth >> 1;
        }
        if ((font & 8) != 0) {
            y -= fontH;
        } else if ((font & 0x10) != 0) {
            y -= mH >> 1;
        }
        for (int i = 0; i < count; ++i) {
            int glyphIdx;
            char ch = text.charAt(i);
            if (ch == '$') {
                Draw.sprites[17].drawFrame(g, 0, x + 7, y + 7, 0, 0, 0);
                // The icon is 17 px wide and is drawn 7 px in from the pen position.
                x += 17;
                continue;
            }
            switch (ch) {
                case '~':
                case '|': {
                    if (ch == '|') {
                        if (isBossDefeated && (x - 3 <= dialogChoice || x - 3 + 6 >= dialogMax)) continue;
                        Hud.drawCursor(x - 2, y + 2, 16753664, 16740608);
                        continue;
                    }
                    boolean begin = ch == '~';
                    Actor.textRenderer.glyphs.draw(g, begin ? 13 : 33, 0, x + 2 + (begin ? 0 : 3), y + (begin ? 9 : 2), 0, 0, 0);
                    continue;
                }
                default: {
                    glyphIdx = GameScreens.charIndex(ch);
                    break;
                }
            }
            if (glyphIdx == -1) {
                x += 4 + ditherPattern[colIndex0];
                continue;
            }
            int gw = GameFlowKt.glyphWidth(ll, glyphIdx) + ditherPattern[colIndex0];
            if (!isBossDefeated || x > dialogChoice && x + gw < dialogMax) {
                if (x + gw < 480 && x > 0 && y > 0 && y + fontH < 320 && x > 0) {
                    ll.drawFrame(g, glyphIdx, x, y, 0, 0, 0);
                }
            }
            x += gw;
        }
        return textWidth;
    }

    public static void drawResult() {
        Actor actor = Actor.player;
        if (!resultShown) {
            // Setup runs once per showing: it starts the level's action, then shows the screen for
            // 100 calls.
            actor.setAction(currentLevel + 1, true);
            resultShown = true;
            keyRepeat = 100;
        }
        // The check is a post-decrement, so keyRepeat keeps going below zero after the display
        // ends and resultShown stays true.
        if (keyRepeat-- > 0) {
            if (actor.spriteFrame == 0) {
                Draw.sprites[14].drawSubFrame(GameCanvas.screenGraphics, actor.spriteFrame, actor.spriteVariant, 303, 31, 0, 0);
                GameCanvas.drawTextBanner(GameCanvas.screenGraphics, getString(127 + currentEra), 392, 46, 2, 18, 0);
                return;
            }
            GameCanvas.drawTextBanner(GameCanvas.screenGraphics, getString(127 + currentEra), 1, resultY, 2, 17, 0);
            Draw.sprites[14].drawSubFrame(GameCanvas.screenGraphics, actor.spriteFrame, actor.spriteVariant, 85, 260 - borderWidth, 0, 0);
            GameCanvas.drawTextBanner(GameCanvas.screenGraphics, getString(142 + currentLevel), 115, resultY, 2, 17, 0);
            GameCanvas.drawTextBanner(GameCanvas.screenGraphics, new StringBuffer().append("").append(resultWins).toString(), 180, resultY, 2, 17, 0);
            GameCanvas.drawTextBanner(GameCanvas.screenGraphics, new StringBuffer().append(resultLosses).append(" C").toString(), 236, resultY, 2, 20, 0);
            GameCanvas.screenGraphics.setColor(255);
            Draw.fillRoundRect(GameCanvas.screenGraphics, 226, resultY - 6, 5, 5, 3, 3);
            GameCanvas.screenGraphics.setColor(0xFFFFFF);
            Draw.drawRoundRect(GameCanvas.screenGraphics, 227, resultY - 5, 3, 3, 2, 2);
        }
    }

    // each record: sprite<<8|frame, x<<1|flipX, y<<1|flipY, extra
    public static void drawSprites() {
        // Records 1 and 2 select the slots to draw. Sprite records start at index 3 and are 4
        // shorts each, and a record is read only when at least two of its shorts lie below
        // mapRecordCount.
        drawSlotsFor(mapRecords[1], mapRecords[2]);
        int n = 3;
        while (n < mapRecordCount - 1) {
            int sprIdx = mapRecords[n] >> 8;
            int frm = mapRecords[n] & 0xFF;
            // The low bit of the stored x and y is the flip flag, so positions are kept doubled. A
            // stored 201 means x 100 flipped.
            int x = mapRecords[n + 1] >> 1;
            int y = mapRecords[n + 2] >> 1;
            boolean b = (mapRecords[n + 1] & 1) == 1;
            boolean b2 = (mapRecords[n + 2] & 1) == 1;
            short r = mapRecords[n + 3];
            Draw.sprites[sprIdx].drawFlipped(screenGraphics, x, y, b, b2, r, frm);
            n += 4;
        }
    }

    static void clearFlags() {
        edgeCount = 0;
        faceCount = 0;
        faceIndex = 0;
        keyPosC = 0;
        keyPosB = 0;
        keyPosA = 0;
        keyPosD = 0;
    }

    static boolean isActionDown(int n) {
        int n2 = n;
        // In state 2 with bonusCount2 at 50, each base key bit also matches its alternate bit: 1
        // with 0x4000, 4 with 0x8000, 0x10 with 0x10000 and 0x40 with 0x20000.
        if (gameState == 2 && bonusCount2 == 50) {
            if ((n & 1) != 0) {
                n2 = (n | 0x4000);
            }
            if ((n2 & 0x4) != 0) {
                n2 |= 0x8000;
            }
            if ((n2 & 0x10) != 0) {
                n2 |= 0x10000;
            }
            if ((n2 & 0x40) != 0) {
                n2 |= 0x20000;
            }
        }
        return (edgeCount & n2) != 0x0;
    }

    static boolean isEventFlagSet(int n) {
        final boolean b = (keyPosC & n) != 0x0;
        return b;
    }

    static boolean isCommandDown(int n) {
        int n2 = n;
        // The alternate bits are merged everywhere except state 4 with Board.modeFlag 0.
        if (gameState != 4 || Board.modeFlag != 0) {
            if ((n & 1) != 0) {
                n2 = (n | 0x4000);
            }
            if ((n2 & 0x4) != 0) {
                n2 |= 0x8000;
            }
            if ((n2 & 0x10) != 0) {
                n2 |= 0x10000;
            }
            if ((n2 & 0x40) != 0) {
                n2 |= 0x20000;
            }
        }
        return (faceCount & n2) != 0x0;
    }

    static boolean isSpecialDown(int n) {
        int n2 = n;
        if (gameState != 4 || Board.modeFlag != 0) {
            if ((n & 1) != 0) {
                n2 = (n | 0x4000);
            }
            if ((n2 & 0x4) != 0) {
                n2 |= 0x8000;
            }
            if ((n2 & 0x10) != 0) {
                n2 |= 0x10000;
            }
            if ((n2 & 0x40) != 0) {
                n2 |= 0x20000;
            }
        }
        return (faceIndex & n2) != 0x0;
    }

    protected final void keyPressed(int keyCode) {
        // A repeated press of the key already held is ignored. A different key first releases the
        // one that was held, so only one key is tracked at a time.
        if (menuTop == keyCode) {
            return;
        }
        this.keyReleased(menuTop);
        menuTop = keyCode;
        // Presses during the first animation steps (up to 3) are dropped after being recorded in
        // menuTop.
        if (animationStep <= 3) {
            return;
        }
        keyPosD |= keyMask(keyCode);
        // Press time is recorded only while edgeCount is 0, so elapsedSince measures from the
        // press made at that time.
        if (edgeCount == 0) {
            // Pressing any key other than the alternate bits 0x4000..0x20000 clears the unit
            // focus.
            if (Unit.focusIndex != -1 && (keyPosD & 0x3C000) == 0x0) {
                Unit.focusIndex = -1;
            }
            GameHelper.updateKeys(keyPosD);
            edgeLengths[GameHelper.keyIndex(keyPosD)] = elapsedTicks;
        }
        // soft keys are released at once
        switch (keyCode) {
            case -6:
            case -7: {
                this.keyReleased(keyCode);
                break;
            }
        }
    }

    protected final void keyReleased(final int n) {
        keyPosD &= ~keyMask(n);
        // -256 is not a key code that keyMask maps, so the next press of any key counts as new.
        menuTop = -256;
        GameHelper.updateKeys(keyPosD);
    }

    public static long elapsedSince(int n) {
        return elapsedTicks - edgeLengths[GameHelper.keyIndex(n)];
    }

    private static int keyMask(int n) {
        // Unmapped key codes give mask 0 and change no state.
        switch (n) {
            case -255: {
                return 131072;
            }
            case -254: {
                return 65536;
            }
            case -253: {
                return 16384;
            }
            case -252: {
                return 256;
            }
            case -251: {
                return 1024;
            }
            case -250: {
                return 128;
            }
            case -249: {
                return 2;
            }
            case -248: {
                return 32;
            }
            case -247: {
                return 8;
            }
            case -246: {
                return 2048;
            }
            case -245: {
                return 512;
            }
            case -244: {
                return 32768;
            }
            case -7: {
                return 4096;
            }
            case -6: {
                return 8192;
            }
            default: {
                return 0;
            }
        }
    }

    // lowers each RGB channel by 128, clamped at 0
    public static int dimColor(int n) {
        int n3 = n >> 16 & 0xFF;
        // Each channel is lowered by 128, or set to 0 if it is 128 or less. 0xC08040 becomes
        // 0x400000.
        if (n3 > 128) {
            n3 -= 128;
        } else {
            n3 = 0;
        }
        int n4 = n >> 8 & 0xFF;
        if (n4 > 128) {
            n4 -= 128;
        } else {
            n4 = 0;
        }
        int n5 = n & 0xFF;
        if (n5 > 128) {
            n5 -= 128;
        } else {
            n5 = 0;
        }
        return (n3 << 16) | (n4 << 8) | n5;
    }

    private static void drawMinimap() {
        GameCanvas.screenGraphics.setColor(Integer.MAX_VALUE);
        Draw.fillRect(GameCanvas.screenGraphics, 0, 0, 480, 320);
        Draw.drawRect(GameCanvas.screenGraphics, horizonLine - 44, 262, 88, 56);
        Draw.drawLine(GameCanvas.screenGraphics, horizonLine, 262, horizonLine, 318);
        Draw.drawRect(GameCanvas.screenGraphics, horizonLine - 44, 275, 16, 30);
        Draw.drawRect(GameCanvas.screenGraphics, horizonLine + 44 - 16, 275, 16, 30);
        Draw.fillArc(GameCanvas.screenGraphics, horizonLine - 10, 280, 20, 20, 0, 360);
        // Both teams are assumed to have 11 slots with none null; the actor null check comes after
        // unit.state has already been read.
        for (int i = 0; i < 11; ++i) {
            final Unit unit = Board.awayBoard.unitSlots[i];
            final Actor actor = unit;
            if (unit.state == 0) {
                if (actor != null) {
                    // Positions are 8.8 fixed point, drawn at 1/12 scale around horizonLine and y
                    // 290. posX 0x0C00 gives 12/12=1, one pixel right of center after the -1.
                    final int n2 = horizonLine + (actor.posX >> 8) / 12 - 1;
                    final int n3 = 290 + (actor.posY >> 8) / 12 - 1;
                    GameCanvas.screenGraphics.setColor(cameraAngleZ);
                    Draw.drawRect(GameCanvas.screenGraphics, n2 - 1, n3 - 1, 3, 3);
                    GameCanvas.screenGraphics.setColor(cameraAngleY);
                    Draw.fillShape(GameCanvas.screenGraphics, n2, n3, 2, 2);
                }
            }
        }
        for (int i = 0; i < 11; ++i) {
            final Unit unit = Board.homeBoard.unitSlots[i];
            final Actor actor = unit;
            if (unit.state == 0) {
                if (actor != null) {
                    final int n4 = horizonLine + (actor.posX >> 8) / 12 - 1;
                    final int n5 = 290 + (actor.posY >> 8) / 12 - 1;
                    GameCanvas.screenGraphics.setColor(cameraAngleZ);
                    Draw.drawRect(GameCanvas.screenGraphics, n4 - 1, n5 - 1, 3, 3);
                    GameCanvas.screenGraphics.setColor(cameraAngleX);
                    Draw.fillShape(GameCanvas.screenGraphics, n4, n5, 2, 2);
                }
            }
        }
        // blink the highlighted markers every frame
        if (keyPendingFlag) {
            keyPendingFlag = false;
            GameCanvas.screenGraphics.setColor(16768134);
        } else {
            keyPendingFlag = true;
            GameCanvas.screenGraphics.setColor(15310398);
        }
        final Actor cursorActor = Actor.cursorActor;
        final int n6 = horizonLine + (cursorActor.posX >> 8) / 12 - 1;
        final int n7 = 290 + (cursorActor.posY >> 8) / 12 - 1;
        Draw.fillShape(GameCanvas.screenGraphics, n6 - 1, n7 - 1, 4, 4);
        GameCanvas.screenGraphics.setColor(13193474);
        Draw.drawRect(GameCanvas.screenGraphics, n6 - 1, n7 - 1, 5, 5);
        if (Board.hoverActor != null) {
            if (keyPendingFlag) {
                GameCanvas.screenGraphics.setColor(4494062);
            } else {
                GameCanvas.screenGraphics.setColor(4486894);
            }
            final int n8 = horizonLine + (Board.hoverActor.posX >> 8) / 12 - 1;
            final int n9 = 290 + (Board.hoverActor.posY >> 8) / 12 - 1;
            Draw.fillShape(GameCanvas.screenGraphics, n8, n9, 4, 4);
            GameCanvas.screenGraphics.setColor(20172);
            Draw.drawRect(GameCanvas.screenGraphics, n8 - 1, n9 - 1, 5, 5);
        }
    }

    // big-endian
    public static short readShortBE(final byte[] array, final int n) {
        return (short) ((array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF));
    }

    // little-endian
    public static int readIntLE(final byte[] array, final int n) {
        // Bytes n..n+3 must exist.
        return (array[n + 3] & 0xFF) << 24 | (array[n + 2] & 0xFF) << 16 | (array[n + 1] & 0xFF) << 8 | (array[n] & 0xFF);
    }

    public static int clamp(final int n, final int n2, final int n3) {
        // If n2 is greater than n3, the result is n3.
        if (n > n3) {
            return n3;
        }
        if (n < n2) {
            return n2;
        }
        return n;
    }

    public static void incrementCount(int row, int col) {
        ++gridCells[row][col];
    }

    // stores a 6-byte record per event, at most 100 records
    public static void recordEvent(final int n) {
        // randomIndex counts every call, including ones dropped because the buffer is full.
        ++randomIndex;
        Unit unit;
        if (currentMode == 99) {
            unit = Board.heldUnit;
        } else if (Unit.actorUnit != null) {
            unit = Unit.actorUnit;
        } else if (Unit.cursorUnit != null && Unit.cursorUnit.unitType == 0 && Unit.linkedUnit != null && Unit.linkedUnit.actor.team == n) {
            unit = Unit.linkedUnit;
        } else {
            unit = Unit.cursorUnit;
        }
        // The record slot is the combined panelHeight2 of both boards minus 1, so at least one of
        // them must be above zero.
        final int slot = Board.homeBoard.panelHeight2 + Board.awayBoard.panelHeight2 - 1;
        if (slot >= 100) {
            return;
        }
        byteBuffer[slot * 6] = (byte)n;
        byteBuffer[slot * 6 + 2] = (byte)unit.actor.team;
        if (currentMode != 3 && currentMode != 4) {
            if (currentMode == 99) {
                if (hasKeyItem) {
                    byteBuffer[slot * 6 + 3] = -2;
                }
                else {
                    byteBuffer[slot * 6 + 3] = -1;
                }
            }
            else {
                byteBuffer[slot * 6 + 3] = (byte)elapsedMinutes;
            }
        }
        else {
            // Modes 3 and 4 store minutes offset by 90.
            byteBuffer[slot * 6 + 3] = (byte)(elapsedMinutes + 90);
        }
        byteBuffer[slot * 6 + 4] = (byte)elapsedSeconds;
        // Once the mode's limit is reached, the time is pinned to the limit: 45, 90, 15 or 30
        // minutes, plus 90 in modes 3 and 4, with 0 seconds.
        final int[] array = {45, 90, 15, 30};
        if (currentMode >= 1 && currentMode <= 4 && elapsedMinutes >= array[currentMode - 1]) {
            byteBuffer[slot * 6 + 3] = (byte)(array[currentMode - 1] + ((currentMode >= 3) ? 90 : 0));
            byteBuffer[slot * 6 + 4] = 0;
        }
        if (unit.actor.team == 0) {
            byteBuffer[slot * 6 + 5] = -1;
            for (int i = 0; i < 16; ++i) {
                // Matching here uses reference equality, so a label counts only if it is the same
                // String object as the one in nameGrid.
                if (labelPool[unit.unitType] == nameGrid[0][i]) {
                    byteBuffer[slot * 6 + 1] = rawBuffer[0 + i * 13 + 8];
                }
                if (Unit.partnerUnit != null && labelPool[Unit.partnerUnit.unitType] == nameGrid[0][i] && Unit.partnerUnit != unit) {
                    byteBuffer[slot * 6 + 5] = rawBuffer[0 + i * 13 + 8];
                }
            }
        }
        else {
            byteBuffer[slot * 6 + 1] = (byte)unit.unitType;
        }
    }

    public static void loadUnitIds() {
        for (byte b = 0; b < 16; ++b) {
            // byte 9 of each 13-byte record
            textInts[b] = rawBuffer[b * 13 + 9];
        }
    }

    static int terrainZone(int n, final int n2) {
        if (n2 == 6) {
            // For n2 6: 0 to 3 gives zone 0, 4 to 6 gives 1, 7 to 10 gives 2, and 11 or more gives
            // 3. For n2 7 each band is 5 wide.
            if (n < 7) {
                if (n > 3) {
                    n = 1;
                }
                else {
                    n = 0;
                }
            }
            else if (n > 10) {
                n = 3;
            }
            else {
                n = 2;
            }
        }
        else if (n2 == 7) {
            n /= 5;
        }
        else {
            n = 0;
        }
        return n;
    }

    public static void initSlot(final int n) {
        final int n2 = intBuffer[n];
        // Both rows start as the identity order 0..n2-1. Counts above 127 would overflow the byte
        // loop counter.
        rowBytesA[n] = new byte[n2];
        rowBytesB[n] = new byte[n2];
        for (byte b = 0; b < n2; ++b) {
            rowBytesA[n][b] = b;
            rowBytesB[n][b] = b;
        }
        if (byteBufferB == null) {
            // The buffer is sized 12 only on first allocation, so just slots 0 and 1 fit in it.
            byteBufferB = new byte[12];
        }
        for (byte b = 0; b < 6; ++b) {
            byteBufferB[b + n * 6] = -1;
        }
        // byteBufferC and byteBufferD must already be allocated.
        byteBufferC[n] = (byteBufferD[n] = 3);
    }
}
