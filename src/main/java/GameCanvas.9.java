import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    public static int gridStep = 8;
    public static int lineHeight = 12;
    private static int statusPanelOffset = 1;
    private static int statusBarHeight = 31;
    public static int panelMargin = 53;
    private static int labelOffsetY;
    public static int projectedX;
    public static int projectedY;
    public static long currentTime;
    private static long previousTime;
    public static int gameState;
    public static boolean active;
    public static Graphics screenGraphics;
    static byte[][] levelData;
    public static byte[] dataBuffer;
    public static Image fuelImage;
    public static Image slotImage;
    public static Image scoreBoardImage;
    public static Image statusPanelImage;
    static Graphics clockGraphics;
    private static boolean statusHighlighted;
    public static int matchLengthMode;
    public static int clockMinutes;
    public static int clockSeconds;
    public static int extraMinutes;
    public static int extraSeconds;
    public static boolean showExtraClock;
    protected static int cameraX;
    protected static int cameraY;
    static byte[][] tileFrames;
    private static int currentFrame;
    private static int firstFrame;
    private static int frameCount;
    private static long nextFrameTime;
    private static int frameWidth;
    private static int frameHeight;
    static byte[] primaryGrid;
    static byte[] secondaryGrid;
    private static short[] primaryPending;
    private static short[] secondaryPending;
    private static int primaryPendingCount;
    private static int secondaryPendingCount;
    private static int gridOffsetX;
    private static int gridOffsetY;
    static Image[] tileImages;
    private static long nextEventTime;
    private static short[] eventPositions;
    static final short[] particleX = new short[60];
    static final short[] particleY = new short[60];
    static final byte[] particleSpeed = new byte[60];
    static final byte[] particleSize = new byte[60];
    static final int[] particleColor = new int[60];
    public static int[] effects;
    private static StringBuffer textBuffer;
    public static boolean progressLimitReached;
    static String statusText;
    public static int screenMode;
    public static Random random;
    public static byte[] eventTable;
    public static String[] teamNames;
    public static String[][] playerNames;
    public static boolean homeScoreFirst;

    static void stepDissolve(boolean secondary) {
        // A zero frame width or height forces an immediate step, so no 50 ms wait happens before
        // the first real frame is set up.
        if (currentTime >= nextFrameTime || frameWidth == 0 || frameHeight == 0) {
            int next = nextFrameIndex();
            if (next >= 0) {
                byte[] frame = tileFrames[next];
                // the last three bytes of a frame hold its width, height and type
                byte type = tileFrames[next][tileFrames[next].length - 1];
                byte width = frame[frame.length - 3];
                byte height = frame[frame.length - 2];
                boolean finished = false;
                if (type == 1) {
                    // At most 30 cells are revealed per call, so a 56 x 25 grid (1400 cells) takes
                    // dozens of calls to finish.
                    for(int step = 0; step < 30; ++step) {
                        if (secondary) {
                            if (secondaryPendingCount <= 0) {
                                finished = true;
                                break;
                            }

                            int pick = Util.randomBetween(0, secondaryPendingCount - 1);
                            int cellX = secondaryPending[pick] >> 8 & 255;
                            // Pending entries are packed as x << 8 | y, so the high byte is the
                            // column and the low byte the row; both fit in 0..255.
                            int cellY = secondaryPending[pick] & 255;
                            // Cells outside the next frame's width and height are cleared to -1,
                            // which erases what a larger earlier frame had drawn there.
                            if (cellX < width && cellY < height) {
                                setCell(cellX, cellY, frame[cellX + cellY * width], secondaryGrid);
                            } else {
                                setCell(cellX, cellY, -1, secondaryGrid);
                            }

                            // Shifting the tail down removes the picked cell while keeping the
                            // list dense, so each cell is revealed exactly once per dissolve.
                            for(int i = pick + 1; i < secondaryPendingCount; ++i) {
                                secondaryPending[i - 1] = secondaryPending[i];
                            }

                            --secondaryPendingCount;
                        } else {
                            if (primaryPendingCount <= 0) {
                                finished = true;
                                break;
                            }

                            int pick = Util.randomBetween(0, primaryPendingCount - 1);
                            int cellX = primaryPending[pick] >> 8 & 255;
                            int cellY = primaryPending[pick] & 255;
                            if (cellX < width && cellY < height) {
                                setCell(cellX, cellY, frame[cellX + cellY * width], primaryGrid);
                            } else {
                                setCell(cellX, cellY, -1, primaryGrid);
                            }

                            for(int i = pick + 1; i < primaryPendingCount; ++i) {
                                primaryPending[i - 1] = primaryPending[i];
                            }

                            --primaryPendingCount;
                        }
                    }
                }

                // Only when every pending cell has been revealed does the dissolve advance; a type
                // other than 1 never sets finished, so the frame stays put.
                if (finished) {
                    nextFrameTime = currentTime + 50L;
                    currentFrame = next;
                    prepareDissolve(tileFrames[currentFrame]);
                    if (secondary) {
                        // The secondary grid runs four entries ahead of the primary one in
                        // tileFrames, and taking 4 off keeps currentFrame in the primary range
                        // that nextFrameIndex cycles through.
                        currentFrame -= 4;
                    }
                }

            }
        }
    }

    static void startDissolve(int first, int reserved) {
        nextFrameTime = currentTime + 50L;
        firstFrame = first;
        frameCount = 2;
        currentFrame = firstFrame;
        byte[] primary = tileFrames[currentFrame];
        // The matching secondary frame sits four entries away, wrapping within the first eight:
        // frame 1 pairs with 5 and frame 6 pairs with 2.
        byte[] secondary = tileFrames[currentFrame + 4 < 8 ? currentFrame + 4 : currentFrame - 4];
        prepareDissolve(primary);

        // The whole 56 x 25 grid is filled, with -1 marking cells outside the frame so drawGrid
        // skips them.
        for(int row = 0; row < 25; ++row) {
            for(int col = 0; col < 56; ++col) {
                if (col < frameWidth && row < frameHeight) {
                    setCell(col, row, primary[col + row * frameWidth], primaryGrid);
                    setCell(col, row, secondary[col + row * frameWidth], secondaryGrid);
                } else {
                    setCell(col, row, -1, primaryGrid);
                    setCell(col, row, -1, secondaryGrid);
                }
            }
        }

    }

    /**
     * Sets the current frame size and refills both pending lists for the frame that comes next.
     */
    private static void prepareDissolve(byte[] frame) {
        frameWidth = frame[frame.length - 3];
        frameHeight = frame[frame.length - 2];
        int next = nextFrameIndex();
        byte[] target;
        int width;
        int height;
        if ((target = tileFrames[next]) != null) {
            width = target[target.length - 3];
            height = target[target.length - 2];
            // The pending area is the larger of the current and next frame sizes, so cells left
            // over from the bigger frame are also visited and cleared.
            if (width < frameWidth) {
                width = frameWidth;
            }

            if (height < frameHeight) {
                height = frameHeight;
            }

            // The pending arrays must hold width * height entries, so a frame wider than 255 or a
            // larger area would not fit the packing or the buffer.
            primaryPendingCount = width * height;

            // pending cells are packed as x << 8 | y
            for(int i = 0; i < primaryPendingCount; ++i) {
                // Example: with width 10, i = 23 gives x = 3, y = 2, packed as 0x0302.
                primaryPending[i] = (short)(i % width << 8 | i / width & 255);
            }
        }

        if ((target = tileFrames[next + 4 < 8 ? next + 4 : next - 4]) != null) {
            width = target[target.length - 3];
            height = target[target.length - 2];
            if (width < frameWidth) {
                width = frameWidth;
            }

            if (height < frameHeight) {
                height = frameHeight;
            }

            secondaryPendingCount = width * height;

            for(int i = 0; i < secondaryPendingCount; ++i) {
                secondaryPending[i] = (short)(i % width << 8 | i / width & 255);
            }
        }

    }

    private static int nextFrameIndex() {
        // Loops back to firstFrame after the last of frameCount frames; with frameCount 2 it
        // alternates between firstFrame and firstFrame + 1.
        return currentFrame < firstFrame + frameCount - 1 ? currentFrame + 1 : firstFrame;
    }

    private static void setCell(int x, int y, int value, byte[] grid) {
        if (value != -1) {
            // Bit 8 is set at random, but the (byte) cast below keeps only the low 8 bits, so the
            // stored value is the tile byte alone.
            value |= Util.randomBetween(0, 1) << 8;
        }

        // Grid rows are 56 cells wide, matching the loops in startDissolve and drawGrid.
        grid[x + y * 56] = (byte)value;
    }

    static void drawGrid(int x, int y, int layout, byte[] grid) {
        try {
            int colStepX;
            int colStepY;
            int rowStepX;
            int rowStepY;
            // Each layout sets how one column step and one row step move the screen position; only
            // layout 1 draws tiles, and it adds gridOffsetX and gridOffsetY to the column step.
            if (layout == 1) {
                colStepX = 3 + gridOffsetX;
                colStepY = -5 + gridOffsetY;
                rowStepX = 5;
                rowStepY = 0;
            } else if (layout == 2) {
                colStepX = 3;
                colStepY = -5;
                rowStepX = 3;
                rowStepY = 3;
            } else {
                colStepX = 6;
                colStepY = 2;
                rowStepX = -3;
                rowStepY = 3;
            }

            int rowX = x;
            int rowY = y;
            int rowStart = 0;

            for(int row = 0; row < 25; ++row) {
                int cellX = rowX;
                int cellY = rowY;

                for(int col = 0; col < 56; ++col) {
                    byte cell;
                    if ((cell = grid[col + rowStart]) != -1) {
                        // Cells still left of or below the 480 x 320 screen are skipped, while the
                        // position keeps advancing so later cells stay aligned.
                        if (cellX + 12 < 0 || cellY + 31 >= 320) {
                            cellX += colStepX;
                            cellY += colStepY;
                            continue;
                        }

                        // Once a cell is past the right edge or above the 31-pixel status bar, the
                        // rest of the row is skipped.
                        if (cellX >= 480 || cellY + 4 < 31) {
                            break;
                        }

                        if (layout == 1) {
                            // Each tile byte picks the odd entry of a pair in tileImages: tile 5
                            // draws image 11.
                            Draw.drawImage(screenGraphics, tileImages[(cell & 255) << 1 | 1], cellX, cellY, 20);
                        }
                    }

                    cellX += colStepX;
                    cellY += colStepY;
                }

                rowX += rowStepX;
                rowY += rowStepY;
                rowStart += 56;
            }

        } catch (Exception e) {
        }
    }

    static void spawnAmbientEvent() {
        if (currentTime >= nextEventTime) {
            if (Board.phase <= 11 && cameraY + 320 < 393) {
                Scene.ambientObject.x = Util.randomBetween(cameraX, cameraX + 480 - 1);
                Scene.ambientObject.y = Util.randomBetween(cameraY, cameraY + 320 - 1);
                projectToScreen(Scene.ambientObject.x, Scene.ambientObject.y);
                // An ambient object is only started when its projected position lands in this
                // window; otherwise nextEventTime is left alone and a new spot is tried on the
                // next call.
                if (-528 < projectedX && projectedX < 528 && -672 < projectedY && projectedY < -426) {
                    nextEventTime = currentTime + Util.randomBetween(1, 5);
                    Scene.ambientObject.start(0, true);
                }
            } else {
                int first;
                int count;
                // Each branch selects a block of entries in eventPositions by camera x;
                // eventPositions holds x,y pairs, so entry n uses indexes 2n and 2n+1.
                if (Board.phase == 11) {
                    first = 0;
                    count = 3;
                } else if (cameraX < 716) {
                    first = 24;
                    count = 8;
                } else if (cameraX < 1520) {
                    first = 3;
                    count = 9;
                } else if (cameraX < 2323) {
                    first = 18;
                    count = 6;
                } else {
                    first = 12;
                    count = 6;
                }

                int pick = Util.randomBetween(first, first + count - 1);
                Scene.ambientObject.x = eventPositions[pick << 1];
                Scene.ambientObject.y = eventPositions[(pick << 1) + 1];
                nextEventTime = currentTime + Util.randomBetween(1, 5);
                Scene.ambientObject.start(0, true);
            }

        }
    }

    static void initParticles() {
        for(int i = 0; i < 60; ++i) {
            // nextInt() % 100 can be negative, so positions range over about -479..479 and
            // -319..319, not only the visible screen.
            particleX[i] = (short)(random.nextInt() % 100 * 480 / 100);
            particleY[i] = (short)(random.nextInt() % 100 * 320 / 100);
            // For the same reason speed falls in 1..11 and size in -1..7, not only positive
            // values.
            particleSpeed[i] = (byte)(6 + random.nextInt() % 100 * 6 / 100);
            particleSize[i] = (byte)(3 + random.nextInt() % 100 * 5 / 100);
            particleColor[i] = Util.randomBetween(0, 16777215);
        }

    }

    public static void drawSlot(Unit unit, boolean selected) {
        if (unit.team.showLabels != 0) {
            int labelY = 0 + unit.y - cameraY - labelOffsetY;
            drawText(screenGraphics, playerNames[unit.team.index][unit.number], unit.x - cameraX, labelY, 2, 18, 0);
        }
    }

    private static void drawEffects() {
        // Effect frames stop at the last frame of sprite 11, animation 0, and hold there.
        int lastFrame = (Draw.sprites[11].frameCounts[0] & 255) - 1;

        for(int slot = 0; slot < 10; ++slot) {
            int base;
            // each effect takes four ints: flip and type, frame, x, y
            if (effects[base = slot << 2] >= 0) {
                int screenX = effects[base + 2] - cameraX;
                int screenY = effects[base + 3] - cameraY;
                if (screenX + 20 >= 0 && screenX - 20 <= 480 && screenY + 20 >= 0 && screenY - 20 <= 320) {
                    // Bits 6-7 hold the flip and bits 0-5 the effect type.
                    int flip = effects[base] >> 6 & 3;
                    int type = effects[base] & 63;
                    // Frames only advance while the effect is on screen, so an off-screen effect
                    // pauses.
                    if (effects[base + 1] < lastFrame) {
                        ++effects[base + 1];
                    }

                    Draw.sprites[11].drawFrame(screenGraphics, type, effects[base + 1], screenX, screenY, flip, 0, 0);
                }
            }
        }

    }

    public static void resetEffects() {
        for(int i = 0; i < 10; ++i) {
            effects[i << 2] = -1;
        }

        for(int i = 0; i < 11; ++i) {
            // Both teams are assumed to have at least 11 players.
            Board.homeTeam.players[i].targetIndex = -1;
            Board.awayTeam.players[i].targetIndex = -1;
        }

    }

    public static void paintScores(Graphics g) {
        if (4 == gameState) {
            Draw.setClip(g, 0, 0, 480, 320);
            int leftScore;
            int rightScore;
            if (homeScoreFirst) {
                leftScore = Board.homeTeam.score;
                rightScore = Board.awayTeam.score;
            } else {
                rightScore = Board.homeTeam.score;
                leftScore = Board.awayTeam.score;
            }

            // Two-digit scores get four more pixels so the following text moves right.
            boolean leftWide = leftScore > 9;
            boolean rightWide = rightScore > 9;
            int leftWidth = leftWide ? 13 : 9;
            int rightWidth = rightWide ? 18 : 14;
            Draw.drawSprite(g, scoreBoardImage, 8, 24, 0, 0);
            drawText(g, teamNames[Board.homeTeamIndex], 15, 17, 2, 17, 0);
            drawText(g, "" + leftScore, 27 + (leftWidth >> 1) + 13, 17, 2, 18, 0);
            drawText(g, " - " + rightScore, 53 + leftWidth + (rightWidth >> 1) - 11, 17, 2, 18, 0);
            drawText(g, teamNames[Board.awayTeamIndex], 53 + leftWidth + (rightWidth >> 1) - 11 + 15, 17, 2, 17, 0);
            g.setColor(0);
        }
    }

    private static void drawClockFrame(Graphics g, int x, int y, int width, int height) {
        g.setColor(0);
        Draw.drawLine(g, 1, y, 41, y);
        Draw.drawLine(g, 0, y + 1, 0, y + 14 - 1);
        Draw.drawLine(g, 41, y + 1, 41, y + 14 - 1);
        Draw.drawLine(g, 1, y + 14 - 1, 41, y + 14 - 1);
    }

    public static void drawClock() {
        clockGraphics.setClip(0, 0, 28, 42);
        drawGradientRect(clockGraphics, 0, 292, 42, 28, 0, 0, false, 0);
        drawClockFrame(clockGraphics, 0, 292, 42, 14);
        if (showExtraClock) {
            textBuffer.delete(0, textBuffer.length());
            // The shown extra minute is one less than extraMinutes and never below zero, with a
            // leading zero added.
            textBuffer.append('0').append(String.valueOf(extraMinutes - 1 < 0 ? 0 : extraMinutes - 1)).append(':');
            if (extraSeconds < 10) {
                textBuffer.append('0');
            }

            textBuffer.append(extraSeconds);
            drawText(clockGraphics, textBuffer.toString(), 21, 21, 2, 18, 0);
        }

        textBuffer.delete(0, textBuffer.length());
        // The clock stops at 45:00 in match length mode 1 and at 90:00 otherwise, even if
        // clockMinutes runs past that.
        if (clockMinutes >= (matchLengthMode == 1 ? 45 : 90)) {
            textBuffer.append(String.valueOf(matchLengthMode == 1 ? 45 : 90)).append(':').append(String.valueOf(0)).append(String.valueOf(0));
        } else {
            if (clockMinutes < 10) {
                textBuffer.append('0');
            }

            textBuffer.append(clockMinutes);
            textBuffer.append(':');
            if (clockSeconds < 10) {
                textBuffer.append('0');
            }

            textBuffer.append(clockSeconds);
        }

        drawText(clockGraphics, textBuffer.toString(), 21, 299, 2, 18, 0);
    }

    public static void drawStatusPanel() {
        if (screenMode != 3) {
            Draw.setClip(screenGraphics, 362, 284 + statusPanelOffset, 140, 37);
            int baseY = 301 + statusPanelOffset + 16;
            Draw.drawSprite(screenGraphics, statusPanelImage, 372, baseY, 0, 0);
            screenGraphics.setColor(7730942);
            Draw.fillRect(screenGraphics, 372, baseY - 29, 99, statusBarHeight / 2);
            if (statusHighlighted) {
                screenGraphics.setColor(12960964);
            } else {
                screenGraphics.setColor(4608860);
            }

            Draw.fillRect(screenGraphics, 371, baseY, 102, 3);
            Draw.fillRect(screenGraphics, 471, baseY - 29, 2, 30);
            Draw.fillRect(screenGraphics, 371, baseY - 29, 2, 30);
            Draw.fillRect(screenGraphics, 372, baseY - 29 - 1, 99, 1);
            // The flag only ever goes from false to true here; it is never cleared in this class.
            if (!progressLimitReached && Board.homeTeam.progress > 107) {
                progressLimitReached = true;
            }

            String text = statusText;
            if (Board.phase == 1 && Board.subPhase < 4 && screenMode != 6 && screenMode != 2) {
                int eventIndex;
                // The index is total goals minus one, capped at 99; with no goals it is -1, and
                // eventTable would then be read at a negative index.
                if ((eventIndex = Board.homeTeam.score + Board.awayTeam.score - 1) > 99) {
                    eventIndex = 99;
                }

                // eventTable holds six bytes per event, and byte 2 is passed on as the text
                // argument.
                text = GameScreen2.eventText(eventIndex, eventTable[eventIndex * 6 + 2]);
            }

            // Status text longer than 13 characters is cut to fit the panel.
            if (text != null && text.length() > 13) {
                text = truncateText(text, 13);
            }

            drawText(screenGraphics, text, 415, 303, 2, 18, 0);
        }
    }

    public static void setStatusText(String text) {
        statusText = text;
    }

    public static void drawFuelIcon(Graphics g, int level, int x, int y) {
        Draw.setClip(g, x, y, 21, 14);
        // The icon strip is stepped by 14 pixels per level, and the x and y arguments are swapped
        // when drawn.
        int imageX = 320 - (y - (level + 1) * 14) - fuelImage.getWidth();
        g.drawImage(fuelImage, imageX, x, 0);
    }

    public static void drawCounter(Graphics g, int value, int x, int y, int max, int flags) {
        y -= 7;
        Draw.setClip(g, x, y, 23, 15);
        g.setColor(0);
        Draw.drawLine(g, x + 1, y + 14, x + 21, y + 14);
        Draw.fillRect(g, x + 21, y + 1, 2, 14);
    }

    public static void drawBorderedBox(Graphics g, int level, int x, int y) {
        Draw.setClip(g, 0, 0, 480, 320);
        g.setColor(0);
        Draw.fillRect(g, x + 1, y + 1, 23, 16);
        Draw.drawRect(g, x - 1, y - 1, 22, 15);
        drawFuelIcon(g, level, x, y);
    }

    public static void drawHighlight(Graphics g, int value, int x, int y) {
        Draw.setClip(g, x - 1, y - 1, 23, 16);
        g.setColor(0);
        Draw.drawRect(g, x - 1, y - 1, 22, 15);
        Draw.drawRect(g, x - 1, y - 1, 22, 15);
    }

    public static void drawFrameBox(Graphics g, int value, int x, int y, int color) {
        Draw.setClip(g, x - 1, y - 1, 23, 16);
        g.setColor(color);
        Draw.drawRect(g, x - 1, y - 1, 22, 15);
    }

    public static void drawSideIcon(Graphics g, int level, int x, int y) {
        Draw.setClip(g, 0, y, 9, 7);
        // The side icon strip uses 7-pixel steps: level 0 shows at offset -7 from y.
        Draw.drawImage(g, fuelImage, 0, y - (level + 1) * 7, 0);
    }

    public static void drawIconSlot(int level, int x, int y) {
        drawHighlight(screenGraphics, level, x, y);
        drawSlotIcon(level, x, y, 0);
    }

    public static void drawSlotIcon(int level, int x, int y, int anchor) {
        if ((anchor & 16) != 0) {
            y -= 7;
        }

        Draw.setClip(screenGraphics, x, y, 21, 14);
        // Level 1 starts the slot strip at the image width offset, and each level moves it 14
        // pixels.
        Draw.drawSprite(screenGraphics, slotImage, x, y + (level - 1) * 14 + slotImage.getWidth(), 0, 0);
    }

    public static void drawMenu(int x, int y, int width, int height, int color, boolean focused) {
        screenGraphics.setColor(16777215);
        drawThickRect(129, 35, 222, 150);
        Scene.assets.menuSprite.paint(screenGraphics, 41, 0, 18, 6, 0, 0);
        drawThickRect(174, 35, 132, 60);
        drawThickRect(213, 35, 54, 18);
        Draw.fillArc(screenGraphics, 216, 86, 50, 22, 0, -180);
        Draw.fillArc(screenGraphics, 210, 158, 60, 54, 0, 180);
    }

    private static void drawThickRect(int x, int y, int width, int height) {
        Draw.drawRect(screenGraphics, x, y, width, height);
        // The second rectangle, one pixel inside, gives a two-pixel border.
        Draw.drawRect(screenGraphics, x + 1, y + 1, width - 2, height - 2);
    }

    public static int drawText(Graphics g, String text, int x, int y, int font, int align, int color) {
        // A null text draws nothing and returns zero.
        if (text == null) {
            return 0;
        } else {
            // The clip is reset to the full screen, so any clip set earlier by the caller is lost.
            Draw.setClip(g, 0, 0, 480, 320);
            return drawTextRange(g, text, 0, text.length(), x, y, align, font, color);
        }
    }
}
