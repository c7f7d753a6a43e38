import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    public static int cellSize = 30;
    public static int cellSize2 = 8;
    public static int gridOffsetY = 34;
    public static int buttonHeight = 42;
    public static int gridStartY = 30;
    public static int listWidth = 98;
    public static int cellSize3 = 12;
    public static int buttonGap = 6;
    public static int columnCount = 3;
    public static int phase = 0;
    private static int maxLevelWidth = 380;
    private static int menuButtonY = 50;
    private static int menuButtonWidth = 45;
    private static int fadeDelay = 35;
    public static int headerX = 53;
    public static int headerY = 53;
    public static int cameraMaxX = 194;
    public static int cameraMaxY = 80;
    public static int cameraMinX = -25;
    public static final int cellHeight;

    public static int bottomBarHeight;
    public static int lastRow;
    public static int listTopY;
    public static int fontOffset;
    public static int panelHeight;

    public static int drawX;
    public static int drawY;
    public static int backlightLevel;
    public static int pointerY;

    private static int fadeStepA;
    private static int fadeStepB;
    public static long elapsedTicks;
    private static long lastTickTime;
    public static long elapsedMillis;
    private static long lastFrameMillis;

    public static int gameState;
    public static int animationStep;
    public static Actor fontLarge;
    public static Graphics screenGraphics;

    public static boolean drawingOverlay;
    public static boolean demoMode;
    public static boolean isDoubleRow;
    public static boolean dirtyFlag;

    public static int activeMenu;
    static int cameraShift;

    public static boolean hasBoss;
    static int[] colOffsets;
    static int[][] collisionMap;

    private static int[] rawLevelData;
    private static byte[] keyBuffer;
    public static byte[][] animData;

    public static int runTick;
    public static int renderTick;

    public static boolean cancelled;
    public static int difficulty;
    public static int keyCount;
    public static int cursorPos;

    public static Backdrop backdrop;
    public static Image backgroundImage;
    static Graphics backBuffer;

    public static boolean hasMenu;
    public static int gameMode;
    public static int actionCode;
    public static byte[] byteBufferC;
    static boolean isDirty;

    public static boolean dialogOpen;
    public static int frameWidth;
    public static String currentText;
    public static boolean isClosing;

    public static int cashBalance;
    public static int selectedIndex;
    public static int enemySpeed;
    public static int comboCount2;
    public static int enemyTimer;
    public static int itemType;
    public static int[] itemValues;
    public static boolean isLocked;
    public static int bulletSpeed;

    static boolean hasKeyItem;
    public static int scoreBonus;
    public static boolean editMode;
    public static boolean cursorVisible;
    private static boolean leftHit;
    private static boolean optionVibrate;

    private static boolean fireActionPending;
    private static boolean optionHints;
    private static boolean backPending;
    private static boolean backHit;
    public static boolean isPaused;
    public static boolean leftHeld;
    private static boolean highlighted;
    private static boolean musicPlaying;
    public static boolean menuOpen;
    public static boolean isDragging;

    private static int lastDragX;
    private static int lastDragY;
    private static int pageStart;
    private static int pageEnd;
    public static boolean isJumping;
    private static int lastTouchX;
    private static int lastTouchY;
    private static int lastX1;
    private static int bottomBound;

    public static boolean hasSelection;
    private static int dragStartY;
    private static int dragStartX;
    private static int dragY;
    private static int dragX;

    private static int clickCount;
    private static boolean frameFlag;
    public static boolean isScrolling;
    private static int holdTimer;

    private static int holdMax;
    private static int cornerSize;
    private static int blinkInterval;
    private static int blinkCount;
    private static int blinkState;

    public static boolean holdLatched;
    public static boolean holdFlag;
    public static boolean choiceLatched;
    private static int choiceA;
    private static int choiceB;
    private static int choiceC;
    private static int anchorX;
    private static int anchorY;
    private static int anchor2X;
    private static int anchor2Y;
    private static int anchor3X;
    private static int anchor3Y;
    private static int choiceJ;
    private static int choiceK;
    private static int choiceL;
    private static int choiceM;
    public static int enemyHealth;
    public static int enemyMaxHealth;
    public static int playerHealth;

    public static int maxRowsB;
    public static int itemWidth;
    public static int ammoCount;
    public static int ammoMax;
    private static int reloadTimer;
    private static int dialogWidth;
    private static int dialogHeight;
    private static int dialogPadding;

    private static long fireTimeA;
    private static long fireTimeB;
    public static int comboCount3;
    public static int comboMax;
    public static int comboTimer;
    public static boolean comboActive;

    public static boolean comboLatched;
    public static boolean comboReset;
    public static boolean centerPressed;
    public static boolean isQuit;
    public static boolean helpPressed;
    public static boolean isDirtyFlag;

    static int menuCursor;

    private static int menuSelection;
    public static int difficulty2;
    private static boolean difficultyLatched;
    public static boolean difficultyChanged;
    public static boolean difficultyLocked;
    public static int helpPage;

    private static int cooldown;
    public static int currentMode;
    protected static int cameraX2;
    protected static int cameraY2;
    static byte[] audioBufferB;
    public static boolean isAutoFire;
    public static int menuSoundC;

    public static int menuSoundD;
    public static int keyIndexB;
    public static int keyIndexC;

    public static int difficulty3;
    public static byte[] pairBuffer;

    public static boolean soundOn2;
    public static int bonusA;

    public static int bonusB;
    public static int cardTotal;
    public static int gameType;

    public static boolean isInShop;
    public static boolean isAwarded;

    public static boolean isBlocked;
    public static int gridMode;
    public static boolean hasSaveSlot;

    /**
     * Turns the latest touch state into synthetic key presses for the current screen, so the touch
     * paths share the keypad's handling. It runs once per frame; the trailing bookkeeping runs on
     * every path except the early returns.
     */
    private void handleScreen(Graphics graphics) {
        // Menu input is polled first on every screen except state 6, so any overlay it opens is
        // known before the hit tests below run.
        if (gameState != 6) {
            handleMenuInput();
        }
        // A live drag position replaces the last touch only when both coordinates are positive. A
        // cleared drag, such as -1000, therefore keeps the previous tap point.
        if (dragY > 0 && dragX > 0) {
            lastTouchX = dragY;
            lastTouchY = dragX;
        }
        int startX = 0;
        int startY = 0;
        int endX = 0;
        int endY = 0;
        // These are the defaults for a bottom-right button on a 480x320 screen. For example, if
        // holdMax is 100 and bottomBarHeight is 42, the box is 100x42 with its top-left at (380,
        // 278).
        int topLeftX = 480 - holdMax;
        int topLeftY = 320 - bottomBarHeight;
        int rectWidth = holdMax;
        int rectHeight = bottomBarHeight;

        switch (gameState) {
            case 2:
                switch (difficulty) {
                    // Three header hot zones map to keys -255, -244 and -252. The third zone is
                    // active only while keyIndexC and keyIndexB differ, and the release sound
                    // follows the same rule.
                    case 50:
                        if (isPointInRect(lastTouchX, lastTouchY, 30, 0, 45, 35)) {
                            keyPressed(-255);
                        } else if (isPointInRect(lastTouchX, lastTouchY, 115, 0, 35, 35)) {
                            keyPressed(-244);
                        } else if (isPointInRect(lastTouchX, lastTouchY, 150, 0, 35, 55) && keyIndexC != keyIndexB) {
                            keyPressed(-252);
                        }
                        if (isReleaseInside(30, 0, 45, 35)) {
                            GameHelper.playSound(14);
                        }
                        if (isReleaseInside(115, 0, 35, 35)) {
                            GameHelper.playSound(14);
                        }
                        if (isReleaseInside(150, 0, 35, 55) && keyIndexC != keyIndexB) {
                            GameHelper.playSound(14);
                        }
                        break;

                    case 51: {
                        // While closing, this screen ignores touch completely, including the
                        // pending-tap replay at the end of the state-2 branch.
                        if (isClosing) {
                            return;
                        }
                        hasMenu = false;
                        // Row edges sit at a fixed pitch. For example, dialogHeight 40 and
                        // dialogPadding 20 give edges 40, 60, 80 and so on up to 260, which is 11
                        // bands.
                        int[] rowBounds = {dialogHeight, dialogHeight + dialogPadding,
                                dialogHeight + 2 * dialogPadding, dialogHeight + 3 * dialogPadding,
                                dialogHeight + 4 * dialogPadding, dialogHeight + 5 * dialogPadding,
                                dialogHeight + 6 * dialogPadding, dialogHeight + 7 * dialogPadding,
                                dialogHeight + 8 * dialogPadding, dialogHeight + 9 * dialogPadding,
                                dialogHeight + 10 * dialogPadding, dialogHeight + 11 * dialogPadding};
                        int currentRow;
                        // The guard only rejects currentRow above the array length. The lookup at
                        // currentRow + 1 below still needs currentRow to be at most length - 2.
                        if ((currentRow = selectedIndex - bulletSpeed) > rowBounds.length) {
                            return;
                        }
                        // A tap on the row that is already selected confirms it at once, unless a
                        // menu or the blocked flag is active.
                        if (bottomBound > rowBounds[currentRow] && bottomBound < rowBounds[currentRow + 1]
                                && lastX1 > reloadTimer && lastX1 < dialogWidth) {
                            if (!hasMenu && !isBlocked) {
                                keyPressed(-252);
                            }
                            return;
                        }
                        // Only the first 9 bands are scanned, so index 9 + 1 is the highest edge
                        // read. Tapping a different band moves the selection instead of confirming
                        // it.
                        if (lastX1 > reloadTimer && lastX1 < dialogWidth) {
                            for (int row = 0; row < 9; row++) {
                                if (bottomBound > rowBounds[row] && bottomBound < rowBounds[row + 1]) {
                                    if (hasMenu) {
                                        keyPressed(-254);
                                    } else {
                                        GameHelper.playSound(14);
                                        selectedIndex = row + bulletSpeed;
                                        cursorVisible = true;
                                    }
                                }
                            }
                        }
                        // This repeats the confirm test after the scan. A tap that just moved the
                        // selection onto the tapped band is therefore confirmed in the same frame.
                        if (bottomBound > rowBounds[currentRow] && bottomBound < rowBounds[currentRow + 1]
                                && lastX1 > reloadTimer && lastX1 < dialogWidth) {
                            if (!hasMenu && !isBlocked) {
                                keyPressed(-252);
                            }
                            return;
                        }
                        break;
                    }

                    case 101: {
                        // Each row's hit box starts at this x and shifts 15 px left per row, which
                        // follows a slanted list; rows are 35 px apart vertically.
                        int rowX = enemyMaxHealth - 20 + 75;
                        int rowWidth = choiceL;
                        int rowHeight = choiceM;
                        int rowCount = 4;
                        if (isDoubleRow) {
                            rowCount++;
                        }
                        for (int row = 0; row < rowCount; row++) {
                            int rowY = playerHealth + row * 35 - blinkInterval;
                            hasSelection = false;
                            if (isPressInside(rowX, rowY, rowWidth, rowHeight)) {
                                difficultyLocked = true;
                                helpPage = 2;
                                // A press both highlights and selects the row. Index 3 or above
                                // skips one slot when the fourth row is absent, so selection
                                // indices stay aligned with the full list.
                                enemySpeed = selectedIndex = row + cursorPos;
                                int pressedIndex = selectedIndex;
                                // The result of this call is discarded. Only the call on the next
                                // line uses its value.
                                CanvasSetup.hasFourthRow();
                                if (pressedIndex >= 3 && !CanvasSetup.hasFourthRow()) {
                                    selectedIndex++;
                                }
                                hasSelection = true;
                                break;
                            }
                            if (isReleaseInside(rowX, rowY, rowWidth, rowHeight)) {
                                enemySpeed = selectedIndex = row + cursorPos;
                            } else {
                                difficultyLocked = false;
                            }
                            rowX -= 15;
                        }
                        int tapX = enemyMaxHealth - 20 + 75;
                        int tapWidth = choiceL;
                        int tapHeight = choiceM;
                        // The release scan covers 3, 4 or 5 rows depending on which rows
                        // CanvasSetup reports, independent of the rowCount used above.
                        for (int row = 0; row < (CanvasSetup.hasFifthRow() ? 5 : CanvasSetup.hasFourthRow() ? 4 : 3); row++) {
                            if (isReleaseInside(tapX, playerHealth + row * 35 - blinkInterval, tapWidth, tapHeight)) {
                                if (isDoubleRow) {
                                    GameHelper.playSound(3);
                                } else if (selectedIndex < 4) {
                                    GameHelper.playSound(3);
                                }
                                keyPressed(-252);
                                break;
                            }
                            tapX -= 15;
                        }
                        holdLatched = false;
                        // Bottom-right corner button. Its hit box starts 15 px below the corner
                        // square and is 15 px shorter than it. Releasing on it selects index 6 and
                        // confirms.
                        if (isPressInside(480 - cornerSize, 320 - cornerSize + 15, cornerSize, cornerSize - 15)) {
                            holdLatched = true;
                        }
                        if (isReleaseInside(480 - cornerSize, 320 - cornerSize + 15, cornerSize, cornerSize - 15)) {
                            selectedIndex = 6;
                            hasSelection = true;
                            holdLatched = true;
                            keyPressed(-252);
                        }
                        break;
                    }

                    case 102: {
                        int columnX = listWidth;
                        int columnWidth = ammoCount - listWidth;
                        int rowHeight = panelHeight;
                        // At most 5 rows show once there are more than 7 entries. Scroll arrows
                        // are handled only when the visible count differs from the total.
                        int visibleRows = comboTimer > 7 ? 5 : comboTimer;
                        if (visibleRows != comboTimer) {
                            menuSelection = selectedIndex;
                            comboReset = false;
                            centerPressed = false;
                            difficultyLocked = false;
                            if (isPressInside(218, 48, 44, 22)) {
                                comboReset = true;
                            } else if (isReleaseInside(218, 48, 44, 22)) {
                                if (menuCursor > 0) {
                                    GameHelper.playSound(14);
                                    menuCursor--;
                                    cursorVisible = true;
                                    hasSelection = false;
                                    difficultyLocked = true;
                                    helpPage = 2;
                                }
                            } else if (isPressInside(218, 243, 44, 22)) {
                                centerPressed = true;
                            } else if (isReleaseInside(218, 243, 44, 22) && menuCursor < comboTimer - 5) {
                                GameHelper.playSound(14);
                                menuCursor++;
                                cursorVisible = true;
                                hasSelection = false;
                                difficultyLocked = true;
                                helpPage = 2;
                            }
                        }
                        int rowY = 91;
                        if (gameType == 0) {
                            rowY = 84;
                        }
                        for (int row = 0; row < visibleRows; row++) {
                            // Both columns are 133 px apart and share row indices.
                            if (isPressInside(columnX, rowY, columnWidth, rowHeight)
                                    || isPressInside(columnX + 133, rowY, columnWidth, rowHeight)) {
                                hasSelection = true;
                                difficultyLocked = true;
                                helpPage = 2;
                                selectedIndex = row + menuCursor;
                                break;
                            }
                            // The second test checks a press, not a release, on the right column.
                            // A press there is already caught by the check above, so in practice
                            // only left-column releases reach this line.
                            if (isReleaseInside(columnX, rowY, columnWidth, rowHeight)
                                    || isPressInside(columnX + 133, rowY, columnWidth, rowHeight)) {
                                selectedIndex = row + menuCursor;
                                break;
                            }
                            rowY += 29;
                        }
                        break;
                    }

                    case 103: {
                        // Holding help or quit keeps the screen locked, and helpPage is refreshed
                        // to 2 frames.
                        if (!helpPressed && !isQuit) {
                            difficultyLocked = false;
                        } else {
                            difficultyLocked = true;
                            helpPage = 2;
                        }
                        if (isInShop) {
                            for (int row = 0; row < 4; row++) {
                                // Shop rows are 21 px apart starting at y 121. A release position
                                // inside a row confirms with a synthetic press and release, then
                                // clears counters via resetCounters.
                                if (isPointInRect(lastX1, bottomBound, 81, 121 + row * 21, 317, 20)) {
                                    // Every third confirm sets isScrolling, but only while
                                    // isAwarded is true.
                                    if (++holdTimer == 3 && isAwarded) {
                                        isScrolling = true;
                                        holdTimer = 0;
                                    }
                                    cursorVisible = true;
                                    keyPressed(-252);
                                    keyReleased(-252);
                                    resetCounters();
                                    return;
                                }
                                if (isPointInRect(lastTouchX, lastTouchY, 76, 121 + row * 21, 327, 20)) {
                                    // For game type 2, the highlighted shop entry wraps modulo 16
                                    // around the offset in enemyTimer.
                                    if (gameType == 2) {
                                        comboCount2 = (row + enemyTimer) % 16;
                                        cursorVisible = true;
                                        return;
                                    }
                                    // The first tap on a different row only highlights it and sets
                                    // holdTimer to 1, so the later confirm counting starts from 1.
                                    if (comboCount2 != row) {
                                        holdTimer = 1;
                                        comboCount2 = row;
                                        cursorVisible = true;
                                        helpPage = 2;
                                        return;
                                    }
                                }
                            }
                            if (isReleaseInside(0, topLeftY, rectWidth, rectHeight)) {
                                keyPressed(-246);
                            }
                            break;
                        }
                        // renderTick holds the flat grid index, and page = index / 8. For example,
                        // 19 >> 3 = page 2, and column 19 - 16 = 3.
                        int page = renderTick >> 3;
                        holdFlag = false;
                        if (isPressInside(topLeftX, topLeftY, rectWidth, rectHeight)) {
                            holdFlag = true;
                        } else if (isReleaseInside(topLeftX, topLeftY, rectWidth, rectHeight)) {
                            GameHelper.playSound(3);
                            keyPressed(-252);
                            break;
                        }
                        for (int gridRow = 0; gridRow < 4; gridRow++) {
                            for (int gridCol = 0; gridCol < 8; gridCol++) {
                                // Each page is 8 columns wide inside animData rows. Entries of -1
                                // are empty. For game types other than 0, values 43 to 51 are
                                // hidden and cannot be tapped.
                                byte element = animData[gridRow][(page << 3) + gridCol];
                                boolean hiddenElement;
                                if (gameType != 0) {
                                    hiddenElement = element >= 43 && element < 52;
                                } else {
                                    hiddenElement = false;
                                }
                                if (element != -1 && !hiddenElement) {
                                    // Cells are 36 px wide on a 38 px pitch. For example, column 2
                                    // starts at 8 + 76 + 38 + buttonHeight.
                                    int cellX = 8 + gridCol * 38 + 38 + buttonHeight;
                                    int cellY = gridOffsetY + cellSize + gridRow * (cellHeight + 2) + 91 + gridStartY;
                                    if (isPressInside(cellX, cellY, 36, cellHeight)) {
                                        if (isReleaseInside(cellX, cellY, 36, cellHeight)) {
                                            GameHelper.playSound(14);
                                        }
                                        cursorVisible = true;
                                        helpPage = 2;
                                        // The comparison is against gridCol, the in-page column,
                                        // while renderTick stores the flat index. On pages after
                                        // the first, a tap therefore reloads even when the cell is
                                        // unchanged.
                                        if (renderTick != gridCol || runTick != gridRow) {
                                            renderTick = gridCol + (page << 3);
                                            runTick = gridRow;
                                            // In cancelled mode, the pick always goes to slot 0.
                                            // Slot 1 is reloaded only when the two pairBuffer
                                            // entries match, and scoreBonus then drops to 0.
                                            if (cancelled) {
                                                GameScreen.loadUnit(0, animData[runTick][renderTick], itemType);
                                                itemValues[0] = animData[runTick][renderTick];
                                                scoreBonus = 1;
                                                // pairBuffer must hold at least two entries here.
                                                if (pairBuffer[0] == pairBuffer[1]) {
                                                    scoreBonus = 0;
                                                    GameScreen.loadUnit(1, itemValues[1], 0);
                                                }
                                                break;
                                            }
                                            GameScreen.loadUnit(itemType, animData[runTick][renderTick], itemType);
                                            itemValues[itemType] = animData[runTick][renderTick];
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }

                    case 105:
                        for (int row = 0; row < 2; row++) {
                            // Two rows on a pitch of fontOffset + 2, starting at listTopY.
                            int clickY = listTopY + (fontOffset + 2) * row;
                            if (isPressInside(cellSize3, clickY, itemWidth, panelHeight)) {
                                difficultyLocked = true;
                                helpPage = 2;
                                selectedIndex = row;
                                break;
                            }
                            difficultyLocked = false;
                        }
                        break;

                    case 106:
                        // When not blocked, any release on the screen dismisses via -246. The
                        // sound plays unless the key item is held or the mode is 1.
                        if (!isBlocked) {
                            if (isReleaseInside(0, 0, 480, 320)) {
                                keyPressed(-246);
                                if (!hasKeyItem && currentMode != 1) {
                                    GameHelper.playSound(14);
                                }
                            }
                            break;
                        }
                        helpPressed = false;
                        // When blocked, the top-right button is checked before the full-screen
                        // dismiss, so a release on the button sends -244 instead of -246.
                        if (isPressInside(maxLevelWidth, menuButtonY, menuButtonWidth, fadeDelay)) {
                            helpPressed = true;
                            break;
                        }
                        if (isReleaseInside(maxLevelWidth, menuButtonY, menuButtonWidth, fadeDelay)) {
                            GameHelper.playSound(14);
                            keyPressed(-244);
                            break;
                        }
                        if (isReleaseInside(0, 0, 480, 320)) {
                            keyPressed(-246);
                            if (!hasKeyItem) {
                                GameHelper.playSound(14);
                            }
                        }
                        break;

                    case 112:
                    case 115:
                    case 123:
                        break;

                    case 113:
                        if (isReleaseInside(0, 0, 480, 320)) {
                            keyPressed(-252);
                        }
                        break;

                    case 114:
                    case 126: {
                        int pairCount;
                        // pairCount is 4 for game type 1; otherwise it is half of cardTotal. A
                        // count above 8, or grid mode 4, selects the wide layout.
                        boolean wideLayout = (pairCount = gameType == 1 ? 4 : cardTotal >> 1) > 8 || gridMode == 4;
                        boolean canScroll = bonusB > 0 && (bonusA > 0 || hasSaveSlot);
                        comboReset = false;
                        centerPressed = false;
                        // Without scroll buttons, any release dismisses, unless a pending
                        // on-screen button or a wide-layout side tap still has to be replayed
                        // below.
                        if (!canScroll) {
                            if (wideLayout && (leftHit || optionVibrate) || helpPressed || isQuit || backPending || backHit
                                    || optionHints || fireActionPending || !isReleaseInside(0, 0, 480, 320)) {
                                break;
                            }
                            // Screen 114 dismisses silently; screen 126 plays the click.
                            if (difficulty != 114) {
                                GameHelper.playSound(14);
                            }
                            keyPressed(-246);
                            break;
                        }
                        if (isPressInside(240, 235, 60, 25)) {
                            centerPressed = true;
                        } else if (isPressInside(240, 51, 60, 25)) {
                            comboReset = true;
                        }
                        if (isReleaseInside(240, 235, 60, 25)) {
                            GameHelper.playSound(14);
                            hasSelection = false;
                            keyPressed(-254);
                            difficultyLocked = true;
                            helpPage = 2;
                            break;
                        }
                        if (isReleaseInside(240, 51, 60, 25)) {
                            GameHelper.playSound(14);
                            hasSelection = false;
                            keyPressed(-253);
                            difficultyLocked = true;
                            helpPage = 2;
                            break;
                        }
                        if (isReleaseInside(0, 0, 480, 320)) {
                            GameHelper.playSound(14);
                            keyPressed(-246);
                        }
                        break;
                    }

                    case 119:
                        // Touches inside the band from y 10 to y 300 give action 4; any other
                        // touch, including none, gives action 2.
                        if (isPointInRect(lastTouchX, lastTouchY, 0, 10, 480, 290)) {
                            actionCode = 4;
                            break;
                        }
                        actionCode = 2;
                        break;

                    case 120: {
                        int columnX = listWidth;
                        int columnWidth = ammoCount - listWidth;
                        int rowHeight = panelHeight + 5;
                        // The two-option layout has left and right toggles at y 126. Each release
                        // flips soundOn2 and stops the current sound when it is turned on.
                        boolean twoOptions = difficulty3 == 2 || difficulty3 == 6 || hasKeyItem;
                        int itemCount = 9;
                        int visibleRows = 5;
                        if (twoOptions) {
                            itemCount = 2;
                            visibleRows = 2;
                            leftHeld = false;
                            isPaused = false;
                            if (isPressInside(241, 126, 45, 30)) {
                                leftHeld = true;
                            } else if (isPressInside(334, 126, 45, 30)) {
                                isPaused = true;
                            }
                            // The release box starts at x 213, while the press box above starts at
                            // 241.
                            if (isReleaseInside(213, 126, 45, 30)) {
                                if (soundOn2 = !soundOn2) {
                                    try {
                                        GameHelper.stopSound();
                                    } catch (Exception e) {
                                    }
                                }
                                GameHelper.playSound(3);
                            } else if (isReleaseInside(334, 126, 45, 30)) {
                                if (soundOn2 = !soundOn2) {
                                    try {
                                        GameHelper.stopSound();
                                    } catch (Exception e) {
                                    }
                                }
                                GameHelper.playSound(3);
                            }
                        } else if (gameMode == 3) {
                            itemCount = 6;
                        }
                        // Scroll arrows appear only when the items exceed the visible rows. The
                        // arrow boxes grow upward with blinkCount.
                        if (visibleRows < itemCount) {
                            menuSelection = selectedIndex;
                            comboReset = false;
                            centerPressed = false;
                            if (!helpPressed && !isQuit) {
                                difficultyLocked = false;
                            } else {
                                difficultyLocked = true;
                                helpPage = 2;
                            }
                            int arrowY = 58 - blinkCount;
                            int arrowHeight = 22 + blinkCount;
                            if (isPressInside(218, arrowY, 44, arrowHeight)) {
                                comboReset = true;
                                hasSelection = false;
                                cursorVisible = true;
                                helpPage = 2;
                            } else if (isReleaseInside(218, arrowY, 44, arrowHeight)) {
                                // Scrolling up from 0 wraps to the last cursor, which is 1 in edit
                                // mode and 4 otherwise. Scrolling down from there wraps to 0.
                                if (menuCursor != 0) {
                                    GameHelper.playSound(14);
                                    selectedIndex = --menuCursor;
                                    hasSelection = false;
                                    cursorVisible = true;
                                    helpPage = 2;
                                } else {
                                    GameHelper.playSound(14);
                                    selectedIndex = menuCursor = editMode ? 1 : 4;
                                    hasSelection = false;
                                    cursorVisible = true;
                                    helpPage = 2;
                                }
                            } else if (isPressInside(218, 233, 44, arrowHeight)) {
                                centerPressed = true;
                                hasSelection = false;
                                cursorVisible = true;
                                helpPage = 2;
                            } else if (isReleaseInside(218, 233, 44, arrowHeight)) {
                                if (menuCursor < (editMode ? 1 : 4)) {
                                    GameHelper.playSound(14);
                                    selectedIndex = ++menuCursor;
                                    hasSelection = false;
                                    cursorVisible = true;
                                    helpPage = 2;
                                } else {
                                    GameHelper.playSound(14);
                                    menuCursor = 0;
                                    selectedIndex = 0;
                                    hasSelection = false;
                                    cursorVisible = true;
                                    helpPage = 2;
                                }
                            }
                            // selectedIndex is kept within 0 to comboTimer - 1 by wrapping, then
                            // updateScrollOffset syncs the 5-row window.
                            if (selectedIndex < 0) {
                                selectedIndex = comboTimer - 1;
                            } else if (selectedIndex >= comboTimer) {
                                selectedIndex = 0;
                            }
                            updateScrollOffset(5, comboTimer);
                        }
                        hasSelection = false;
                        int listOffset = 0;
                        // In edit mode with the key item or the two-option layout, the list shifts
                        // down 23 px.
                        if ((hasKeyItem || twoOptions) && editMode) {
                            listOffset = 23;
                        }
                        for (int row = 0; row < visibleRows; row++) {
                            // Rows are spaced rowHeight + 1 apart, starting at ammoMax; the second
                            // column is 135 px to the right.
                            int rowY = ammoMax + row * (rowHeight + 1) + listOffset;
                            if (isPressInside(columnX, rowY, columnWidth, rowHeight)
                                    || isPressInside(columnX + 135, rowY, columnWidth, rowHeight)) {
                                hasSelection = true;
                                selectedIndex = row + menuCursor;
                                difficultyLocked = true;
                                helpPage = 2;
                                break;
                            }
                            // A release confirms unless a back tap is still waiting to be
                            // replayed.
                            if (isReleaseInside(columnX, rowY, columnWidth, rowHeight) && !backPending && !backHit) {
                                keyPressed(-252);
                                break;
                            }
                        }
                        break;
                    }

                    case 147: {
                        menuSelection = selectedIndex;
                        comboReset = false;
                        centerPressed = false;
                        int scrollUpY = 58 - blinkCount;
                        int scrollUpHeight = 22 + blinkCount;
                        // While isLocked, all arrow input is ignored; the confirm dialog at (197,
                        // 186) takes over.
                        if (isPressInside(218, scrollUpY, 44, scrollUpHeight) && !isLocked) {
                            comboReset = true;
                            hasSelection = false;
                            cursorVisible = true;
                            helpPage = 2;
                        } else if (isReleaseInside(218, scrollUpY, 44, scrollUpHeight) && !isLocked) {
                            if (menuCursor != 0) {
                                GameHelper.playSound(14);
                                selectedIndex = --menuCursor;
                                hasSelection = false;
                                cursorVisible = true;
                                helpPage = 2;
                            } else {
                                GameHelper.playSound(14);
                                menuCursor = 5;
                                selectedIndex = 5;
                                hasSelection = false;
                                cursorVisible = true;
                                helpPage = 2;
                            }
                        } else if (isPressInside(218, 233, 44, scrollUpHeight) && !isLocked) {
                            centerPressed = true;
                            hasSelection = false;
                            cursorVisible = true;
                            helpPage = 2;
                        } else if (isReleaseInside(218, 233, 44, scrollUpHeight) && !isLocked) {
                            // The cursor maximum is 2 in edit mode and 5 otherwise. Wrapping up
                            // from 0 always jumps to 5, even in edit mode, and is then clamped
                            // against comboTimer - 5 below.
                            if (menuCursor < (editMode ? 2 : 5)) {
                                GameHelper.playSound(14);
                                selectedIndex = ++menuCursor;
                                hasSelection = false;
                                cursorVisible = true;
                                helpPage = 2;
                            } else {
                                GameHelper.playSound(14);
                                menuCursor = 0;
                                selectedIndex = 0;
                                hasSelection = false;
                                cursorVisible = true;
                                helpPage = 2;
                            }
                        }
                        // This clamps the page start to the range 0 to comboTimer - 5, which keeps
                        // 5 entries on screen; overflow resets the selection to 0.
                        if (menuCursor < 0) {
                            menuCursor = comboTimer - 5;
                        } else if (menuCursor > comboTimer - 5) {
                            menuCursor = 0;
                            selectedIndex = 0;
                        }
                        if (selectedIndex < 0) {
                            selectedIndex = comboTimer - 1;
                        } else if (selectedIndex >= comboTimer) {
                            selectedIndex = 0;
                        }
                        updateScrollOffset(4, comboTimer);
                        hasSelection = false;
                        for (int row = 0; row < 4; row++) {
                            int buttonY = 97 + row * 34;
                            if (isPressInside(285, buttonY, 90, 24)) {
                                selectedIndex = row + menuCursor;
                                // Entries map to unlock ids 43 and up. Locked entries ignore the
                                // press and release.
                                if (SoundRecordTool.isUnlocked(43 + selectedIndex)) {
                                    if (!isLocked) {
                                        hasSelection = true;
                                    }
                                    difficultyLocked = true;
                                    helpPage = 2;
                                }
                            } else if (isReleaseInside(285, buttonY, 90, 24)) {
                                if (isLocked) {
                                    isLocked = false;
                                    cursorVisible = true;
                                }
                                selectedIndex = row + menuCursor;
                                if (SoundRecordTool.isUnlocked(43 + selectedIndex)) {
                                    GameHelper.playSound(3);
                                    // Both branches confirm. When the balance is below 3000, the
                                    // locked state is also set afterward, which opens the dialog.
                                    if (cashBalance >= 3000) {
                                        keyPressed(-252);
                                    } else {
                                        keyPressed(-252);
                                        isLocked = true;
                                    }
                                }
                            } else if (isLocked && isPressInside(197, 186, 90, 24)) {
                                hasSelection = true;
                                cursorVisible = true;
                            } else if (isLocked && isReleaseInside(197, 186, 90, 24)) {
                                GameHelper.playSound(3);
                                isLocked = false;
                                cursorVisible = true;
                            } else {
                                difficultyLocked = false;
                            }
                        }
                        break;
                    }

                    case 148:
                        hasSelection = false;
                        for (int row = 0; row < 2; row++) {
                            int clickY = 50 + row * 40;
                            if (isPressInside(178, clickY, 140, 25)) {
                                selectedIndex = row;
                                hasSelection = true;
                            } else if (isReleaseInside(178, clickY, 140, 25)) {
                                selectedIndex = row;
                                hasSelection = false;
                                keyPressed(-252);
                            }
                        }
                        break;

                    case 149: {
                        // This screen always has 9 entries, so the clamps below allow menuCursor 0
                        // to 4.
                        comboTimer = 9;
                        menuSelection = selectedIndex;
                        comboReset = false;
                        centerPressed = false;
                        int selectRowY = 58 - blinkCount;
                        int selectRowHeight = 22 + blinkCount;
                        if (isPressInside(218, selectRowY, 44, selectRowHeight)) {
                            comboReset = true;
                            hasSelection = false;
                            cursorVisible = true;
                            helpPage = 2;
                        } else if (isReleaseInside(218, selectRowY, 44, selectRowHeight)) {
                            if (menuCursor != 0) {
                                GameHelper.playSound(14);
                                selectedIndex = --menuCursor;
                                hasSelection = false;
                                cursorVisible = true;
                                helpPage = 2;
                            } else {
                                GameHelper.playSound(14);
                                menuCursor = 5;
                                selectedIndex = 5;
                                hasSelection = false;
                                cursorVisible = true;
                                helpPage = 2;
                            }
                        } else if (isPressInside(218, 233, 44, selectRowHeight)) {
                            centerPressed = true;
                            hasSelection = false;
                            cursorVisible = true;
                            helpPage = 2;
                        } else if (isReleaseInside(218, 233, 44, selectRowHeight)) {
                            // The downward limit is 6 outside edit mode, which is above the clamp
                            // of 4; the clamp then wraps the cursor to 0.
                            if (menuCursor < (editMode ? 2 : 6)) {
                                GameHelper.playSound(14);
                                selectedIndex = ++menuCursor;
                                hasSelection = false;
                                cursorVisible = true;
                                helpPage = 2;
                            } else {
                                GameHelper.playSound(14);
                                menuCursor = 0;
                                selectedIndex = 0;
                                hasSelection = false;
                                cursorVisible = true;
                                helpPage = 2;
                            }
                        }
                        if (menuCursor < 0) {
                            menuCursor = comboTimer - 5;
                        } else if (menuCursor > comboTimer - 5) {
                            menuCursor = 0;
                            selectedIndex = 0;
                        }
                        if (selectedIndex < 0) {
                            selectedIndex = comboTimer - 1;
                        } else if (selectedIndex >= comboTimer) {
                            selectedIndex = 0;
                        }
                        updateScrollOffset(4, comboTimer);
                        for (int row = 0; row < 4; row++) {
                            int selectY = 97 + row * 34;
                            if (isPressInside(20, selectY, 280, 26)) {
                                selectedIndex = row + menuCursor;
                                hasSelection = true;
                                difficultyLocked = true;
                                helpPage = 2;
                            } else {
                                if (isReleaseInside(20, selectY, 280, 26)) {
                                    // The click sound is skipped when the player is ready, and
                                    // syncLockInfo(true) runs after selection.
                                    if (!isPlayerReady()) {
                                        GameHelper.playSound(14);
                                    }
                                    selectedIndex = row + menuCursor;
                                    hasSelection = true;
                                    difficultyLocked = true;
                                    helpPage = 2;
                                    syncLockInfo(true);
                                    break;
                                }
                                difficultyLocked = false;
                            }
                        }
                        break;
                    }

                    default: {
                        if (difficulty == 3) {
                            // On screen 3, the bottom-left corner button returns to state 4 and
                            // leaves edit mode.
                            if (isPressInside(0, 295, 50, 25)) {
                                choiceLatched = true;
                            } else if (isReleaseInside(0, 295, 50, 25)) {
                                if (isPlayerReady()) {
                                    try {
                                        GameHelper.stopSound();
                                    } catch (Exception e) {
                                    }
                                } else {
                                    GameHelper.playSound(3);
                                }
                                GameScreens.setState(4);
                                editMode = false;
                            }
                        }
                        boolean compactView;
                        // Screen 101 uses enemyHealth rows offset by cursorPos; other screens use
                        // maxRowsB from index 0. Screen 129 always has 2 rows.
                        int rowCount = (compactView = difficulty == 101) ? enemyHealth : maxRowsB;
                        difficultyLocked = false;
                        if (difficulty == 129) {
                            rowCount = 2;
                        }
                        int rowX;
                        if (difficulty == 139) {
                            rowX = enemyMaxHealth - choiceL / 2;
                        } else if (difficulty != 110) {
                            rowX = enemyMaxHealth - 20 + 75;
                        } else {
                            rowX = enemyMaxHealth;
                        }
                        if (difficulty == 3) {
                            rowX = enemyMaxHealth - 10 + 39;
                            startY += 12;
                        } else if (difficulty == 124) {
                            rowX -= 70;
                        }
                        int rowWidth;
                        if (difficulty == 3) {
                            rowWidth = choiceL - 30;
                        } else {
                            rowWidth = choiceL;
                        }
                        int rowHeight = choiceM;
                        // On screen 3 without dirtyFlag, the scan starts at row 1 and one more row
                        // is added, which skips the first slot.
                        if (difficulty != 132 && difficulty != 180) {
                            if (!dirtyFlag && difficulty == 3) {
                                rowCount++;
                                blinkState = 1;
                            } else {
                                blinkState = 0;
                            }
                        }
                        startY += 24;
                        int row = blinkState;
                        while (row < rowCount) {
                            // Screen 3 lays rows out in two columns 155 px apart. y advances 38 or
                            // 40 px only on every other row, and which parity advances depends on
                            // dirtyFlag.
                            if (difficulty == 3) {
                                if (dirtyFlag) {
                                    startY += row % 2 == 0 ? row == 1 ? 40 : 38 : 0;
                                } else {
                                    startY += row % 2 != 0 ? row == 1 ? 40 : 38 : 0;
                                }
                            } else {
                                startY = playerHealth + row * 35 - blinkInterval;
                            }
                            hasSelection = false;
                            // Screens 132, 114 and 116 never highlight on press, and 104 also
                            // never confirms on release; only the layout advance runs for them.
                            if (difficulty == 132 || difficulty == 114 || difficulty == 116
                                    || !isPressInside(rowX, startY, rowWidth, rowHeight)) {
                                if (difficulty != 132 && difficulty != 114 && difficulty != 104 && difficulty != 116
                                        && isReleaseInside(rowX, startY, rowWidth, rowHeight)) {
                                    if (difficulty != 129) {
                                        selectedIndex = row + (compactView ? cursorPos : 0);
                                    }
                                    keyPressed(-252);
                                    if (difficulty != 121 && (gameMode != 147 || difficulty != 139)) {
                                        GameHelper.playSound(3);
                                    }
                                }
                                if (difficulty == 137 || difficulty == 131 || difficulty == 129 || difficulty == 146) {
                                    rowX -= 15;
                                }
                                if (difficulty == 3) {
                                    if (dirtyFlag) {
                                        rowX += row % 2 == 0 ? 155 : -155;
                                    } else {
                                        rowX += row % 2 != 0 ? 155 : -155;
                                    }
                                }
                                row++;
                                continue;
                            }
                            selectedIndex = row + (compactView ? cursorPos : 0);
                            hasSelection = true;
                            difficultyLocked = true;
                            helpPage = 2;
                            // On screen 129 with no keys, the second row maps to index 2, which
                            // skips index 1.
                            if (difficulty == 129 && keyCount == 0 && selectedIndex != 0) {
                                selectedIndex++;
                            }
                            break;
                        }
                        isDirtyFlag = false;
                        break;
                    }
                }

                // Replay pending on-screen button taps as key events
                if (backHit) {
                    // On screen 103 outside the shop, back maps to -250 and -249 instead of -255
                    // and -244.
                    if (difficulty == 103 && !isInShop) {
                        keyPressed(-250);
                        keyReleased(-250);
                    } else {
                        keyPressed(-255);
                        keyReleased(-255);
                    }
                    backHit = false;
                }
                if (backPending) {
                    if (difficulty == 103 && !isInShop) {
                        keyPressed(-249);
                        keyReleased(-249);
                    } else {
                        keyPressed(-244);
                        keyReleased(-244);
                    }
                    backPending = false;
                }
                if (leftHit) {
                    keyPressed(-253);
                    keyReleased(-253);
                    leftHit = false;
                } else if (optionVibrate) {
                    keyPressed(-254);
                    keyReleased(-254);
                    optionVibrate = false;
                }
                // A pending fire action is only cleared here; it sends no key.
                if (fireActionPending) {
                    fireActionPending = false;
                    break;
                }
                if (optionHints) {
                    optionHints = false;
                }
                break;

            case 4:
                highlighted = false;
                // While the board is visible and in states 5 to 7, unit speed resets to its base
                // value every frame.
                if (!Board.hidden && (Board.state == 7 || Board.state == 5 || Board.state == 6)) {
                    Unit.speed = Unit.baseSpeed;
                }
                if (isPressInside(365, 270, 115, 50)) {
                    highlighted = true;
                }
                // In states 11 to 13, the top-right button restarts the board track, and no other
                // input is processed that frame.
                if (Board.state == 11 || Board.state == 12 || Board.state == 13) {
                    hasSelection = false;
                    if (isPressInside(390, 2, 89, 30)) {
                        hasSelection = true;
                        break;
                    }
                    if (isReleaseInside(390, 2, 89, 30)) {
                        hasSelection = true;
                        Sound.stopAll();
                        try {
                            GameHelper.stopSound();
                        } catch (Exception e) {
                        }
                        Sound.play(2, Board.trackId, 0, 1536);
                        break;
                    }
                }
                if (isPointInRect(lastX1, bottomBound, 0, 0, 480, 320)
                        && (Board.state == 11 || Board.state == 12 || Board.state == 13
                        || Board.state == 9 && (Board.state != 1 || Board.subState != 0))
                        && !handleMenuInput() && Board.subState != 1) {
                    // In state 1, only the release is sent.
                    if (Board.state != 1) {
                        keyPressed(-252);
                    }
                    keyReleased(-252);
                    if (Board.state == 9 && currentMode > 1 && !isPlayerReady() && Board.elapsed > 63) {
                        GameHelper.playSound(14);
                    }
                    // Precedence makes the ready check apply to state 13 only; states 11 and 12
                    // always click.
                    if (Board.state == 11 || Board.state == 12 || Board.state == 13 && !isPlayerReady()) {
                        GameHelper.playSound(14);
                    }
                }
                choiceA = 45;
                choiceB = 0;
                choiceC = 65;
                difficultyLatched = false;
                // Unit slots 1 to 10 are hit-tested in screen space. Each slot's box is 90 px wide
                // and 65 px tall, centred above its projected point.
                for (int slot = 1; slot < 11; slot++) {
                    // In state 4, this runs without a null check on the slot.
                    if (Board.units.unitSlots[slot] != null && Board.units.owner == -1 && Unit.selected != null
                            || Board.state == 4) {
                        unprojectToView(Board.units.unitSlots[slot].drawX, Board.units.unitSlots[slot].drawY,
                                Board.units.unitSlots[slot].depth);
                        if (isPointInRect(lastTouchX, lastTouchY, backlightLevel - cameraX2 - choiceA,
                                pointerY - cameraY2 - choiceC, 2 * choiceA, choiceC)) {
                            if (Board.state == 4) {
                                Board.selectedUnit = Board.units.unitSlots[slot];
                            } else {
                                Board.units.unitSlots[slot].select();
                            }
                        }
                    }
                }
                anchorX = choiceJ;
                anchorY = choiceK + 8;
                if (Unit.selected != null && Board.state == 0 && isPointInRect(lastTouchX, lastTouchY, 0, 0, 480, 320)
                        && !Board.busy) {
                    if (isPointInRect(lastTouchX, lastTouchY, 0, 0, rectWidth, rectHeight)) {
                        difficulty2 = 0;
                        isDragging = false;
                    } else {
                        difficulty2++;
                        isDragging = true;
                    }
                }
                // When difficultyChanged is set, a tap on the drag-start point near the combo
                // anchor sends -245, but only before the second drag frame.
                if (difficultyChanged
                        && isPointInRect(dragStartY, dragStartX, comboCount3 - choiceA, comboMax - (choiceA >> 1),
                        choiceA << 1, choiceA)
                        && !frameFlag && Board.state != 6 && Board.state != 7 && Board.state != 5 && difficulty2 <= 1) {
                    difficulty2 = 0;
                    keyPressed(-245);
                    isDragging = false;
                }
                if (Unit.selected != null && Board.state != 0 && pageEnd == Unit.selected.drawX
                        && pageStart == Unit.selected.drawY || Board.busy || hasKeyItem || Board.units.owner == -1
                        || handleMenuInput()) {
                    isDragging = false;
                }
                // In the selection states, the anchor follows the projected menu point; its box
                // sits 15 px below it.
                if (Board.state == 5 || Board.state == 4 || Board.state == 7 && Board.subState > 5 || Board.state == 6) {
                    unprojectToView(menuSoundC, menuSoundD, 0);
                    choiceJ = backlightLevel - cameraX2;
                    choiceK = pointerY - cameraY2;
                    anchorX = choiceJ;
                    anchorY = choiceK + 15;
                }
                if (difficulty2 < 2 && isPointInRect(lastTouchX, lastTouchY, anchorX - (choiceA >> 1), anchorY - choiceC,
                        choiceA, choiceC)) {
                    difficulty2 = 0;
                    isDragging = false;
                }
                // The three bottom-right boxes pass widths of 487, 447 and 407 px and overlap;
                // they combine with the anchor tap to trigger an action.
                if ((Unit.target != null || Unit.selected != null)
                        && (Unit.target != null ? Unit.target.unit.state == 0 : Unit.selected.unit.state == 0)
                        && (isPointInRect(lastTouchX, lastTouchY, anchorX - (choiceA >> 1), anchorY - choiceC, choiceA,
                        choiceC) && frameFlag
                        || isPointInRect(lastTouchX, lastTouchY, 447, 277, 487, 48)
                        || isPointInRect(lastTouchX, lastTouchY, 407, 277, 447, 48)
                        || isPointInRect(lastTouchX, lastTouchY, 367, 277, 407, 48))
                        && Board.units != null) {
                    if (Board.state != 5 && Board.state != 6) {
                        if (Board.state == 7) {
                            if (!isPointInRect(lastTouchX, lastTouchY, anchorX - (choiceA >> 1), anchorY - choiceC,
                                    choiceA, choiceC) || !frameFlag || difficulty2 > 1) {
                                if (Board.canAct()) {
                                    if (Board.subState == 6) {
                                        Sound.playEffect(9);
                                        keyPressed(-251);
                                        comboActive = true;
                                    } else if (Board.subState == 9) {
                                        keyPressed(-245);
                                        Sound.playEffect(6);
                                        comboActive = false;
                                    }
                                }
                            } else {
                                difficulty2 = 0;
                                keyPressed(-245);
                                isDragging = false;
                                difficultyLatched = true;
                            }
                        } else if (isAutoFire && !isTilted()) {
                            if (difficulty2 <= 1) {
                                difficulty2 = 0;
                                if (!isPointInRect(lastTouchX, lastTouchY, anchorX - (choiceA >> 1), anchorY - choiceC,
                                        choiceA, choiceC) || !frameFlag || !hasKeyItem) {
                                    keyPressed(-251);
                                }
                                isDragging = false;
                                difficultyLatched = true;
                            }
                        } else if (isNearLeft() && Board.state != 7 && Board.state != 5 && Board.state != 6) {
                            if (difficulty2 <= 1) {
                                difficulty2 = 0;
                                keyPressed(-251);
                                isDragging = false;
                                difficultyLatched = true;
                            }
                        } else if (Board.units.owner == 1) {
                            difficulty2 = 0;
                            if (Unit.target == null && Unit.selected != null) {
                                keyPressed(-251);
                            } else {
                                keyPressed(-245);
                            }
                            isDragging = false;
                            difficultyLatched = true;
                        }
                    } else if (isPointInRect(lastTouchX, lastTouchY, anchorX - (choiceA >> 1), anchorY - choiceC, choiceA,
                            choiceC) && frameFlag && difficulty2 <= 1) {
                        difficulty2 = 0;
                        keyPressed(-245);
                        isDragging = false;
                        difficultyLatched = true;
                    }
                }
                if (Unit.target != null && Unit.target.unit.state == 0
                        && isPointInRect(lastX1, bottomBound, anchorX - (choiceA >> 1), anchorY - choiceC, choiceA, choiceC)
                        && !frameFlag && difficulty2 <= 1) {
                    difficulty2 = 0;
                    keyPressed(-252);
                    keyReleased(-252);
                    isDragging = false;
                }
                if (Board.state == 4) {
                    if (isPointInRect(dragStartY, dragStartX, anchor2X - choiceA, anchor2Y - choiceC, 2 * choiceA, choiceC)
                            && !frameFlag || isPointInRect(lastTouchX, lastTouchY, 367, 277, 113, 48)) {
                        if (Unit.selected != null && Unit.selected.team == 0) {
                            keyPressed(-251);
                        } else {
                            keyPressed(-252);
                        }
                        isDragging = false;
                    }
                } else {
                    if ((animationStep == 1 || Board.state != 0) && !holdFlag) {
                        if (Board.state == 2 && Board.nextPending == 0 && isReleaseInside(0, 0, 480, 320)) {
                            musicPlaying = false;
                            menuOpen = true;
                            if (cancelled) {
                                frameWidth = 93;
                            }
                            keyPressed(-252);
                            return;
                        }
                        if (Board.state == 1 && Board.nextPending == 0 && isPressInside(0, 0, 480, 320)) {
                            if (!musicPlaying) {
                                GameHelper.playSound(14);
                            }
                            keyPressed(-252);
                            musicPlaying = true;
                            break;
                        }
                    }
                    if (Unit.target != null
                            && isPointInRect(lastTouchX, lastTouchY, anchor2X - choiceA, anchor2Y - choiceC, 2 * choiceA,
                            choiceC) && !frameFlag) {
                        // The cooldown holds repeat confirms to one every 6 frames in board states
                        // 1 and 2.
                        if (cooldown <= 0) {
                            keyPressed(-252);
                        }
                        if (Board.state == 2 || Board.state == 1) {
                            cooldown = 6;
                        }
                        isDragging = false;
                    }
                }
                // The target and hover logic runs only in states outside 1 to 8, in practice state
                // 0 and states 9 and above.
                if (Board.state != 3 && Board.state != 1 && Board.state != 2 && Board.state != 5 && Board.state != 4
                        && Board.state != 8 && Board.state != 6 && Board.state != 7) {
                    if (Unit.target != null || Unit.hovered != null) {
                        if (Unit.target != null) {
                            unprojectToView(Unit.target.drawX, Unit.target.drawY, Unit.target.depth);
                            anchor3X = backlightLevel - cameraX2;
                            anchor3Y = pointerY - cameraY2;
                        } else if (Unit.hovered != null) {
                            unprojectToView(Unit.hovered.drawX, Unit.hovered.drawY, Unit.hovered.depth);
                            anchor3X = backlightLevel - cameraX2;
                            anchor3Y = pointerY - cameraY2;
                        }
                    }
                    if ((Unit.target != null || Unit.hovered != null)
                            && (isPointInRect(lastX1, bottomBound, anchor3X - choiceA, anchor3Y - choiceC, 2 * choiceA,
                            choiceC) || isPointInRect(lastTouchX, lastTouchY, 367, 277, 113, 48))
                            && !frameFlag && !Board.locked
                            && (difficulty2 <= 1 || Unit.target == null && Unit.hovered != null)) {
                        difficulty2 = 0;
                        if (!isAutoFire && Board.units.owner != 1) {
                            keyPressed(-252);
                            keyReleased(-252);
                        }
                        comboLatched = true;
                        isDragging = false;
                        difficultyLatched = true;
                    }
                    if (comboLatched && isPointInRect(lastTouchX, lastTouchY, 367, 277, 113, 48) && Unit.selected != null
                            && Unit.selected.fireTimer >> 8 < 40) {
                        Unit.selected.phase = 5;
                        Unit.selected.reset();
                    }
                    if (comboLatched
                            && isPointInRect(lastTouchX, lastTouchY, anchor3X - choiceA, anchor3Y - choiceC, 2 * choiceA,
                            choiceC) && (Unit.target != null || Unit.hovered != null)
                            && Board.units.owner == -1) {
                        keyPressed(-251);
                        isDragging = false;
                    }
                }
                Actor.player.centerOn(cameraX2, cameraY2);
                Actor.partner.centerOn(cameraX2, cameraY2);
                if ((isPointInRect(lastTouchX, lastTouchY, Actor.player.drawX - cameraX2, Actor.player.drawY - cameraY2 - 135,
                        200, 190)
                        || isPointInRect(lastTouchX, lastTouchY, Actor.partner.drawX - cameraX2 - 200,
                        Actor.partner.drawY - cameraY2 - 134, 200, 174)) && Board.units != null && isAutoFire
                        && Board.state != 8) {
                    keyPressed(-251);
                    isDragging = false;
                }
                if (Board.state == 8) {
                    // Precedence makes the ternary's false branch the OR of both rectangles.
                    if (currentMode != 99 && Board.hasBoss
                            ? isPointInRect(lastTouchX, lastTouchY, Actor.partner.drawX - cameraX2 - 150,
                            Actor.partner.drawY - cameraY2, 75, 87)
                            : isPointInRect(lastTouchX, lastTouchY, Actor.player.drawX - cameraX2 + 75,
                            Actor.player.drawY - cameraY2 - 43, 75, 87)
                            || isPointInRect(lastTouchX, lastTouchY, Actor.partner.drawX - cameraX2 - 75,
                            Actor.partner.drawY - cameraY2 - 87, 75, 87)) {
                        keyPressed(-244);
                    }
                    if (isPointInRect(lastTouchX, lastTouchY, Actor.player.drawX - cameraX2, Actor.player.drawY - cameraY2 - 43,
                            75, 87)
                            || isPointInRect(lastTouchX, lastTouchY, Actor.partner.drawX - cameraX2 - 75,
                            Actor.partner.drawY - cameraY2 - 87, 75, 87)) {
                        keyPressed(-255);
                    }
                }
                if (Unit.selected != null) {
                    switch (Unit.selected.phase) {
                        case 2:
                            if (Unit.speed < 3) {
                                if (Unit.selected.ready) {
                                    getText(519);
                                }
                            } else if (Unit.selected.ready) {
                                getText(523);
                            }
                            isDragging = false;
                            break;
                        case 3:
                            if (Unit.selected.ready) {
                                getText(520);
                                if (Board.state == 8) {
                                    getText(521);
                                }
                                isDragging = false;
                            }
                            break;
                        case 4:
                            if (Unit.selected.ready) {
                                getText(521);
                                isDragging = false;
                            }
                            break;
                        case 5:
                            getText(525);
                            isDragging = false;
                            break;
                        case 6:
                            getText(522);
                            isDragging = false;
                            break;
                        default:
                            break;
                    }
                }
                // Taps around the anchor act as a directional pad
                if (Board.subState != 10 && Board.subState != 9
                        && (Board.state == 5 || Board.state == 7 || Board.state == 6)) {
                    if (dragY > 0 && dragX > 0) {
                        lastTouchX = dragY;
                        lastTouchY = dragX;
                    }
                    // Eight zones around the anchor box map to direction keys. The earlier
                    // branches win where the rectangles overlap.
                    if (isPointInRect(lastTouchX, lastTouchY, 0, 0, anchorX - choiceA, anchorY - choiceC)) {
                        keyPressed(-250);
                    } else if (isPointInRect(lastTouchX, lastTouchY, anchorX + choiceA, anchorY,
                            480 - anchorX - choiceA, 320 - choiceC)) {
                        keyPressed(-247);
                    } else if (isPointInRect(lastTouchX, lastTouchY, 0, anchorY - choiceC, anchorX - choiceA, choiceC)) {
                        keyPressed(-255);
                    } else if (isPointInRect(lastTouchX, lastTouchY, anchorX + choiceA, anchorY - choiceC,
                            480 - anchorX - choiceA, choiceC)) {
                        keyPressed(-244);
                    } else if (isPointInRect(lastTouchX, lastTouchY, 0, anchorY, anchorX - choiceA, 320 - anchorY)) {
                        keyPressed(-248);
                    } else if (isPointInRect(lastTouchX, lastTouchY, anchorX - choiceA, anchorY, 2 * choiceA,
                            320 - choiceC)) {
                        keyPressed(-254);
                    } else if (isPointInRect(lastTouchX, lastTouchY, anchorX - choiceA, 0, 2 * choiceA,
                            anchorY - choiceC)) {
                        keyPressed(-253);
                    } else if (isPointInRect(lastTouchX, lastTouchY, anchorX + choiceA, 0, 480 - anchorX - choiceA,
                            anchorY - choiceC)) {
                        keyPressed(-249);
                    }
                }
                if (Unit.selected != null && isTouchReady()
                        && !isPointInRect(lastTouchX, lastTouchY, anchorX - choiceA, anchorY - choiceC, 2 * choiceA, choiceC)
                        && Board.state != 3 && Board.state != 1 && Board.state != 2 && Board.state != 5
                        && Board.state != 4 && Board.state != 8 && Board.state != 6 && Board.state != 7) {
                    // A short tap, under 400 ms, with no live drag on a unit whose prevX equals
                    // prevY sets jumping.
                    if (fireTimeA < 400L && dragY < 0 && Unit.selected.prevX == Unit.selected.prevY) {
                        isJumping = true;
                    } else {
                        isJumping = false;
                    }
                }
                // The live drag point is preferred; otherwise the last tap is used. -1000 marks a
                // coordinate as absent.
                if (gameState == 4 && Unit.selected != null && dragY != -1000) {
                    projectToBuffer(cameraX2 + dragY, cameraY2 + dragX);
                    pageEnd = fadeStepA;
                    pageStart = fadeStepB;
                    lastDragX = dragY + cameraX2;
                    lastDragY = dragX + cameraY2;
                } else if (gameState == 4 && Unit.selected != null && lastTouchX != -1000) {
                    projectToBuffer(cameraX2 + lastTouchX, cameraY2 + lastTouchY);
                    pageEnd = fadeStepA;
                    pageStart = fadeStepB;
                    lastDragX = lastTouchX + cameraX2;
                    lastDragY = lastTouchY + cameraY2;
                }
                if (Unit.selected != null && !Unit.selected.inactive
                        && (Unit.target == Unit.selected || Unit.hovered != Unit.selected)) {
                    if (Unit.target != null && Unit.target.unit.state != 0 && Board.state == 0) {
                        // In mode 99, automatic movement waits until the time limit has passed and
                        // the focus has no shift.
                        if (currentMode == 99 && (elapsedTicks <= Board.timeLimit || Actor.focus.shiftX != 0
                                || Actor.focus.shiftY != 0)) {
                            break;
                        }
                        Unit.selected.moveTo(Actor.focus.drawX + Actor.focus.shiftX, Actor.focus.drawY + Actor.focus.shiftY,
                                isJumping);
                        break;
                    }
                    if (isDragging && !handleMenuInput()) {
                        Unit.selected.moveTo(pageEnd, pageStart, isJumping);
                        break;
                    }
                    if (Unit.target == null && Board.state == 0 && (currentMode != 99
                            || elapsedTicks > Board.timeLimit && Actor.focus.shiftX == 0 && Actor.focus.shiftY == 0)) {
                        Unit.selected.moveTo(Actor.focus.drawX, Actor.focus.drawY, isJumping);
                    }
                    break;
                }
                if (Unit.target == null || Unit.selected == null || Unit.target == Unit.selected
                        || Unit.hovered != Unit.selected) {
                    if (Unit.target != null || Unit.selected == null || Board.state == 3 || Board.state == 1
                            || Board.state == 2 || Board.state == 5 || Board.state == 4 || Board.state == 8
                            || Board.state == 6 || Board.state == 7
                            || Actor.focus.shiftX == 0 && Actor.focus.shiftY == 0 && Actor.focus.shiftY == 0) {
                        break;
                    }
                    if (difficulty3 == 6) {
                        int round = Board.round;
                    }
                }
                // This is reached only when a target exists, is not the selected unit, and the
                // hovered unit equals the selected unit.
                Unit.selected.moveTo(Actor.focus.drawX, Actor.focus.drawY, isJumping);
                break;

            case 8:
            case 10:
                if (isScreenTapped()) {
                    GameHelper.playSound(14);
                    keyPressed(-252);
                }
                break;

            default:
                break;
        }
        // This bookkeeping runs every frame. helpPage counts down, and difficulty stays locked
        // while frames remain; it is clamped at 0.
        if (cooldown > 0) {
            cooldown--;
        }
        if (helpPage-- > 0) {
            difficultyLocked = true;
        } else {
            helpPage = 0;
        }
        clickCount++;
    }
}
