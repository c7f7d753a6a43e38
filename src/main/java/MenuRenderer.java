/*
 * Draws the current menu screen once per frame and, for many screens, reads the keys that change
 * it. renderCurrentScreen switches on GameCanvas.menuScreen and either draws the screen inline or
 * calls a render method, while the inline cases share drawMenuItems for their button lists. Many
 * screens follow one frame order: when redrawScreen is set, paint the backdrop and overlay and
 * clear the flag, fold the flag into redrawRows, fill menuItemStringIds, draw rows, footer and
 * title, then call GameFlowKt.handleInput. All state lives in static fields of GameCanvas and
 * other classes, such as selectedIndex, hasSelection, cursorPos and menuFrameCount, so the order
 * of calls within a frame matters. load parses the menu tables from the /t resource.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Holds only static methods and no fields; every value it reads or writes belongs to GameCanvas,
 * Board, Actor and the other classes it calls.
 */
final class MenuRenderer {

    /**
     * Draws rows from the starting index up to rowCount - 1, each as a sprite frame plus the label
     * getString(items[i]), with x positions chosen per screen id. The highlighted row is the one
     * equal to GameCanvas.selectedIndex while hasSelection is set; selectedRow only feeds
     * enemyDir. items needs at least rowCount entries, because it is indexed by the absolute row
     * number. It writes the shared fields menuListX, menuListY, maxRowsB and enemyDir, and zeroes
     * cursorPos on every screen except 101 and 3.
     */
    private static void drawMenuItems(Graphics g, int startX, int startY, int rowCount, int selectedRow, int[] items, int xOffset, boolean sidScreen) {
        // rowY moves down 35 px after each drawn row (32 px when blinkTick returns true at that
        // point); skipped rows leave it unchanged.
        int rowY = startY;
        int rowX;
        if (GameCanvas.menuScreen == 137 || GameCanvas.menuScreen == 101 || GameCanvas.menuScreen == 131 || GameCanvas.menuScreen == 146) {
            GameCanvas.menuListX = startX;
        }
        // rowX is the x of each row sprite and menuListX the matching layout x. Each screen
        // id has its own offsets from startX; the default is a fixed 152.
        if (GameCanvas.menuScreen == 124) {
            // Only gameMode decides here: gameMode 3 or 101 places the list 45 px further right.
            // With startX 235 the x is 180, against 135 for other modes.
            if (GameCanvas.menuScreen == 124 && (GameCanvas.gameMode == 3 || GameCanvas.gameMode == 101)) {
                GameCanvas.menuListX = startX - 55;
                rowX = startX - 55;
            } else {
                GameCanvas.menuListX = startX - 100;
                rowX = startX - 100;
            }
        } else if (GameCanvas.menuScreen == 110) {
            // Screen 110 offsets sprite and layout x differently: with startX 231, rowX is 171
            // while menuListX is 142.
            GameCanvas.menuListX = startX - 89;
            rowX = startX - 60;
        } else if (GameCanvas.menuScreen != 129 && GameCanvas.menuScreen != 131) {
            // Every screen other than 124, 110, 129 and 131 draws its sprites at the constant x
            // 152 whatever startX is, while menuListX still follows startX; screens 108 and 137
            // land here.
            GameCanvas.menuListX = startX;
            rowX = 152;
        } else {
            // Screens 129 and 131: with startX 70, rowX is 40 and menuListX 25; their sprites are
            // drawn later at rowX + 40.
            rowX = startX - 30;
            GameCanvas.menuListX = startX - 45;
        }
        // The list origin and row count are stored in shared fields so code outside this method
        // can read the current layout.
        GameCanvas.menuListY = startY;
        GameCanvas.maxRowsB = rowCount;
        Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);

        // scrolls is 1 for screens 101, 3 and 137, but the next statement zeroes cursorPos for
        // 137, so only 101 and 3 can start drawing from a non-zero cursorPos.
        int scrolls = GameCanvas.menuScreen != 101 && GameCanvas.menuScreen != 3 && GameCanvas.menuScreen != 137 ? 0 : 1;
        if (GameCanvas.menuScreen != 101 && GameCanvas.menuScreen != 3) {
            GameCanvas.cursorPos = 0;
        }
        // When scrolling, the first cursorPos rows are not drawn and rowCount acts as an absolute
        // end index, not a count from i; screen 101 depends on this by passing cursorPos +
        // slotCount. For example cursorPos 1 with rowCount 5 draws rows 1 to 4, the first of them
        // at startY.
        int i = scrolls != 0 ? GameCanvas.cursorPos : 0;
        // The loop ends only through the bounds check, which comes after blinkTick, so blinkTick
        // is called at the top of every pass including the pass that returns.
        while (true) {
            CanvasSetup.blinkTick();
            if (i >= rowCount) {
                return;
            }
            // Rows hidden on this frame are skipped: rows 3 and 4 of screen 101 follow the blink
            // phase, row 1 of 129 is hidden at keyCount 0, and rows after the first on 110 need an open
            // save with currentRound >= 0. Skipped rows do not advance rowY, so later rows move up.
            if ((CanvasSetup.isBlinkOn() || GameCanvas.menuScreen != 101 || i != 3)
                    && (CanvasSetup.blinkTick() || GameCanvas.menuScreen != 101 || i != 4)
                    && (GameCanvas.menuScreen != 129 || GameCanvas.keyCount != 0 || i != 1)
                    && (GameCanvas.menuScreen != 110 || GameCanvas.saveOpen && GameCanvas.currentRound >= 0 || i <= 0)) {
                // enemyDir takes selectedRow on every visited row and is written only when it
                // differs; renderTeamSelect reads the same field when it colours a picked slot.
                if (GameCanvas.enemyDir != selectedRow) {
                    GameCanvas.enemyDir = selectedRow;
                }
                // Default frames are 107 for a plain row and 108 for the highlighted one; the
                // checks below may replace this per screen, the later check winning.
                int frame = 107;
                if (i == GameCanvas.selectedIndex && GameCanvas.hasSelection) {
                    frame = 108;
                }
                // On screen 101, rows 3 and 4 use frames 94 and 95 instead, with the same plain
                // and highlighted pairing.
                if (GameCanvas.menuScreen == 101 && (i == 3 || i == 4)) {
                    frame = 94;
                    if (i == GameCanvas.selectedIndex && GameCanvas.hasSelection) {
                        frame = 95;
                    }
                }

                // Screens 124, 139 and 110 use two sprite pairs: row 0 gets 118 plain or 119
                // highlighted, and every later row 120 or 121. For example, row 1 highlighted on
                // screen 110 uses frame 121.
                if (GameCanvas.menuScreen == 124 || GameCanvas.menuScreen == 139 || GameCanvas.menuScreen == 110) {
                    if (i == GameCanvas.selectedIndex && GameCanvas.hasSelection) {
                        if (i == 0)
                            frame = 119;
                        else
                            frame = 121;
                    } else {
                        if (i == 0)
                            frame = 118;
                        else
                            frame = 120;
                    }
                }

                // The three draw conditions are disjoint and together cover every screen id, so
                // each visible row gets exactly one sprite: at rowX + 28 on 139 and 3000, at rowX
                // + 40 on 129 and 131, and at rowX elsewhere.
                if (GameCanvas.menuScreen == 139 || GameCanvas.menuScreen == 3000)
                    Actor.mainSprites.sheet.draw(GameCanvas.screenGraphics, frame, 0, rowX + 28, rowY, 0, 0);
                if (GameCanvas.menuScreen == 129 || GameCanvas.menuScreen == 131)
                    Actor.mainSprites.sheet.draw(GameCanvas.screenGraphics, frame, 0, rowX + 40, rowY, 0, 0);
                if (GameCanvas.menuScreen != 139 && GameCanvas.menuScreen != 129 && GameCanvas.menuScreen != 3000 && GameCanvas.menuScreen != 131)
                    Actor.mainSprites.sheet.draw(GameCanvas.screenGraphics, frame, 0, rowX, rowY, 0, 0);

                // Text baseline sits half a font height (fontHeights[2]) plus columnCount below the
                // row top.
                int textY = rowY + GameCanvas.columnCount + GameCanvas.fontHeights[2] / 2;
                // The label index is the absolute row number, so hidden rows still use up their
                // entry in items and later labels stay matched to their ids.
                int itemIndex = i;
                // The default label x is startX + xOffset, for example 235 + 5 = 240 on screens
                // 124 and 139; the diagonal screens below replace it.
                int textX = startX + xOffset;
                // On these screens rowX is moved 15 px left after every drawn row (12 px when the
                // blink adds 3), so the row sprites step diagonally.
                if (GameCanvas.menuScreen == 137 || GameCanvas.menuScreen == 101 || GameCanvas.menuScreen == 131 || GameCanvas.menuScreen == 129 || GameCanvas.menuScreen == 146) {
                    if (CanvasSetup.blinkTick())
                        rowX += 3;
                    // textX is taken before rowX steps 15 px left, so each label lines up with the
                    // sprite just drawn. For example, on screen 137 with blinkTick false, row 0
                    // has its sprite at 152 and label base 212, and row 1 has its sprite at 137
                    // and label base 197.
                    textX = rowX + 60;
                    rowX -= 15;
                }

                // Row 3 on screen 101 puts its label at textX + 7.
                if (GameCanvas.menuScreen == 101 && i == 3) {
                    GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.getString(items[itemIndex]), textX + 2 + 5, textY, 2, 2, 0);
                } else if (GameCanvas.menuScreen != 129 && GameCanvas.menuScreen != 131) {
                    // Other screens put the label 1 px right of textX, and screens 137, 146 and
                    // 101 put it 8 px right.
                    int labelX = textX + 1;
                    if (GameCanvas.menuScreen == 137 || GameCanvas.menuScreen == 129 || GameCanvas.menuScreen == 146 || GameCanvas.menuScreen == 101) {
                        labelX = textX + 1 + 7;
                    }
                    GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.getString(items[itemIndex]), labelX, textY, 2, 2, 0);
                } else {
                    // Screens 129 and 131 put the label 42 px right of textX, and 129 adds another
                    // 5 px. For example, on screen 129 with rowX 40 and blinkTick false, textX is
                    // 100 and the label x is 147.
                    String str = GameCanvas.getString(items[itemIndex]);
                    GameCanvas.drawText(GameCanvas.screenGraphics, str, (GameCanvas.menuScreen == 129) ? textX + 2 + 40 + 5 : textX + 2 + 40, textY, 2,
                            2,
                            0);
                }

                // Only drawn rows reach this step, which is how later rows close the gap left by
                // skipped ones; the blink phase shortens the step to 32 px.
                rowY += 35;
                if (CanvasSetup.blinkTick())
                    rowY -= 3;
            }
            // i advances on both paths, drawn or skipped, so each index below rowCount is visited
            // once.
            i++;
        }
    }

    /**
     * Renders one frame of the screen named by GameCanvas.menuScreen and then advances
     * menuFrameCount. No case returns early: every break, including those inside nested ifs in
     * cases 50 and 123, leaves the switch, so the increment at the end runs on every call. Ids
     * without a case draw nothing.
     */
    public static void renderCurrentScreen() {
        // Cases fall into a few groups: some forward to a render method or a GameCanvas drawing
        // method, many draw inline and end with GameFlowKt.handleInput, and some, such as 132, 180
        // and 50, read keys themselves.
        switch (GameCanvas.menuScreen) {
            case 51:
                renderLineup();
                break;
            case 105:
                renderTactics();
                break;
            case 103:
                renderTeamSelect();
                break;
            case 3:
                // mapLocked is set on every frame spent on screen 3, before renderPauseMenu runs,
                // and stays set even when that method returns early.
                GameCanvas.mapLocked = true;
                renderPauseMenu();
                break;
            case 115:
                // The full repaint happens only on a frame that finds redrawScreen set; clearing
                // the flag right away keeps later frames from repainting the backdrop.
                if (GameCanvas.redrawScreen) {
                    SoundRecordTool.drawBackdrop(true, false);
                    GameCanvas.redrawScreen = false;
                }
                // The overlay is redrawn on every frame while the match is not paused, under a
                // full-screen clip.
                if (!GameCanvas.matchPaused) {
                    Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
                    GameFlowKt.drawOverlay(false);
                }
                GameScreen.drawFixtureList();
                // An empty footer bar at y 290 whose height is the font height plus spriteCell
                // plus 5.
                GameScreen2.drawScrollingMessage("", 0, 290, 480, GameCanvas.fontHeights[2] + GameCanvas.spriteCell + 5, 2132310789);
                Hud.drawTitleScreen(GameCanvas.getString(9), false, true);
                GameFlowKt.handleInput();
                break;
            // Screens 126 and 114 share this code. The differences are that 126 never shows the
            // cup bracket and that only 114 passes true as the title's second argument.
            case 126:
            case 114:
                // On the repaint frame this screen also calls resetKeys, which screens 115 and 116
                // do not.
                if (GameCanvas.redrawScreen) {
                    SoundRecordTool.drawBackdrop(true, false);
                    GameCanvas.redrawScreen = false;
                    GameCanvas.resetKeys();
                }
                // footerHintId is cleared before the table calls and read after them for the
                // footer, so it stays -1 unless something set it during this frame; the footer
                // then shows three spaces only.
                GameCanvas.footerHintId = -1;
                if (!GameCanvas.matchPaused) {
                    GameFlowKt.drawOverlay(false);
                }

                // Table choice in priority order: the leader table when statsPage > 0,
                // currentRound > 0 or isSecondLeg, and outsideMatch; otherwise the cup bracket
                // from currentRound 3 on outside gameType 2; otherwise the standings.
                if (GameCanvas.statsPage > 0 && (GameCanvas.currentRound > 0 || GameCanvas.isSecondLeg) && GameCanvas.outsideMatch) {
                    GameScreen2.drawLeaderTable();
                } else if (GameCanvas.currentRound >= 3 && GameCanvas.gameType != 2 && GameCanvas.menuScreen != 126) {
                    GameHud.drawCupBracket();
                } else {
                    GameScreen2.drawStandings();
                }

                GameScreen2.drawScrollingMessage("   " + ((GameCanvas.footerHintId != -1) ? GameCanvas.getString(GameCanvas.footerHintId) : ""), 0, 290, 480, GameCanvas.fontHeights[2] + GameCanvas.spriteHeight + 5, 2132310789);
                // The title id is 5 plus an offset from gridMode: 6 for gridMode 2, 7 for 3 or 4,
                // and 5 otherwise. The third argument, which renderTeamSelect names rightButton,
                // is false only for gameType 6.
                Hud.drawTitleScreen(GameCanvas.getString(5 + ((GameCanvas.gridMode == 2) ? 1 : ((GameCanvas.gridMode >= 3 && GameCanvas.gridMode <= 4) ? 2 : 0))), (GameCanvas.menuScreen == 114), (GameCanvas.gameType != 6));
                GameFlowKt.handleInput();
                break;
            case 116:
                GameCanvas.footerHintId = -1;
                if (GameCanvas.redrawScreen) {
                    SoundRecordTool.drawBackdrop(true, false);
                    GameCanvas.redrawScreen = false;
                }
                if (!GameCanvas.matchPaused) {
                    Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
                    GameFlowKt.drawOverlay(false);
                }
                GameScreen.drawFixtureList();
                GameScreen2.drawScrollingMessage(GameCanvas.getString(14) + "   " + ((GameCanvas.footerHintId != -1) ?
                        GameCanvas.getString(GameCanvas.footerHintId) : ""), 0, 290, 480, GameCanvas.fontHeights[2] + GameCanvas.spriteCell + 5, 2132310789);
                // Title 6 while gridMode is at most 2, and 7 above that.
                Hud.drawTitleScreen(GameCanvas.getString(6 + ((GameCanvas.gridMode <= 2) ? 0 : 1)), true, true);
                GameFlowKt.handleInput();
                break;
            case 109:
                if (GameCanvas.redrawScreen) {
                    SoundRecordTool.drawBackdrop(true, false);
                    if (!GameCanvas.matchPaused) {
                        Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
                        GameFlowKt.drawOverlay(false);
                    }
                }

                // activeAnimation is zeroed every frame before drawLineup, unlike renderLineup,
                // which fills it with comparison bits on its repaint frame.
                GameCanvas.activeAnimation = 0;
                GameScreen.drawLineup();
                // redrawScreen is still set while drawLineup runs on the repaint frame; the title
                // is drawn and the flag cleared only afterwards.
                if (GameCanvas.redrawScreen) {
                    Hud.drawTitleScreen(GameCanvas.getString(10), true, true);
                    GameCanvas.redrawScreen = false;
                }

                GameFlowKt.handleInput();
                break;
            case 129: {
                // firstId is 80 when keyCount is 0 and 83 otherwise, so keyCount 1 lists ids 83
                // and 84.
                int firstId = 80;
                if (GameCanvas.keyCount == 0)
                    firstId = 80;
                else
                    firstId = 83;

                // Once redrawScreen has been seen, redrawRows stays set, so the items keep
                // being drawn on later frames.
                GameCanvas.redrawRows |= GameCanvas.redrawScreen;
                if (GameCanvas.redrawScreen) {
                    SoundRecordTool.drawBackdrop(true, false);
                    if (!GameCanvas.matchPaused) {
                        Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
                        GameFlowKt.drawOverlay(true);
                    }
                    GameCanvas.redrawScreen = false;
                }
                // keyCount 0 shows three entries (firstId..firstId+2) and keyCount 1 shows two. Other values
                // keep the previous array.
                if (GameCanvas.keyCount == 0)
                    GameCanvas.menuItemStringIds = new int[] { firstId, firstId + 1, firstId + 2 };
                else if (GameCanvas.keyCount == 1)
                    GameCanvas.menuItemStringIds = new int[] { firstId, firstId + 1 };
                // Rows start from startX 70 and y 106; drawMenuItems gives screen 129 a diagonal
                // layout and hides row 1 while keyCount is 0.
                if (GameCanvas.redrawRows) {
                    drawMenuItems(GameCanvas.screenGraphics, 70, 106, GameCanvas.menuItemStringIds.length, GameCanvas.selectedIndex, GameCanvas.menuItemStringIds, 0, false);
                }
                GameScreen2.drawScrollingMessage(GameCanvas.getString(285), 0, 290, 480, 28, 2132310789);
                // Title id 28 + keyCount, so 28 and 29 for the two cases listed above.
                Hud.drawTitleScreen(GameCanvas.getString(28 + GameCanvas.keyCount), true, false);
                GameFlowKt.handleInput();
                break; }
            case 101: {
                // Sound 12 plays when paused is set and the previous screen was 124, 101 or 113.
                // paused is cleared only when soundOn is set, so with sound off this block runs
                // again on the next frame.
                if (GameCanvas.paused) {
                    if (GameCanvas.previousScreen == 124 || GameCanvas.previousScreen == 101 || GameCanvas.previousScreen == 113) {
                        GameHelper.playSound(12);
                    }
                    if (GameCanvas.soundOn) {
                        GameCanvas.paused = false;
                    }
                }

                // The list is rebuilt each frame from five set ids; index 3 (id 35) is left out of
                // the counts below unless isDoubleRow is set.
                GameCanvas.menuItemStringIds = new int[] { 26, 25, 33, 35, 44 };

                // exitCount ends at 5 with isDoubleRow and at 4 without it, since index 3 is
                // skipped.
                GameCanvas.exitCount = 0;
                for (int n = 0; n < GameCanvas.menuItemStringIds.length; n++) {
                    if (!GameCanvas.isDoubleRow && n == 3)
                        continue;
                    GameCanvas.exitCount++;
                }
                // count the rows needed to show five visible entries
                int slotCount = 0;
                int shownRows = 0;
                // Counts how many array slots, starting at cursorPos, are needed to cover five
                // visible rows, skipping the hidden row 3. drawMenuItems is passed cursorPos + slotCount,
                // capped at 5.
                while (shownRows < 5) {
                    // Example: cursorPos 0 without isDoubleRow counts slots 0, 1 and 2, skips 3,
                    // then counts 4 and 5, ending with slotCount 6; cursorPos + slotCount is then
                    // capped at 5 below. With isDoubleRow, slotCount is simply 5.
                    if (GameCanvas.isDoubleRow || slotCount + GameCanvas.cursorPos != 3)
                        shownRows++;
                    slotCount++;
                }
                GameCanvas.redrawRows |= GameCanvas.redrawScreen;
                if (GameCanvas.redrawScreen) {
                    SoundRecordTool.drawBackdrop(true, false);
                    GameCanvas.redrawScreen = false;
                    Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
                    GameFlowKt.drawOverlay(true);
                }
                if (GameCanvas.redrawRows) {
                    // The start y is 77 while the blink is off, 65 while it is on, and 53 when
                    // blinkTick also returns true.
                    drawMenuItems(GameCanvas.screenGraphics, 70,
                            87 + (CanvasSetup.isBlinkOn() ? -22 - (CanvasSetup.blinkTick() ? 12 : 0) : -10),
                            GameCanvas.cursorPos + slotCount > 5 ? 5 : slotCount + GameCanvas.cursorPos, GameCanvas.selectedIndex,
                            GameCanvas.menuItemStringIds, 0, false);
                }
                if (GameCanvas.gameState != 2 || GameCanvas.menuScreen != 101) {
                    if (GameCanvas.redrawScreen) {
                        Hud.drawTitleScreen(GameCanvas.getString(0), false, true);
                        GameCanvas.redrawScreen = false;
                    }
                    GameScreen2.drawScrollingMessage(GameCanvas.getString(285), 0, 290, 480, GameCanvas.fontHeights[2] + GameCanvas.spriteCell, 2132310789);
                }

                // A second footer with string 0 and another colour is drawn afterwards at the same
                // y, 28 px tall.
                GameScreen2.drawScrollingMessage(GameCanvas.getString(0), 0, 290, 480, 28, 5329233);

                // Icon frame 96, or 97 while holdLatched is set, at x 425 on the footer row.
                int iconFrame = 96;
                if (GameCanvas.holdLatched)
                    iconFrame = 97;
                Actor.iconSprites.sheet.draw(GameCanvas.screenGraphics, iconFrame, 0, 425, 290, 0, 0);

                GameFlowKt.handleInput();
                break; }
            case 102: {
                // choiceFlag turns on while either scroll key is down and turns off below once the
                // window is back at the top with down released; the up arrow depends on it.
                if (GameCanvas.scrollDownPressed || GameCanvas.scrollUpPressed) {
                    GameCanvas.choiceFlag = true;
                }
                GameCanvas.redrawRows |= GameCanvas.redrawScreen;
                if (GameCanvas.redrawScreen) {
                    SoundRecordTool.drawBackdrop(true, GameCanvas.matchPaused);
                    if (!GameCanvas.matchPaused) {
                        Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
                        GameFlowKt.drawOverlay(false);
                    }
                }

                // 9 rows for gameType 0 and 2 otherwise, with gameMode 120 always getting 2; only
                // the first rowCount of the nine ids are shown.
                int rowCount = (GameCanvas.gameType == 0) ? 9 : 2;
                if (GameCanvas.gameMode == 120)
                    rowCount = 2;
                GameCanvas.menuItemStringIds = new int[] { 117, 118, 119, 120, 121, 122, 123, 124, 125 };

                // Vertically centres the list of rowCount rows at 20 px per half-row step. For example,
                // rowCount=9 gives 138-100=38, and rowCount=2 gives 138-30=108.
                int listTop = 138 - (rowCount + 1) * 20 / 2;

                int yShift = 0;
                // Arriving from screen 104 or 105 lifts the whole list by 19 px.
                if (GameCanvas.menuScreen == 102 && ((GameCanvas.previousScreen == 104) || GameCanvas.previousScreen == 105)) {
                    yShift = -19;
                }

                boolean scrolled = false;

                // More than 7 rows are shown as a 5-row window with scroll arrows. scrolled marks that
                // case.
                int visibleRows = (rowCount > 7) ? 5 : rowCount;
                // rowCount is 9 or 2, so this scrolled branch runs only for the 9-row list.
                if (visibleRows != rowCount) {
                    scrolled = true;
                    int upArrowFrame = 75;

                    if (GameCanvas.scrollUpPressed) {
                        upArrowFrame = 76;
                    }
                    // The up arrow needs both a window below the top and choiceFlag.
                    if (GameCanvas.firstVisibleRow > 0 && GameCanvas.choiceFlag) {
                        Actor.mainSprites.sheet.draw(GameCanvas.screenGraphics, upArrowFrame, 0, 240, 50, 0, 0);
                    }
                    if (GameCanvas.firstVisibleRow == 0 && !GameCanvas.scrollDownPressed) {
                        GameCanvas.choiceFlag = false;
                    }
                    int downArrowFrame = 77;
                    if (GameCanvas.scrollDownPressed) {
                        downArrowFrame = 78;
                    }
                    if (GameCanvas.firstVisibleRow < 5) {
                        Actor.mainSprites.sheet.draw(GameCanvas.screenGraphics, downArrowFrame, 0, 240, 245, 0, 0);
                    }
                }
                for (int n = GameCanvas.firstVisibleRow; n < GameCanvas.firstVisibleRow + visibleRows; n++) {
                    int option = n;

                    // Row y is listTop + 3 + 29 px per row position + yShift, plus 33 on this
                    // screen, and the scrolled case adds 29 * (7 - 5) / 2 = 29 more. For rowCount
                    // 9 the first visible row sits at 38 + 3 + 33 + 29 = 103; for rowCount 2 the
                    // first row is at 108 + 3 + 33 = 144.
                    int y = listTop + 3 + (option - GameCanvas.firstVisibleRow) * 29 + yShift;
                    if (GameCanvas.menuScreen == 102) {
                        y = y + 33;
                    }
                    // Labels are drawn at labelBaseX + 5 - 12, that is maxLevel + 89.
                    int labelBaseX = 96 + GameCanvas.maxLevel;
                    if (scrolled)
                        y += 29 * (7 - visibleRows) / 2;
                    // A black 282 x 26 box with a light 280 x 24 box 1 px inside it leaves a 1 px
                    // dark border around each row.
                    GameCanvas.screenGraphics.setColor(0);
                    Draw.fillRect(GameCanvas.screenGraphics, 99, y - 1, 282, 26);
                    GameCanvas.screenGraphics.setColor(15461355);
                    Draw.fillRect(GameCanvas.screenGraphics, 100, y, 280, 24);
                    // The arrow pair sits at x 300, where the value text is drawn too.
                    Hud.drawActiveArrowPair(300, y + 2, 40, 1);
                    int textY = y + (GameCanvas.fontHeights[2] / 2 + GameCanvas.rowTextOffset);
                    int labelX = labelBaseX + 5;
                    byte align = 17;
                    String str = "";
                    byte font = 2;
                    str = GameCanvas.getString(GameCanvas.menuItemStringIds[option]);

                    GameCanvas.drawText(GameCanvas.screenGraphics, str, labelX - 4 - 8, textY, font, align, 0);
                    int stringId = -1;
                    str = "";

                    // The value text for each option is built per row. The index sentinels (6, 3, 2, 4,
                    // 5) select string 126 instead of an offset label.
                    switch (option) {
                        case 0:
                            // Row 0 shows the selected entry of matchLengths followed by string
                            // 103.
                            str = GameCanvas.matchLengths[GameCanvas.matchLengthIndex] + " " + GameCanvas.getString(103);
                            break;
                        case 1:
                            // Rows 1 and 2 map their setting straight to a string offset: 136 +
                            // textCount and 236 + bannerX.
                            stringId = 136 + GameCanvas.textCount;
                            str = GameCanvas.getString(stringId);
                            break;
                        case 2:
                            stringId = 236 + GameCanvas.bannerX;
                            str = GameCanvas.getString(stringId);
                            break;
                        case 3:
                            // For example, stadiumIndex 2 shows string 129 and stadiumIndex 6
                            // shows string 126.
                            str = GameCanvas.getString((GameCanvas.stadiumIndex == 6) ? 126 : (127 + GameCanvas.stadiumIndex));
                            break;
                        case 4:
                            // weatherType 0 to 2 map to strings 142 to 144.
                            str = GameCanvas.getString((GameCanvas.weatherType == 3) ? 126 : (142 + GameCanvas.weatherType));
                            break;
                        case 5:
                            str = GameCanvas.getString((GameCanvas.animStart == 2) ? 126 : (145 + GameCanvas.animStart));
                            break;
                        case 6:
                            str = GameCanvas.getString((GameCanvas.animSpeed2 == 4) ? 126 : (147 + GameCanvas.animSpeed2));
                            break;
                        case 7:
                            stringId = 252 + (GameCanvas.isHudVisible ? 0 : 1);
                            str = GameCanvas.getString(stringId);
                            break;
                        case 8:
                            // animLoop 4 maps to 149 and 5 to 126; values 0 to 3 map to 151 to
                            // 154.
                            stringId = (GameCanvas.animLoop == 4) ? 149 : ((GameCanvas.animLoop == 5) ? 126 : (151 + GameCanvas.animLoop));
                            str = GameCanvas.getString(stringId);
                            break;
                    }

                    font = 2;
                    align = 18;
                    GameCanvas.drawText(GameCanvas.screenGraphics, str, 300, textY, font, align, 0);
                }
                // The footer with string 17 is drawn first, and the footer with string 285 is
                // drawn again over it at the same y further down.
                if (GameCanvas.gameMode != 120) {
                    GameScreen2.drawScrollingMessage(GameCanvas.getString(17), 0, 290, 480, 28, 2132310789);
                }

                // This block and the lines after it both draw title string 1, so the title is
                // drawn every frame and redrawScreen always ends cleared.
                if (GameCanvas.redrawScreen) {
                    GameCanvas.redrawScreen = false;
                    Hud.drawTitleScreen(GameCanvas.getString(1), true, (GameCanvas.gameMode != 120));
                }

                GameScreen2.drawScrollingMessage(GameCanvas.getString(285), 0, 290, 480, 28, 2132310789);

                Hud.drawTitleScreen(GameCanvas.getString(1), true, (GameCanvas.gameMode != 120));
                GameCanvas.redrawScreen = false;

                // Up/down moves the highlighted row among the rowCount rows. Rows 0 and 1 are saved
                // immediately when their value changes.
                GameCanvas.selectedIndex = Hud.adjustValue(1, 16, GameCanvas.selectedIndex, rowCount, true);
                if (GameCanvas.selectedIndex == 0) {
                    int previous = GameCanvas.matchLengthIndex;
                    // matchLengthIndex is adjusted with a count of 5, the same index that row 0
                    // uses into matchLengths; the save record is synced only when the value
                    // changes.
                    GameCanvas.matchLengthIndex = Hud.adjustValue(64, 4, GameCanvas.matchLengthIndex, 5, false);
                    if (previous != GameCanvas.matchLengthIndex) {
                        GameFlowKt.syncSaveRecord(true);
                    }
                }
                if (GameCanvas.selectedIndex == 1) {
                    int previous = GameCanvas.textCount;
                    GameCanvas.textCount = Hud.adjustValue(64, 4, GameCanvas.textCount, 6, false);
                    if (previous != GameCanvas.textCount) {
                        GameFlowKt.syncSaveRecord(true);
                    }
                } else if (GameCanvas.selectedIndex == 2) {
                    // Counts passed: bannerX 2, stadiumIndex 7, weatherType 4, animStart 3,
                    // animSpeed2 5, animLoop 6. For stadiumIndex, weatherType, animStart,
                    // animSpeed2 and animLoop, count minus one is the value that the switch above
                    // labels with string 126. Only weatherType passes true as the last argument.
                    GameCanvas.bannerX = Hud.adjustValue(64, 4, GameCanvas.bannerX, 2, false);
                } else if (GameCanvas.selectedIndex == 3) {
                    GameCanvas.stadiumIndex = Hud.adjustValue(64, 4, GameCanvas.stadiumIndex, 7, false);
                } else if (GameCanvas.selectedIndex == 4) {
                    GameCanvas.weatherType = Hud.adjustValue(64, 4, GameCanvas.weatherType, 4, true);
                } else if (GameCanvas.selectedIndex == 5) {
                    GameCanvas.animStart = Hud.adjustValue(64, 4, GameCanvas.animStart, 3, false);
                } else if (GameCanvas.selectedIndex == 6) {
                    GameCanvas.animSpeed2 = Hud.adjustValue(64, 4, GameCanvas.animSpeed2, 5, false);
                } else if (GameCanvas.selectedIndex == 7) {
                    // Row 7 is a plain toggle: key 64 or key 4 flips isHudVisible, which row 7
                    // shows as string 252 or 253.
                    if (GameCanvas.isKeyPressed(64) || GameCanvas.isKeyPressed(4)) {
                        GameCanvas.isHudVisible = !GameCanvas.isHudVisible;
                    }
                } else if (GameCanvas.selectedIndex == 8) {
                    GameCanvas.animLoop = Hud.adjustValue(64, 4, GameCanvas.animLoop, 6, false);
                }
                // menuRowCount is stored each frame along with optionListY below, for code outside
                // this method.
                GameCanvas.menuRowCount = rowCount;
                // optionListY is set from the row count of this screen: 100 for the short 2-row list
                // and 55 otherwise.
                if (rowCount == 2) {
                    GameCanvas.optionListY = 100;
                } else {
                    GameCanvas.optionListY = 55;
                }
                GameFlowKt.handleInput();
                break; }
            case 124: {
                // Screen 124 takes its backdrop flag from !matchPaused and repaints the overlay on
                // every repaint frame, paused or not.
                GameCanvas.redrawRows |= GameCanvas.redrawScreen;
                if (GameCanvas.redrawScreen) {
                    SoundRecordTool.drawBackdrop((!GameCanvas.matchPaused), false);
                    GameCanvas.redrawScreen = false;
                    GameFlowKt.drawOverlay(true);
                }
                // The title comes from matchMode and cursorX: matchMode 2 gives 195 for cursorX 1
                // and 196 otherwise, matchMode 6 with cursorX 0 gives 196, and anything else gives
                // 194 + cursorX. For example, matchMode 0 with cursorX 1 shows 195.
                if (GameCanvas.matchMode == 2) {
                    if (GameCanvas.cursorX == 1) {
                        Hud.drawTitleScreen(GameCanvas.getString(195), false, true);
                    } else {
                        Hud.drawTitleScreen(GameCanvas.getString(196), false, true);
                    }
                } else if (GameCanvas.cursorX == 0 && GameCanvas.matchMode == 6) {
                    Hud.drawTitleScreen(GameCanvas.getString(196), false, true);
                } else {
                    Hud.drawTitleScreen(GameCanvas.getString(194 + GameCanvas.cursorX), false, true);
                }
                GameCanvas.menuItemStringIds = new int[] { 236, 237 };
                if (GameCanvas.redrawRows) {
                    // Two rows from startX 235 with the text 5 px to the right; drawMenuItems
                    // places screen 124's sprites at 180 in gameMode 3 or 101 and at 135
                    // otherwise.
                    drawMenuItems(GameCanvas.screenGraphics, 235, 100, 2, GameCanvas.selectedIndex, GameCanvas.menuItemStringIds, 5, false);

                    if (GameCanvas.matchPaused) {
                        // While paused, a 440 x 56 text panel at (20, 206) carries string 864 for
                        // cursorX 0 and 868 otherwise, wrapped to 420 px. renderPauseMenu sets
                        // cursorX to 0 or 1 when it opens this screen.
                        LevelSetup.drawTextAt(20, 206, 440, 56);
                        String str = null;

                        if (GameCanvas.cursorX == 0)
                            str = GameCanvas.wrapText(GameCanvas.getString(864), 420);
                        else
                            str = GameCanvas.wrapText(GameCanvas.getString(868), 420);
                        // Each separator counted in the wrapped text lifts the paragraph by 6 px,
                        // so the block stays centred on y 234 at 12 px per line; two separators
                        // start it at 222.
                        GameCanvas.drawParagraph(str, 240, 234 - GameHelper.countSeparators(str) * 12 / 2, 12, 1, 2, 1, -1);
                    }
                }

                GameScreen2.drawScrollingMessage(GameCanvas.getString(15), 0, 290, 480, GameCanvas.fontHeights[2] + GameCanvas.spriteCell, 2132310789);

                GameFlowKt.handleInput();
                break;
            }

            case 148:
                GameCanvas.drawSelectMenu();
                break;

            case 147:
                GameCanvas.drawScoreMenu();
                break;

            case 125: {
                Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);

                if (GameCanvas.redrawScreen) {
                    SoundRecordTool.drawBackdrop(true, false);
                    if (!GameCanvas.matchPaused) {
                        GameFlowKt.drawOverlay(false);
                    }
                }

                // Frame geometry for screen 125: 392 wide and 180 tall from (44, 81), with the
                // corners cut by 4 px.
                int frameColor = 8962934;
                int cornerSize = 4;
                int frameHeight = 180;
                int frameWidth = 392;
                int frameTop = 81;
                int frameLeft = 44;

                GameCanvas.screenGraphics.setColor(frameColor);

                // frame with cut corners around the panel
                Draw.drawLine(GameCanvas.screenGraphics, frameLeft + cornerSize, frameTop, frameLeft + frameWidth, frameTop);
                Draw.drawLine(GameCanvas.screenGraphics, frameLeft + cornerSize + 1, frameTop - 1, frameLeft + frameWidth - 1, frameTop - 1);
                Draw.drawLine(GameCanvas.screenGraphics, frameLeft + cornerSize, frameTop, frameLeft, frameTop + cornerSize);
                Draw.drawLine(GameCanvas.screenGraphics, frameLeft + cornerSize - 1, frameTop, frameLeft, frameTop + cornerSize - 1);
                Draw.drawLine(GameCanvas.screenGraphics, frameLeft, frameTop + cornerSize, frameLeft, frameTop + frameHeight);
                Draw.drawLine(GameCanvas.screenGraphics, frameLeft - 1, frameTop + cornerSize + 1, frameLeft - 1, frameTop + frameHeight - 1);
                Draw.drawLine(GameCanvas.screenGraphics, frameLeft, frameTop + frameHeight, frameLeft + cornerSize, frameTop + cornerSize + frameHeight);
                Draw.drawLine(GameCanvas.screenGraphics, frameLeft, frameTop + frameHeight + 1, frameLeft + cornerSize - 1, frameTop + cornerSize + frameHeight);

                Draw.drawLine(GameCanvas.screenGraphics, frameLeft + frameWidth, frameTop, frameLeft + frameWidth + cornerSize, frameTop + cornerSize);
                Draw.drawLine(GameCanvas.screenGraphics, frameLeft + frameWidth + 1, frameTop, frameLeft + frameWidth + cornerSize, frameTop + cornerSize - 1);
                Draw.drawLine(GameCanvas.screenGraphics, frameLeft + frameWidth + cornerSize, frameTop + cornerSize, frameLeft + frameWidth + cornerSize, frameTop + frameHeight);
                Draw.drawLine(GameCanvas.screenGraphics, frameLeft + frameWidth + cornerSize + 1, frameTop + cornerSize + 1, frameLeft + frameWidth + cornerSize + 1, frameTop + frameHeight - 1);
                Draw.drawLine(GameCanvas.screenGraphics, frameLeft + frameWidth + cornerSize, frameTop + frameHeight, frameLeft + frameWidth, frameTop + frameHeight + cornerSize);
                Draw.drawLine(GameCanvas.screenGraphics, frameLeft + frameWidth + cornerSize, frameTop + frameHeight + 1, frameLeft + frameWidth + 1, frameTop + frameHeight + cornerSize);

                Draw.drawLine(GameCanvas.screenGraphics, frameLeft + cornerSize, frameTop + frameHeight + cornerSize, frameLeft + frameWidth, frameTop + frameHeight + cornerSize);
                Draw.drawLine(GameCanvas.screenGraphics, frameLeft + cornerSize + 1, frameTop + frameHeight + cornerSize + 1, frameLeft + frameWidth - 1, frameTop + frameHeight + cornerSize + 1);

                GameCanvas.screenGraphics.setColor(5525841);
                Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);

                // A beveled 392 x 162 box covers the upper part of the frame; the strip below y
                // 243 holds the icons, the name and the arrows.
                GameCanvas.drawBeveledBox(44, 81, 392, 162, 4, 2003762994, true);

                // Entry names are strings 80 onward, one per selectedIndex.
                String str = GameCanvas.getString(80 + GameCanvas.selectedIndex);

                Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
                Actor.iconSprites.sheet.draw(GameCanvas.screenGraphics, 20, 0, 52, 241, 0, 0);
                Actor.iconSprites.sheet.draw(GameCanvas.screenGraphics, 17, 0, 92, 243, 0, 0);
                GameCanvas.drawText(GameCanvas.screenGraphics, str, 240, 250, 2, 2, 0);
                Hud.drawArrowPair(240, 245, 137, 1, 0);

                // autoScrollY is set to 75 on every frame of this screen.
                GameCanvas.autoScrollY = 75;

                // Each entry has a pair in trophyRoom: [2n] is a lock flag (1 means available) and
                // [2n+1] the unit id.
                int locked = GameCanvas.trophyRoom[GameCanvas.selectedIndex << 1] == 1 ? 0 : 1;

                if (locked == 1) {
                    GameCanvas.screenGraphics.setColor(16777215);
                    String lockedText = GameCanvas.wrapText(GameCanvas.getString(254), 380);
                    GameCanvas.drawParagraph(lockedText, 240, 91, 9, 1, 2, 0, -1);
                } else {
                    // loadTeam(0, ...) is called before labels[0] is read for the caption, the
                    // same order screen 110 uses; the caption is labels[0] followed by string 102.
                    GameScreen.loadTeam(0, GameCanvas.trophyRoom[(GameCanvas.selectedIndex << 1) + 1], 0);
                    str = GameCanvas.labels[0] + " " + GameCanvas.getString(102);
                    GameCanvas.drawTeamFlag(GameCanvas.screenGraphics, GameCanvas.trophyRoom[(GameCanvas.selectedIndex << 1) + 1], 229, 91);
                    GameCanvas.drawText(GameCanvas.screenGraphics, str, 240, 109, 2, 2, 0);
                }

                // drawTrophyAnim receives the lock flag computed above, 1 for a locked entry.
                Hud.drawTrophyAnim(GameCanvas.selectedIndex, locked);

                // Key 64 or 4 steps selectedIndex through five entries with wrap, and the team of
                // the new entry is loaded at once; the text above was drawn for the old selection
                // on this frame.
                if (GameCanvas.isKeyPressed(64) || GameCanvas.isKeyPressed(4)) {
                    GameCanvas.selectedIndex = Hud.adjustValue(64, 4, GameCanvas.selectedIndex, 5, true);
                    GameScreen.loadTeam(0, GameCanvas.trophyRoom[(GameCanvas.selectedIndex << 1) + 1], 0);
                }

                if (GameCanvas.redrawScreen) {
                    Hud.drawTitleScreen(GameCanvas.getString(94), true, false);
                    GameCanvas.redrawScreen = false;
                }
                GameFlowKt.handleInput();
                break;
            }

            case 104: {
                // The names, flags, banner and grey band of screen 104 are painted only on the
                // repaint frame; the kits and labels below are drawn every frame.
                if (GameCanvas.redrawScreen) {
                    SoundRecordTool.drawBackdrop(true, GameCanvas.matchPaused);
                    if (!GameCanvas.matchPaused) {
                        Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
                        GameFlowKt.drawOverlay(false);
                    }
                    GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.labels[Board.leftIndex], 112, 73, 2, 2, 1);
                    GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.labels[Board.rightIndex], 368, 73, 2, 2, 1);
                    // Flag ids: gameType 0 uses matchTeams directly, and other types look the team
                    // up through slotTeams, as renderMatchReport does.
                    GameCanvas.drawTeamFlag(GameCanvas.screenGraphics, (GameCanvas.gameType == 0) ? GameCanvas.matchTeams[0] : GameCanvas.slotTeams[GameCanvas.matchTeams[Board.leftIndex]], 108, 47);
                    GameCanvas.drawTeamFlag(GameCanvas.screenGraphics, (GameCanvas.gameType == 0) ? GameCanvas.matchTeams[1] : GameCanvas.slotTeams[GameCanvas.matchTeams[Board.rightIndex]], 351, 47);
                    GameCanvas.drawTintedIcon(GameCanvas.screenGraphics, 1, 108, 47, 5257064);
                    GameCanvas.drawTintedIcon(GameCanvas.screenGraphics, 1, 351, 47, 5257064);
                    Actor.mainSprites.sheet.draw(GameCanvas.screenGraphics, 55, 0, 240, GameCanvas.bannerWidth2, 0, 0);
                    Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
                    GameCanvas.screenGraphics.setColor(8359057);
                    Draw.fillRect(GameCanvas.screenGraphics, 48, 150, 385, 18);
                }
                // j is reused three times: first for the arrow row at 154 + kitBandOffsetY -
                // lineSpacing, then for the label row 7 px above 154 + kitBandOffsetY, and later
                // for the animation phase.
                int j = 154 + GameCanvas.kitBandOffsetY;
                Hud.drawArrowPair(240, j - GameCanvas.lineSpacing, 169, 1, 1);
                j -= 7;
                // kitChoice packs two picks, kitChoice / 2 for one side and kitChoice % 2 for the
                // other, each offset from string 176; userIsHome decides which goes on the left.
                // For example, kitChoice 2 with userIsHome shows 177 on the left and 176 on the
                // right.
                GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.getString(176 + (GameCanvas.userIsHome ? (GameCanvas.kitChoice / 2) : (GameCanvas.kitChoice % 2))), 142, j, 2, 18, 0);
                GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.getString(176 + (GameCanvas.userIsHome ? (GameCanvas.kitChoice % 2) : (GameCanvas.kitChoice / 2))), 338, j, 2, 18, 0);
                LevelSetup.drawPanel(88, 191, 151, 67, 20, 7842841, 7842841, 1);
                LevelSetup.drawPanel(241, 191, 151, 67, 20, 7842841, 7842841, 1);
                GameCanvas.screenGraphics.setColor(0);
                Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
                // hasCoin is set and update is called before the animation for this frame is
                // chosen.
                Actor.kitPreview.hasCoin = true;
                Actor.kitPreview.update();
                // Maps the frame counter to a ping-pong phase. (menuFrameCount+200) % 400 / 50 gives 0..7,
                // and values above 4 fold back as 8-j, with the sprite mirrored. For example,
                // menuFrameCount=150 gives 350/50=7, which becomes phase 1 mirrored.
                j = (GameCanvas.menuFrameCount + 200) % 400 / 50;
                if (j > 4) {
                    j = 8 - j;
                    Actor.kitPreview.mirrored = true;
                } else {
                    Actor.kitPreview.mirrored = false;
                }
                // Animation 64 + phase runs for 30 frames out of every 37, then 161 + phase for 7.
                // For example, menuFrameCount 35 gives 35 % 37 = 35, so the base is 161, and the
                // phase is (235 % 400) / 50 = 4, so the animation is 165.
                Actor.kitPreview.setAnimation(((GameCanvas.menuFrameCount % 37 < 30) ? 64 : 161) + j, false);
                // The left preview is always drawn unflipped; the right one is flipped
                // horizontally whenever mirrored is false and takes flipY as is. Each passes its
                // side index, Board.leftIndex or Board.rightIndex, as the last argument.
                Actor.kitPreview.sheet.drawFrame(GameCanvas.screenGraphics, 145, 235, false, false, Actor.kitPreview.sheetFrame, Board.leftIndex);
                Actor.kitPreview.sheet.drawFrame(GameCanvas.screenGraphics, 335, 235, (!Actor.kitPreview.mirrored), Actor.kitPreview.flipY, Actor.kitPreview.sheetFrame, Board.rightIndex);
                GameScreen2.drawScrollingMessage(GameCanvas.getString(16), 0, 290, 480, 28, 2132310789);
                if (GameCanvas.redrawScreen) {
                    GameCanvas.redrawScreen = false;
                }
                // gameType 6 turns the title's second argument off.
                if (GameCanvas.gameType == 6) {
                    Hud.drawTitleScreen(GameCanvas.getString(3), false, true);
                } else {
                    Hud.drawTitleScreen(GameCanvas.getString(3), true, true);
                }

                GameFlowKt.handleInput();
                break;
            }
            case 107:
                // Screen 107 draws nothing: it sets helpActive, rewinds replayPos to replayStart
                // and switches to screen 50, which does the drawing.
                GameCanvas.helpActive = true;
                GameCanvas.replayPos = GameCanvas.replayStart;
                GameScreen.setMenuScreen(50);
                break;
            case 50: {
                // Screen 50 advances the replay first and then draws its controls over it.
                GameScreen.stepReplay();
                // soundMuted works as a one-shot trigger here: initParticles runs and the flag is
                // cleared.
                if (GameCanvas.soundMuted) {
                    GameCanvas.initParticles();
                    GameCanvas.soundMuted = false;
                }
                // weatherType 2 draws rain and 1 calls drawWeather; other values draw nothing
                // extra.
                if (GameCanvas.weatherType == 2) {
                    Hud.drawRain();
                } else if (GameCanvas.weatherType == 1) {
                    GameScreens.drawWeather();
                }
                // Key 256 toggles replayPlaying.
                if (GameCanvas.isKeyPressed(256)) {
                    GameCanvas.replayPlaying = !GameCanvas.replayPlaying;
                }
                // Key 4096 leaves the replay: sound 14 plays if dirty is set, which clears it,
                // replayPlaying is set, and control returns either to the pause menu or to state
                // 4.
                if (GameCanvas.isKeyPressed(4096)) {
                    if (GameCanvas.dirty) {
                        GameHelper.playSound(14);
                        GameCanvas.dirty = false;
                    }

                    GameCanvas.replayPlaying = true;

                    GameCanvas.helpActive = true;
                    Board.forceRedraw = true;

                    // The pause menu sets helpFromPause when its target is 107. Here it returns to
                    // screen 3 in state 2 with no selected entry and the match paused, then clears
                    // the flag.
                    if (GameCanvas.helpFromPause) {
                        GameScreens.setState(2);
                        GameScreen.setMenuScreen(3);
                        GameCanvas.selectedIndex = -1;
                        GameCanvas.hasSelection = false;

                        // Exceptions from stopSound are ignored, so the return to the pause menu
                        // still completes.
                        try {
                            GameHelper.stopSound();
                        } catch (Exception e) {
                        }
                        GameCanvas.matchPaused = true;

                        GameCanvas.helpFromPause = false;
                    } else {
                        GameScreens.setState(4);
                    }
                    // Leaving the case here skips the replay controls for this frame.
                    break;
                }
                // controlsY is the font height plus 2; the control sprites sit 10 px above it,
                // shifted by hitPadding.
                int controlsY = GameCanvas.fontHeights[2] + 2;

                GameCanvas.screenGraphics.setColor(0);
                // A black 480 x 26 strip at the top holds the controls.
                Draw.fillRect(GameCanvas.screenGraphics, 0, 0, 480, 26);

                GameHelper.drawSoftKeyBar(347, false);
                // menuFrameCount % 10 < 5 blinks the label on for 5 frames out of every 10.
                if (GameCanvas.menuFrameCount % 10 < 5) {
                    GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.getString(440), 5, 15, 0, 17, 0);
                }

                // Button 0 reacts to key 64 and button 1 to key 4, pressed or held. Either one
                // stops playback and switches its sprite to the pressed frame: 116 instead of 112
                // for button 0, and 115 instead of 111 for button 1.
                for (int button = 0; button < 2; button++) {
                    boolean pressed = false;
                    if ((GameCanvas.isKeyPressed(64) || GameCanvas.isDirectionHeld(64)) && button == 0) {
                        GameCanvas.screenGraphics.setColor(251, 207, 2);
                        GameCanvas.replayPlaying = false; pressed = true;
                    } else if ((GameCanvas.isKeyPressed(4) || GameCanvas.isDirectionHeld(4)) && button == 1) {
                        GameCanvas.screenGraphics.setColor(251, 207, 2);
                        GameCanvas.replayPlaying = false; pressed = true;
                    }

                    if (button == 0) {
                        if (pressed) {
                            Actor.mainSprites.sheet.draw(GameCanvas.screenGraphics, 116, 0, 21 + GameCanvas.highlightRow, controlsY - 10 + GameCanvas.hitPadding, 0, 0);
                        } else
                            Actor.mainSprites.sheet.draw(GameCanvas.screenGraphics, 112, 0, 21 + GameCanvas.highlightRow, controlsY - 10 + GameCanvas.hitPadding, 0, 0);
                    } else {
                        if (pressed) {
                            Actor.mainSprites.sheet.draw(GameCanvas.screenGraphics, 115, 0, 84 + GameCanvas.highlightRow, controlsY - 10 + GameCanvas.hitPadding, 0, 0);
                        } else {
                            Actor.mainSprites.sheet.draw(GameCanvas.screenGraphics, 111, 0, 84 + GameCanvas.highlightRow, controlsY - 10 + GameCanvas.hitPadding, 0, 0);
                        }
                    }
                }

                GameCanvas.screenGraphics.setColor(16777215);
                // The white outline is 36 x 5 at x 39 + highlightRow and the fill starts 1 px
                // inside it at x 40, so a full 35 px bar fits exactly.
                Draw.drawRect(GameCanvas.screenGraphics, 39 + GameCanvas.highlightRow, controlsY + 1 - 6 + GameCanvas.hitPadding, 36, 5);
                GameCanvas.screenGraphics.setColor(228, 140, 6);

                // Progress through a circular key buffer of 2580 entries. A negative distance is
                // unwrapped by adding 2580. For example, replayPos=10 and replayStart=2500 gives elapsed = 10+2580-2500 =
                // 90.
                int elapsed = GameCanvas.replayPos - GameCanvas.replayStart;
                int span = GameCanvas.replayEnd - GameCanvas.replayStart;
                if (elapsed < 0) {
                    elapsed = GameCanvas.replayPos + 2580 - GameCanvas.replayStart;
                }
                // span uses <= 0 so that a zero-length span also wraps, and the division below never
                // divides by zero.
                if (span <= 0) {
                    span = GameCanvas.replayEnd + 2580 - GameCanvas.replayStart;
                }

                // Scales the progress to a bar at most 35 px wide. For example, elapsed=90 and span=180
                // gives 17.
                int barWidth = elapsed * 35 / span;
                Draw.fillRect(GameCanvas.screenGraphics, 40 + GameCanvas.highlightRow, controlsY + 2 - 6 + GameCanvas.hitPadding, barWidth, 4);
                GameCanvas.screenGraphics.setColor(16711680);
                // Once replayPos reaches replayEnd the play/pause icon is no longer drawn.
                if (GameCanvas.replayPos == GameCanvas.replayEnd) {
                    break;
                }

                // The icon blinks on 5 frames out of 10: frame 114 at x 129 while playing and
                // frame 113 at x 131 while paused.
                if (GameCanvas.menuFrameCount % 10 < 5) {
                    if (GameCanvas.replayPlaying) {
                        Actor.mainSprites.sheet.draw(GameCanvas.screenGraphics, 114, 0, 129 + GameCanvas.highlightRow, controlsY - 10 + GameCanvas.hitPadding, 0, 0);
                        break;
                    }
                    Actor.mainSprites.sheet.draw(GameCanvas.screenGraphics, 113, 0, 131 + GameCanvas.highlightRow, controlsY - 10 + GameCanvas.hitPadding, 0, 0);
                }

                break; }

            case 110: {
                GameCanvas.redrawRows |= GameCanvas.redrawScreen;

                if (GameCanvas.redrawScreen) {
                    SoundRecordTool.drawBackdrop(true, GameCanvas.matchPaused);
                    if (!GameCanvas.matchPaused) {
                        Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
                        GameFlowKt.drawOverlay(false);
                    }
                    // On the repaint frame a 440 x 91 panel at (20, 167) gets the text for the
                    // selected row; it is not repainted on other frames.
                    LevelSetup.drawTextAt(20, 167, 440, 91);
                    // Row 0 shows string 255, or 257 once gridMode is above 2; with an open save
                    // and currentRound >= 0 it adds string 259 above and paragraph 260 below.
                    if (GameCanvas.selectedIndex == 0) {
                        GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.getString(255 + ((GameCanvas.gridMode <= 2) ? 0 : 1) * 2), 240, 192, 2, 2, 0);
                        if (GameCanvas.saveOpen && GameCanvas.currentRound >= 0) {
                            GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.getString(259), 240, 183, 2, 2, 0);
                            GameCanvas.drawParagraph(GameCanvas.wrapText(GameCanvas.getString(260), 420), 240, 214, 9, 1, 2, 0, -1);
                        }
                    } else if (GameCanvas.saveOpen && GameCanvas.currentRound >= 0) {
                        // Row 1 with an open save shows the first match team's flag, highlight and
                        // name, calling loadTeam before labels[0] is read.
                        GameCanvas.drawTeamFlag(GameCanvas.screenGraphics, GameCanvas.slotTeams[GameCanvas.matchTeams[0]], 199, 197 + GameCanvas.fontHeights[2] - GameCanvas.fontLeading[2] - 14);
                        GameCanvas.drawHighlight(GameCanvas.screenGraphics, GameCanvas.slotTeams[GameCanvas.matchTeams[0]], 199, 197 + GameCanvas.fontHeights[2] - GameCanvas.fontLeading[2] - 14);
                        GameScreen.loadTeam(0, GameCanvas.slotTeams[GameCanvas.matchTeams[0]], 0);
                        GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.labels[0], 236, 197, 2, 1, 1);
                    } else {
                        // With no open save, or with currentRound below 0, any row other than 0
                        // shows paragraph 256, or 258 once gridMode is above 2.
                        GameCanvas.drawParagraph(GameCanvas.wrapText(GameCanvas.getString(256 + ((GameCanvas.gridMode <= 2) ? 0 : 1) * 2), 420), 240, 217, 9, 1, 2, 1, -1);
                    }
                    GameCanvas.redrawScreen = false;
                }
                // Without an open save and currentRound >= 0, only the first button is offered.
                if (GameCanvas.menuScreen == 110 && (!GameCanvas.saveOpen || GameCanvas.currentRound < 0)) {
                    GameCanvas.menuItemStringIds = new int[] { 197 };
                } else {
                    GameCanvas.menuItemStringIds = new int[] { 197, 198 };
                }
                if (GameCanvas.redrawRows) {
                    // Rows start from startX 231 and y 74; drawMenuItems also hides row 1 unless
                    // the same save test holds, which matches the one-entry list.
                    drawMenuItems(GameCanvas.screenGraphics, 231, 74, GameCanvas.menuItemStringIds.length, GameCanvas.selectedIndex, GameCanvas.menuItemStringIds, 0, false);
                }
                // gridMode 0 to 4 all reduce to title 80 + gridMode, because cases 3 and 4 compute
                // 80 + 3 + gridMode - 3; any other gridMode shows 198. For example, gridMode 4
                // gives 84.
                int titleId;
                switch (GameCanvas.gridMode) {
                    case 0:
                        titleId = 80;
                        break;
                    case 1:
                        titleId = 80 + GameCanvas.gridMode; break;
                    case 2:
                        titleId = 80 + GameCanvas.gridMode; break;
                    case 3:
                        titleId = 80 + 3 + GameCanvas.gridMode - 3;
                        break;
                    case 4:
                        titleId = 80 + 3 + GameCanvas.gridMode - 3;
                        break;
                    default:
                        titleId = 198;
                        break;
                }
                GameScreen2.drawScrollingMessage(GameCanvas.getString(285), 0, 290, 480, 28, 2132310789);
                Hud.drawTitleScreen(GameCanvas.getString(titleId), true, false);

                GameFlowKt.handleInput();
                break; }

            case 137:
                // Title string 39 is drawn on the repaint frame and again on every frame after the
                // footer.
                GameCanvas.redrawRows |= GameCanvas.redrawScreen;

                if (GameCanvas.redrawScreen) {
                    SoundRecordTool.drawBackdrop(true, false);

                    Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
                    GameFlowKt.drawOverlay(true);

                    Hud.drawTitleScreen(GameCanvas.getString(39), true, false);
                    GameCanvas.redrawScreen = false;
                }
                // Five entries, drawn diagonally from startX 70 and y 66.
                GameCanvas.menuItemStringIds = new int[] { 81, 28, 29, 31, 32 };
                if (GameCanvas.redrawRows) {
                    drawMenuItems(GameCanvas.screenGraphics, 70, 66, GameCanvas.menuItemStringIds.length, GameCanvas.selectedIndex, GameCanvas.menuItemStringIds, 0, false);
                }
                GameScreen2.drawScrollingMessage(GameCanvas.getString(285), 0, 290, 480, GameCanvas.fontHeights[2] + GameCanvas.spriteCell + 5, 2132310789);

                Hud.drawTitleScreen(GameCanvas.getString(39), true, false);
                GameFlowKt.handleInput();
                break;
            case 131:
                // Screen 131 draws its two rows on every frame, not only when redrawRows is set.
                if (GameCanvas.redrawScreen) {
                    SoundRecordTool.drawBackdrop(((!GameCanvas.matchPaused)), (GameCanvas.matchPaused));
                    if (!GameCanvas.matchPaused) {
                        GameFlowKt.drawOverlay(true);
                    }
                    GameCanvas.redrawScreen = false;

                    Hud.drawTitleScreen(GameCanvas.getString(32), true, false);
                }

                GameCanvas.menuItemStringIds = new int[] { 97, 99 };
                drawMenuItems(GameCanvas.screenGraphics, 70, 106, 2, GameCanvas.selectedIndex, GameCanvas.menuItemStringIds, 0, false);

                GameFlowKt.handleInput();

                // After handleInput, keys 1 and 16 cycle selectedIndex through three positions
                // with wrap.
                GameCanvas.selectedIndex = Hud.adjustValue(1, 16, GameCanvas.selectedIndex, 3, true);
                GameScreen2.drawBanner(GameCanvas.getString(285));

                GameScreen2.drawNavButtons(true, false);

                break;

            case 139: {
                if (GameCanvas.redrawScreen) {
                    SoundRecordTool.drawBackdrop((!GameCanvas.matchPaused), false);
                    GameCanvas.redrawScreen = false;
                    // The pause menu sets exitRequested2 when it opens this screen from slot 0;
                    // the flag forces one overlay repaint even while paused, and is cleared here.
                    if (!GameCanvas.matchPaused || GameCanvas.exitRequested2) {
                        GameCanvas.exitRequested2 = false;
                        Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
                        GameFlowKt.drawOverlay(false);
                    }
                }

                // The same two ids as screens 124 and 15, drawn on every frame from startX 235 and
                // y 101.
                GameCanvas.menuItemStringIds = new int[] { 236, 237 };

                drawMenuItems(GameCanvas.screenGraphics, 235, 101, 2,
                        GameCanvas.selectedIndex,
                        GameCanvas.menuItemStringIds, 5, false);

                GameScreen2.drawScrollingMessage(GameCanvas.getString(15), 0, 290, 480, 28, 2132310789);

                // Title: string 822 for gameMode 3, currentText for 147, and string 479 otherwise.
                // The pause menu sets gameMode 3 before it opens this screen.
                if (GameCanvas.gameMode == 3)
                    Hud.drawTitleScreen(GameCanvas.getString(822), false, false);
                else if (GameCanvas.gameMode == 147)
                    Hud.drawTitleScreen(GameCanvas.currentText, false, false);
                else
                    Hud.drawTitleScreen(GameCanvas.getString(479), false, false);

                LevelSetup.drawTextAt(20, 206, 440, 56);

                // The message defaults to 463; gameMode 110 uses 260, 147 uses 861 and 3 uses 862,
                // each wrapped to 420 px.
                String message = GameCanvas.wrapText(GameCanvas.getString(463), 420);

                if (GameCanvas.gameMode == 110) {
                    message = GameCanvas.wrapText(GameCanvas.getString(260), 420);
                } else if (GameCanvas.gameMode == 147) {
                    message = GameCanvas.wrapText(GameCanvas.getString(861), 420);
                } else if (GameCanvas.gameMode == 3) {
                    message = GameCanvas.wrapText(GameCanvas.getString(862), 420);
                }

                // The same centring as screen 124: the paragraph moves up 6 px per counted
                // separator around y 234.
                int paragraphY = 234 - GameHelper.countSeparators(message) * 12 / 2;
                GameCanvas.drawParagraph(message, 240, paragraphY, 12, 1, 2, 1, -1);

                GameFlowKt.handleInput();
                break;
            }
            case 112: {
                if (!GameCanvas.matchPaused) {
                    GameFlowKt.drawOverlay(false);
                }
                // screenTicks counts the frames spent on screen 112 and drives the sway below.
                GameCanvas.screenTicks++;
                // wobble is an 8-step x offset that swings from -2 to +2 and back.
                byte[] wobble = { 0, 1, 2, 1, 0, -1, -2, -1 };
                Hud.drawTitleScreen(GameCanvas.getString(239), false, true);
                String str = "";
                if (GameCanvas.gridMode == 0) {
                    str = GameCanvas.getString(45);
                } else {
                    str = GameCanvas.getString(80 + GameCanvas.gridMode);
                }

                LevelSetup.drawTextAt(5, 108, 470, 104);
                // screenTicks / 4 holds each offset for 4 frames, so the text sways through a
                // 32-frame cycle. The text is string 455, then the middle part, then string 456;
                // the middle part is string 45 for gridMode 0 and 80 + gridMode otherwise.
                GameCanvas.drawParagraph(GameCanvas.getString(455) + str + GameCanvas.getString(456), 240 + wobble[GameCanvas.screenTicks / 4 % 8], 120, 20, 2, 2, 0, -1);

                GameFlowKt.handleInput();
                break;
            }
            case 113: {
                Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);

                if (GameCanvas.redrawScreen) {
                    SoundRecordTool.drawBackdrop(true, false);
                    GameCanvas.redrawScreen = false;
                }

                if (!GameCanvas.matchPaused) {
                    GameFlowKt.drawOverlay(false);
                }

                LevelSetup.drawTextAt(5, 66, 470, 185);
                // Screen 113 sways twice as fast: screenTicks / 2 holds each offset for 2 frames,
                // a 16-frame cycle.
                byte[] wobble = { 0, 1, 2, 1, 0, -1, -2, -1 };
                // The message shows only while screenTicks is between 9 and 98, after a short delay.
                if (GameCanvas.screenTicks < 99 && GameCanvas.screenTicks >= 9) {
                    // drawTrophyAnim and unlockAchievement run on every frame of the 9 to 98
                    // window, not just once.
                    Hud.drawTrophyAnim(GameCanvas.gridMode, 0);
                    GameCanvas.unlockAchievement(GameCanvas.gridMode, true);

                    GameCanvas.drawParagraph(GameCanvas.getString(80 + GameCanvas.gridMode) + GameCanvas.getString(457), 240 + wobble[GameCanvas.screenTicks / 2 % 8], 86, GameCanvas.fontHeights[2], 2, 2, 0, -1, false, true);
                }

                // Timeout or a key press jumps screenTicks past 110 in a single step. resetKeys
                // runs only on that first jump.
                if (GameCanvas.screenTicks > 110 || GameCanvas.isKeyPressed(8448)) {
                    SoundRecordTool.drawScrollingText(GameCanvas.getString(318), 36);
                    // While isPlayerReady returns false, sound 12 is requested on every frame that
                    // reaches this block.
                    if (!GameCanvas.isPlayerReady()) {
                        GameHelper.playSound(12);
                    }

                    // A key press before tick 110 adds 110 at once. For example, a press at tick
                    // 40 gives 150, the increment below makes it 151, and the title switches to
                    // string 36 on that same frame; later frames fail the < 110 test.
                    if (GameCanvas.screenTicks < 110) {
                        GameCanvas.screenTicks += 110;
                        GameCanvas.resetKeys();
                    }
                }

                // screenTicks is incremented every frame here. Beyond 110 the title switches to
                // string 36.
                if (++GameCanvas.screenTicks > 110) {
                    Hud.drawTitleScreen(GameCanvas.getString(36), false, true);
                } else {
                    Hud.drawTitleScreen(GameCanvas.getString(238), false, true);
                }

                GameFlowKt.handleInput();
                break;
            }

            case 121: {
                if (GameCanvas.redrawScreen) {
                    // On the repaint frame the overlay is drawn while the match runs and the
                    // backdrop while it is paused, so drawBackdrop's first argument is always
                    // false here.
                    if (!GameCanvas.matchPaused) {
                        Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
                        GameFlowKt.drawOverlay(false);
                    }
                    if (GameCanvas.matchPaused) {
                        SoundRecordTool.drawBackdrop((!GameCanvas.matchPaused), false);
                    }
                    GameCanvas.redrawScreen = false;
                }

                GameScreen2.drawScrollingMessage("", 0, 290, 480, 28, 2132310789);

                Hud.drawTitleScreen(GameCanvas.getString(94), true, false);

                // Scrolling text at 93: string 348 normally and 869 in a penalty shootout.
                if (!GameCanvas.penaltyShootout) {
                    SoundRecordTool.drawScrollingText(GameCanvas.getString(348), 93);
                } else {
                    SoundRecordTool.drawScrollingText(GameCanvas.getString(869), 93);
                }
                GameFlowKt.handleInput();
                break;
            }

            case 132:
            case 180: {
                // Keys are mapped to codes for CanvasSetup.handleKey in a set priority, 8448, 1,
                // 16, 64, 4, 4096; only the first pressed key counts, and 0 is sent when none is
                // pressed.
                int key = 0;
                if (GameCanvas.isKeyPressed(8448)) {
                    key = 25;
                } else if (GameCanvas.isKeyPressed(1)) {
                    key = 21;
                } else if (GameCanvas.isKeyPressed(16)) {
                    key = 32;
                } else if (GameCanvas.isKeyPressed(64)) {
                    key = 23;
                } else if (GameCanvas.isKeyPressed(4)) {
                    key = 24;
                } else if (GameCanvas.isKeyPressed(4096)) {
                    key = 26;
                }
                // A true result from handleKey switches to state 14, and the list is still painted
                // on this frame; this screen does not call handleInput.
                if (CanvasSetup.handleKey(key)) {
                    GameScreens.setState(14);
                }
                CanvasSetup.paint(GameCanvas.screenGraphics);
                // With no entries, string 319 is drawn centred at (240, 140).
                if (CanvasSetup.entryCount() == 0) {
                    GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.getString(319), 240, 140, 2, 2, 0);
                }
                break;
            }
            case 119: {
                // Sound 12 is requested every frame while isPlayerReady returns false.
                if (!GameCanvas.isPlayerReady()) {
                    GameHelper.playSound(12);
                }

                // The footer 526 and the nav buttons are drawn only on frames where redrawScreen
                // is clear, while the scrolling text is drawn on every frame.
                if (GameCanvas.redrawScreen) {
                    SoundRecordTool.drawBackdrop(true, false);
                    if (!GameCanvas.matchPaused) {
                        Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
                        GameFlowKt.drawOverlay(false);
                    }
                    Hud.drawTitleScreen(GameCanvas.getString(36), true, false);
                    GameCanvas.redrawScreen = false;
                } else {
                    GameScreen2.drawScrollingMessage(GameCanvas.getString(526), 0, 290, 480, 28, 2132310789);
                    GameScreen2.drawNavButtons(true, false);
                }
                SoundRecordTool.drawScrollingText(GameCanvas.getString(318), 36);
                GameFlowKt.handleInput();
                break;
            }
            case 149:
                GameCanvas.drawMainMenu();
                break;
            case 106:
                renderMatchReport();
                break;
            case 108:
                if (GameCanvas.redrawScreen) {
                    SoundRecordTool.drawBackdrop(true, false);
                    GameCanvas.redrawScreen = false;
                }
                if (!GameCanvas.matchPaused) {
                    Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
                    GameFlowKt.drawOverlay(false);
                }
                // Four entries, the last with string id 0, drawn from startX 235 and y 101;
                // drawMenuItems puts screen 108's sprites at the constant x 152.
                GameCanvas.menuItemStringIds = new int[] { 186, 187, 188, 0 };
                drawMenuItems(GameCanvas.screenGraphics, 235, 101, 4, GameCanvas.selectedIndex, GameCanvas.menuItemStringIds, 0, false);
                Hud.drawTitleScreen(GameCanvas.getString(11), true, true);
                GameFlowKt.handleInput();
                break;
            case 111:
            case 122:
                // Screens 111 and 122 draw nothing and only pass input on.
                GameFlowKt.handleInput();
                break;
            case 120:
                renderOptionsMenu();
                break;
            case 123: {
                Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
                if (GameCanvas.redrawScreen) {
                    SoundRecordTool.drawBackdrop(true, GameCanvas.matchPaused);
                    GameCanvas.redrawScreen = false;
                    if (!GameCanvas.matchPaused) {
                        GameFlowKt.drawOverlay(false);
                    }
                    String title;
                    // Without hasBonus or hasOverlay the title is 310 + messageIndex. Otherwise
                    // gridMode is added, with 4 counted as 3, so messageIndex 0 and gridMode 4
                    // give 313.
                    if (!GameCanvas.hasBonus && !GameCanvas.hasOverlay) {
                        title = GameCanvas.getString(310 + GameCanvas.messageIndex);
                    } else {
                        title = GameCanvas.getString(310 + GameCanvas.messageIndex + (GameCanvas.gridMode == 4 ? GameCanvas.gridMode - 1 : GameCanvas.gridMode));
                    }
                    String body;
                    // body is the title fitted to 455 px, with a second argument of 10 in the
                    // plain case and 23 otherwise; only the non-plain case draws it.
                    GameHelper.countSeparators(body = GameCanvas.fitText(title, 5 + (!GameCanvas.hasBonus && !GameCanvas.hasOverlay ? 5 : 18), 455));
                    // The box is 188 tall in the plain case and 170 otherwise; its top is ((320 -
                    // boxH - 50) >> 1) + 30, which gives 71 or 80.
                    int boxH = !GameCanvas.hasBonus && !GameCanvas.hasOverlay ? 188 : 170;
                    LevelSetup.drawTextAt(5, (320 - boxH - 50 >> 1) + 30, 470, boxH + GameCanvas.panelExtraHeight);
                    int textY = 0;
                    // Text y by gridMode: 0 and 2 use textYNear, 3 and 4 use textYFar, 1 uses
                    // textYMid, and other values use 0.
                    if (GameCanvas.gridMode != 0 && GameCanvas.gridMode != 2) {
                        if (GameCanvas.gridMode != 3 && GameCanvas.gridMode != 4) {
                            if (GameCanvas.gridMode == 1) {
                                textY = GameCanvas.textYMid;
                            }
                        } else {
                            textY = GameCanvas.textYFar;
                        }
                    } else {
                        textY = GameCanvas.textYNear;
                    }
                    // The plain case draws the unfitted string centred at x 240 and y 128; the
                    // other case draws body at x 18 from textY + 125.
                    if (!GameCanvas.hasBonus && !GameCanvas.hasOverlay) {
                        GameCanvas.drawParagraph(GameCanvas.getString(310 + GameCanvas.messageIndex), 240, 128, GameCanvas.fontHeights[2], 1, 3, 0, -1, false, true);
                    } else {
                        GameCanvas.drawParagraph(body, 18, textY + 125, GameCanvas.fontHeights[2], 1, 1, 1, -1, false, true);
                    }
                }
                GameScreen2.drawScrollingMessage("", 0, 290, 480, 28, 2132310789);
                // Title 307 in the plain case and 308 otherwise.
                Hud.drawTitleScreen(GameCanvas.getString(307 + (!GameCanvas.hasBonus && !GameCanvas.hasOverlay ? 0 : 1)), true, true);
                // Key 8448 goes to screen 122 in the plain case and to 102 otherwise; the latter
                // also sets gameMode 123, which the back-key handling below checks.
                if (GameCanvas.isKeyPressed(8448)) {
                    GameScreen.setMenuScreen(!GameCanvas.hasBonus && !GameCanvas.hasOverlay ? 122 : 102);
                    if (!GameCanvas.hasBonus && !GameCanvas.hasOverlay) {
                        break;
                    }
                    GameCanvas.gameMode = 123;
                    break;
                }
                if (GameCanvas.isKeyPressed(4096)) {
                    // Back returns to previousScreen unless previousScreen is 139 or Match Settings led back here
                    // (gameMode 123). Then it goes to 137 or 129 by gridMode, and forces a full redraw.
                    if (GameCanvas.hasOverlay) {
                        if (GameCanvas.previousScreen != 139 && GameCanvas.gameMode != 123) {
                            GameScreen.setMenuScreen(GameCanvas.previousScreen);
                            break;
                        }
                        if (GameCanvas.gridMode == 1) {
                            GameScreen.setMenuScreen(137);
                        } else {
                            GameScreen.setMenuScreen(129);
                        }
                        GameCanvas.redrawScreen = true;
                        break;
                    }
                    // Without hasOverlay the back key always goes to screen 110.
                    GameScreen.setMenuScreen(110);
                }
                break;
            }
            case 146:
                GameCanvas.redrawRows |= GameCanvas.redrawScreen;
                if (GameCanvas.redrawScreen) {
                    SoundRecordTool.drawBackdrop(true, false);
                    Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
                    GameFlowKt.drawOverlay(true);
                    Hud.drawTitleScreen(GameCanvas.getString(25), true, true);
                    GameCanvas.redrawScreen = false;
                }
                // Two entries drawn diagonally from startX 70 and y 86; title string 25 is drawn
                // again on every frame.
                GameCanvas.menuItemStringIds = new int[] { 27, 39 };
                if (GameCanvas.redrawRows) {
                    drawMenuItems(GameCanvas.screenGraphics, 70, 86, GameCanvas.menuItemStringIds.length, GameCanvas.selectedIndex, GameCanvas.menuItemStringIds, 0, false);
                }
                GameScreen2.drawScrollingMessage(GameCanvas.getString(0), 0, 290, 480, 28, 2132310789);
                Hud.drawTitleScreen(GameCanvas.getString(25), true, false);
                GameFlowKt.handleInput();
                break;
            case 15:
                // The sound prompt after the boot: "Music", Yes or No; handleInput takes the choice.
                if (GameCanvas.isKeyPressed(1) || GameCanvas.isKeyPressed(16)) {
                    // The XOR swaps selectedIndex between 0 and 1, and the forced redraw repaints
                    // the overlay on this same frame.
                    GameCanvas.selectedIndex ^= 1;
                    GameCanvas.redrawScreen = true;
                }
                if (GameCanvas.redrawScreen) {
                    GameFlowKt.drawOverlay(false);
                    GameCanvas.redrawScreen = false;
                }
                // The same two ids as 124 and 139, drawn on every frame from startX 70 and y 106.
                GameCanvas.menuItemStringIds = new int[] { 236, 237 };
                drawMenuItems(GameCanvas.screenGraphics, 70, 106, 2, GameCanvas.selectedIndex, GameCanvas.menuItemStringIds, 0, false);
                Hud.drawTitleScreen(GameCanvas.getString(93), false, false);
                GameFlowKt.handleInput();
                break;
            default:
                break;
        }

        // menuFrameCount is advanced once per rendered frame. The screens above use it as a frame counter
        // for blinking and animation.
        ++GameCanvas.menuFrameCount;
    }

    /**
     * Draws the pause menu as a two-column grid over the map and actors, and handles its keys: up
     * and down move by rows, keys 64 and 4 move by entries, key 8448 opens the chosen screen, and
     * key 4096 leaves for state 4 with matchPaused cleared. Without hasSupportLink, selectedIndex
     * is 1-based, so each index names the same entry as it does with the leading 822 entry.
     * menuSuspended skips everything, keys included.
     */
    public static void renderPauseMenu() {
        if (GameCanvas.menuSuspended) {
            return;
        }
        // isDirty and rightButtonShown are cleared on every frame that is not suspended.
        GameCanvas.isDirty = false;
        GameCanvas.rightButtonShown = false;

        // inShootout is true only when matchPeriod is 99.
        boolean inShootout = (GameCanvas.matchPeriod == 99);

        // Any of these conditions selects the short menu: the shootout, a started phase, or
        // matchMode == 6.
        boolean launchGame = (inShootout || (Board.phase != 0 || GameCanvas.matchMode == 6 || (Board.phase == 9 && SoundRecordTool.isRoundFinished())));

        boolean inGame = (GameCanvas.matchMode == 2);

        // menuGame holds when matchPeriod is 99 or penaltyShootout is set.
        boolean menuGame = (inShootout || GameCanvas.penaltyShootout);

        GameCanvas.redrawRows |= GameCanvas.redrawScreen;

        // On the repaint frame the map and actors are drawn at the current view and stopMatch is
        // called before the overlay, so the menu is drawn over the map and actors.
        if (GameCanvas.redrawScreen) {
            GameCanvas.drawMapAt(GameCanvas.viewX, GameCanvas.viewY);
            GameScreen.drawActors();
            GameScreens.stopMatch();

            Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);

            GameFlowKt.drawOverlay(false);

            GameCanvas.redrawScreen = false;
        }

        // Every layout except the last has the optional 822 entry in front. hasSupportLink decides
        // whether that entry exists, and so whether indices start at 0 or 1.
        if (menuGame) {
            if (GameCanvas.hasSupportLink) {
                GameCanvas.menuItemStringIds = new int[] { 822, 193, 196, 195 };
            } else {
                GameCanvas.menuItemStringIds = new int[] { 193, 196, 195 };
            }
        } else if (inGame) {
            if (GameCanvas.hasSupportLink) {
                GameCanvas.menuItemStringIds = new int[] { 822, 193, 196, 195 };
            } else {
                GameCanvas.menuItemStringIds = new int[] { 193, 196, 195 };
            }
        } else if (launchGame) {
            if (GameCanvas.hasSupportLink) {
                GameCanvas.menuItemStringIds = new int[] { 822, 193, 196, 195 };
            } else {
                GameCanvas.menuItemStringIds = new int[] { 193, 196, 195 };
            }
        } else {
            if (GameCanvas.hasSupportLink) {
                GameCanvas.menuItemStringIds = new int[] { 822, 191, 192, 190, 193, 194, 195 };
            } else
                GameCanvas.menuItemStringIds = new int[] { 191, 192, 190, 193, 194, 195 };
        }

        // indexLimit starts as the array length and is raised by one below when the entries are
        // 1-based.
        int indexLimit = GameCanvas.menuItemStringIds.length;

        GameCanvas.exitCount = 0;
        // The loop leaves exitCount equal to the array length: 3, 4, 6 or 7.
        for (int n = 0; n < GameCanvas.menuItemStringIds.length; n++) {
            GameCanvas.exitCount++;
        }

        // menuItemCount is stored for code outside this method.
        GameCanvas.menuItemCount = GameCanvas.exitCount;

        if (GameCanvas.redrawRows) {
            // two-column button grid
            int menuTop = GameCanvas.menuTopY;
            int entryCount = GameCanvas.menuItemStringIds.length;
            int[] items = GameCanvas.menuItemStringIds;
            GameCanvas.menuListX = 60;
            int x = 60;
            // Entry i sits in column i % 2 at x 60 or 215, and each even i starts a new row, 40 px
            // down for i 0 and 38 px for later rows. For example, entries 0 and 1 share y =
            // menuTop + 10, and entries 2 and 3 share y = menuTop + 48.
            int y = menuTop - 30;
            GameCanvas.maxRowsB = entryCount;
            Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
            for (int i = 0; i < entryCount; i++) {
                y += i % 2 == 0 ? i == 0 ? 40 : 38 : 0;
                int frame = 79;
                // With hasSupportLink, entry i is highlighted when selectedIndex equals i; without
                // it the index is 1-based, so entry i matches selectedIndex i + 1.
                if ((GameCanvas.hasSupportLink ? i == GameCanvas.selectedIndex : i == GameCanvas.selectedIndex - 1) && GameCanvas.hasSelection) {
                    frame = 80;
                }
                // The button sprite goes at x + 40 and its label at x + 102, 7 px lower.
                Actor.mainSprites.sheet.draw(GameCanvas.screenGraphics, frame, 0, x + 40, y, 0, 0);
                GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.getString(items[i]), x + 62 + 40, y + 7, 2, 2, 0);
                x += i % 2 == 0 ? 155 : -155;
            }
        }

        // listCenterY counts at most five entries: exitCount 4 gives 68 + (116 - 13) / 2 = 119.
        int listCenterY = 68 + (((GameCanvas.exitCount < 5) ? GameCanvas.exitCount : 5) * 29 - 13) / 2;

        if (!GameCanvas.redrawScreen) {
            // Two 35 x 20 strips at x 88 are filled in the current colour just below and just
            // above that span; for exitCount 4 their tops are at 180 and 42.
            Draw.fillRect(GameCanvas.screenGraphics, 88, listCenterY + (((GameCanvas.exitCount < 5) ? GameCanvas.exitCount : 5) * 29 / 2) + 3, 35, 20);

            Draw.fillRect(GameCanvas.screenGraphics, 88, listCenterY - (((GameCanvas.exitCount < 5) ? GameCanvas.exitCount : 5) * 29 / 2) - 14 - 5, 35, 20);
        }

        String headline = GameCanvas.getString(285);

        // The headline footer is drawn only when matchMode is 0, at y 39 + bannerOffsetY.
        if (GameCanvas.matchMode == 0) {
            GameScreen2.drawScrollingMessage(headline, 0, 39 + GameCanvas.bannerOffsetY, 480, GameCanvas.fontHeights[2] + GameCanvas.spriteCell, 2132310789);
        }

        Hud.drawTitleScreen(GameCanvas.getString(251), true, true);
        // Keeps the 1-based index range in step with the array. With 3 entries, indexLimit becomes 4 and
        // the usable indices are 1..3.
        if (!GameCanvas.hasSupportLink) {
            indexLimit++;
        }

        // Left/right steps selectedIndex by one and wraps within indexLimit.
        GameCanvas.selectedIndex = Hud.adjustValue(64, 4, GameCanvas.selectedIndex, indexLimit, true);

        // Key 1: cursorPos steps back, wrapping from 0 to exitCount - 5 or to 0, and bonusWidth
        // ends up equal to selectedIndex.
        if (GameCanvas.isKeyPressed(1)) {
            if (GameCanvas.cursorPos == 0) {
                GameCanvas.bonusWidth = GameCanvas.cursorPos = (GameCanvas.exitCount < 5) ? 0 : GameCanvas.exitCount - 5;
            } else
                GameCanvas.cursorPos--;

            // Up moves one grid row, which is two entries. The checks below wrap it to the last
            // row, using the column parity of indexLimit to pick which column it lands in.
            GameCanvas.selectedIndex -= 2;
            // Example with hasSupportLink and four entries (indexLimit 4): from 0, 0 - 2 = -2
            // wraps to 3.
            if (GameCanvas.selectedIndex < -1) {
                if (indexLimit % 2 == 0) {
                    GameCanvas.selectedIndex = indexLimit - 1;
                } else {
                    GameCanvas.selectedIndex = indexLimit - 2;
                }
            }

            // Example with indexLimit 4: from 1, 1 - 2 = -1 becomes 2.
            if (GameCanvas.selectedIndex == -1) {
                if (indexLimit % 2 == 0) {
                    GameCanvas.selectedIndex = indexLimit - 2;
                } else {
                    GameCanvas.selectedIndex = indexLimit - 1;
                }
            }

            // Without hasSupportLink, index 0 is not an entry: with three entries (indexLimit 4),
            // going up from 2 gives 0, which becomes 3.
            if (GameCanvas.selectedIndex == 0 && !GameCanvas.hasSupportLink) {
                if (indexLimit % 2 == 0) {
                    GameCanvas.selectedIndex = indexLimit - 1;
                } else {
                    GameCanvas.selectedIndex = indexLimit - 2;
                }
            }
            GameCanvas.bonusWidth = GameCanvas.selectedIndex;
        }
        // Key 16: cursorPos wraps from exitCount - 5 to 0, then selectedIndex moves two entries
        // forward and wraps back to the first row.
        if (GameCanvas.isKeyPressed(16)) {
            if (GameCanvas.cursorPos == (GameCanvas.exitCount - 5)) {
                GameCanvas.cursorPos = 0;
                GameCanvas.bonusWidth = 0;
            } else
                GameCanvas.cursorPos++;

            GameCanvas.selectedIndex += 2;
            // Example with indexLimit 4: from 2, 2 + 2 = 4 equals the limit and becomes 1.
            if (GameCanvas.selectedIndex == indexLimit) {
                if (indexLimit % 2 == 0) {
                    GameCanvas.selectedIndex = 1;
                } else if (GameCanvas.hasSupportLink) {
                    GameCanvas.selectedIndex = 0;
                } else {
                    GameCanvas.selectedIndex = 2;
                }
            }
            // Example: from 3 with indexLimit 4, 5 is past the limit and becomes 0 with
            // hasSupportLink or 2 without it; with seven entries and hasSupportLink (indexLimit
            // 7), 6 + 2 = 8 becomes 1.
            if (GameCanvas.selectedIndex > indexLimit) {
                if (indexLimit % 2 == 0) {
                    if (GameCanvas.hasSupportLink)
                        GameCanvas.selectedIndex = 0;
                    else
                        GameCanvas.selectedIndex = 2;
                } else {
                    GameCanvas.selectedIndex = 1;
                }
            }
            GameCanvas.bonusWidth = GameCanvas.selectedIndex;
        }

        // Key 64, after adjustValue: an index below the first entry (0 with hasSupportLink, 1
        // without) is set to indexLimit - 1, the last entry.
        if (GameCanvas.isKeyPressed(64)) {
            if (GameCanvas.selectedIndex < 0 && GameCanvas.hasSupportLink || GameCanvas.selectedIndex < 1 && !GameCanvas.hasSupportLink) {
                GameCanvas.selectedIndex = indexLimit - 1;
            }

            GameCanvas.bonusWidth = GameCanvas.selectedIndex;
        }

        // Key 4: with hasSupportLink an index at or past the array length returns to 0; without
        // it, index 0 becomes 1.
        if (GameCanvas.isKeyPressed(4)) {
            if (GameCanvas.hasSupportLink) {
                if (GameCanvas.selectedIndex >= GameCanvas.menuItemStringIds.length) {
                    GameCanvas.selectedIndex = 0;
                }
            } else {
                if (GameCanvas.selectedIndex == 0)
                    GameCanvas.selectedIndex = 1;
            }

            GameCanvas.bonusWidth = GameCanvas.selectedIndex;
        }

        // actionSlot is the selected slot. In the launch layout on stages 7 and 8, indices above 2 are
        // shifted by three so they map to later slots in the state tables.
        int actionSlot = GameCanvas.selectedIndex;
        if (!menuGame && !inGame && launchGame) {
            if ((Board.phase == 8 || Board.phase == 7) && actionSlot > 2) {
                actionSlot += 3;
            }
        }

        // Key 8448 confirms the choice; lastMenuIndex keeps the chosen index unless matchMode is
        // 6.
        if (GameCanvas.isKeyPressed(8448)) {
            if (GameCanvas.matchMode != 6)
                GameCanvas.lastMenuIndex = GameCanvas.selectedIndex;

            // Slot 0 opens screen 139 with gameMode 3 and exitRequested2 set, and that screen
            // reads both values.
            if (actionSlot == 0) {
                GameCanvas.exitRequested2 = true;
                GameCanvas.redrawScreen = true;
                GameCanvas.gameMode = 3;

                GameScreen.setMenuScreen(139);
                return;
            }
            byte nextState = 0;
            // Given the arrays built above (lengths 3, 4, 6 or 7, with length 4 only when
            // hasSupportLink is set), this test is false only when inGame and hasSupportLink both
            // hold, and only that case takes the second branch.
            if (((!inGame && GameCanvas.menuItemStringIds.length != 5) || !GameCanvas.hasSupportLink)
                    && (GameCanvas.menuItemStringIds.length != 4 || GameCanvas.hasSupportLink)) {
                // Tables: menuGame reads fixedTable[actionSlot], inGame reads
                // fixedTable[actionSlot + 1], and all others read pixelBuffer2[actionSlot + 1].
                // Slot 1 is then replaced by 51 in the full grid and by 120 in the short one.
                if (actionSlot >= 0)
                    if (menuGame) {
                        nextState = GameCanvas.fixedTable[actionSlot];
                    } else if (inGame) {
                        nextState = GameCanvas.fixedTable[actionSlot + 1];
                    } else {
                        nextState = GameCanvas.pixelBuffer2[actionSlot + 1];
                    }
                if (actionSlot == 1) {
                    if (!menuGame && !inGame && !launchGame) {
                        nextState = 51;
                    } else {
                        nextState = 120;
                    }
                }
            } else {
                // This branch ends with pixelBuffer2[actionSlot] for every non-negative slot
                // except 1, which gets 120.
                if (actionSlot >= 0)
                    nextState = GameCanvas.pixelBuffer2[actionSlot];
                if (actionSlot == 2)
                    nextState = 120;
                if (actionSlot >= 0 && actionSlot != 1) {
                    nextState = GameCanvas.pixelBuffer2[actionSlot];
                }
                if (actionSlot == 1) {
                    nextState = 120;
                }
            }
            // State 107 starts the pause/replay flow. helpFromPause tells state 50 to return into the
            // game when it exits.
            if (nextState == 107) {
                GameCanvas.helpFromPause = true;
            }

            // The target screen is opened for any non-negative slot, even when the short-layout
            // check below then replaces it with 124.
            if (actionSlot >= 0)
                GameScreen.setMenuScreen(nextState);
            // Slots 5 and 6 set cursorX to 0 and 1; with menuGame set, cursorX becomes actionSlot
            // - 2 instead.
            if (actionSlot == 5 || actionSlot == 6)
                GameCanvas.cursorX = actionSlot - 5;
            if (menuGame)
                GameCanvas.cursorX = actionSlot - 2;
            // In short layouts (matchMode 2 or 6, or any three- or four-entry list), slots 3 and 2
            // go to screen 124 with cursorX 1 and 0, and that screen picks its title and message
            // from cursorX.
            if (GameCanvas.matchMode == 2 || GameCanvas.matchMode == 6 || (GameCanvas.menuItemStringIds.length == 4 && GameCanvas.hasSupportLink) || (GameCanvas.menuItemStringIds.length == 3 && !GameCanvas.hasSupportLink)) {
                if (actionSlot == 3) {
                    GameCanvas.cursorX = 1;
                    GameScreen.setMenuScreen(124);
                }
                if (actionSlot == 2) {
                    GameCanvas.cursorX = 0;

                    GameScreen.setMenuScreen(124);
                    return;
                }
            }
        } else if (GameCanvas.isKeyPressed(4096)) {
            try {
                GameHelper.stopSound();
            } catch (Exception e) {
            }

            GameScreens.setState(4);

            GameCanvas.matchPaused = false;

            // The swaps made on the line-up (links in lineupOrder, Hud.tryMove) become the
            // substitutions: subsRemaining[0] counts them off.
            if (GameCanvas.bufferOffset == 0) {
                SoundRecordTool.applyLineupSubstitutions(0);
            }

            // The sound effect plays only when a track is pending, the round is below 11, and the
            // first entries of subsRemaining and subsRemainingShown differ.
            if (GameCanvas.bufferOffset != -1 && Board.roundNumber < 11 && GameCanvas.subsRemainingShown[0] != GameCanvas.subsRemaining[0]) {
                Sound.startPhase(20, Board.resumeSide, Board.resumeX, Board.resumeY);
            }
        }
    }

    /**
     * Draws the team-selection screen in one of two views: a group list when inGroupView is set,
     * or otherwise a paged grid of team flags with side panels and a stat hexagon. Both views
     * share the footer, built from statsText and footerHintId, and a title whose right button is
     * hidden when isUnlocked returns true for the team under the cursor.
     */
    private static void renderTeamSelect() {
        // footerHintId is cleared on each frame, and the group view sets it to 863.
        GameCanvas.footerHintId = -1;
        String statsText = "";
        GameCanvas.redrawRows |= GameCanvas.redrawScreen;
        if (GameCanvas.redrawScreen) {
            SoundRecordTool.drawBackdrop(true, GameCanvas.matchPaused);
            GameCanvas.activeAnimation = 0;
            if (!GameCanvas.matchPaused) {
                Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
                GameFlowKt.drawOverlay(false);
            }
            // On the repaint frame, in gameType 0 with pickingSide above 0, activeAnimation gets
            // bit j for each of six stats where side 0's rating at names[j] exceeds side 1's. For
            // example, stats 0 and 2 being higher give 1 + 4 = 5.
            if (GameCanvas.pickingSide > 0 && GameCanvas.gameType == 0)
                for (int j = 0; j < 6; j++) {
                    if (GameCanvas.teamRatings[0][GameCanvas.names[j]] > GameCanvas.teamRatings[1][GameCanvas.names[j]])
                        GameCanvas.activeAnimation += 1 << j;
                }
        } else if (GameCanvas.inGroupView && !GameCanvas.matchPaused) {
            // On frames without a repaint, the group view repaints only the overlay inside the
            // list area, x 2 to 479 and y 75 to 226.
            Draw.setClip(GameCanvas.screenGraphics, 2, 75, 477, 151);
            GameFlowKt.drawOverlay(false);
        }
        if (GameCanvas.inGroupView) {
            // The list panel is 327 px wide at x 76; its top moves by lastDirection, and its
            // height is screenHeight when needsRefill returns true, else 130, plus 10.
            LevelSetup.drawTextAt(76, 75 + GameCanvas.lastDirection, 327, (GameCanvas.needsRefill() ? GameCanvas.screenHeight : 130) + 10);
            GameCanvas.screenGraphics.setColor(8359057);
            Draw.fillRect(GameCanvas.screenGraphics, 76, 75, 327, 18);
            if (GameCanvas.gridMode == 4)
                Hud.drawArrowPair(240, 75, 137, 1, 1);
            // The header is string 495 for gridMode 3 or 4, else 205, followed by the letter 'A' +
            // selectedIndex, so selectedIndex 2 gives 'C'.
            GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.getString((GameCanvas.gridMode > 2 && GameCanvas.gridMode <= 4) ? 495 : 205) + " " + (char) (65 + GameCanvas.selectedIndex), 240, 80, 2, 2, 0);
            GameCanvas.footerHintId = 863;
            GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.getString(242), 217, 103, 2, 2, 0);
            GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.getString(434), 360, 103, 2, 2, 0);
            int groupSize = 0;
            // Entries per group: 4 for gridMode 0..2, and half of competitionSize for 3 and 4.
            if (GameCanvas.gridMode <= 2)
                groupSize = 4;
            else if (GameCanvas.gridMode <= 4)
                groupSize = GameCanvas.competitionSize >> 1;
            // Four rows are shown starting at listScroll, k being the position in the group.
            for (int k = GameCanvas.listScroll; k < 4 + GameCanvas.listScroll; k++) {
                int slot;
                // slot is the absolute entry: the position within the group (k % groupSize) plus groupSize entries
                // per preceding group.
                if ((slot = k % groupSize + groupSize * GameCanvas.selectedIndex) % groupSize == GameCanvas.comboCount2 || (slot == GameCanvas.enemyDir && GameCanvas.slotPicked)) {
                    // Example: groupSize 4, selectedIndex 1 and k 2 give slot 6. The picked slot
                    // (enemyDir while slotPicked is set, the field drawMenuItems writes) gets one
                    // colour, and the row at comboCount2 gets another.
                    if (slot == GameCanvas.enemyDir && GameCanvas.slotPicked) {
                        GameCanvas.screenGraphics.setColor(7243826);
                    } else if (slot % groupSize == GameCanvas.comboCount2) {
                        GameCanvas.screenGraphics.setColor(9161186);
                    }
                    // actionFlags drops by one for each highlighted row on each frame and stops at
                    // 0; the fill is drawn only on even counts, so it flashes while counting down
                    // and stays on at 0.
                    if (GameCanvas.actionFlags % 2 == 0) {
                        Draw.fillRect(GameCanvas.screenGraphics, 81, 121 + (k - GameCanvas.listScroll) * 21, 317, 20);
                    }
                    if (--GameCanvas.actionFlags < 0) {
                        GameCanvas.actionFlags = 0;
                    }
                }
                // The entry at userTeamSlot blinks (hidden 5 frames out of 10). Others always draw.
                if (slot != GameCanvas.userTeamSlot || GameCanvas.menuFrameCount % 10 < 5) {
                    // slotTeams value -1 marks an empty slot: a grey 21 x 14 box replaces the
                    // flag, and string 453 replaces the name.
                    if (GameCanvas.slotTeams[slot] != -1) {
                        GameCanvas.drawTeamFlag(GameCanvas.screenGraphics, GameCanvas.slotTeams[slot], 93, 124 + (k - GameCanvas.listScroll) * 21);
                    } else {
                        Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
                        GameCanvas.screenGraphics.setColor(8947848);
                        Draw.fillRect(GameCanvas.screenGraphics, 93, 124 + (k - GameCanvas.listScroll) * 21, 21, 14);
                    }
                    GameCanvas.drawHighlight(GameCanvas.screenGraphics, 1, 93, 124 + (k - GameCanvas.listScroll) * 21);
                }
                GameCanvas.drawText(GameCanvas.screenGraphics, "" + ((GameCanvas.slotTeams[slot] != -1) ? GameCanvas.slotTeamNames[slot] : GameCanvas.getString(453)), 217, 127 + (k - GameCanvas.listScroll) * 21, 2, 2, 0);
                // Right column: string 435 for the user's slot and 436 for every other slot.
                GameCanvas.drawText(GameCanvas.screenGraphics, "" + ((slot == GameCanvas.userTeamSlot) ? GameCanvas.getString(435) : GameCanvas.getString(436)), 360, 127 + (k - GameCanvas.listScroll) * 21, 2, 2, 0);
            }
            // The side arrows show only when groups do not hold 4 entries; the top arrows are
            // drawn here for every gridMode except 4, which drew them at y 75 above.
            if (groupSize != 4)
                Hud.drawActiveArrowPair(104, 168, 66, 0);
            if (GameCanvas.gridMode != 4)
                Hud.drawActiveArrowPair(240, 58 + GameCanvas.menuIndex, 137, 1);
        } else {
            Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
            // teamGridColumn >> 3 is the page index. Each page holds 8 columns of teamGrid.
            int page = GameCanvas.teamGridColumn >> 3;
            // panelY is the grid's base y; the rows and the cursor are placed from it using
            // gridOffsetY, gridStartY and cellHeight.
            int panelY = GameCanvas.panelTop + GameCanvas.buttonWidth + 2;
            if (GameCanvas.redrawRows) {
                // Two side panels in gameType 0 unless singlePanelView is set, one otherwise. The
                // left panel x is panelLeft + screenWidth / 4 - 21 - hudMarginLeft and the right
                // is panelLeft + screenWidth - screenWidth / 4 - hudMarginRight; with screenWidth
                // 480 and the other terms 0 these are 99 and 360.
                for (int side = 0; side < ((GameCanvas.gameType == 0 && !GameCanvas.singlePanelView) ? 2 : 1); side++) {
                    // While pickingSide is 0 the second panel gets no flag and no team load, and
                    // its labels become strings 454 and 452; the tinted icon is drawn for it all
                    // the same.
                    if (GameCanvas.pickingSide != 0 || side != 1) {
                        GameCanvas.drawTeamFlag(GameCanvas.screenGraphics, GameCanvas.matchTeams[side], (side == 0) ? (GameCanvas.panelLeft + GameCanvas.screenWidth / 4 - 21 - GameCanvas.hudMarginLeft) : (GameCanvas.panelLeft + GameCanvas.screenWidth - GameCanvas.screenWidth / 4 - GameCanvas.hudMarginRight), 52);
                        if (SoundRecordTool.isUnlocked(GameCanvas.matchTeams[side]))
                            Draw.sprites[17].render(GameCanvas.screenGraphics, 2, (side == 0) ? (GameCanvas.panelLeft + GameCanvas.screenWidth / 4 - 21 - GameCanvas.hudMarginLeft + 6) : (GameCanvas.panelLeft + GameCanvas.screenWidth - GameCanvas.screenWidth / 4 - GameCanvas.hudMarginRight + 6), 54, 0, 0, 0);
                    }
                    // drawTintedIcon gets -1 in place of the team id when isUnlocked returns true
                    // for that team.
                    GameCanvas.drawTintedIcon(GameCanvas.screenGraphics, SoundRecordTool.isUnlocked(GameCanvas.matchTeams[side]) ? -1 : GameCanvas.matchTeams[side], (side == 0) ? (GameCanvas.panelLeft + GameCanvas.screenWidth / 4 - 21 - GameCanvas.hudMarginLeft) : (GameCanvas.panelLeft + GameCanvas.screenWidth - GameCanvas.screenWidth / 4 - GameCanvas.hudMarginRight), 52, 5257064);
                    Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
                    if (GameCanvas.pickingSide != 0 || side != 1)
                        GameScreen.loadTeam(side, GameCanvas.matchTeams[side], 0);
                    GameCanvas.drawBannerText(GameCanvas.screenGraphics, (GameCanvas.pickingSide == 0 && side == 1) ? GameCanvas.getString(454) : GameCanvas.labels[side], (side == 0) ? (GameCanvas.panelLeft + GameCanvas.screenWidth / 4 - 10 - GameCanvas.hudMarginLeft) : (GameCanvas.panelLeft + GameCanvas.screenWidth - GameCanvas.screenWidth / 4 + 10 - GameCanvas.hudMarginRight), 73, 2, 2, 1, side, 0);
                    GameCanvas.drawText(GameCanvas.screenGraphics, (GameCanvas.pickingSide == 0 && side == 1) ? GameCanvas.getString(452) : GameCanvas.labelArray2[side], (side == 0) ? (GameCanvas.panelLeft + GameCanvas.screenWidth / 4 - 10 + 1 - GameCanvas.hudMarginLeft) : (GameCanvas.panelLeft + GameCanvas.screenWidth - GameCanvas.screenWidth / 4 + 10 - GameCanvas.hudMarginRight), 87, 2, 2, 1);
                }
                // The hexagon frame takes the comparison bits from activeAnimation. gameType 0
                // outlines side 0 and, once pickingSide is above 0, side 1 in a second colour;
                // gameTypes 1 and 2 outline side 0 only.
                SoundRecordTool.drawStatHexagonFrame(GameCanvas.activeAnimation, GameCanvas.centerX, 102, 28, false);
                if (GameCanvas.gameType == 0) {
                    SoundRecordTool.drawPolygonOutline(GameCanvas.centerX, 102, 2, GameCanvas.teamRatings[0], 0, 1, 197631);
                    if (GameCanvas.pickingSide > 0)
                        SoundRecordTool.drawPolygonOutline(GameCanvas.centerX, 102, 2, GameCanvas.teamRatings[1], 0, 2, 14745636);
                }
                if (GameCanvas.gameType == 1 || GameCanvas.gameType == 2)
                    SoundRecordTool.drawPolygonOutline(GameCanvas.centerX, 102, 2, GameCanvas.teamRatings[0], 0, 1, 197631);
                GameCanvas.screenGraphics.setColor(8359057);
                Draw.fillRect(GameCanvas.screenGraphics, 47, panelY + 3 + 20, 389, 18);
            }
            // The arrow pair is left out only for gameType 1 with gridMode 1; unlike the flag
            // grid, it is drawn on every frame.
            if (GameCanvas.gameType != 1 || GameCanvas.gridMode != 1)
                Hud.drawArrowPair(241, panelY + GameCanvas.iconStep + 20, 173, 1, 0);
            if (GameCanvas.redrawRows)
                for (int row = 0; row < 4; row++) {
                    for (int col = 0; col < 8; col++) {
                        // The grid column is page * 8 + col, so page 2 shows columns 16 to 23.
                        // Cells holding -1 are empty, and outside gameType 0 the ids 43 to 51 are
                        // not drawn.
                        byte team = GameCanvas.teamGrid[row][(page << 3) + col];
                        boolean hidden = false;
                        if (GameCanvas.gameType != 0)
                            hidden = (team >= 43 && team < 52) ? true : false;
                        if (team != -1 && !hidden) {
                            // Cell x is 8 + col * 38 + buttonHeight + 7, drawn 40 px further
                            // right; flagY centres a 14 px flag in cellHeight, so cellHeight 20
                            // adds 3.
                            int flagX = 8 + col * 38 + GameCanvas.buttonHeight;
                            int flagY = panelY + GameCanvas.gridOffsetY + row * (GameCanvas.cellHeight + 2) + GameCanvas.gridStartY;
                            flagX += 7;
                            flagY += GameCanvas.cellHeight - 14 >> 1;
                            GameCanvas.drawTeamFlag(GameCanvas.screenGraphics, team, flagX + 40, flagY);
                            GameCanvas.drawTintedIcon(GameCanvas.screenGraphics, team, flagX + 40, flagY, 5257064);
                            if (SoundRecordTool.isUnlocked(team))
                                Draw.sprites[17].render(GameCanvas.screenGraphics, 2, flagX + 40 + 6, flagY + 2, 0, 0, 0);
                        }
                    }
                }
            // Page titles are strings 482 + page, and pages above 14 reuse 482.
            String str = GameCanvas.getString(482 + (page > 14 ? 0 : page));
            GameCanvas.drawText(GameCanvas.screenGraphics, str, 241, panelY + 7 + 20, 2, 2, 0);
            // The cursor animation steps through every frame of sprite 48, one frame per menu
            // frame.
            int cursorFrames = Actor.mainSprites.sheet.frameCount(48);
            // The cursor shows 6 frames out of 7 and only while pickingSide is below 2. With
            // pickingSide 0 it always uses sprite 48; with 1 it uses 48 while dragging and 49
            // otherwise.
            if (GameCanvas.pickingSide < 2 && GameCanvas.menuFrameCount % 7 < 6) {
                int col = GameCanvas.teamGridColumn % 8;
                int row = GameCanvas.teamGridRow;
                int x = 6 + col * 38 + 7 - 2 + GameCanvas.buttonHeight;
                int y = panelY + GameCanvas.gridOffsetY - 4 + row * (GameCanvas.cellHeight + 2) + (GameCanvas.cellHeight - 14 >> 1) - 1 + GameCanvas.gridStartY;
                if (GameCanvas.pickingSide == 0) {
                    Actor.mainSprites.sheet.draw(GameCanvas.screenGraphics, (GameCanvas.pickingSide != 0 && !GameCanvas.isDragging) ? 49 : 48, GameCanvas.menuFrameCount % cursorFrames, x + 40, y, 0, 0);
                } else if (GameCanvas.pickingSide <= 1) {
                    Actor.mainSprites.sheet.draw(GameCanvas.screenGraphics, GameCanvas.isDragging ? 48 : 49, GameCanvas.menuFrameCount % cursorFrames, x + 40, y, 0, 0);
                }
            }
        }
        // Stats below are read for the cell under the cursor (row teamGridRow, column teamGridColumn), 3
        // bytes per unit.
        byte team = GameCanvas.teamGrid[GameCanvas.teamGridRow][GameCanvas.teamGridColumn];
        if (GameCanvas.gameType == 0) {
            // The prefix names side 0 while dragging and the side being picked otherwise.
            statsText = statsText + GameCanvas.labels[GameCanvas.isDragging ? 0 : GameCanvas.pickingSide] + ":" + GameCanvas.getString(442);
            // Example: a stored byte of -56 prints as 200. Each stat is followed by string 442,
            // then string 277 + stat, then string 443, except the last, which ends with ". ".
            for (int stat = 0; stat < 3; stat++) {
                // stats are stored as signed bytes; show them unsigned
                statsText = statsText + (GameCanvas.teamResultCounts[team * 3 + stat] + (GameCanvas.teamResultCounts[team * 3 + stat] < 0 ? 256 : 0)) + GameCanvas.getString(442) + GameCanvas.getString(stat + 277) + ((stat == 2) ? ". " : GameCanvas.getString(443));
            }
        }

        String str;
        // Footer text by state, first match wins: worldX 40, then dialogOpen, the group view,
        // gridMode 4 or 1, gridMode 3, gridMode 0, then anything else. gameTypes 1 and 2 then get
        // string 297 in front.
        if (GameCanvas.worldX == 40) {
            if (SoundRecordTool.isUnlocked(GameCanvas.matchTeams[GameCanvas.pickingSide])) {
                // With worldX 40 and an unlocked team for the picking side, the footer names that
                // side with string 402 instead of stats.
                str = GameCanvas.labels[GameCanvas.pickingSide] + GameCanvas.getString(402) + "    " + GameCanvas.getString(296);
            } else {
                str = statsText + ((GameCanvas.gameType != 2) ? GameCanvas.getString(296) : "") + "   " + ((GameCanvas.footerHintId != -1) ? GameCanvas.getString(GameCanvas.footerHintId) : "");
            }
        } else if (GameCanvas.dialogOpen) {
            str = statsText + GameCanvas.getString(296) + "   " + ((GameCanvas.footerHintId != -1) ? GameCanvas.getString(GameCanvas.footerHintId) : "");
        } else if (GameCanvas.inGroupView) {
            str = ((GameCanvas.footerHintId != -1) ? (GameCanvas.getString(GameCanvas.footerHintId) + " - " + GameCanvas.getString(14) + " - " + GameCanvas.getString(302)) : "") + statsText;
        } else if (GameCanvas.gridMode == 4 || GameCanvas.gridMode == 1) {
            // gridMode 4 or 1 shows string 296 when endColumn and startColumn are more than 7
            // apart, and 481 otherwise.
            str = ((!GameCanvas.inGroupView && GameCanvas.endColumn - GameCanvas.startColumn > 7) ? GameCanvas.getString(296) : GameCanvas.getString(481)) + " " + ((GameCanvas.footerHintId != -1) ? GameCanvas.getString(GameCanvas.footerHintId) : "");
        } else if (GameCanvas.gridMode == 3) {
            str = GameCanvas.getString(296) + " " + ((GameCanvas.footerHintId != -1) ? GameCanvas.getString(GameCanvas.footerHintId) : "");
        } else if (GameCanvas.gridMode == 0) {
            if (GameCanvas.gameType == 0) {
                str = statsText + GameCanvas.getString(296);
            } else if (GameCanvas.gameType == 1) {
                str = statsText + GameCanvas.getString(296) + "   " + ((GameCanvas.footerHintId != -1) ? GameCanvas.getString(GameCanvas.footerHintId) : "");
            } else {
                str = ((GameCanvas.footerHintId != -1) ? GameCanvas.getString(GameCanvas.footerHintId) : "") + statsText;
            }
        } else {
            str = GameCanvas.getString(296) + "   " + ((GameCanvas.footerHintId != -1) ? GameCanvas.getString(GameCanvas.footerHintId) : "") + statsText;
        }
        if (GameCanvas.gameType == 1 || GameCanvas.gameType == 2)
            str = GameCanvas.getString(297) + "   " + str;
        GameScreen2.drawScrollingMessage(str, 0, 290, 480, 28, 2132310789);

        if (GameCanvas.redrawScreen) {
            GameCanvas.redrawScreen = false;
        }

        // The right button is hidden when the team in the cursor's cell is unlocked; this reads
        // the same row and column used for statsText.
        boolean rightButton = true;
        if (SoundRecordTool.isUnlocked(GameCanvas.teamGrid[GameCanvas.teamGridRow][GameCanvas.teamGridColumn]))
            rightButton = false;
        Hud.drawTitleScreen(GameCanvas.getString(2), true, rightButton);

        GameFlowKt.handleInput();
    }

    /**
     * Draws the tactics screen for Board.sideA. On the repaint frame it paints a pitch panel with
     * each unit at its projected position; on every frame it draws two rows, string 218 with
     * labelArray2[0] and string 13 with string 180 + animSpeed. Row boxes and names are drawn only
     * with redrawRows, while the values are drawn each frame.
     */
    private static void renderTactics() {

        Board side = Board.sideA;

        GameCanvas.redrawRows |= GameCanvas.redrawScreen;

        if (GameCanvas.redrawScreen) {
            SoundRecordTool.drawBackdrop((!GameCanvas.matchPaused), false);

            Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
            GameFlowKt.drawOverlay(false);
            GameFlowKt.measureText(GameCanvas.labels[0], 2);
            // cursorFrame is 3 + ((checksumB_dirty - 5) >> 1): 9 gives 5, while 5 or 6 give 3, the
            // value for which no cursor is drawn.
            int cursorFrame = 3 + (GameCanvas.checksumB_dirty - 5 >> 1);
            GameCanvas.screenGraphics.setColor(7643430);
            // The panel is a 220 x 103 rectangle from (130, 29) with a triangle on each side that
            // widens its base to x 108 to 372.
            Draw.fillRect(GameCanvas.screenGraphics, 130, 29, 220, 103);
            Draw.fillTriangle(GameCanvas.screenGraphics, 130, 29, 108, 132, 130, 132);
            Draw.fillTriangle(GameCanvas.screenGraphics, 350, 29, 350, 132, 372, 132);
            if (cursorFrame != 3 && GameCanvas.selectedIndex == 1) {
                Actor.cursorSprite.sheet.draw(GameCanvas.screenGraphics, cursorFrame, 0, 238, 85, 0, 0);
            }
            GameCanvas.drawDecorations(GameCanvas.screenGraphics, 16777215);
            // dirX and dirY are read right after computeScreenPos for each unit; only units in
            // state 0 are drawn, at dirX - ballSpeed + 50 and dirY - 22 - numKeySix.
            GameCanvas.setViewport(207, 110, 66, 225, true);
            for (byte b = 0; b < 11; b++) {
                int position = (side.unitSlots[b]).position;

                GameCanvas.computeScreenPos(0, side.unitSlots[b].posX, side.unitSlots[b].posY, false);
                if (side.unitSlots[b].state == 0)
                    GameHelper.drawUnit(GameCanvas.dirX - GameCanvas.ballSpeed - -50, GameCanvas.dirY - 22 - GameCanvas.numKeySix, position, false);
            }
        }
        for (byte b = 0; b < 2; b++) {
            // The text rows sit at y 155 and 183, while their boxes are placed separately from
            // listTopY, fontOffset + 5 px apart.
            int textY = 155 + b * 28;
            String str = "";
            switch (b) {
                case 0:
                    str = GameCanvas.getString(218);
                    break;
                case 1:
                    str = GameCanvas.getString(13);
                    break;
            }
            int boxY = GameCanvas.listTopY + (GameCanvas.fontOffset + 2 + 3) * b;
            if (GameCanvas.redrawRows) {
                GameCanvas.screenGraphics.setColor(0);
                Draw.fillRect(GameCanvas.screenGraphics, 8, boxY - 1 - 1, 464, 26);
                GameCanvas.screenGraphics.setColor(15461355);
                Draw.fillRect(GameCanvas.screenGraphics, 9, boxY - 1, 462, 24);
            }
            if (GameCanvas.redrawRows) {
                GameCanvas.drawText(GameCanvas.screenGraphics, str, 130, textY, 2, 2, 0);
                Hud.drawArrowPair(337, textY - 4, 40, 1, 2);
            }
            if (b == 0) {
                str = GameCanvas.labelArray2[0];
            } else if (b == 1) {
                str = GameCanvas.getString(180 + GameCanvas.animSpeed);
            }

            GameCanvas.drawText(GameCanvas.screenGraphics, str, 337, textY + 2, 2, 2, 0);
        }
        String str;
        // The footer gains " - " and string 14 only while the match is not paused.
        if (GameCanvas.matchPaused) {
            str = "";
        } else {
            str = " - " + GameCanvas.getString(14);
        }
        GameScreen2.drawScrollingMessage(GameCanvas.getString(18) + str, 0, 290, 480, 28, 0);

        if (GameCanvas.redrawScreen) {
            GameCanvas.redrawScreen = false;
        }

        // The right button shows only while the match is not paused.
        Hud.drawTitleScreen(GameCanvas.getString(188), true, !GameCanvas.matchPaused);

        GameFlowKt.handleInput();
    }

    /**
     * Draws the line-up screen around GameScreen.drawLineup, with the footer and title chosen by
     * state and a warning box when suspendedWarning is set in gameTypes 1 and 2.
     */
    private static void renderLineup() {
        String footer;
        if (GameCanvas.redrawScreen) {
            SoundRecordTool.drawBackdrop((!GameCanvas.matchPaused), false);
            GameCanvas.activeAnimation = 0;
            // On the repaint frame, when lastMenuIndex is not -1, activeAnimation gets bit b for
            // each of six stats where the selected record is lower than the record at
            // lastMenuIndex. Records are 13 bytes apart, so selectedIndex 2 starts at byte 26, and
            // descriptions holds the stat offsets inside a record.
            if (GameCanvas.lastMenuIndex != -1) {
                int selectedRecord = GameCanvas.selectedIndex * 13;
                int lastRecord = GameCanvas.lastMenuIndex * 13;
                for (byte b = 0; b < 6; b++) {
                    if (GameCanvas.squadRecords[selectedRecord + GameCanvas.descriptions[b]] < GameCanvas.squadRecords[lastRecord + GameCanvas.descriptions[b]])
                        GameCanvas.activeAnimation |= 1 << b;
                }
            }
            Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
            GameFlowKt.drawOverlay(false);
        }

        GameScreen.drawLineup();

        // Footer: string 514 with 14 while isTextVisible is set on screen 51, banner 19 on screen
        // 51 otherwise, and 515 with 285 on any other screen that reaches here.
        if (GameCanvas.isTextVisible && GameCanvas.menuScreen == 51) {
            footer = GameCanvas.getString(514) + " - " + GameCanvas.getString(14);
            GameScreen2.drawScrollingMessage(footer, 0, 290, 480, 28, 2132310789);
        } else if (GameCanvas.menuScreen == 51) {
            GameScreen2.drawBanner(GameCanvas.getString(19));
        } else {
            GameScreen2.drawBanner(GameCanvas.getString(515) + " - " + GameCanvas.getString(285));
        }
        if (GameCanvas.redrawScreen) {
            GameCanvas.redrawScreen = false;
        }

        // The right button is hidden while paused or while suspendedWarning is set.
        Hud.drawTitleScreen(GameCanvas.getString(191), true, (!GameCanvas.matchPaused && !GameCanvas.suspendedWarning));

        if ((GameCanvas.gameType == 1 || GameCanvas.gameType == 2) && GameCanvas.suspendedWarning) {
            GameCanvas.drawFilledRectWithBorder(1, 120, 478, 80, Integer.MAX_VALUE, true);
            GameCanvas.drawParagraph(GameCanvas.getString(866), 240, 142, 9, 1, 2, 0, -1);
        }
        GameFlowKt.handleInput();
    }

    /**
     * Draws the match report in a framed panel: either the scrolling lineup of lineupSide when
     * showLineups is set, or the score with goal events and paired stats. Both lists scroll with
     * the shared scrollHoldTicks and autoScrollY counters and draw only rows whose y lies within
     * 94 to 240.
     */
    private static void renderMatchReport() {
        GameCanvas.footerHintId = -1;
        if (GameCanvas.redrawScreen) {
            SoundRecordTool.drawBackdrop((true), GameCanvas.matchPaused);
            GameCanvas.redrawScreen = false;
        }
        // While the match runs, the screen is filled with a flat colour on every frame.
        if (!GameCanvas.matchPaused) {
            Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
            GameScreens.fillScreen(13620177);
        }
        Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);

        // A white-bordered 364 x 226 panel at (58, 33), a 358 x 51 header band, and a selection
        // line at y 87.
        GameCanvas.drawFilledRectWithBorder(58, 33, 364, 226, 16777215, true);

        GameCanvas.screenGraphics.setColor(13488317);
        Draw.fillRect(GameCanvas.screenGraphics, 61, 36, 358, 51);
        GameCanvas.drawSelectionRect(58, 87, 419, 87);

        // Hint 301 becomes the footer text unless a penalty shootout is on, in which case the
        // footer shows string 14.
        if (!GameCanvas.penaltyShootout) {
            GameCanvas.footerHintId = 301;
        }

        if (GameCanvas.showLineups) {

            Actor.iconSprites.sheet.draw(GameCanvas.screenGraphics, 37, 0, 85, GameCanvas.rosterY, 0, 0);
            GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.labels[GameCanvas.lineupSide], 240, GameCanvas.rosterY + 6, 2, 2, 0);

            GameCanvas.drawIconSlot(GameCanvas.lineupSide, 106, GameCanvas.rosterY + 4);
            Hud.drawArrowPair(255, GameCanvas.rosterY + 4, 137, 4, 0);

            // Rows shown are 14 minus subsRemaining for the side, so 3 remaining shows 11 rows.
            int rowCount = 14 - GameCanvas.subsRemaining[GameCanvas.lineupSide];
            // hold the list still for a moment, then scroll it upwards
            if (++GameCanvas.scrollHoldTicks < 20) {
                GameCanvas.autoScrollY = 94;
            } else if (--GameCanvas.autoScrollY + rowCount * 13 < 94) {
                // With 12 rows the list restarts at 240 once autoScrollY + 156 drops below 94,
                // that is once autoScrollY reaches -63.
                GameCanvas.autoScrollY = 240;
            }
            // order maps each row to a name index. It starts as the identity, and each used pair
            // in substitutionPairs (entries side * 6 + b and side * 6 + b + 3) swaps two rows, so
            // pair 2 and 12 shows name 12 in row 2 and name 2 in row 12; -1 marks an unused pair.
            byte[] order = new byte[16];
            byte b1;
            for (b1 = 0; b1 < 16; b1++) {
                order[b1] = (byte) b1;
            }
            for (b1 = 0; b1 < 3; b1++) {
                if (GameCanvas.substitutionPairs[GameCanvas.lineupSide * 6 + b1] != -1) {
                    byte b = order[GameCanvas.substitutionPairs[GameCanvas.lineupSide * 6 + b1]];
                    order[GameCanvas.substitutionPairs[GameCanvas.lineupSide * 6 + b1]] = order[GameCanvas.substitutionPairs[GameCanvas.lineupSide * 6 + b1 + 3]];
                    order[GameCanvas.substitutionPairs[GameCanvas.lineupSide * 6 + b1 + 3]] = b;
                }
            }
            for (byte row = 0; row < rowCount; row++) {
                if (GameCanvas.autoScrollY + row * 13 >= 94 && GameCanvas.autoScrollY + row * 13 <= 240) {
                    GameCanvas.drawText(GameCanvas.screenGraphics, "" + (row + 1), 106, GameCanvas.autoScrollY + row * 13 + 3, 2, 1, 0);

                    // Rows beyond the 11 unit slots show string 449 and benchRating.
                    String str = (row < 11) ? GameCanvas.getString(223 + (Board.sides[GameCanvas.lineupSide].unitSlots[row]).position) : GameCanvas.getString(449);
                    GameCanvas.drawText(GameCanvas.screenGraphics, str, 106 + 20, GameCanvas.autoScrollY + row * 13 + 3, 2, 1, 0);
                    GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.nameGrid[GameCanvas.lineupSide][order[row]], 240, GameCanvas.autoScrollY + row * 13 + 3, 2, 2, 0);
                    // The value is the unit's cost for the 11 slot rows and benchRating for the
                    // rest, followed by string 450 and aligned at x 374.
                    GameCanvas.drawText(GameCanvas.screenGraphics, "" + ((row < 11) ? (Board.sides[GameCanvas.lineupSide].unitSlots[row]).cost : GameCanvas.benchRating) + GameCanvas.getString(450), 374, GameCanvas.autoScrollY + row * 13 + 3, 2, 4, 0);
                }
            }
        } else {
            String ownGoalMark;
            // Team ids follow the same rule as screen 104: matchTeams directly in gameType 0, and
            // through slotTeams otherwise.
            int leftTeam = (GameCanvas.gameType == 0) ? GameCanvas.matchTeams[Board.leftIndex] : GameCanvas.slotTeams[GameCanvas.matchTeams[Board.leftIndex]];

            Actor.iconSprites.sheet.draw(GameCanvas.screenGraphics, 38, 0, 0, 41, 0, 0);
            // matchPeriod 1 shows icon slots with the names at x 90 + headerX and 390 - headerY;
            // other periods show flags with the names drawn at x 154 and 326.
            if (GameCanvas.matchPeriod == 1) {
                GameCanvas.drawIconSlot(Board.leftIndex, 144, 46);
                GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.optionLabels[leftTeam], 90 + GameCanvas.headerX, 46 + GameCanvas.fontLeading[2] + 20, 2, 1, 0);
            } else {
                GameCanvas.drawTeamFlag(GameCanvas.screenGraphics, leftTeam, 143, 47);
                GameCanvas.drawTintedIcon(GameCanvas.screenGraphics, leftTeam, 143, 47, 5257064);
                GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.optionLabels[leftTeam], 154, 60 + GameCanvas.fontLeading[2] + GameCanvas.labelOffsetY, 2, 2, 0);
            }

            int k = (GameCanvas.gameType == 0) ? GameCanvas.matchTeams[Board.rightIndex] : GameCanvas.slotTeams[GameCanvas.matchTeams[Board.rightIndex]];
            if (GameCanvas.matchPeriod == 1) {
                GameCanvas.drawIconSlot(Board.rightIndex, 316, 46);
                GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.optionLabels[k], 390 - GameCanvas.headerY, 46 + GameCanvas.fontLeading[2] + 20, 2, 4, 0);
            } else {
                GameCanvas.drawTeamFlag(GameCanvas.screenGraphics, k, 315, 47);
                GameCanvas.drawHighlight(GameCanvas.screenGraphics, k, 315, 47);
                GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.optionLabels[k], 326, 60 + GameCanvas.fontLeading[2] + GameCanvas.labelOffsetY, 2, 2, 0);
            }
            // userIsHome swaps which side's score is printed first, to match the on-screen sides.
            String scoreText = GameCanvas.userIsHome ? (Board.sideA.score + " " + GameCanvas.getString(446) + " " + Board.sideB.score) : (Board.sideB.score + " " + GameCanvas.getString(446) + " " + Board.sideA.score);

            // The score uses font 0, while the rest of the report uses font 2.
            GameCanvas.drawText(GameCanvas.screenGraphics, scoreText, 240, 46 + GameCanvas.fontLeading[0] + 5, 0, 2, 0);

            int rowCount;
            // Total rows: 10 in mode 100, 110 when the combined score exceeds 100, otherwise 10
            // plus the event rows. In a penalty shootout 10 rows are dropped from the end.
            if (GameCanvas.matchPeriod == 100) {
                rowCount = 10;
            } else if (Board.sideA.score + Board.sideB.score > 100) {
                rowCount = 110;
            } else {
                // Example: a 2-1 score with randomIndex 3 gives 13 rows, or 3 in a penalty
                // shootout.
                rowCount = 10 + GameCanvas.randomIndex;
            }
            if (GameCanvas.penaltyShootout)
                rowCount -= 10;
            int eventRows = GameCanvas.randomIndex;
            // The same hold-then-scroll timing as the lineup view.
            if (++GameCanvas.scrollHoldTicks < 20) {
                GameCanvas.autoScrollY = 94;
            } else if (--GameCanvas.autoScrollY + rowCount * 13 < 94) {
                GameCanvas.autoScrollY = 240;
            }
            for (byte row = 0; row < rowCount; row++) {
                // stat is the stat index for rows past the events and negative for event rows,
                // whose text is replaced below; stat rows use strings 267 + stat.
                int stat = row - eventRows;
                if (GameCanvas.autoScrollY + row * 13 >= 94 && GameCanvas.autoScrollY + row * 13 <= 240) {
                    String text = GameCanvas.getString(stat + 267);
                    byte side = GameCanvas.goalLog[row * 6 + 2];
                    // The first eventRows rows are event lines (6 bytes each); the rest are stat rows
                    // offset by eventRows.
                    if (row < eventRows) {
                        text = "";
                        // When byte 2 is 0 the name comes from nameGrid[0] for the first of 16
                        // players whose record byte 8 equals byte 1; otherwise byte 1 indexes
                        // nameGrid[1] directly.
                        if (GameCanvas.goalLog[row * 6 + 2] == 0) {
                            for (byte player = 0; player < 16; player++) {
                                if (GameCanvas.goalLog[row * 6 + 1] == GameCanvas.squadRecords[0 + player * 13 + 8]) {
                                    text = text + GameCanvas.nameGrid[0][player] + " ";

                                    break;
                                }
                            }
                        } else {
                            text = text + GameCanvas.nameGrid[1][GameCanvas.goalLog[row * 6 + 1]] + " ";
                        }
                        // Byte 3 of -1 adds string 215, -2 adds nothing, and any other value is
                        // printed followed by an apostrophe.
                        if (GameCanvas.goalLog[row * 6 + 3] == -1) {
                            text = text + GameCanvas.getString(215);
                        } else if (GameCanvas.goalLog[row * 6 + 3] != -2) {
                            text = text + " " + GameCanvas.goalLog[row * 6 + 3] + "'";
                        }
                    }
                    if (GameCanvas.goalLog[row * 6] != GameCanvas.goalLog[row * 6 + 2]) {

                        // An own goal stands in the column of the side that it counts for (byte 0).
                        side = GameCanvas.goalLog[row * 6];
                        ownGoalMark = "(" + GameCanvas.getString(429) + ")";
                        text = text + ownGoalMark;
                    }
                    // Stat rows print the left and right values at x 106 and 374.
                    if (row > eventRows - 1) {
                        k = GameCanvas.gridCells[Board.leftIndex][stat];
                        int rightValue = GameCanvas.gridCells[Board.rightIndex][stat];
                        // Stats 8 and 9 are shown as percentages of stats 10 and 11: 6 of 8 gives
                        // 75, and a zero divisor gives 0.
                        if (stat == 8 || stat == 9) {
                            k = (GameCanvas.gridCells[Board.leftIndex][stat + 2] == 0) ? 0 : (100 * GameCanvas.gridCells[Board.leftIndex][stat] / GameCanvas.gridCells[Board.leftIndex][stat + 2]);
                            rightValue = (GameCanvas.gridCells[Board.rightIndex][stat + 2] == 0) ? 0 : (100 * GameCanvas.gridCells[Board.rightIndex][stat] / GameCanvas.gridCells[Board.rightIndex][stat + 2]);
                        }

                        // Stat indexes above 7 get a "%" suffix, and the larger of the two values
                        // is drawn in style 2 on its own side.
                        GameCanvas.drawText(GameCanvas.screenGraphics, k + "" + ((stat > 7) ? "%" : " "), 106, GameCanvas.autoScrollY + row * 13, 2, 1, (k > rightValue) ? 2 : 0);
                        GameCanvas.drawText(GameCanvas.screenGraphics, rightValue + "" + ((stat > 7) ? "%" : " "), 374, GameCanvas.autoScrollY + row * 13, 2, 4, (k < rightValue) ? 2 : 0);
                    }
                    if (row < eventRows) {
                        // Event lines sit on their team's side, x 111 for Board.leftIndex and 372
                        // otherwise, while stat names are centred at x 240.
                        GameCanvas.drawText(GameCanvas.screenGraphics, text, (side == Board.leftIndex) ? 111 : 372, GameCanvas.autoScrollY + row * 13, 2, (side == Board.leftIndex) ? 1 : 4, 0);
                    } else {
                        GameCanvas.drawText(GameCanvas.screenGraphics, text, 240, GameCanvas.autoScrollY + row * 13, 2, 2, 0);
                    }
                }
            }
        }
        // matchPeriod 1 shows neither the footer nor the notice.
        if (GameCanvas.matchPeriod != 1) {

            GameScreen2.drawScrollingMessage(GameCanvas.getString((GameCanvas.footerHintId != -1) ? GameCanvas.footerHintId : 14), 0, 290, 480, GameCanvas.fontHeights[2] + GameCanvas.spriteCell + 5, 2132310789);

            // A positive cursorSize puts string 867 at y 267 with its '%' replaced by the number.
            if (GameCanvas.cursorSize > 0) {
                String notice = (LevelSetup.replaceChar(GameCanvas.getString(867), '%', "" + GameCanvas.cursorSize));

                GameCanvas.drawText(GameCanvas.screenGraphics, notice, 240, 267, 2, 2, 0);
            }
        }
        Hud.drawTitleScreen(GameCanvas.getString(8), false, true);
        GameFlowKt.handleInput();
    }

    /**
     * Draws the options list: up to nine rows, where the first five (only row 0 in toggle mode)
     * are on/off toggles with arrows and the rest are button sprites, scrolled five at a time when
     * there are more than five rows. In toggle mode it also draws a separate toggle box, and it
     * ends with updateScrollOffset and handleInput.
     */
    private static void renderOptionsMenu() {
        // choiceFlag follows the scroll keys as on screen 102 and is cleared below when the list
        // is at the top with down released.
        if (GameCanvas.scrollDownPressed || GameCanvas.scrollUpPressed) {
            GameCanvas.choiceFlag = true;
        }

        // redrawRows is forced on, so every visible row is drawn on each frame.
        GameCanvas.redrawRows = true;

        GameCanvas.redrawRows |= GameCanvas.redrawScreen;

        if (GameCanvas.redrawScreen) {
            SoundRecordTool.drawBackdrop((!GameCanvas.matchPaused), false);

            Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);

            GameFlowKt.drawOverlay(false);
        }

        // toggleOnTop is set when a single toggle row is shown on top, in game or during a penalty shootout.
        // The list is then cut to 2 entries.
        int toggleOnTop = (GameCanvas.matchMode != 2 && GameCanvas.matchMode != 6 && !GameCanvas.penaltyShootout) ? 0 : 1;

        // Item counts: 9 by default, 6 in gameMode 3, and 2 in toggle mode.
        int itemCount = 9;
        int visibleRows = 5;
        // In toggle mode a separate 280 x 20 box at y 141 shows string 821, two state sprites
        // chosen by leftHeld and isPaused, and string 252 or 253 for soundEffectsOn, drawn in
        // style 2 when off.
        if (toggleOnTop != 0) {
            itemCount = 2;

            GameCanvas.screenGraphics.setColor(0);
            Draw.fillRect(GameCanvas.screenGraphics, 99, 140, 282, 22);
            GameCanvas.screenGraphics.setColor(15461355);
            Draw.fillRect(GameCanvas.screenGraphics, 100, 140 + 1, 280, 20);

            GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.getString(821), 240 - 122, 152, 2, 17, 0);

            Actor.mainSprites.sheet.draw(GameCanvas.screenGraphics, (GameCanvas.leftHeld ? 73 : 101), 0, GameCanvas.leftHeld ? 244 : 236, 142, 0, 0);
            Actor.mainSprites.sheet.draw(GameCanvas.screenGraphics, (GameCanvas.isPaused ? 74 : 102), 0, 340, 141, 0, 0);

            GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.getString(GameCanvas.soundEffectsOn ? 252 : 253), 240 + 60, 152, 2, 18, GameCanvas.soundEffectsOn ? 0 : 2);
        } else if (GameCanvas.gameMode == 3) {
            itemCount = 6;
        }

        boolean scrolled = 5 < itemCount;

        // A new id array is made on each frame, and menuRowCount matches its length.
        GameCanvas.menuItemStringIds = new int[itemCount];

        GameCanvas.menuRowCount = itemCount;
        // Rows 0 to 3 use id 90 + row, 3 higher in toggle mode, and the rest are set per layout.
        // Default: 90, 91, 92, 93, 821, 238, 94, 95, 96; gameMode 3: 90, 91, 92, 93, 821, 94;
        // toggle mode: 93, 94.
        for (int item = 0; item < itemCount; item++) {
            if (GameCanvas.gameMode == 3) {
                if (item == 4) {
                    GameCanvas.menuItemStringIds[4] = 821;
                } else if (item == 5) {
                    GameCanvas.menuItemStringIds[5] = 94;
                } else {
                    GameCanvas.menuItemStringIds[item] = item + 90 + (toggleOnTop != 0 ? 3 : 0);
                }
            } else {
                if (item == 4) {
                    GameCanvas.menuItemStringIds[4] = 821;
                } else if (item == 5) {
                    GameCanvas.menuItemStringIds[5] = 238;
                } else if (item == 6) {
                    GameCanvas.menuItemStringIds[6] = 94;
                } else if (item == 7) {
                    GameCanvas.menuItemStringIds[7] = 95;
                } else if (item == 8) {
                    GameCanvas.menuItemStringIds[8] = 96;
                } else {
                    GameCanvas.menuItemStringIds[item] = item + 90 + (toggleOnTop != 0 ? 3 : 0);
                }
            }
        }

        // Without scrolling, every row is visible and the window is reset to the top.
        if (!scrolled) {
            visibleRows = itemCount;
            GameCanvas.firstVisibleRow = 0;
        }

        // Centres the visible rows at 18 px per half-row around y=140, raised 10 px. For example,
        // visibleRows=5 gives 140-45-10 = 85.
        int listTop = 140 - visibleRows * 18 / 2;

        // Example with 2 rows: 140 - 18 - 10 = 112.
        listTop -= 10;

        // Unlike screen 102, both arrows are drawn whenever the list scrolls, whatever the window
        // position.
        if (scrolled) {
            int upArrowFrame = 75;
            if (GameCanvas.scrollUpPressed) {
                upArrowFrame = 76;
            }

            Actor.mainSprites.sheet.draw(GameCanvas.screenGraphics, upArrowFrame, 0, 240, 60, 0, 0);

            if (GameCanvas.firstVisibleRow == 0 && !GameCanvas.scrollDownPressed) {
                GameCanvas.choiceFlag = false;
            }
            int downArrowFrame = 77;
            if (GameCanvas.scrollDownPressed) {
                downArrowFrame = 78;
            }
            Actor.mainSprites.sheet.draw(GameCanvas.screenGraphics, downArrowFrame, 0, 240, 235, 0, 0);
        }

        int drawnRows = 0;
        for (int row = GameCanvas.firstVisibleRow; row < GameCanvas.firstVisibleRow + visibleRows; row++) {
            // Rows are spaced 28 px apart by drawnRows, which counts only the rows actually drawn.
            if (GameCanvas.redrawRows || row == GameCanvas.selectedIndex) {
                int textY = listTop + 3 + drawnRows * 28;
                int buttonOffsetY = 3;
                // When paused in a shootout or in toggle mode, the button sprites move from 3 to
                // 23 px below their row top.
                if ((GameCanvas.penaltyShootout || toggleOnTop != 0) && GameCanvas.matchPaused) {
                    buttonOffsetY = 23;
                }
                if (GameCanvas.redrawRows) {
                    // Toggle rows are the first five, or only row 0 in toggle mode; they get a
                    // bordered box and an arrow pair, while later rows use button sprite 58, drawn
                    // over with 57 when selected and hasSelection is set.
                    if (row < (toggleOnTop != 0 ? 1 : 5)) {
                        GameCanvas.screenGraphics.setColor(0);

                        Draw.fillRect(GameCanvas.screenGraphics, 99, listTop + 1 + drawnRows * 28, 282, 26);
                        GameCanvas.screenGraphics.setColor(15461355);
                        Draw.fillRect(GameCanvas.screenGraphics, 100, listTop + 1 + 1 + drawnRows * 28, 280, 24);
                    } else {
                        Actor.mainSprites.sheet.draw(GameCanvas.screenGraphics, 58, 0, GameCanvas.listWidth, listTop + buttonOffsetY + drawnRows * 28, 0, 0);
                    }
                    if (row == GameCanvas.selectedIndex && row >= (toggleOnTop != 0 ? 1 : 5) && GameCanvas.hasSelection) {
                        Actor.mainSprites.sheet.draw(GameCanvas.screenGraphics, 57, 0, GameCanvas.listWidth, listTop + buttonOffsetY + drawnRows * 28, 0, 0);
                    }

                    if (row < (toggleOnTop != 0 ? 1 : 5)) {
                        Hud.drawArrowPair(300, textY + 1, 40, 1, 0);
                    }

                    textY += 10;
                    // optionListY follows the text y of the first row, minus half the panel height.
                    if (row == 0)
                        GameCanvas.optionListY = textY - GameCanvas.panelHeight / 2;

                    // Label y is 4 px below textY for rows past 4 and 1 px below for the others,
                    // plus 23 for row 1 in toggle mode.
                    GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.getString(GameCanvas.menuItemStringIds[row]), 118, ((row > 4) ? textY + 4 : textY + 1) + (
                            (toggleOnTop != 0 && row == 1) ? 23 : 0),
                            2, 17, 0);

                    if (row < (toggleOnTop != 0 ? 1 : 5)) {

                        // Row flags: row 0 shows soundOn in toggle mode and isHudVisible
                        // otherwise, and rows 1 to 4 show isBackgroundVisible, isBordersVisible,
                        // soundOn and soundEffectsOn. On shows string 252 in style 0, off shows
                        // 253 in style 2.
                        boolean enabled = ((row == 0 && (toggleOnTop != 0 ? GameCanvas.soundOn : GameCanvas.isHudVisible)) || (row == 1 && GameCanvas.isBackgroundVisible) || (row == 2 && GameCanvas.isBordersVisible) || (row == 3 && GameCanvas.soundOn) || (row == 4 && GameCanvas.soundEffectsOn));

                        GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.getString(252 + (enabled ? 0 : 1)), 300, textY,
                                2, 18, enabled ? 0 : 2);
                    }
                }
                drawnRows++;
            }
        }

        if (GameCanvas.redrawScreen) {
            GameCanvas.redrawScreen = false;
        }

        GameScreen2.drawScrollingMessage(GameCanvas.getString(285), 0, 290, 480, 28, 2132310789);

        // Title string 33, with the right-button argument false.
        Hud.drawTitleScreen(GameCanvas.getString(33), true, false);

        // Scroll limits come from the visible count visibleRows and the total itemCount.
        GameCanvas.updateScrollOffset(visibleRows, itemCount);

        GameFlowKt.handleInput();
    }

    /**
     * Reads the menu tables from /t and parses its nine sections: the team grid of screen 103,
     * the stat orders, match lengths, knockout round offsets and sizes, the pause-menu screens
     * and the bracket layout.
     */
    static void load() {
        // readResource is handed a 1024-byte array, and sections 0 to 8 are then parsed from that
        // same buffer in order, each loadSection call getting the buffer and its section index.
        byte[] data = new byte[1024];
        GameScreen.readResource("/t", data);
        for (int i = 0; i <= 8; i++)
            GameCanvas.loadSection(data, i);
    }
}
