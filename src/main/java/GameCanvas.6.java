import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable {
    public static int cellSize = 8, cellCount = 12;
    public static int gameState, bottomBarHeight, difficulty2, bonusMax, difficulty, selectedIndex;
    public static int dragSteps, currentMode, difficulty3, cardTotal, errorCode;
    public static long elapsedTicks;
    private static long lastTickTime;
    public static boolean dirty, demoMode, drawingOverlay, editMode, menuOpen, hasSelection;
    public static boolean holdLatched, holdFlag, choiceLatched, isMenuActive, isInShop;
    public static Graphics screenGraphics;
    private static boolean loadedFlag;
    public static byte[][] animData;
    static boolean isDirty, isBossActive;
    private static int menuTop, lastTouchX, lastTouchY, lastX1, bottomBound;
    private static int dragStartY, dragStartX, dragY, dragX, frameCounter2, clickCount, holdMax;
    private static long fireTimeA, fireTimeB;
    static int menuCursor;
    private static int menuSelection;

    private boolean handleMenuInput() {
        if (!isDirty && !isBossActive) return false;

        // The right bar button starts at 480 minus its width, and the bar runs along the bottom of
        // the 480x320 landscape screen.
        final int levelBottom = 480 - holdMax;
        final int y = 320 - bottomBarHeight;
        final int buttonWidth = holdMax;
        final int buttonHeight = bottomBarHeight;

        int menuX = 0;
        // In game state 4 the boss button sits at the top right (x 443) unless Board.phase is 11,
        // 12 or 13. In those phases it is pinned at x 0, and its press and release handling below
        // is skipped.
        if (gameState == 4 && Board.phase != 11 && Board.phase != 12 && Board.phase != 13) menuX = 443;

        // All latches are cleared on every call, so a press highlights a button only while it
        // stays inside the box. Later code relies on holdFlag and choiceLatched being fresh.
        holdFlag = choiceLatched = holdLatched = menuOpen = false;

        if (gameState == 4) {
            if (isBossActive) {
                if (isPressInside(menuX, 0, buttonWidth, buttonHeight) && Board.phase != 11 && Board.phase != 12 && Board.phase != 13) {
                    isMenuActive = false;
                    holdFlag = true;
                } else if (isReleaseInside(menuX, 0, buttonWidth, buttonHeight) && Board.phase != 11 && Board.phase != 12 && Board.phase != 13) {
                    GameScreens.setState(2);
                    GameScreen.setState(3);
                    selectedIndex = -1;
                    hasSelection = false;

                    try {
                        GameHelper.stopSound();
                    } catch (Exception ignored) {}

                    GameHelper.playSound(3);
                    editMode = true;

                    return true;
                }

                if (difficulty3 == 6) {
                    if (isPressInside(0, 295, 105, 25)) {
                        isMenuActive = true;
                        holdFlag = true;
                    } else if (isPressInside(375, 295, 105, 25)) {
                        choiceLatched = true;
                    }

                    if (isReleaseInside(0, 295, 105, 25)) {
                        Board.actionPending = false;

                        if (difficulty < 2) {
                            difficulty3 = 0;
                            GameScreens.setState(3);
                        } else {
                            GameHelper.playSound(3);
                            GameScreens.resetLevel();
                            bonusMax = 131;
                            Board.actionPending = true;
                            loadedFlag = false;
                            return true;
                        }
                    } else if (isReleaseInside(375, 295, 105, 25)) {
                        // The right button starts an action only when none is pending and the
                        // phase is 0. Otherwise it only plays the click sound.
                        if (!Board.actionPending && Board.phase == 0) {
                            Board.actionPending = true;
                            keyPressed(-7);
                        } else {
                            GameHelper.playSound(3);
                        }

                        if (!Board.actionPending && difficulty3 == 6 && (Board.phase == 0 || (Board.phase == 2 && Board.subPhase == 5) || Board.phase == 1 || Board.phase == 10)) {
                            StageProgress.advance();

                            // StageProgress.advance may switch gameState to 5, and the handler
                            // then stops at once.
                            if (gameState == 5) {
                                loadedFlag = false;
                                return true;
                            }
                        }

                        // An action is consumed once the clock passes Board.nextActionTime, unless
                        // the event code is 415 or 404. Those two codes are consumed only while
                        // difficulty3 is 6. Code 415 returns to state 3, and any other code clears
                        // the queue and stamps lastActionTime.
                        if (Board.actionPending && gameState != 5 && (elapsedTicks > Board.nextActionTime && Board.eventCode != 415 && Board.eventCode != 404 || (difficulty3 == 6 && (Board.eventCode == 415 || Board.eventCode == 404)))) {
                            if (Board.eventCode == 415) {
                                difficulty3 = 0;
                                GameScreens.setState(3);
                            } else {
                                Board.actionPending = false;
                                Board.lastActionTime = elapsedTicks;
                                GameHelper.clearQueue();
                            }
                        }
                    }
                }
            }
        } else if (difficulty2 != 103 && isBossActive) {
            if (gameState == 4 || (difficulty2 == 3 || difficulty2 == 124 || difficulty2 == 101) || difficulty2 == 50) {
                // No code here.
            } else {
                if (isPressInside(levelBottom, y, buttonWidth, buttonHeight)) {
                    holdFlag = true;
                } else if (isReleaseInside(levelBottom, y, buttonWidth, buttonHeight)) {
                    if (difficulty2 != 106 || currentMode != 1) {
                        GameHelper.playSound(3);
                    }

                    keyPressed(-6);
                    keyReleased(-6);

                    return true;
                }
            }
        } else if (isInShop && isBossActive) {
            if (isPressInside(levelBottom, y, buttonWidth, buttonHeight)) {
                holdFlag = true;
            } else if (isReleaseInside(levelBottom, y, buttonWidth, buttonHeight)) {
                GameHelper.playSound(3);
                keyPressed(-6);

                return true;
            }
        }

        if (difficulty2 != 103 && isDirty) {
            if (gameState != 4 && difficulty2 != 3 && difficulty2 != 124 && difficulty2 != 101) {
                if (isPressInside(0, y, buttonWidth, buttonHeight)) {
                    choiceLatched = true;
                } else if (isReleaseInside(0, y, buttonWidth, buttonHeight)) {
                    if (difficulty2 != 148) {
                        GameHelper.playSound(3);
                    }

                    keyPressed(-7);
                    return true;
                }
            }
        } else if ((errorCode >= cardTotal || !isInShop) && gameState != 4) {
            if (isPressInside(0, y, buttonWidth, buttonHeight)) {
                choiceLatched = true;
            } else if (isReleaseInside(0, y, buttonWidth, buttonHeight)) {
                if (difficulty2 != 101 && difficulty2 != 106) {
                    GameHelper.playSound(3);
                }

                keyPressed(-7);
                return true;
            }
        }

        // If a button was pressed but not yet released, the play-area release checks below are
        // skipped. This keeps a button release from also counting as a tap on the field.
        if (holdFlag || choiceLatched) return false;
        if (Board.phase == 1 && Board.subPhase == 0 && gameState == 4 && difficulty3 != 6) {
            if (isReleaseInside(0, 35, 480, 285)) keyPressed(-6);
        }

        if (isDirty && gameState == 2 && difficulty2 == 50) {
            if (isReleaseInside(0, 35, 480, 285)) {
                resetCounters();

                if (!dirty) {
                    if (!isPlayerReady()) {
                        GameHelper.playSound(14);
                    }
                }

                keyPressed(-7);
            }
        }

        if (isDirty && Board.phase == 16 && gameState == 4) {
            if (isReleaseInside(0, 35, 480, 285)) {
                if (!isPlayerReady() && !dirty) {
                    GameHelper.playSound(14);
                }

                keyPressed(-7);
                resetCounters();
            }
        }

        return false;
    }

    private boolean isTouchReady() {
        // lastX1 and bottomBound are -1000 only before the first release. That value blocks touch
        // until a real release has been recorded. After that, touch is ready only when no menu
        // button consumed the release.
        if (lastX1 != -1000 && bottomBound != -1000 && !handleMenuInput()) return true;

        return false;
    }

    protected final void pointerDragged(int x, int y) {
        if (GameModeManager.isActive() && GameModeManager.getActiveCount() > 0) {
            GameModeManager.onPointerDragged(x, y);
        }

        dragY = y;
        dragX = 320 - x;

        if (gameState == 4 && Unit.selected != null) {
            fireTimeA = 0;
        }
    }

    protected final void pointerPressed(int x, int y) {
        if (GameModeManager.isActive() && GameModeManager.getActiveCount() > 0) {
            GameModeManager.onPointerPressed(x, y);
        }

        // Touch coordinates are rotated to the landscape layout.
        lastTouchX = y;
        // A raw (x, y) maps to landscape (y, 320 - x). A tap at raw (20, 100) therefore becomes
        // (100, 300), the area of the lower-left bar button.
        lastTouchY = 320 - x;

        dragStartY = y;
        dragStartX = 320 - x;

        frameCounter2 = 0;
        dragSteps = 0;
    }

    protected final void pointerReleased(int x, int y) {
        if (GameModeManager.isActive() && GameModeManager.getActiveCount() > 0) {
            GameModeManager.onPointerReleased(x, y);
        }

        // fireTimeA is set to the gap since the previous release, and a drag with a selected unit
        // resets it to 0. fireTimeB must be read before it is overwritten here, or the gap is
        // always about zero.
        fireTimeA = System.currentTimeMillis() - fireTimeB;
        fireTimeB = System.currentTimeMillis();

        // -1000 marks "no press", and it lies outside every hit box. isPressInside then fails
        // until the next pointerPressed.
        lastTouchX = -1000;
        lastTouchY = -1000;

        dragX = dragY = -1000;
        frameCounter2 = 0;
        dragSteps = 0;

        // The release point is stored rotated the same way as the press, so isReleaseInside
        // compares against the same landscape boxes.
        lastX1 = y;
        bottomBound = 320 - x;

        // This releases whatever key code is held in menuTop. The -256 that follows marks that no
        // key is held any more.
        keyReleased(menuTop);
        menuTop = -256;
        clickCount = 0;
    }

    private static boolean isPointInRect(int pressX, int pressY, int x, int y, int width, int height) {
        return isPointInBox(pressX, pressY, x, y, x + width, y + height);
    }

    private static boolean isPointInBox(int pressX, int pressY, int x1, int y1, int x2, int y2) {
        // The bounds are strict, so a touch exactly on an edge falls outside. A box at (0, 295)
        // with size 105x25 accepts x from 1 to 104 and y from 296 to 319.
        return pressX > x1 && pressY > y1 && pressX < x2 && pressY < y2;
    }

    private static boolean isPressInside(int btnX, int btnY, int btnW, int btnH) {
        return isPointInBox(lastTouchX, lastTouchY, btnX, btnY, btnX + btnW, btnY + btnH);
    }

    private static boolean isReleaseInside(int btnX, int btnY, int btnW, int btnH) {
        return isPointInBox(lastX1, bottomBound, btnX, btnY, btnX + btnW, btnY + btnH);
    }

    private static boolean isReleaseOnScreen() {
        return isPointInBox(lastX1, bottomBound, 0, 0, 480, 320);
    }

    public static void updateScrollOffset(int maxVisibleItems, int listSize) {
        // With the last item selected, the window is pinned to the end. For 10 items with 4
        // visible, menuCursor becomes 6.
        if (selectedIndex == (listSize - 1)) {
            menuCursor = listSize - maxVisibleItems;
        } else if (selectedIndex < menuCursor || (selectedIndex > ((menuCursor + maxVisibleItems) - 1))) {
            // When moving up past the top edge, the window scrolls by one. Otherwise the selection
            // is placed on the bottom row, so selecting 7 with 4 visible gives menuCursor 4.
            if (menuSelection > selectedIndex) {
                menuCursor--;
            } else {
                menuCursor = (selectedIndex - maxVisibleItems) + 1;
            }
        }

        // The current selection is kept so that the next call can tell which direction it moved.
        menuSelection = selectedIndex;
    }
}
