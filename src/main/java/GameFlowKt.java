/*
 * Runs the game's loading sequence, its menu key handling, match-period resets, text measuring and
 * the settings save. tick performs one loading step chosen by GameCanvas.animationStep.
 * handleInput reads keys for the current GameCanvas.menuScreen and moves between screens through
 * GameScreen.setMenuScreen or GameScreens.setState, writing the static fields of GameCanvas and
 * Board that later calls and other screens read back. syncSaveRecord stores or restores record 1
 * of the "game_sav" record store, with packState building the byte layout on the save side.
 * advancePeriod resets the clock fields between match periods, and measureText adds up glyph
 * widths from a font sprite's frame table.
 */
import java.io.DataInputStream;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Has only static methods and no fields of its own; every value it reads or changes lives in
 * GameCanvas, Board, Actor and the other classes it calls.
 */
final class GameFlowKt {

    /**
     * Runs the single loading step that matches animationStep and does not change animationStep
     * itself, so which step runs next depends on whatever advances that counter between calls. Any
     * exception from any step, including an interrupted sleep, is caught below, so one failing
     * step does not stop the steps after it.
     */
    public static void tick() {
        // One catch covers the whole switch, so an exception in a step skips the rest of that step
        // but not later calls.
        try {
            switch (GameCanvas.animationStep) {
                case 1: {
                    // demoMode stays true through all the loading steps and is cleared only in
                    // step 19.
                    GameCanvas.demoMode = true;
                    // Strings are loaded before the support-link check below, in the same step.
                    GameCanvas.loadStrings();
                    try {
                        // The first byte is the record count. It is also kept in formationCount, which
                        // case 105 uses as the number of choices cursorY wraps over. If the
                        // resource cannot be read, the exception is swallowed and formationData
                        // keeps its old value.
                        DataInputStream stream = new DataInputStream("/f7".getClass().getResourceAsStream("/f7"));
                        // each record in the resource is 67 bytes long
                        GameCanvas.formationData = new byte[(GameCanvas.formationCount = stream.readByte()) * Board.FORMATION_SIZE];
                        // formationData is assigned before this read. If the resource holds fewer
                        // bytes than the array needs, the array stays allocated but is only partly
                        // filled, and the exception is swallowed by the catch below.
                        stream.readFully(GameCanvas.formationData);
                        // Reached only when the read succeeds, so a failing read leaves the stream
                        // open.
                        stream.close();
                    } catch (Exception e) {
                    }

                    // Cleared first so that a missing or "0" property leaves the flag false.
                    GameCanvas.hasSupportLink = false;
                    // statusText keeps the property text. Case 139 in gameMode 3 repeats the same
                    // null and "0" test before it starts a UrlOpener thread.
                    if ((GameCanvas.statusText =
                            ((MIDlet) GloftRF14.instance).getAppProperty("URL-SUPPORT")) != null
                            && !GameCanvas.statusText.equals("0")) {
                        GameCanvas.hasSupportLink = true;
                    }

                    // isDoubleRow takes its value from isExtraItemEnabled once, at load time. Case
                    // 101 calls the same check again on each key press.
                    GameCanvas.isDoubleRow = CanvasSetup.isExtraItemEnabled();
                    break;
                }
                // Steps 2 and 3 do nothing and skip the default branch's collection and 50 ms
                // pause.
                case 2:
                case 3:
                    break;
                case 5:
                    // Step 5 preloads actor data and passes through no other branch.
                    Actor.preload();
                    break;
                case 7:
                    // The menu render and load, the actor drawing and the state advance run only
                    // outside a match. The garbage collection after them runs in either case.
                    if (GameCanvas.outsideMatch) {
                        MenuRenderer.renderCurrentScreen();
                        MenuRenderer.load();
                        GameScreen.drawActors();
                        TurnStateMachine.advanceState();
                    }

                    System.gc();
                    break;
                case 9:
                    // Panel 5 is created before actor 29 is touched. The actor's sheet comes from
                    // Draw.sprites indexed by its type, so that sprite must be loaded by this
                    // point. Its animation then restarts on its current spriteFrame.
                    GameCanvas.createPanel(5);
                    Actor.actors[29].sheet = Draw.sprites[Actor.actors[29].type];
                    Actor.actors[29].setAnimation(Actor.actors[29].spriteFrame, true);
                    break;
                // Steps 11, 13 and 15 each create one panel (19, 20, 21), so the work is spread
                // over separate calls with default-branch pauses between them.
                case 11:
                    GameCanvas.createPanel(19);
                    break;
                case 13:
                    GameCanvas.createPanel(20);
                    break;
                case 15:
                    GameCanvas.createPanel(21);
                    break;
                case 17:
                    // Sounds load at step 17, the last step before the sequence ends.
                    GameHelper.loadSounds();
                    break;
                case 19:
                    // Step 19 ends loading: it drops the logo image, clears demoMode, switches to
                    // state 12 and leaves the cursor on row 1.
                    GameCanvas.logoImage = null;
                    GameCanvas.demoMode = false;
                    GameScreens.setState(12);
                    GameCanvas.selectedIndex = 1;
                    break;
                default:
                    // Every step with no case of its own (for example 0, 4, 6 or 8) asks for
                    // garbage collection and sleeps 50 ms. This paces the loading between the
                    // working steps.
                    System.gc();
                    Thread.sleep(50L);
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Wraps a value stepped one past either end back into 0..size-1. Example: (-1+16)%16 = 15 and
     * (16+16)%16 = 0. The result is only correct for values from -size upward. As a side effect
     * the full screen is always redrawn.
     */
    public static int wrapIndex(int value, int size) {
        GameCanvas.redrawScreen = true;
        return (value + size) % size;
    }

    /**
     * Draws the menu backdrop layer. When no backdrop image is loaded, fixed triangle shapes are
     * drawn instead, in two colours. The right-hand group moves when the match is paused. The
     * current sprite is drawn on top when the caller asks for it.
     */
    public static void drawOverlay(boolean drawSprite) {
        if (!GameCanvas.matchPaused) {
            // While matchPaused this call does not clear the screen first, so what is already
            // drawn stays under the shapes.
            GameScreens.fillScreen(Integer.MAX_VALUE);
        }

        // The triangles are drawn only when no backdrop image is set.
        if (GameCanvas.backdrop == null) {
            // The first colour is used for the two upper-left triangles and, outside a pause,
            // again for the last two small triangles. The second colour covers the larger left
            // pair and the right group.
            GameCanvas.screenGraphics.setColor(12500672);
            Draw.fillTriangle(GameCanvas.screenGraphics, 0, 30, 0, 75, 40, 0);
            Draw.fillTriangle(GameCanvas.screenGraphics, 0, 30, 15, 0, 40, 0);
            GameCanvas.screenGraphics.setColor(15305790);
            Draw.fillTriangle(GameCanvas.screenGraphics, 0, 100, 0, 145, 77, 0);
            Draw.fillTriangle(GameCanvas.screenGraphics, 0, 100, 52, 0, 77, 0);
            // The three right-hand triangles have one set of coordinates outside a pause and
            // another, shifted right and down, while paused.
            if (!GameCanvas.matchPaused) {
                Draw.fillTriangle(GameCanvas.screenGraphics, 417, 286, 460, 175, 484, 175);
                Draw.fillTriangle(GameCanvas.screenGraphics, 484, 175, 416, 286, 439, 286);
                Draw.fillTriangle(GameCanvas.screenGraphics, 417, 286, 450, 205, 467, 208);
            } else {
                Draw.fillTriangle(GameCanvas.screenGraphics, 435, 287, 479, 177, 503, 177);
                Draw.fillTriangle(GameCanvas.screenGraphics, 491, 202, 435, 288, 458, 288);
                Draw.fillTriangle(GameCanvas.screenGraphics, 436, 288, 469, 207, 486, 210);
            }

            // The extra pair in the second colour and the small pair in the first colour are drawn
            // only outside a pause.
            if (!GameCanvas.matchPaused) {
                Draw.fillTriangle(GameCanvas.screenGraphics, 391, 288, 420, 220, 433, 220);
                Draw.fillTriangle(GameCanvas.screenGraphics, 433, 219, 392, 286, 404, 286);
                GameCanvas.screenGraphics.setColor(12500672);
                Draw.fillTriangle(GameCanvas.screenGraphics, 364, 288, 382, 245, 400, 245);
                Draw.fillTriangle(GameCanvas.screenGraphics, 400, 244, 365, 286, 382, 286);
            }
        }

        // The sprite is drawn last, over the triangles, and only when both the argument and
        // currentSprite allow it.
        if (GameCanvas.currentSprite != null && drawSprite) {
            GameCanvas.currentSprite.render(GameCanvas.screenGraphics, 0, 124, 50, 0, 0, 0);
        }
    }

    /**
     * Handles key input for the current menuScreen. Key arguments are bit masks, so one call can
     * test several keys at once. Most branches change screen through GameScreen.setMenuScreen, and a
     * few go through GameScreens.setState.
     */
    public static void handleInput() {
        switch (GameCanvas.menuScreen) {
            // Confirm here sets soundOn from the row: row 0 turns sound on and any other row turns
            // it off. It then opens main menu 101.
            case 15:
                // 8448 is 8192 | 256, the two confirm bits that other branches test one at a time.
                if (GameCanvas.isKeyPressed(8448)) {
                    GameCanvas.soundOn = GameCanvas.selectedIndex == 0;
                    GameScreen.setMenuScreen(101);
                    return;
                }
                break;
            // Lineup editor for 16 entries, of which 9 rows are visible at once. listScroll (0..7)
            // is the first visible row. lastMenuIndex holds the first entry picked for a swap, or
            // -1 when none is held.
            case 51:
                // Back first dismisses a pending suspendedWarning. Otherwise it leaves for 3 when
                // paused or 105 when not, and resets the pick, scroll, cursor and actionArg so the
                // next visit starts clean.
                if (GameCanvas.isKeyPressed(4096)) {
                    if (GameCanvas.suspendedWarning) {
                        GameCanvas.suspendedWarning = false;
                    } else {
                        GameScreen.setMenuScreen(GameCanvas.matchPaused ? 3 : 105);
                        GameCanvas.lastMenuIndex = -1;
                        GameCanvas.listScroll = 0;
                        GameCanvas.selectedIndex = 0;
                        GameCanvas.cursorHidden = false;
                        GameCanvas.actionArg = 0;
                    }
                }

                // While the cursor is hidden outside a pause, any key other than 256 only reveals
                // the cursor on row 0. That key press is not also used as a movement.
                if (Hud.anyKeyPressed() && !GameCanvas.isKeyPressed(256) && GameCanvas.cursorHidden && !GameCanvas.matchPaused) {
                    GameCanvas.cursorHidden = false;
                    GameCanvas.selectedIndex = 0;
                    GameCanvas.redrawScreen = true;
                } else if (GameCanvas.isKeyPressed(16)) {
                    if (GameCanvas.suspendedWarning) {
                        return;
                    }

                    // Moving down from the last visible row (listScroll + 8) scrolls the window
                    // one row. Example: listScroll 3 and selectedIndex 11 become 4 and 12. At
                    // listScroll 7 the bottom row is 15, so the window resets to 0 while
                    // selectedIndex wraps from 15 to 0.
                    if (GameCanvas.selectedIndex == GameCanvas.listScroll + 9 - 1) {
                        if (GameCanvas.listScroll == 7) {
                            GameCanvas.listScroll = 0;
                        } else {
                            ++GameCanvas.listScroll;
                        }
                    }

                    // selectedIndex is raised before wrapIndex runs, so 15 becomes 16 and wraps to
                    // 0. actionTimer is reset to 74 on every move.
                    GameCanvas.selectedIndex = wrapIndex(++GameCanvas.selectedIndex, 16);
                    GameCanvas.actionTimer = 74;
                    GameCanvas.redrawScreen = true;
                } else if (GameCanvas.isKeyPressed(1)) {
                    if (GameCanvas.suspendedWarning) {
                        return;
                    }

                    // Moving up from the top visible row scrolls up. At listScroll 0 it jumps to
                    // 7, matching selectedIndex wrapping from 0 to 15.
                    if (GameCanvas.selectedIndex == GameCanvas.listScroll) {
                        if (GameCanvas.listScroll == 0) {
                            GameCanvas.listScroll = 7;
                        } else {
                            --GameCanvas.listScroll;
                        }
                    }

                    // Same wrap downward: -1 becomes 15, within the range wrapIndex handles.
                    GameCanvas.selectedIndex = wrapIndex(--GameCanvas.selectedIndex, 16);
                    GameCanvas.actionTimer = 74;
                    GameCanvas.redrawScreen = true;
                } else if (GameCanvas.isKeyPressed(64)) {
                    if (GameCanvas.suspendedWarning) {
                        return;
                    }

                    // Adding 2 modulo 3 steps actionArg backward: 0 to 2, 2 to 1, 1 to 0.
                    GameCanvas.actionArg = (GameCanvas.actionArg + 2) % 3;
                    GameCanvas.redrawScreen = true;
                } else if (GameCanvas.isKeyPressed(4)) {
                    if (GameCanvas.suspendedWarning) {
                        return;
                    }

                    // Steps actionArg forward through 0, 1, 2 and back to 0.
                    GameCanvas.actionArg = (GameCanvas.actionArg + 1) % 3;
                    GameCanvas.redrawScreen = true;
                }

                // Entered on key 256 at any time, or on key 8192 outside a pause. The inner test
                // decides whether this is a pick or swap, or a request to start the match.
                if (GameCanvas.isKeyPressed(8192) && !GameCanvas.matchPaused || GameCanvas.isKeyPressed(256)) {
                    // Key 256 picks or swaps when the cursor is visible, or at any time while
                    // paused. Otherwise the else branch below may start the match.
                    if (GameCanvas.isKeyPressed(256) && (!GameCanvas.cursorHidden || GameCanvas.matchPaused)) {
                        // The first press only remembers the entry. A second press on a different
                        // entry tries the move.
                        if (GameCanvas.lastMenuIndex == -1) {
                            GameCanvas.lastMenuIndex = GameCanvas.selectedIndex;
                        } else if (GameCanvas.lastMenuIndex != GameCanvas.selectedIndex) {
                            boolean moved = false;
                            // While paused, a slot at 11 or above flagged in redCards cannot be a
                            // target. The break leaves the whole switch, so lastMenuIndex keeps
                            // its pick and the 512 check below is skipped.
                            if (GameCanvas.matchPaused && GameCanvas.selectedIndex >= 11
                                    && GameCanvas.redCards[GameCanvas.selectedIndex - 11] == 1) {
                                break;
                            }

                            boolean allowed = true;
                            // In game types 1 and 2, in and outside edit mode, a
                            // move is refused when it would bring a flagged slot at 11 or above
                            // into the first 11 entries, or when the target slot at 11 or above is
                            // flagged.
                            if (GameCanvas.gameType == 1 || GameCanvas.gameType == 2) {
                                if (GameCanvas.lastMenuIndex < 11) {
                                    if (GameCanvas.selectedIndex >= 11
                                            && GameCanvas.redCards[GameCanvas.selectedIndex - 11] == 1) {
                                        allowed = false;
                                    }
                                } else if (GameCanvas.lastMenuIndex >= 11 && GameCanvas.selectedIndex < 11
                                        && GameCanvas.redCards[GameCanvas.lastMenuIndex - 11] == 1) {
                                    allowed = false;
                                }
                            }

                            if (allowed) {
                                // moved reports whether Hud.tryMove accepted the swap. The
                                // red-card and benchSkill updates below run only when it did.
                                moved = Hud.tryMove(0, GameCanvas.lastMenuIndex, GameCanvas.selectedIndex);
                            }

                            // Outside a pause in game types 1 and 2, a state-2 marker on a
                            // starting slot (below 11) and a flag in redCards on a bench slot
                            // trade places with the entry moved. Moving a state-2 starter to the
                            // bench sets the bench flag, clears the starter's state and writes the
                            // red-card record. Moving a flagged bench entry in clears the flag and
                            // sets state 2 on the starter slot.
                            if (moved && (GameCanvas.gameType == 1 || GameCanvas.gameType == 2) && !GameCanvas.matchPaused) {
                                if (GameCanvas.lastMenuIndex < 11) {
                                    if (GameCanvas.selectedIndex >= 11) {
                                        if (Board.sideA.unitSlots[GameCanvas.lastMenuIndex].state == 2) {
                                            GameCanvas.redCards[GameCanvas.selectedIndex - 11] = 1;
                                            Board.sideA.unitSlots[GameCanvas.lastMenuIndex].state = 0;
                                            GameCanvas.syncRedcardRecord(true, GameCanvas.gameType, GameCanvas.gridMode);
                                        } else if (GameCanvas.redCards[GameCanvas.selectedIndex - 11] == 1) {
                                            GameCanvas.redCards[GameCanvas.selectedIndex - 11] = 0;
                                            Board.sideA.unitSlots[GameCanvas.lastMenuIndex].state = 2;
                                        }
                                    }
                                } else if (GameCanvas.lastMenuIndex >= 11) {
                                    // The same transfer with the bench entry picked first. This
                                    // direction does not call syncRedcardRecord.
                                    if (Board.sideA.unitSlots[GameCanvas.selectedIndex].state == 2) {
                                        GameCanvas.redCards[GameCanvas.lastMenuIndex - 11] = 1;
                                        Board.sideA.unitSlots[GameCanvas.selectedIndex].state = 0;
                                    } else if (GameCanvas.redCards[GameCanvas.lastMenuIndex - 11] == 1) {
                                        GameCanvas.redCards[GameCanvas.lastMenuIndex - 11] = 0;
                                        Board.sideA.unitSlots[GameCanvas.selectedIndex].state = 2;
                                    }
                                }
                            }

                            // benchSkill holds, per slot at 11 or above, the skill of the player
                            // moved there, clamped to 0..99. The skill is stored only when that
                            // player's lineupOrder entry is above 10; otherwise 0 is stored.
                            if (moved && GameCanvas.benchSkill != null) {
                                if (GameCanvas.lastMenuIndex < 11 && GameCanvas.selectedIndex >= 11) {
                                    if (GameCanvas.lineupOrder[GameCanvas.lastMenuIndex] > 10) {
                                        GameCanvas.benchSkill[GameCanvas.selectedIndex
                                                - 11] = GameCanvas.clamp(Board.sideA.unitSlots[GameCanvas.lastMenuIndex].skill,
                                                0, 99);
                                    } else {
                                        GameCanvas.benchSkill[GameCanvas.selectedIndex - 11] = 0;
                                    }
                                } else if (GameCanvas.lastMenuIndex >= 11 && GameCanvas.selectedIndex < 11) {
                                    if (GameCanvas.lineupOrder[GameCanvas.selectedIndex] > 10) {
                                        GameCanvas.benchSkill[GameCanvas.lastMenuIndex
                                                - 11] = GameCanvas.clamp(Board.sideA.unitSlots[GameCanvas.selectedIndex].skill,
                                                0, 99);
                                    } else {
                                        GameCanvas.benchSkill[GameCanvas.lastMenuIndex - 11] = 0;
                                    }
                                }
                            }

                            // Cleared after every attempt, successful or not, so the next press
                            // starts a new pick.
                            GameCanvas.lastMenuIndex = -1;
                            // Sound 3 and actionFlags 10 are set only after a successful move.
                            if (moved) {
                                GameHelper.playSound(3);
                                GameCanvas.actionFlags = 10;
                            }
                        } else if (GameCanvas.lastMenuIndex == GameCanvas.selectedIndex) {
                            GameCanvas.lastMenuIndex = -1;
                            GameCanvas.redrawScreen = true;
                        }

                        GameCanvas.redrawScreen = true;
                    } else if (!(GameCanvas.suspendedWarning =
                            GameCanvas.hasPendingAction(GameCanvas.gameType, GameCanvas.gridMode) && !GameCanvas.matchPaused
                                    && (GameCanvas.gameType == 1 || GameCanvas.gameType == 2))) {
                        // Reached when the assignment above left suspendedWarning false. It is set
                        // instead when hasPendingAction is true outside a pause in game types 1 or
                        // 2, and then the next back press in this screen clears it before anything
                        // else. From here the match is started: matchMode 0 and the list state are
                        // reset first.
                        GameCanvas.matchMode = 0;
                        GameCanvas.lastMenuIndex = -1;
                        GameCanvas.listScroll = 0;
                        // In grid mode 2, once currentRound reaches 3 outside a second leg, columns 5 and
                        // 6 of every team's stats are cleared in groups of four before the match
                        // starts. competitionSize is expected to be a multiple of 4.
                        if (GameCanvas.gridMode == 2 && GameCanvas.currentRound >= 3 && !GameCanvas.isSecondLeg) {
                            for (int group = 0; group < GameCanvas.competitionSize / 4; ++group) {
                                for (int member = 0; member < 4; ++member) {
                                    GameCanvas.teamStandings[(group << 2) + member][5] = 0;
                                    GameCanvas.teamStandings[(group << 2) + member][6] = 0;
                                }
                            }
                        }

                        try {
                            // A 500 ms pause comes before the state change. An interrupted sleep
                            // is ignored.
                            Thread.sleep(500L);
                        } catch (Exception e) {
                        }

                        // State 6 starts play, and actionArg is reset for the next time this
                        // screen opens.
                        GameScreens.setState(6);
                        GameCanvas.actionArg = 0;
                    }
                }

                // Key 512 cancels a held pick, but only when lastMenuIndex is above 0, so a pick
                // held on entry 0 is not cancelled by this key.
                if (GameCanvas.isKeyPressed(512) && GameCanvas.lastMenuIndex > 0) {
                    GameCanvas.lastMenuIndex = -1;
                    GameCanvas.redrawScreen = true;
                    return;
                }
                break;
            case 101:
                // gameMode is set to 101 on every call, so screens that branch on gameMode see the
                // main menu as their caller.
                GameCanvas.gameMode = 101;
                if (!GameCanvas.menuChoicePending) {
                    if (GameCanvas.isKeyPressed(16)) {
                        // Two cursors move together: mainMenuRow wraps over exitCount, and
                        // selectedIndex runs over rows 0..4, skipping row 3 or row 4 when its
                        // extra item is disabled. Example with both disabled: 2 becomes 3, then 4,
                        // then 5, and is reset to 0.
                        GameCanvas.mainMenuRow = wrapIndex(++GameCanvas.mainMenuRow, GameCanvas.exitCount);
                        ++GameCanvas.selectedIndex;
                        if (!CanvasSetup.isExtraItemEnabled() && GameCanvas.selectedIndex == 3) {
                            ++GameCanvas.selectedIndex;
                        }

                        if (!CanvasSetup.isSecondExtraItemEnabled() && GameCanvas.selectedIndex == 4) {
                            ++GameCanvas.selectedIndex;
                        }

                        if (GameCanvas.selectedIndex >= 5) {
                            GameCanvas.selectedIndex = 0;
                            return;
                        }
                        break;
                    }

                    if (GameCanvas.isKeyPressed(1)) {
                        GameCanvas.mainMenuRow = wrapIndex(--GameCanvas.mainMenuRow, GameCanvas.exitCount);
                        // Moving up from row 0 goes to 4, then skips 4 and 3 when disabled.
                        // Example with both disabled: 0 becomes 4, then 3, then 2.
                        if (--GameCanvas.selectedIndex < 0) {
                            GameCanvas.selectedIndex = 4;
                        }

                        if (!CanvasSetup.isSecondExtraItemEnabled() && GameCanvas.selectedIndex == 4) {
                            --GameCanvas.selectedIndex;
                        }

                        if (!CanvasSetup.isExtraItemEnabled() && GameCanvas.selectedIndex == 3) {
                            --GameCanvas.selectedIndex;
                            return;
                        }
                        break;
                    }

                    // Confirm does not act at once. It marks the choice pending and stores the
                    // current animationStep, and the action runs in a later call.
                    if (GameCanvas.isKeyPressed(8448) && !GameCanvas.menuChoicePending) {
                        GameCanvas.redrawScreen = true;
                        GameCanvas.menuChoicePending = true;
                        // confirmStep is compared with animationStep further down. Example:
                        // confirmed at step 40, the choice is acted on from step 43.
                        GameCanvas.confirmStep = GameCanvas.animationStep;
                        return;
                    }
                    break;
                }

                // the chosen entry is acted on a few frames after it was confirmed
                if (GameCanvas.animationStep - GameCanvas.confirmStep > 2) {
                    // Cleared first so that any branch below, including the ones that return,
                    // leaves the menu ready for new input.
                    GameCanvas.menuChoicePending = false;
                    // difficulty takes the chosen row number on every path. Row values 0..4 and
                    // the extra paths below all pass through this line.
                    GameCanvas.difficulty = GameCanvas.selectedIndex;
                    GameCanvas.isLogOpen = false;
                    GameCanvas.userIsHome = true;
                    GameCanvas.penaltyShootout = false;
                    // Row 0 opens team grid 103 with cancelled set. In 103 that flag makes moves
                    // load only side 0, makes a confirm start the match at once, and makes back
                    // return here.
                    if (GameCanvas.selectedIndex == 0) {
                        GameCanvas.cancelled = true;
                        GameCanvas.dialogOpen = true;
                        GameScreen.setMenuScreen(103);
                        GameCanvas.gameType = 0;
                        return;
                    }

                    // Row 1 opens selection screen 146.
                    if (GameCanvas.selectedIndex == 1) {
                        GameScreen.setMenuScreen(146);
                        return;
                    }

                    // Row 2 opens options 120 at the top of the list, with choiceFlag cleared.
                    if (GameCanvas.selectedIndex == 2) {
                        GameCanvas.choiceFlag = false;
                        GameScreen.setMenuScreen(120);
                        GameCanvas.firstVisibleRow = 0;
                        return;
                    }

                    // Row 3 frees memory before opening the first extra item. If currentSprite is
                    // null the first call throws, the catch skips the rest of the freeing, and the
                    // screen change below still happens.
                    if (GameCanvas.selectedIndex == 3) {
                        try {
                            GameCanvas.currentSprite.release();
                            GameCanvas.currentSprite = null;

                            // Frees Draw.sprites 0..21 except index 21, since 528 + 21 = 549.
                            // Empty entries are skipped.
                            for (int index = 0; index < 22; ++index) {
                                if (index + 528 != 549 && Draw.sprites[index] != null) {
                                    Draw.sprites[index].release();
                                }
                            }

                            GameHelper.stopSound();
                            // After the release, the sleep of 200 ms and the yield come after the
                            // collection request, so other threads can run before the item opens.
                            GameScreen.releaseMemory();
                            System.gc();
                            Thread.sleep(200L);
                            Thread.yield();
                        } catch (Exception e) {
                        }

                        GameScreen.setMenuScreen(132);
                        CanvasSetup.openExtraItem("", 0);
                        return;
                    }

                    // Row 4 stops sound and pauses 30 ms before opening screen 180 and the second
                    // extra item.
                    if (GameCanvas.selectedIndex == 4) {
                        try {
                            GameHelper.stopSound();
                            System.gc();
                            Thread.sleep(30L);
                        } catch (Exception e) {
                        }

                        GameScreen.setMenuScreen(180);
                        CanvasSetup.openSecondExtraItem();
                        return;
                    }

                    if (GameCanvas.selectedIndex == 6) {
                        GameScreen.setMenuScreen(124);
                        // after setMenuScreen, which clears cursorX: 1 is the "Exit Game" variant
                        GameCanvas.cursorX = 1;
                        GameHelper.playSound(3);
                        return;
                    }
                }
                break;
            case 102:
                // While LevelSetup.isDisabled() returns true this screen ignores all keys.
                if (!LevelSetup.isDisabled()) {
                    // Which key confirms depends on gameMode. In mode 120 key 4096 confirms. In
                    // the other modes keys 256 and 8192 confirm, and 4096 backs out.
                    if (GameCanvas.isKeyPressed(256) && GameCanvas.gameMode != 120
                            || GameCanvas.gameMode != 120 && GameCanvas.isKeyPressed(8192)
                            || GameCanvas.gameMode == 120 && GameCanvas.isKeyPressed(4096)) {
                        // The settings are saved before the random picks below, so the record
                        // keeps the "random" values (2, 6, 3 and so on) rather than the rolled
                        // ones. From mode 120 a second save follows after the rolls.
                        syncSaveRecord(true);
                        // A value of 2 for bannerX or animStart, 6 for stadiumIndex, 3 for weatherType, 5
                        // for animLoop, or 4 for animSpeed2 is replaced by a random pick before
                        // the match.
                        if (GameCanvas.bannerX == 2) {
                            GameCanvas.bannerX = GameHelper.randomInRange(0, 1);
                        }

                        // animStart is rolled here only when the weather is not also random. The
                        // weather roll below can settle animStart first.
                        if (GameCanvas.animStart == 2 && GameCanvas.weatherType != 3) {
                            GameCanvas.animStart = GameHelper.randomInRange(0, 1);
                        }

                        if (GameCanvas.stadiumIndex == 6) {
                            GameCanvas.stadiumIndex = GameHelper.randomInRange(0, 6);
                        }

                        if (GameCanvas.weatherType == 3) {
                            // A random weather with lastKey below 3 becomes 0. Otherwise a roll of
                            // 0..9 maps 1 to 1, 0 and 5 to 2, and every other value to 0.
                            if (GameCanvas.lastKey < 3) {
                                GameCanvas.weatherType = 0;
                            } else {
                                int roll;
                                GameCanvas.weatherType = (roll = GameHelper.randomInRange(0, 9)) == 1 ? 1
                                        : (roll % 5 == 0 ? 2 : 0);
                                // A non-zero rolled weather turns a still-random animStart into 1.
                                if (GameCanvas.weatherType != 0 && GameCanvas.animStart == 2) {
                                    GameCanvas.animStart = 1;
                                }
                            }
                        }

                        // Settles an animStart left at 2. Example: weather 3 with lastKey 2
                        // skipped the roll above and set weather to 0, so animStart is rolled
                        // here.
                        if (GameCanvas.animStart == 2) {
                            GameCanvas.animStart = GameHelper.randomInRange(0, 1);
                        }

                        if (GameCanvas.animLoop == 5) {
                            // The first coin flip gives 0 outright. Otherwise a second roll gives
                            // 0..4, so 0 can come from either path.
                            GameCanvas.animLoop =
                                    (GameHelper.randomInRange(0, 1) == 0 ? 0 : GameHelper.randomInRange(0, 4));
                        }

                        // kitChoice 0..3 is split into two bits: /2 goes to unit 0 and %2 to unit
                        // 1. Example: 2 gives 1 and 0.
                        GameScreen.loadTeam(0, GameCanvas.matchTeams[0], GameCanvas.kitChoice / 2);
                        GameScreen.loadTeam(1, GameCanvas.matchTeams[1], GameCanvas.kitChoice % 2);
                        // When called from options (120), the match length is stored and the
                        // screen returns to 120. The scroll state is restored from menuScroll,
                        // menuLevel and savedOptionListY, which case 120 saved before opening this
                        // screen.
                        if (GameCanvas.gameMode == 120) {
                            // matchLengths holds minutes, which are turned into milliseconds. Example: 3
                            // gives 180000.
                            GameCanvas.matchDurationMs = GameCanvas.matchLengths[GameCanvas.matchLengthIndex] * 60 * 1000;
                            GameScreen.setMenuScreen(GameCanvas.gameMode);
                            GameCanvas.scrollUpPressed = true;
                            GameCanvas.choiceFlag = true;
                            GameCanvas.selectedIndex = GameCanvas.firstVisibleRow = GameCanvas.menuScroll;
                            GameCanvas.menuRowCount = GameCanvas.menuLevel;
                            GameCanvas.optionListY = GameCanvas.savedOptionListY;
                            syncSaveRecord(true);
                        } else {
                            // A quick match (type 0) goes to formation 105 with animSpeed 2 and
                            // its frame and limit pair of 5 and 5. Tournaments go to team grid
                            // 103.
                            if (GameCanvas.gameType == 0) {
                                GameCanvas.animSpeed = 2;
                                GameCanvas.animFrame = 5;
                                GameCanvas.animLimit = 5;
                                GameScreen.setMenuScreen(105);
                            } else {
                                GameScreen.setMenuScreen(103);
                            }

                            // animSpeed2 value 4 is random and is replaced by a roll of 0..3. This
                            // happens only on the path outside mode 120.
                            if (GameCanvas.animSpeed2 == 4) {
                                GameCanvas.animSpeed2 = GameHelper.randomInRange(0, 3);
                            }

                            GameCanvas.matchDurationMs = GameCanvas.matchLengths[GameCanvas.matchLengthIndex] * 60 * 1000;
                            if (GameCanvas.gameType == 0) {
                                // For a quick match, extra time and penalties are both on exactly
                                // when bannerX, already resolved above, is 0.
                                GameCanvas.penaltiesOn = GameCanvas.extraTimeOn = GameCanvas.bannerX == 0;
                            }
                        }
                    } else if (GameCanvas.isKeyPressed(4096)) {
                        // Back clears the list scroll and returns to 120 from options, to kit
                        // screen 104 in a quick match, or otherwise to the screen held in
                        // gameMode.
                        GameCanvas.firstVisibleRow = 0;
                        if (GameCanvas.gameMode == 120) {
                            GameScreen.setMenuScreen(GameCanvas.gameMode);
                        } else {
                            GameScreen.setMenuScreen(GameCanvas.gameType == 0 ? 104 : GameCanvas.gameMode);
                        }
                    }
                }
                break;
            case 103:
                // Key 2048 and key 8192 below act only in game types 1 and 2, which place teams
                // into numbered competition slots.
                if (GameCanvas.gameType == 1 || GameCanvas.gameType == 2) {
                    if (GameCanvas.isKeyPressed(2048)) {
                        GameCanvas.redrawScreen = true;
                        GameCanvas.inGroupView = false;
                        // inGroupView is cleared just above, so the block that follows never runs.
                        GameCanvas.bulletCount2 = 480;
                        if (GameCanvas.inGroupView) {
                            GameCanvas.slotPicked = false;
                            GameCanvas.enemyDir = -1;
                            GameCanvas.selectedIndex = 0;
                            GameCanvas.firstVisibleSlot = 0;
                            GameCanvas.comboCount2 = 0;
                        }
                    }

                    // In slot mode, 8192 either finishes the draw or fills the remaining slots.
                    if (GameCanvas.isKeyPressed(8192)) {
                        GameCanvas.redrawScreen = true;
                        // When filledSlotCount reaches competitionSize, every slot is filled and the flow
                        // moves on.
                        if (GameCanvas.filledSlotCount == GameCanvas.competitionSize) {
                            GameCanvas.matchTeams[0] = GameCanvas.userTeamSlot;
                            // Once all slots are filled, the user's slot becomes side 0. Grid
                            // modes above 2 continue to 122 and the rest to 111.
                            GameScreen.setMenuScreen(GameCanvas.gridMode > 2 ? 122 : 111);
                        } else {
                            // The first confirm in the slot view places the picked entry on a
                            // random slot and counts it in filledSlotCount.
                            if (GameCanvas.filledSlotCount == 0 && GameCanvas.inGroupView && !GameCanvas.slotPicked) {
                                GameCanvas.userTeamSlot = GameHelper.randomInRange(0, GameCanvas.competitionSize - 1);
                                GameCanvas.slotTeams[GameCanvas.userTeamSlot] = (byte) GameCanvas.enemyDir;
                                ++GameCanvas.filledSlotCount;
                            }

                            // The remaining slots are filled, the pick marker is cleared, and the
                            // view switches to the slot layout starting at the user's slot.
                            GameCanvas.fillCompetitionSlots(true, GameCanvas.competitionSize);
                            GameCanvas.enemyDir = -1;
                            if (!GameCanvas.inGroupView) {
                                GameCanvas.inGroupView = true;
                                GameCanvas.firstVisibleSlot = GameCanvas.userTeamSlot;
                            }
                        }
                    }
                }

                // This branch runs unless key 256 is pressed or, in a quick match, key 8192 is
                // pressed. Those confirm keys go to the else branch further down.
                if (!GameCanvas.isKeyPressed(256) && (!GameCanvas.isKeyPressed(8192) || GameCanvas.gameType != 0)) {
                    if (GameCanvas.isKeyPressed(4096)) {
                        // Back is checked in priority order: a quick route from 101 returns there,
                        // side 1 steps back to side 0, a shootout returns to 137, a challenge
                        // returns to 131, and otherwise the screen goes to 146 in a quick match or
                        // 102 in a tournament.
                        GameCanvas.inGroupView = false;
                        GameCanvas.redrawScreen = true;
                        if (GameCanvas.cancelled) {
                            GameCanvas.paused = true;
                            GameScreen.setMenuScreen(101);
                        } else if (GameCanvas.pickingSide > 0) {
                            --GameCanvas.pickingSide;
                            // teamGridCursors stores row and column per side: index 2*side holds
                            // the row and 2*side+1 the column. Example: side 0 uses 0 and 1.
                            GameCanvas.teamGridRow = GameCanvas.teamGridCursors[GameCanvas.pickingSide << 1];
                            GameCanvas.teamGridColumn = GameCanvas.teamGridCursors[(GameCanvas.pickingSide << 1) + 1];
                            GameScreen.loadTeam(GameCanvas.pickingSide, GameCanvas.teamGrid[GameCanvas.teamGridRow][GameCanvas.teamGridColumn], 0);
                        } else if (GameCanvas.penaltyShootout) {
                            GameCanvas.penaltyShootout = false;
                            GameScreen.setMenuScreen(137);
                        } else if (GameCanvas.isScrolling) {
                            GameCanvas.isScrolling = false;
                            GameScreen.setMenuScreen(131);
                        } else {
                            GameScreen.setMenuScreen(GameCanvas.gameType == 0 ? 146 : 102);
                        }
                    } else if (GameCanvas.isKeyPressed(85)) {
                        // Key 85 is 1 | 4 | 16 | 64, the four movement bits. In a quick match each
                        // move also resets messageScrollX to postMatchScreen and sets dialogOpen.
                        if (GameCanvas.gameType == 0) {
                            GameCanvas.messageScrollX = GameCanvas.postMatchScreen;
                            GameCanvas.dialogOpen = true;
                        }

                        if (GameCanvas.inGroupView) {
                            if (GameCanvas.gridMode <= 2) {
                                // With grid mode 2 or below, selectedIndex is the group
                                // (competitionSize/4 groups), firstVisibleSlot is the group's
                                // first slot and comboCount2 the position 0..3 within it. Example
                                // with 32 teams: group 3 starts at slot 12.
                                GameCanvas.selectedIndex = Hud.adjustValue(64, 4, GameCanvas.selectedIndex,
                                        GameCanvas.competitionSize >> 2, false);
                                GameCanvas.firstVisibleSlot = GameCanvas.selectedIndex << 2;
                                GameCanvas.comboCount2 = Hud.adjustValue(1, 16, GameCanvas.comboCount2, 4, true);
                            } else {
                                // Wide grids have two rows of competitionSize/2 slots each, and
                                // selectedIndex picks the row.
                                GameCanvas.selectedIndex = Hud.adjustValue(64, 4, GameCanvas.selectedIndex, 2, true);
                                if (GameCanvas.isKeyPressed(68)) {
                                    // With a wide grid (gridMode above 2) each row holds
                                    // competitionSize/2 entries. When the row changes, firstVisibleSlot keeps
                                    // its column and takes the new row. Example: 32 teams, row 1,
                                    // column 5 gives 1*16+5 = 21.
                                    GameCanvas.firstVisibleSlot = GameCanvas.selectedIndex * (GameCanvas.competitionSize >> 1)
                                            + GameCanvas.firstVisibleSlot % (GameCanvas.competitionSize >> 1);
                                }

                                // firstVisibleSlot is the first slot of a window inside the row.
                                // Moving left while the cursor sits on that first slot shifts the
                                // window one place, and from the row's first slot it wraps to its
                                // last. This uses comboCount2 from before the move, since
                                // adjustValue changes it only afterward. Example with 32 teams,
                                // row 0: window 0 becomes 15.
                                if (GameCanvas.isKeyPressed(1) && GameCanvas.firstVisibleSlot == GameCanvas.comboCount2
                                        + GameCanvas.selectedIndex * (GameCanvas.competitionSize >> 1)) {
                                    --GameCanvas.firstVisibleSlot;
                                    if (GameCanvas.firstVisibleSlot < GameCanvas.selectedIndex * (GameCanvas.competitionSize >> 1)) {
                                        GameCanvas.firstVisibleSlot = (GameCanvas.selectedIndex + 1)
                                                * (GameCanvas.competitionSize >> 1) - 1;
                                    }
                                } else if (GameCanvas.isKeyPressed(16)
                                        && (GameCanvas.firstVisibleSlot == GameCanvas.comboCount2
                                        + GameCanvas.selectedIndex * (GameCanvas.competitionSize >> 1) - 3
                                        || GameCanvas.firstVisibleSlot == GameCanvas.comboCount2
                                        + GameCanvas.selectedIndex * (GameCanvas.competitionSize >> 1) + 13)) {
                                    // Moving right while the cursor is three places past the
                                    // window start (or 13 places before it, once the window has
                                    // wrapped) shifts the window right, from the row's last slot
                                    // back to its first. Example: window 5 with cursor 8 becomes
                                    // window 6.
                                    ++GameCanvas.firstVisibleSlot;
                                    if (GameCanvas.firstVisibleSlot > (GameCanvas.selectedIndex + 1)
                                            * (GameCanvas.competitionSize >> 1) - 1) {
                                        GameCanvas.firstVisibleSlot = GameCanvas.selectedIndex * (GameCanvas.competitionSize >> 1);
                                    }
                                }

                                GameCanvas.comboCount2 = Hud.adjustValue(1, 16, GameCanvas.comboCount2,
                                        GameCanvas.competitionSize >> 1, true);
                            }
                        } else if (GameCanvas.pickingSide < 2) {
                            GameCanvas.redrawScreen = true;
                        }
                    } else if (GameCanvas.isKeyPressed(130) && GameCanvas.pickingSide < 2 && GameCanvas.endColumn - GameCanvas.startColumn > 7) {
                        // Key 130 is 128 | 2. It pages the team grid sideways only when more than
                        // 8 columns exist. Columns form pages of 8, and worldX holds the first
                        // column of the current page.
                        GameCanvas.redrawScreen = true;
                        GameCanvas.messageScrollX = GameCanvas.postMatchScreen;
                        if (GameCanvas.isKeyPressed(2)) {
                            // The next page is worldX + 8, wrapping past endColumn to startColumn.
                            // The loop then skips pages whose row 0 holds -1, so at least one page
                            // must have a team in row 0.
                            if ((GameCanvas.teamGridColumn = GameCanvas.worldX + 8) > GameCanvas.endColumn) {
                                GameCanvas.teamGridColumn = GameCanvas.startColumn;
                            }

                            for (GameCanvas.teamGridRow = 0; GameCanvas.teamGrid[GameCanvas.teamGridRow][GameCanvas.teamGridColumn] == -1;) {
                                if ((GameCanvas.teamGridColumn += 8) > GameCanvas.endColumn) {
                                    GameCanvas.teamGridColumn = GameCanvas.startColumn;
                                }
                            }
                        } else if (GameCanvas.isKeyPressed(128)) {
                            // The previous page wraps to endColumn - 7. Example: startColumn 0 and
                            // endColumn 23 turn worldX 0 into 16.
                            if ((GameCanvas.teamGridColumn = GameCanvas.worldX - 8) < GameCanvas.startColumn) {
                                GameCanvas.teamGridColumn = GameCanvas.endColumn - 7;
                            }

                            for (GameCanvas.teamGridRow = 0; GameCanvas.teamGrid[GameCanvas.teamGridRow][GameCanvas.teamGridColumn] == -1;) {
                                if ((GameCanvas.teamGridColumn -= 8) < GameCanvas.startColumn) {
                                    GameCanvas.teamGridColumn = GameCanvas.endColumn - 7;
                                }
                            }
                        }

                        // The cursor lands on row 0 of the new page. Its team is loaded into side
                        // 0 on the quick route, or otherwise into the side being picked, and is
                        // stored in matchTeams too.
                        GameCanvas.worldX = GameCanvas.teamGridColumn;
                        if (GameCanvas.cancelled) {
                            GameScreen.loadTeam(0, GameCanvas.teamGrid[GameCanvas.teamGridRow][GameCanvas.teamGridColumn], 0);
                            GameCanvas.matchTeams[0] = GameCanvas.teamGrid[GameCanvas.teamGridRow][GameCanvas.teamGridColumn];
                        } else {
                            GameScreen.loadTeam(GameCanvas.pickingSide, GameCanvas.teamGrid[GameCanvas.teamGridRow][GameCanvas.teamGridColumn], 0);
                            GameCanvas.matchTeams[GameCanvas.pickingSide] = GameCanvas.teamGrid[GameCanvas.teamGridRow][GameCanvas.teamGridColumn];
                        }
                    }
                } else {
                    // Confirm branch, reached by key 256 or by key 8192 in a quick match.
                    GameCanvas.redrawScreen = true;
                    // On the quick route from 101, a team for which SoundRecordTool.isUnlocked
                    // returns false starts the match at once, with match options reset to fixed
                    // values.
                    if (GameCanvas.cancelled && !SoundRecordTool.isUnlocked(GameCanvas.teamGrid[GameCanvas.teamGridRow][GameCanvas.teamGridColumn])) {
                        GameCanvas.cancelled = true;
                        GameHelper.updateColors();
                        GameCanvas.matchMode = 0;
                        GameCanvas.resetTeam(0);
                        GameCanvas.resetTeam(1);
                        // These reset values replace any earlier quick-match settings.
                        // stadiumIndex 6 is the value case 102 treats as a random pick.
                        GameCanvas.matchLengthIndex = 0;
                        GameCanvas.extraTimeOn = true;
                        GameCanvas.penaltiesOn = true;
                        GameCanvas.bannerX = 1;
                        GameCanvas.animStart = 0;
                        GameCanvas.animSpeed2 = 0;
                        GameCanvas.isHudVisible = true;
                        GameCanvas.animLoop = 0;
                        GameCanvas.stadiumIndex = 6;
                        GameCanvas.weatherType = 0;
                        GameCanvas.animSpeed = 2;
                        GameCanvas.animLimit = 5;
                        GameCanvas.animFrame = 5;

                        try {
                            Thread.sleep(500L);
                            GameHelper.stopSound();
                        } catch (Exception e) {
                        }

                        GameScreens.setState(6);
                    } else if (GameCanvas.gameType == 1 || GameCanvas.gameType == 2) {
                        // Slots are addressed as row*perRow + column. perRow is 4 for gridMode up
                        // to 2, otherwise competitionSize/2. Example: perRow 16, row 1, column 3 gives
                        // 19.
                        int perRow = GameCanvas.gridMode <= 2 ? 4 : GameCanvas.competitionSize >> 1;
                        // In slot mode, the first confirm picks a slot into enemyDir. A confirm on
                        // another slot swaps the two when canSwap allows it, and a confirm on the
                        // same slot drops the pick.
                        if (GameCanvas.inGroupView) {
                            if (GameCanvas.enemyDir == -1) {
                                GameCanvas.enemyDir = GameCanvas.selectedIndex * perRow + GameCanvas.comboCount2;
                                GameCanvas.slotPicked = true;
                            } else if (GameCanvas.enemyDir != GameCanvas.selectedIndex * perRow + GameCanvas.comboCount2 && GameCanvas.slotPicked) {
                                if (GameCanvas.canSwap) {
                                    GameScreen2.swapSlots((byte) GameCanvas.enemyDir,
                                            (byte) (GameCanvas.selectedIndex * perRow + GameCanvas.comboCount2));
                                    GameCanvas.enemyDir = -1;
                                    GameCanvas.canSwap = false;
                                    GameCanvas.slotPicked = false;
                                    GameCanvas.actionFlags = 10;
                                }
                            } else if (GameCanvas.enemyDir == GameCanvas.selectedIndex * perRow + GameCanvas.comboCount2) {
                                GameCanvas.enemyDir = -1;
                            }
                        } else {
                            // Entering slot mode from the grid: enemyDir briefly holds a team id
                            // taken from teamGrid rather than a slot index. That team is swapped
                            // into the first free slot (slotTeams -1), and the cursor is moved
                            // there. Example with perRow 4: free slot 9 puts the cursor on row 2,
                            // column 1.
                            GameCanvas.inGroupView = true;
                            GameCanvas.enemyDir = GameCanvas.teamGrid[GameCanvas.teamGridRow][GameCanvas.teamGridColumn];
                            GameCanvas.selectedIndex = 0;
                            GameCanvas.slotPicked = false;

                            int freeSlot;
                            for (freeSlot = 0; freeSlot < GameCanvas.competitionSize
                                    && GameCanvas.slotTeams[freeSlot] != -1; ++freeSlot) {
                            }

                            // When every slot is taken, no swap is made and the cursor stays at
                            // row 0.
                            if (freeSlot != GameCanvas.competitionSize) {
                                GameScreen2.swapSlots((byte) GameCanvas.enemyDir, (byte) freeSlot);
                                GameCanvas.selectedIndex = freeSlot / perRow;
                                GameCanvas.comboCount2 = freeSlot % perRow;
                                // Wide grids also move the window start to the cursor's column.
                                if (perRow > 4) {
                                    GameCanvas.firstVisibleSlot = GameCanvas.comboCount2;
                                }
                            }
                        }

                        // Slot team names are reloaded after each confirm in tournaments,
                        // whichever branch ran.
                        GameHelper.loadSlotTeamNames();
                    } else if (!SoundRecordTool.isUnlocked(GameCanvas.teamGrid[GameCanvas.teamGridRow][GameCanvas.teamGridColumn])) {
                        // Quick match and shootout: a team passes when isUnlocked returns false.
                        // Its grid position and team id are stored for the side being picked.
                        GameCanvas.teamGridCursors[GameCanvas.pickingSide << 1] = GameCanvas.teamGridRow;
                        GameCanvas.teamGridCursors[(GameCanvas.pickingSide << 1) + 1] = GameCanvas.teamGridColumn;
                        GameCanvas.matchTeams[GameCanvas.pickingSide] = GameCanvas.teamGrid[GameCanvas.teamGridRow][GameCanvas.teamGridColumn];
                        // After side 0, unless matchMode is 2, picking moves to side 1. Side 1
                        // starts on row 0 at the first column of the same page, one column further
                        // right if that team is side 0's. Example: column 13 rounds down to 8, and
                        // if teamGrid[0][8] equals matchTeams[0] it starts at column 9.
                        if (GameCanvas.pickingSide == 0) {
                            if (GameCanvas.matchMode != 2) {
                                ++GameCanvas.pickingSide;
                                GameCanvas.worldX = GameCanvas.teamGridColumn >> 3 << 3;
                                GameCanvas.teamGridRow = 0;
                                GameCanvas.teamGridColumn = GameCanvas.worldX;
                                GameCanvas.teamGridColumn += GameCanvas.matchTeams[0] == GameCanvas.teamGrid[GameCanvas.teamGridRow][GameCanvas.teamGridColumn] ? 1 : 0;
                                GameCanvas.teamGridCursors[2] = GameCanvas.teamGridRow;
                                GameCanvas.teamGridCursors[3] = GameCanvas.teamGridColumn;
                                GameCanvas.matchTeams[1] = GameCanvas.teamGrid[GameCanvas.teamGridRow][GameCanvas.teamGridColumn];
                                GameScreen.loadTeam(GameCanvas.pickingSide, GameCanvas.matchTeams[1], 0);
                            }

                            if (GameCanvas.gameType == 0) {
                                GameCanvas.messageScrollX = GameCanvas.postMatchScreen;
                                GameCanvas.dialogOpen = true;
                            }
                        } else {
                            // After side 1, kitChoice 1 splits into kit 0 for side 0 and kit 1 for
                            // side 1, following the /2 and %2 rule used in case 102.
                            GameCanvas.kitChoice = 1;
                            GameScreen.loadTeam(0, GameCanvas.matchTeams[0], GameCanvas.kitChoice / 2);
                            GameScreen.loadTeam(1, GameCanvas.matchTeams[1], GameCanvas.kitChoice % 2);
                            if (GameCanvas.shirtColors[0] == GameCanvas.shirtColors[1]) {
                                GameCanvas.kitChoice = 1;
                                GameScreen.loadTeam(1, GameCanvas.matchTeams[1], 1);
                            }

                            // Both sides are set, so the flow moves on to kit screen 104.
                            GameScreen.setMenuScreen(104);
                        }
                    }

                    // In matchMode 2, set by row 1 of 131, play starts straight after side 0 is
                    // picked, when isUnlocked returns false for it.
                    if (GameCanvas.matchMode == 2 && !SoundRecordTool.isUnlocked(GameCanvas.teamGrid[GameCanvas.teamGridRow][GameCanvas.teamGridColumn])) {
                        GameCanvas.isScrolling = false;
                        GameScreens.setState(6);
                    }
                }
                break;
            case 104:
                if (GameCanvas.isKeyPressed(8448)) {
                    GameCanvas.miniMapColorA = 4474111;
                    GameCanvas.miniMapColorB = '\uffff' << 8;
                    GameCanvas.miniMapOutlineColor = GameCanvas.dimColor(GameCanvas.miniMapColorB);
                    // From here a shootout starts play at once with a random cameraShift, a quick
                    // match goes to settings 102, and a tournament goes to formation 105.
                    if (GameCanvas.penaltyShootout) {
                        GameCanvas.matchMode = 0;
                        GameCanvas.cameraShift = GameHelper.randomInRange(0, 1);
                        GameScreens.setState(6);
                    } else if (GameCanvas.gameType == 0) {
                        GameScreen.setMenuScreen(102);
                    } else {
                        GameCanvas.animSpeed = 2;
                        GameCanvas.animFrame = 5;
                        GameCanvas.animLimit = 5;
                        GameScreen.setMenuScreen(105);
                    }

                    // lineupOrder and byteBufferF are both reset to 0..15 twice over, because i &
                    // 0xf repeats after 15. Example: i 20 gives 4.
                    for (int i = 0; i < 32; ++i) {
                        GameCanvas.lineupOrder[i] = GameCanvas.byteBufferF[i] = (byte) (i & 0xf);
                    }

                    // Every substitution pair is cleared, and both sides start with 3
                    // substitutions left, both actual and shown.
                    for (int i = 0; i < GameCanvas.substitutionPairs.length; ++i) {
                        GameCanvas.substitutionPairs[i] = -1;
                    }

                    GameCanvas.subsRemaining[0] = 3;
                    GameCanvas.subsRemainingShown[0] = 3;
                    GameCanvas.subsRemaining[1] = 3;
                    GameCanvas.subsRemainingShown[1] = 3;
                } else if (GameCanvas.isKeyPressed(4096)) {
                    // Back goes to team grid 103 in a quick match or to 116 in a tournament. Other
                    // game types stay on this screen.
                    if (GameCanvas.gameType == 0) {
                        GameScreen.setMenuScreen(103);
                    } else if (GameCanvas.gameType == 1 || GameCanvas.gameType == 2) {
                        GameScreen.setMenuScreen(116);
                    }
                } else if (GameCanvas.isKeyPressed(68)) {
                    // Key 68 is 64 | 4. It cycles the kit with sound 14, and both sides are
                    // reloaded at once.
                    GameHelper.playSound(14);
                    if (GameCanvas.isKeyPressed(64)) {
                        // kitChoice cycles through 0..3 in either direction. In game types other
                        // than 0, item values are first mapped through slotTeams.
                        GameCanvas.kitChoice = wrapIndex(--GameCanvas.kitChoice, 4);
                    } else {
                        GameCanvas.kitChoice = wrapIndex(++GameCanvas.kitChoice, 4);
                    }

                    // In tournaments matchTeams holds slot numbers, mapped to team ids through
                    // slotTeams. In a quick match it already holds team ids.
                    GameScreen.loadTeam(0, GameCanvas.gameType == 0 ? GameCanvas.matchTeams[0] : (int) GameCanvas.slotTeams[GameCanvas.matchTeams[0]],
                            GameCanvas.kitChoice / 2);
                    GameScreen.loadTeam(1, GameCanvas.gameType == 0 ? GameCanvas.matchTeams[1] : (int) GameCanvas.slotTeams[GameCanvas.matchTeams[1]],
                            GameCanvas.kitChoice % 2);
                }
                break;
            case 105: {
                if (GameCanvas.isKeyPressed(2048)) {
                    // Key 2048 toggles isFadeIn, whatever else is pressed in the same call.
                    GameCanvas.isFadeIn = !GameCanvas.isFadeIn;
                }

                Board board = Board.sideA;
                // Key 12544 is 8192 | 4096 | 256. On any of them the formation bias is stored
                // before leaving. With animSpeed 2 it comes from cursorFrame and cursorTimer.
                // Otherwise it is derived, e.g. animSpeed 4 (frame 10, limit 0) gives biasX
                // (5-10)*2 = -10 and biasY (0-5)*2 = -10.
                if (GameCanvas.isKeyPressed(12544)) {
                    if (GameCanvas.animSpeed == 2) {
                        board.biasX = GameCanvas.cursorFrame;
                        board.biasY = GameCanvas.cursorTimer;
                    } else {
                        board.biasX = 5 - GameCanvas.animFrame << 1;
                        board.biasY = GameCanvas.animLimit - 5 << 1;
                    }

                    // Confirm outside a pause opens lineup 51 with the cursor hidden, so 51's
                    // first key press only reveals it.
                    if (GameCanvas.isKeyPressed(8448) && !GameCanvas.matchPaused) {
                        GameScreen.setMenuScreen(GameCanvas.matchPaused ? 3 : 51);
                        if (!GameCanvas.matchPaused) {
                            GameCanvas.cursorHidden = true;
                        }
                    } else if (GameCanvas.isKeyPressed(4096)) {
                        // Back goes to 3 when paused, to confirmation screen 139 in a tournament
                        // (with gameMode 105, so 139 knows where to return), and to settings 102
                        // in a quick match.
                        if (GameCanvas.matchPaused) {
                            GameScreen.setMenuScreen(3);
                        } else if (GameCanvas.gameType != 0) {
                            GameCanvas.gameMode = 105;
                            GameScreen.setMenuScreen(139);
                        } else if (GameCanvas.gameType == 0) {
                            GameScreen.setMenuScreen(102);
                        } else {
                            GameScreen.setMenuScreen(104);
                        }
                    }
                }

                // The screen has two rows. Row 0 cycles formations, and row 1 sets animSpeed.
                if (GameCanvas.selectedIndex == 0) {
                    if (GameCanvas.isKeyPressed(68)) {
                        if (GameCanvas.isKeyPressed(4)) {
                            // Wraps over formationCount read in loading step 1. That count must be
                            // above zero, since wrapIndex divides by it.
                            GameCanvas.cursorY = wrapIndex(++GameCanvas.cursorY, GameCanvas.formationCount);
                        } else {
                            GameCanvas.cursorY = wrapIndex(--GameCanvas.cursorY, GameCanvas.formationCount);
                        }

                        board.applyFormation(GameCanvas.cursorY);
                        GameCanvas.redrawScreen = true;
                    }
                } else if (GameCanvas.selectedIndex == 1) {
                    // Each animSpeed 0..4 sets a frame and limit pair that always adds up to 10: 4
                    // gives (10,0), 3 gives (7,3), 2 gives (5,5), 1 gives (3,7) and 0 gives
                    // (0,10).
                    if ((GameCanvas.animSpeed = Hud.adjustValue(64, 4, GameCanvas.animSpeed, 5, true)) == 4) {
                        GameCanvas.animLimit = 0;
                        GameCanvas.animFrame = 10;
                    } else if (GameCanvas.animSpeed == 3) {
                        GameCanvas.animLimit = 3;
                        GameCanvas.animFrame = 7;
                    } else if (GameCanvas.animSpeed == 2) {
                        GameCanvas.animFrame = 5;
                        GameCanvas.animLimit = 5;
                    } else if (GameCanvas.animSpeed == 1) {
                        GameCanvas.animLimit = 7;
                        GameCanvas.animFrame = 3;
                    } else if (GameCanvas.animSpeed == 0) {
                        GameCanvas.animLimit = 10;
                        GameCanvas.animFrame = 0;
                    }
                }

                // The row moves after the keys are handled, so this call acted on the row that was
                // selected before the move.
                GameCanvas.selectedIndex = Hud.adjustValue(1, 16, GameCanvas.selectedIndex, 2, true);
                return;
            }
            case 106:
                // The result is recorded once per match, and only in tournaments and not after the
                // first period. Clearing resultPending stops a second recording on the next call.
                if (GameCanvas.resultPending && GameCanvas.matchPeriod != 1 && GameCanvas.gameType != 0) {
                    GameCanvas.resultPending = false;
                    // lastMatchResult is 3 for a win, 2 for a draw and 1 for a loss. Below, the
                    // index 3*team + 3 - lastMatchResult selects the win, draw or loss counter, in
                    // that order.
                    if (Board.sideA.score > Board.sideB.score) {
                        GameCanvas.lastMatchResult = 3;
                    } else if (Board.sideA.score == Board.sideB.score) {
                        GameCanvas.lastMatchResult = 2;
                    } else {
                        GameCanvas.lastMatchResult = 1;
                    }

                    // glyphOffsets is created on first use with 10 entries, and later results
                    // reuse it.
                    if (GameCanvas.glyphOffsets == null) {
                        GameCanvas.glyphOffsets = new byte[10];
                    }

                    for (int i = 0; i < 10; ++i) {
                        if (GameCanvas.currentRound == 0) {
                            // The first round stores -100, 0 or 100. Later rounds keep a running
                            // average weighted by currentRound. Example: currentRound 2, old 50, sample 1
                            // gives (100+100)/3 = 66.
                            GameCanvas.glyphOffsets[i] = (byte) (GameHelper.randomInRange(-1, 1) * 100);
                        } else {
                            byte sample = (byte) GameHelper.randomInRange(-1, 1);
                            // Samples are -1, 0 or 1 times 100, so the weighted average stays in
                            // -100..100 and fits the byte cast.
                            GameCanvas.glyphOffsets[i] = (byte) ((sample * 100
                                    + GameCanvas.glyphOffsets[i] * GameCanvas.currentRound) / (GameCanvas.currentRound + 1));
                        }
                    }

                    // Counters are read as unsigned with & 255 and stop at 255. Example: slot team
                    // 4 with a draw (2) uses index 3*4 + 3 - 2 = 13.
                    if ((GameCanvas.teamResultCounts[3 * GameCanvas.slotTeams[GameCanvas.matchTeams[0]] + 3
                            - GameCanvas.lastMatchResult] & 255) < 255) {
                        ++GameCanvas.teamResultCounts[3 * GameCanvas.slotTeams[GameCanvas.matchTeams[0]] + 3
                                - GameCanvas.lastMatchResult];
                    }

                    // In game type 1 the round is played out for the other slots, then
                    // currentRound and isSecondLeg advance.
                    if (GameCanvas.gameType == 1) {
                        GameScreen2.playRound();
                        // In grid mode 2, currentRound and isSecondLeg advance together, so some results
                        // repeat a round instead of moving on. In other grid modes currentRound simply
                        // goes up by one.
                        if (GameCanvas.gridMode == 2) {
                            // Traced through these branches, grid mode 2 runs (round, second leg)
                            // as (0,f) (1,f) (2,f) (2,t) (1,t) (0,t) (3,f) (3,t) (4,f) (4,t) (5,f)
                            // (5,t) (6,f) and then 7.
                            if (GameCanvas.currentRound == 0 && GameCanvas.isSecondLeg) {
                                GameCanvas.currentRound += 3;
                                GameCanvas.isSecondLeg = false;
                            } else if (GameCanvas.currentRound != 2 && (GameCanvas.currentRound >= 2 || GameCanvas.currentRound < 0 || !GameCanvas.isSecondLeg)) {
                                if (GameCanvas.currentRound > 2 && GameCanvas.currentRound < 6 && !GameCanvas.isSecondLeg) {
                                    GameCanvas.isSecondLeg = true;
                                } else {
                                    ++GameCanvas.currentRound;
                                    GameCanvas.isSecondLeg = false;
                                }
                            } else {
                                if (GameCanvas.isSecondLeg) {
                                    --GameCanvas.currentRound;
                                }

                                GameCanvas.isSecondLeg = true;
                            }
                        } else {
                            ++GameCanvas.currentRound;
                        }

                        // With cupSizeHalved 1, round 3 is skipped.
                        if (GameCanvas.currentRound == 3 && GameCanvas.cupSizeHalved == 1) {
                            ++GameCanvas.currentRound;
                        }

                        // The run is saved to "cl_sav" plus gridMode only while currentRound is
                        // below 7 and the user is still in.
                        if (GameCanvas.currentRound < 7 && !GameCanvas.userEliminated) {
                            SoundRecordTool.accessRecordStore(true,
                                    "cl_sav" + GameCanvas.gridMode);
                        }
                    } else {
                        // Other tournament types move on one round, prepare the next fixtures and
                        // save on every result.
                        ++GameCanvas.currentRound;
                        GameCanvas.prepareNextRound();
                        SoundRecordTool.accessRecordStore(true, "cl_sav" + GameCanvas.gridMode);
                    }
                }

                // Confirm leaves the result screen, and the lineup view is closed first.
                if (GameCanvas.isKeyPressed(8448)) {
                    GameCanvas.showLineups = false;
                    GameCanvas.lineupSide = 0;
                    // After period 1 the sides change ends: activeSide and both flipped flags
                    // swap, play resumes in state 4, and advancePeriod moves matchPeriod to 2.
                    if (GameCanvas.matchPeriod == 1) {
                        Board.activeSide = 1 - Board.activeSide;
                        Board.sideA.flipped = !Board.sideA.flipped;
                        Board.sideB.flipped = !Board.sideB.flipped;
                        GameScreens.setState(4);
                        Sound.startPhase(2, Board.activeSide, 0, 1536);
                        advancePeriod();
                        return;
                    }

                    // A quick match counts results at 3*team + 0, 1 or 2 for win, draw or loss,
                    // the same order as the tournament index above.
                    if (GameCanvas.gameType == 0) {
                        GameScreen.setMenuScreen(101);
                        if (Board.sideA.score > Board.sideB.score
                                && GameCanvas.teamResultCounts[3 * GameCanvas.matchTeams[0]] < 255) {
                            ++GameCanvas.teamResultCounts[3 * GameCanvas.matchTeams[0]];
                        } else if (Board.sideA.score == Board.sideB.score
                                && GameCanvas.teamResultCounts[3 * GameCanvas.matchTeams[0] + 1] < 255) {
                            ++GameCanvas.teamResultCounts[3 * GameCanvas.matchTeams[0] + 1];
                        } else if (GameCanvas.teamResultCounts[3 * GameCanvas.matchTeams[0] + 2] < 255) {
                            ++GameCanvas.teamResultCounts[3 * GameCanvas.matchTeams[0] + 2];
                        }
                    }

                    // Game type 1 goes to 115, type 2 to 122, and anything else returns to the
                    // main menu. On that route the music restarts with sound 12 after a 500 ms
                    // pause.
                    if (GameCanvas.gameType == 1) {
                        GameScreen.setMenuScreen(115);
                    } else if (GameCanvas.gameType == 2) {
                        GameScreen.setMenuScreen(122);
                    } else {
                        GameScreen.setMenuScreen(101);

                        try {
                            Thread.sleep(500L);
                            GameHelper.stopSound();
                        } catch (Exception e) {
                        }

                        GameHelper.playSound(12);
                    }

                    // Every path through confirm that does not return early saves the settings
                    // record.
                    syncSaveRecord(true);
                }

                // Key 2048 toggles the lineup view except during a shootout or at the first-period
                // break. The icons are made on demand when either image is missing.
                if (GameCanvas.isKeyPressed(2048) && !GameCanvas.penaltyShootout && GameCanvas.matchPeriod != 1) {
                    GameCanvas.showLineups = !GameCanvas.showLineups;
                    GameCanvas.scrollHoldTicks = 0;
                    if (GameCanvas.matchFlagsImage == null || GameCanvas.bgImageK == null) {
                        SoundRecordTool.createIcons();
                    }
                }

                if (GameCanvas.showLineups) {
                    // lineupSide switches between the two sides, and key 4 also resets
                    // scrollHoldTicks.
                    GameCanvas.lineupSide = Hud.adjustValue(4, 4, GameCanvas.lineupSide, 2, true);
                    if (GameCanvas.isKeyPressed(4)) {
                        GameCanvas.scrollHoldTicks = 0;
                        return;
                    }
                }
                break;
            case 110:
                // Two rows: 0 starts a new run, and 1 continues the saved one.
                GameCanvas.selectedIndex = Hud.adjustValue(1, 16, GameCanvas.selectedIndex, 2, true);
                if (GameCanvas.isKeyPressed(4096)) {
                    // Back returns to 137 for the preset cup set up there (keyCount 0, type 1,
                    // grid mode 1) and to 129 otherwise. gridMode is reset to 0 in both cases.
                    if (GameCanvas.keyCount == 0 && GameCanvas.gameType == 1 && GameCanvas.gridMode == 1) {
                        GameScreen.setMenuScreen(137);
                    } else {
                        GameScreen.setMenuScreen(129);
                    }

                    GameCanvas.gridMode = 0;
                    return;
                }

                if (GameCanvas.isKeyPressed(8448)) {
                    if (GameCanvas.selectedIndex == 0) {
                        if (GameCanvas.gridMode <= 2) {
                            // With a stored run in progress, a new run first needs confirmation on
                            // 139. Confirming there discards the save.
                            if (GameCanvas.saveOpen && GameCanvas.currentRound >= 0) {
                                GameScreen.setMenuScreen(139);
                                GameCanvas.gameMode = 110;
                            } else {
                                // Grid mode 1 uses 16 teams; modes 0 and 2 use 32.
                                GameCanvas.competitionSize = GameCanvas.gridMode == 1 ? 16 : 32;
                                SoundRecordTool.allocateBuffers();
                                GameCanvas.isKnockoutStage = false;
                                GameCanvas.isSecondLeg = false;
                                GameScreen.setMenuScreen(123);
                            }
                        } else if (GameCanvas.saveOpen && GameCanvas.currentRound >= 0) {
                            GameScreen.setMenuScreen(139);
                            GameCanvas.gameMode = 110;
                        } else {
                            // Grid modes above 2 set up a fresh competition: bonus state, slots
                            // cleared and filled again, and the pair table rebuilt before the draw
                            // screen 123.
                            GameCanvas.hasBonus = true;
                            GameCanvas.bonusCount = 3;
                            // cupSizeHalved 0 gives 32 teams and cupSizeHalved 1 gives 16.
                            GameCanvas.competitionSize = 32 - (GameCanvas.cupSizeHalved << 4);
                            SoundRecordTool.clearGrid();
                            SoundRecordTool.resetSlots();
                            SoundRecordTool.initGrid();
                            GameCanvas.buildPairTable();
                            GameScreen.setMenuScreen(123);
                        }

                        // gameMode 110 lets 139 and its back key return to this screen.
                        GameCanvas.gameMode = 110;
                        GameCanvas.hasOverlay = true;
                        GameCanvas.bonusCount = 3;
                        SoundRecordTool.clearCounters();
                        return;
                    }

                    // Continue loads the user's team into side 0 and opens 114. In game types 1
                    // and 2 it also restores each of the 11 starting slots' state from the stored
                    // red-card record.
                    if (GameCanvas.saveOpen && GameCanvas.currentRound >= 0) {
                        GameScreen.setMenuScreen(114);
                        GameScreen.loadTeam(0, GameCanvas.slotTeams[GameCanvas.userTeamSlot], 0);
                        if (GameCanvas.gameType != 1 && GameCanvas.gameType != 2) {
                            break;
                        }

                        GameCanvas.syncRedcardRecord(false, GameCanvas.gameType,
                                GameCanvas.gridMode);

                        for (int i = 0; i < 11; ++i) {
                            Board.sideA.unitSlots[i].state = GameCanvas.getRedcardValue(i, GameCanvas.gameType,
                                    GameCanvas.gridMode);
                        }
                    }
                }
                break;
            case 111:
                if (GameCanvas.currentRound == 0) {
                    // currentRound 0 pairs neighbours: 4↔5, 7↔6.
                    GameCanvas.lineCount = GameCanvas.userTeamSlot + (GameCanvas.userTeamSlot % 2 == 0 ? 1 : -1);
                } else if (GameCanvas.currentRound == 1) {
                    // currentRound 1 pairs across two: within each group of 4, entries 0 and 1 take +2
                    // and entries 2 and 3 take -2. Example: 5 → 7.
                    if (GameCanvas.userTeamSlot % 4 / 2 == 0) {
                        GameCanvas.lineCount = (byte) (GameCanvas.userTeamSlot + 2);
                    } else {
                        GameCanvas.lineCount = (byte) (GameCanvas.userTeamSlot - 2);
                    }
                } else if (GameCanvas.currentRound == 2) {
                    // currentRound 2 mirrors within each group of 4: 0↔3 and 1↔2. Example: 5 → 4+3-1 =
                    // 6.
                    GameCanvas.lineCount = (byte) ((GameCanvas.userTeamSlot >> 2 << 2) + 3 - GameCanvas.userTeamSlot % 4);
                } else if (GameCanvas.currentRound < 7) {
                    // In rounds 3 to 6 an eliminated user goes to 112. In grid mode 2 this holds
                    // only on a first leg.
                    if (GameCanvas.userEliminated && (GameCanvas.gridMode != 2 || GameCanvas.gridMode == 2 && !GameCanvas.isSecondLeg)) {
                        GameScreen.setMenuScreen(112);
                        return;
                    }

                    int index;
                    // For currentRound 3..6, userTeamSlot is looked up in that round's list, and its partner
                    // sits at the neighbouring even/odd position.
                    for (index = 0; index < GameCanvas.buffer[7 - GameCanvas.currentRound] && GameCanvas.glyphWidths[GameCanvas.knockoutOffsets[GameCanvas.currentRound - 3] + index] != GameCanvas.userTeamSlot; ++index) {
                    }

                    // The partner sits next to the user's entry: even positions take the next one
                    // and odd positions the one before. Example: position 4 pairs with 5.
                    GameCanvas.lineCount = GameCanvas.glyphWidths[GameCanvas.knockoutOffsets[GameCanvas.currentRound - 3] + index + (index % 2 == 0 ? 1 : -1)];
                } else if (GameCanvas.currentRound == 8) {
                    // Round 8 is the end of a cup run. A loss (result 1) goes to 112, and
                    // otherwise the trophy is recorded.
                    if (GameCanvas.lastMatchResult == 1) {
                        GameScreen.setMenuScreen(112);
                        return;
                    }

                    // currentRound -1 marks a finished run, so later checks for currentRound >= 0 treat the
                    // save as having no run in progress.
                    GameCanvas.currentRound = -1;
                    GameScreen.setMenuScreen(113);
                    SoundRecordTool.recordTrophy();
                    SoundRecordTool.accessRecordStore(true, "cl_sav" + GameCanvas.gridMode);
                    syncSaveRecord(true);
                    return;
                }

                // The chosen opponent slot becomes side 1, and its team is loaded through
                // slotTeams.
                GameCanvas.matchTeams[1] = GameCanvas.lineCount;
                GameScreen.loadTeam(1, GameCanvas.slotTeams[GameCanvas.matchTeams[1]], 0);
                GameScreen.setMenuScreen(114);
                return;
            case 112:
                // Confirm returns to the main menu with paused set.
                if (GameCanvas.isKeyPressed(8448)) {
                    GameCanvas.paused = true;
                    GameScreen.setMenuScreen(101);
                    return;
                }
                break;
            case 113:
                if (GameCanvas.isKeyPressed(8192)) {
                    // Two 8192 presses are needed. The first only sets confirmed. The second
                    // records the win, returns to 101 for grid modes up to 2 or to 123 for the
                    // others, and clears confirmed. Each press resets the counters and saves.
                    if (GameCanvas.confirmed) {
                        int competition;
                        GameCanvas.lastWonCompetition = competition = GameCanvas.gridMode;
                        // trophyRoom holds a pair per competition: 1 at 2*gridMode and the team id
                        // at the next index. Example: gridMode 3 uses 6 and 7. Its 10 bytes cover
                        // grid modes 0..4.
                        GameCanvas.trophyRoom[competition << 1] = 1;
                        GameCanvas.trophyRoom[(competition << 1) + 1] = GameCanvas.slotTeams[GameCanvas.matchTeams[0]];
                        GameScreen.setMenuScreen(GameCanvas.gridMode <= 2 ? 101 : 123);
                        GameCanvas.mainFont = null;
                        GameCanvas.confirmed = false;
                    } else {
                        GameCanvas.confirmed = true;
                    }

                    GameCanvas.resetCounters();
                    syncSaveRecord(true);
                    GameCanvas.hasSelection = false;
                    return;
                }
                break;
            case 114:
            case 126:
                // The stats pages can be opened only once a result exists, that is after round 0
                // or on a second leg.
                if (GameCanvas.isKeyPressed(2048) && (GameCanvas.currentRound > 0 || GameCanvas.isSecondLeg)) {
                    GameHelper.playSound(14);
                    // statsPage cycles through 0..3, and text is shown for every value except 0.
                    GameCanvas.statsPage = ++GameCanvas.statsPage % 4;
                    GameCanvas.comboCount2 = 0;
                    if (GameCanvas.statsPage == 0) {
                        GameCanvas.isTextVisible = false;
                    } else {
                        GameCanvas.isTextVisible = true;
                    }
                }

                if (GameCanvas.isKeyPressed(8448)) {
                    if (GameCanvas.menuScreen == 114) {
                        if (GameCanvas.gameType == 1) {
                            // In game type 1, extra time and penalties are on only after round 2
                            // and, in grid mode 2, only on a second leg or round 6. Example: grid
                            // mode 2, round 4, first leg gives off.
                            GameCanvas.penaltiesOn = GameCanvas.extraTimeOn = GameCanvas.currentRound > 2
                                    && (GameCanvas.gridMode != 2 || GameCanvas.isSecondLeg || GameCanvas.currentRound == 6);
                            // Round 7 moves to 8, and case 111 then handles the final result.
                            if (GameCanvas.currentRound == 7) {
                                ++GameCanvas.currentRound;
                                GameScreen.setMenuScreen(111);
                            } else {
                                GameScreen.setMenuScreen(116);
                                GameScreen2.buildFixtures();
                                // Rounds from 3 on are flagged as the knockout stage for the
                                // match.
                                GameCanvas.isKnockoutStage = GameCanvas.currentRound >= 3;
                            }
                        } else if (GameCanvas.currentRound == (GameCanvas.competitionSize >> 1) - 1) {
                            ++GameCanvas.currentRound;
                            GameScreen.setMenuScreen(122);
                        } else {
                            GameScreen.setMenuScreen(116);
                            GameCanvas.prepareNextRound();
                        }

                        // leftIndex and rightIndex are set from userIsHome, one from the other.
                        Board.leftIndex = GameCanvas.userIsHome ? 0 : 1;
                        Board.rightIndex = 1 - Board.leftIndex;
                    } else {
                        // Confirm on 126 closes the stats and goes to the next pairing (111), or
                        // to 112 when the user is out.
                        GameCanvas.statsPage = 0;
                        GameScreen.setMenuScreen(GameCanvas.userEliminated ? 112 : 111);
                    }
                } else if (GameCanvas.isKeyPressed(4096)) {
                    if (GameCanvas.menuScreen == 114) {
                        GameScreen.setMenuScreen(110);
                    }
                }

                if (GameCanvas.statsPage > 0) {
                    if (GameCanvas.isKeyPressed(1)) {
                        GameHelper.playSound(14);
                        // On the stats pages comboCount2 cycles through 0..6 in either direction,
                        // with sound 14.
                        GameCanvas.comboCount2 = GameCanvas.comboCount2 <= 0 ? 6 : --GameCanvas.comboCount2;
                        return;
                    }

                    if (GameCanvas.isKeyPressed(16)) {
                        GameHelper.playSound(14);
                        GameCanvas.comboCount2 = GameCanvas.comboCount2 >= 6 ? 0 : ++GameCanvas.comboCount2;
                        return;
                    }
                    break;
                }

                // Game type 1 moves selectedIndex over competitionSize/4 groups. Other types move
                // over 2 rows and competitionSize/2 - 3 columns. Example with 32 teams: 13
                // columns.
                if (GameCanvas.gameType == 1) {
                    GameCanvas.selectedIndex = Hud.adjustValue(64, 4, GameCanvas.selectedIndex,
                            GameCanvas.competitionSize >> 2, false);
                    return;
                }

                GameCanvas.selectedIndex = Hud.adjustValue(64, 4, GameCanvas.selectedIndex, 2, true);
                GameCanvas.comboCount2 = Hud.adjustValue(1, 16, GameCanvas.comboCount2,
                        (GameCanvas.competitionSize >> 1) - 3, true);
                return;
            case 115:
                if (GameCanvas.isKeyPressed(8448)) {
                    GameCanvas.selectedIndex = 0;
                    // With cupSizeHalved 0 the check is at round 3, and with cupSizeHalved 1 at round 4.
                    if (GameCanvas.currentRound == 3 + GameCanvas.cupSizeHalved % 2 && GameCanvas.gameType == 1
                            && !GameCanvas.isSecondLeg) {
                        GameScreen.setMenuScreen(126);
                    } else {
                        try {
                            // A user eliminated in grid mode 0 or 1 loses the stored run. A
                            // failing delete is ignored.
                            if (GameCanvas.userEliminated && (GameCanvas.gridMode == 1 || GameCanvas.gridMode == 0)) {
                                RecordStore.deleteRecordStore("cl_sav" + GameCanvas.gridMode);
                            }
                        } catch (Exception e) {
                        }

                        // Game type 1 continues to the next pairing (111), and others to 114.
                        GameScreen.setMenuScreen(GameCanvas.gameType == 1 ? 111 : 114);
                    }
                }
                break;
            case 116:
                if (GameCanvas.isKeyPressed(4096)) {
                    GameScreen.setMenuScreen(114);
                } else if (GameCanvas.isKeyPressed(8448)) {
                    // A tournament match gets random options on confirm, with the same weather
                    // mapping as case 102. animStart becomes 1 whenever the weather is not 0.
                    GameCanvas.animSpeed2 = GameHelper.randomInRange(0, 3);
                    GameCanvas.stadiumIndex = GameHelper.randomInRange(0, 6);
                    int roll;
                    GameCanvas.weatherType = (roll = GameHelper.randomInRange(0, 9)) == 1 ? 1 : (roll % 5 == 0 ? 2 : 0);
                    GameCanvas.animStart = GameCanvas.weatherType > 0 ? 1 : 0;
                    GameScreen.setMenuScreen(104);
                }
                break;
            case 119:
                if (GameCanvas.isKeyPressed(4096)) {
                    // Back drops the caption and restores the options list where it was left.
                    GameCanvas.caption = null;
                    GameScreen.setMenuScreen(120);
                    GameCanvas.scrollUpPressed = true;
                    GameCanvas.choiceFlag = true;
                    GameCanvas.selectedIndex = GameCanvas.firstVisibleRow = GameCanvas.menuScroll;
                }
                break;
            case 120: {
                // shortMenu holds for challenge modes (matchMode 2 or 6) and the shootout.
                boolean shortMenu = GameCanvas.matchMode == 2 || GameCanvas.matchMode == 6 || GameCanvas.penaltyShootout;
                // The row count is 9 outside a pause, and while paused 6, or 2 for shortMenu.
                int option = GameCanvas.selectedIndex = Hud.adjustValue(1, 16, GameCanvas.selectedIndex,
                        GameCanvas.matchPaused ? (shortMenu ? 2 : 6) : 9, true);
                // The short menu skips the three visibility toggles by adding 3 to the row number.
                // Example: row 0 becomes option 3 (sound) and row 1 becomes option 4.
                if (GameCanvas.matchMode == 2 || GameCanvas.matchMode == 6 || GameCanvas.penaltyShootout) {
                    option += 3;
                }

                if (GameCanvas.isKeyPressed(68)) {
                    if (option == 0) {
                        GameCanvas.isHudVisible = !GameCanvas.isHudVisible;
                    } else if (option == 1) {
                        GameCanvas.isBackgroundVisible = !GameCanvas.isBackgroundVisible;
                    } else if (option == 2) {
                        GameCanvas.isBordersVisible = !GameCanvas.isBordersVisible;
                    } else if (option == 3) {
                        // Turning sound off stops playback. Turning it on plays sound 16 when
                        // altMusic is set, or sound 12 otherwise.
                        if (!(GameCanvas.soundOn = !GameCanvas.soundOn)) {
                            try {
                                GameHelper.stopSound();
                            } catch (Exception e) {
                            }
                        } else if (GameCanvas.altMusic) {
                            GameHelper.playSound(16);
                        } else {
                            GameHelper.playSound(12);
                        }
                    } else if (option == 4) {
                        // stopSound is called when the effects flag becomes true, and sound 3
                        // plays after either change.
                        if (GameCanvas.soundEffectsOn = !GameCanvas.soundEffectsOn) {
                            try {
                                GameHelper.stopSound();
                            } catch (Exception e) {
                            }
                        }

                        GameHelper.playSound(3);
                    }

                    // Every toggle is saved at once.
                    syncSaveRecord(true);
                }

                // Confirm acts on options above 4, or on any row of the short menu.
                if (GameCanvas.isKeyPressed(8448) && option > 4 || GameCanvas.isKeyPressed(8448) && shortMenu) {
                    syncSaveRecord(true);
                    // Reached from gameMode 3, option 5 opens 121 and saves the scroll for the way
                    // back.
                    if (GameCanvas.gameMode == 3) {
                        if (option < 5 && !shortMenu) {
                            GameScreen.setMenuScreen(GameCanvas.matchPaused ? 3 : 101);
                        } else if (option == 5) {
                            GameCanvas.menuScroll = GameCanvas.firstVisibleRow;
                            GameHelper.playSound(3);
                            GameScreen.setMenuScreen(121);
                        }
                    } else if (option < 5 && !shortMenu) {
                        GameScreen.setMenuScreen(GameCanvas.matchPaused ? 3 : 101);
                    } else if (option == 5) {
                        GameHelper.playSound(3);
                        GameCanvas.menuScroll = GameCanvas.firstVisibleRow;
                        GameScreen.setMenuScreen(148);
                    } else if (option == 6) {
                        GameCanvas.menuScroll = GameCanvas.firstVisibleRow;
                        GameHelper.playSound(3);
                        GameScreen.setMenuScreen(121);
                    }

                    // Short-menu row 1 (option 4) also opens 121.
                    if (shortMenu && GameCanvas.selectedIndex == 1) {
                        GameCanvas.menuScroll = GameCanvas.firstVisibleRow;
                        GameHelper.playSound(3);
                        GameScreen.setMenuScreen(121);
                    } else if (option == 7) {
                        // Option 7 opens settings 102 with gameMode 120. The scroll, row count and
                        // list position saved here are what 102 restores on return.
                        GameCanvas.menuScroll = GameCanvas.firstVisibleRow;
                        GameCanvas.menuLevel = GameCanvas.menuRowCount;
                        GameCanvas.savedOptionListY = GameCanvas.optionListY;
                        GameHelper.playSound(3);
                        GameScreen.setMenuScreen(102);
                        GameCanvas.gameMode = 120;
                    } else if (option == 8) {
                        // Option 8 opens 119 with actionCode 2, after saving the scroll.
                        GameCanvas.menuScroll = GameCanvas.firstVisibleRow;
                        GameHelper.playSound(3);
                        GameScreen.setMenuScreen(119);
                        GameCanvas.actionCode = 2;
                    }
                }

                // Back saves and clears the scroll, then returns to 3 when paused or to the main
                // menu otherwise.
                if (GameCanvas.isKeyPressed(4096)) {
                    syncSaveRecord(true);
                    GameCanvas.firstVisibleRow = 0;
                    if (GameCanvas.matchPaused) {
                        GameScreen.setMenuScreen(3);
                        return;
                    }

                    GameCanvas.paused = true;
                    GameScreen.setMenuScreen(101);
                    GameCanvas.paused = true;
                    return;
                }
                break;
            }
            case 121:
                if (GameCanvas.isKeyPressed(4096)) {
                    GameScreen.setMenuScreen(120);
                    GameCanvas.scrollUpPressed = true;
                    GameCanvas.choiceFlag = true;
                    GameCanvas.selectedIndex = GameCanvas.firstVisibleRow = GameCanvas.menuScroll;
                }
                break;
            case 122:
                if (GameCanvas.currentRound == GameCanvas.competitionSize >> 1) {
                    GameCanvas.updateStandings();
                    byte rank14Team = GameCanvas.slotTeams[GameCanvas.rankOrder[14]];
                    byte rank15Team = GameCanvas.slotTeams[GameCanvas.rankOrder[15]];
                    byte userTeam = GameCanvas.slotTeams[GameCanvas.userTeamSlot];
                    GameCanvas.slotTeams[GameCanvas.rankOrder[14]] =
                            GameCanvas.slotTeams[GameCanvas.rankOrder[17]];
                    GameCanvas.slotTeams[GameCanvas.rankOrder[15]] =
                            GameCanvas.slotTeams[GameCanvas.rankOrder[16]];
                    GameCanvas.slotTeams[GameCanvas.rankOrder[17]] = rank14Team;
                    GameCanvas.slotTeams[GameCanvas.rankOrder[16]] = rank15Team;

                    for (int i = 0; i < GameCanvas.competitionSize; ++i) {
                        if (userTeam == GameCanvas.slotTeams[i]) {
                            GameCanvas.matchTeams[0] = i;
                            GameCanvas.userTeamSlot = i;
                            break;
                        }
                    }

                    SoundRecordTool.clearCounters();
                    SoundRecordTool.initGrid();
                    GameCanvas.currentRound = 0;
                    GameCanvas.bonusCount = 0;
                    GameCanvas.hasBonus = false;
                    GameCanvas.hasOverlay = false;
                    if (GameCanvas.bestRank == 0) {
                        GameCanvas.bonusCount = 1;
                        GameScreen.setMenuScreen(113);
                        SoundRecordTool.recordTrophy();
                        return;
                    }

                    if (GameCanvas.bestRank == 14 || GameCanvas.bestRank == 15) {
                        GameCanvas.bonusCount = -1;
                    }

                    if (GameCanvas.bestRank == 16 || GameCanvas.bestRank == 17) {
                        GameCanvas.bonusCount = 2;
                    }

                    GameScreen.setMenuScreen(123);
                } else if (GameCanvas.currentRound == 0) {
                    GameCanvas.prepareNextRound();
                    GameScreen.setMenuScreen(114);
                } else {
                    GameCanvas.updateStandings();
                    GameScreen.setMenuScreen(115);
                }
                return;
            case 124:
                if (GameCanvas.isKeyPressed(8448)) {
                    // Row 0 is yes. cursorX, set to 1 by row 6 of the main menu, decides between
                    // ending the match and calling GameCanvas.stop.
                    if (GameCanvas.selectedIndex == 0) {
                        if (GameCanvas.cursorX == 0) {
                            try {
                                Thread.sleep(500L);
                            } catch (Exception e) {
                            }

                            // The match is stopped after a 500 ms pause, and the lineups and
                            // substitutions are reset.
                            GameScreens.stopMatch();

                            for (int i = 0; i < 32; ++i) {
                                // i % 16 gives the same 0..15 repeating order as i & 0xf in case
                                // 104.
                                GameCanvas.lineupOrder[i] = (byte) (i % 16);
                                if (i < GameCanvas.substitutionPairs.length) {
                                    GameCanvas.substitutionPairs[i] = -1;
                                }
                            }

                            int previousMatchMode = GameCanvas.matchMode;
                            GameCanvas.postMatchScreen = 101;
                            GameCanvas.matchPaused = false;
                            GameCanvas.editLoaded = false;
                        } else {
                            GameCanvas.stop();
                        }
                    } else {
                        GameScreen.setMenuScreen(GameCanvas.matchPaused ? 3 : 101);
                    }
                }

                // The yes/no row moves after the confirm is handled, so confirm acts on the row
                // shown before this call.
                GameCanvas.selectedIndex = Hud.adjustValue(1, 16, GameCanvas.selectedIndex, 2, true);
                break;
            case 125:
                // Key 4352 is 4096 | 256. Either one clears mainFont.
                if (GameCanvas.isKeyPressed(4352)) {
                    GameCanvas.mainFont = null;
                    return;
                }
                break;
            case 129:
                GameCanvas.selectedIndex =
                        Hud.adjustValue(1, 16, GameCanvas.selectedIndex, GameCanvas.keyCount == 0 ? 3 : 2, true);
                // Row 1 is not drawn at keyCount 0 (MenuRenderer), so a step onto it goes on to the next row.
                if (GameCanvas.keyCount == 0 && GameCanvas.selectedIndex == 1) {
                    GameCanvas.selectedIndex = Hud.adjustValue(1, 16, 1, 3, true);
                }
                if (GameCanvas.isKeyPressed(8448)) {
                    GameCanvas.currentRound = 0;
                    // With keyCount 0 the row becomes the grid mode (0 or 2, since row 1 is
                    // skipped) in game type 1. Otherwise grid mode is row + 3 in game type 2, on a
                    // fresh 32-slot grid.
                    if (GameCanvas.keyCount == 0) {
                        GameCanvas.gameType = 1;
                        GameCanvas.gridMode = GameCanvas.selectedIndex;
                        GameCanvas.cupSizeHalved = 0;
                    } else {
                        GameCanvas.cupSizeHalved = 0;
                        GameCanvas.gridMode = GameCanvas.selectedIndex + 3;
                        if (GameCanvas.selectedIndex == -1) {
                            GameCanvas.gameType = 1;
                        } else {
                            GameCanvas.gameType = 2;
                            GameCanvas.competitionSize = 32;
                            GameCanvas.bestRank = 0;
                            SoundRecordTool.clearGrid();
                        }
                    }

                    GameCanvas.saveOpen = false;
                    // accessRecordStore sets saveOpen and currentRound when a run is stored. Only a save
                    // with currentRound >= 0 offers to continue.
                    SoundRecordTool.accessRecordStore(false, "cl_sav" + GameCanvas.gridMode);
                    if (GameCanvas.saveOpen && GameCanvas.currentRound >= 0) {
                        GameScreen.setMenuScreen(110);
                    } else {
                        // New run: the same setup as row 0 of case 110, followed by the draw
                        // screen 123.
                        GameCanvas.competitionSize = 32;
                        if (GameCanvas.gridMode <= 2) {
                            GameCanvas.competitionSize = GameCanvas.gridMode == 1 ? 16 : 32;
                            SoundRecordTool.allocateBuffers();
                            GameCanvas.isKnockoutStage = false;
                            GameCanvas.isSecondLeg = false;
                        } else {
                            GameCanvas.hasBonus = true;
                            GameCanvas.bonusCount = 3;
                            GameCanvas.competitionSize = 32 - (GameCanvas.cupSizeHalved << 4);
                            SoundRecordTool.clearGrid();
                            SoundRecordTool.resetSlots();
                            SoundRecordTool.initGrid();
                            GameCanvas.buildPairTable();
                        }

                        GameScreen.setMenuScreen(123);
                        GameCanvas.bonusCount = 3;
                        GameCanvas.hasOverlay = true;
                        GameCanvas.bonusCount = 3;
                        SoundRecordTool.clearCounters();
                    }
                }

                // Back resets gridMode and returns to 137.
                if (GameCanvas.isKeyPressed(4096)) {
                    GameCanvas.gridMode = 0;
                    GameScreen.setMenuScreen(137);
                    return;
                }
                break;
            case 131:
                // matchMode and isScrolling are reset on each call and set again by confirm.
                GameCanvas.matchMode = 0;
                GameCanvas.isScrolling = false;
                if (GameCanvas.isKeyPressed(8448)) {
                    // Sides 0 and 1 are loaded with team 1, kits 0 and 1.
                    GameScreen.loadTeam(0, 1, 0);
                    GameScreen.loadTeam(1, 1, 1);
                    // Row 1 sends the user to team grid 103 with matchMode 2, which there starts
                    // play after side 0 is picked. Other rows start play at once with
                    // challengeType equal to the row and difficulty 3.
                    if (GameCanvas.selectedIndex == 1) {
                        GameCanvas.isScrolling = true;
                        GameCanvas.matchMode = 2;
                        GameCanvas.rightButtonShown = true;
                        GameCanvas.isHudVisible = false;
                        GameScreen.setMenuScreen(103);
                    } else {
                        GameCanvas.isScrolling = false;
                        GameCanvas.matchMode = 6;
                        GameCanvas.rightButtonShown = true;
                        Board.challengeType = GameCanvas.selectedIndex;
                        GameCanvas.difficulty = 3;
                        GameScreens.setState(6);
                    }

                    GameCanvas.cameraShift = GameHelper.randomInRange(0, 1);
                    // challengeLevel is 2 for challenge type 0 and 1 otherwise. Row 1 does not set
                    // challengeType, so the earlier value is used.
                    if (Board.challengeType == 0) {
                        Board.challengeLevel = 2;
                    } else {
                        Board.challengeLevel = 1;
                    }
                } else if (GameCanvas.isKeyPressed(4096)) {
                    GameCanvas.isScrolling = false;
                    GameScreen.setMenuScreen(137);
                }
                break;
            case 137:
                // Five rows, wrapping at both ends.
                if (GameCanvas.isKeyPressed(16)) {
                    GameCanvas.selectedIndex = wrapIndex(++GameCanvas.selectedIndex, 5);
                } else if (GameCanvas.isKeyPressed(1)) {
                    GameCanvas.selectedIndex = wrapIndex(--GameCanvas.selectedIndex, 5);
                } else if (GameCanvas.isKeyPressed(8448)) {
                    GameCanvas.penaltyShootout = false;
                    GameCanvas.isLogOpen = false;
                    GameCanvas.userIsHome = true;
                    // Row 0 presets a cup in grid mode 1 with cupSizeHalved 1, loads any stored
                    // run, and either offers to continue (110) or sets up a new 16-team draw.
                    if (GameCanvas.selectedIndex == 0) {
                        GameCanvas.currentRound = 0;
                        GameCanvas.keyCount = 0;
                        GameCanvas.gameType = 1;
                        GameCanvas.gridMode = 1;
                        GameCanvas.cupSizeHalved = 1;
                        GameCanvas.saveOpen = false;
                        SoundRecordTool.accessRecordStore(false, "cl_sav" + GameCanvas.gridMode);
                        if (GameCanvas.saveOpen && GameCanvas.currentRound >= 0) {
                            GameScreen.setMenuScreen(110);
                        } else {
                            GameCanvas.competitionSize = 32;
                            if (GameCanvas.gridMode <= 2) {
                                GameCanvas.competitionSize = GameCanvas.gridMode == 1 ? 16 : 32;
                                SoundRecordTool.allocateBuffers();
                                GameCanvas.isKnockoutStage = false;
                                GameCanvas.isSecondLeg = false;
                            } else {
                                GameCanvas.hasBonus = true;
                                GameCanvas.bonusCount = 3;
                                GameCanvas.competitionSize = 32 - (GameCanvas.cupSizeHalved << 4);
                                SoundRecordTool.clearGrid();
                                SoundRecordTool.resetSlots();
                                SoundRecordTool.initGrid();
                                GameCanvas.buildPairTable();
                            }

                            GameScreen.setMenuScreen(123);
                            GameCanvas.bonusCount = 3;
                            GameCanvas.hasOverlay = true;
                        }
                    } else if (GameCanvas.selectedIndex == 1) {
                        // Row 1 opens 129 with keyCount 0, so it lists grid modes 0 and 2.
                        GameCanvas.keyCount = 0;
                        GameScreen.setMenuScreen(129);
                    } else if (GameCanvas.selectedIndex == 4) {
                        // Row 4 opens challenge menu 131 as a quick-match game type.
                        GameCanvas.gameType = 0;
                        GameScreen.setMenuScreen(131);
                    } else if (GameCanvas.selectedIndex == 2) {
                        // Row 2 opens 129 with keyCount 1 for game type 2, with extra time and
                        // penalties off.
                        GameCanvas.currentRound = 0;
                        GameCanvas.gameType = 2;
                        GameCanvas.extraTimeOn = false;
                        GameCanvas.penaltiesOn = false;
                        GameCanvas.keyCount = 1;
                        GameScreen.setMenuScreen(129);
                    } else if (GameCanvas.selectedIndex == 3) {
                        // Row 3 sets up a shootout with the first match length and goes to team
                        // grid 103.
                        GameCanvas.penaltyShootout = true;
                        GameCanvas.gameType = 0;
                        GameCanvas.matchDurationMs = GameCanvas.matchLengths[0] * 60 * 1000;
                        GameCanvas.extraTimeOn = true;
                        GameCanvas.penaltiesOn = true;
                        GameScreen.setMenuScreen(103);
                        GameCanvas.difficulty = 3;
                    }
                } else if (GameCanvas.isKeyPressed(4096)) {
                    GameCanvas.gridMode = 0;
                    GameScreen.setMenuScreen(146);
                }
                break;
            case 139:
                // Confirmation dialog shared by several callers, told apart by gameMode: 147
                // (shop), 3, 110 (discard a stored run) and others such as 105. Row 0 is yes.
                if (GameCanvas.isKeyPressed(8448)) {
                    if (GameCanvas.selectedIndex == 0) {
                        if (GameCanvas.gameMode == 147) {
                            GameCanvas.hasSelection = true;
                            // Costs 3000, and the item's bit in teamLockMask is flipped with XOR.
                            // Both the lock info and the cash are written back straight away.
                            GameCanvas.cashBalance -= 3000;
                            GameCanvas.teamLockMask ^= 1 << GameCanvas.shopItem;
                            GameCanvas.needsRefresh = true;
                            GameCanvas.shopNotice = 2;
                            GameCanvas.syncLockInfo(true);
                            GameCanvas.syncCashRecord(true);
                            GameHelper.playSound(3);
                            GameScreen.setMenuScreen(147);
                        } else if (GameCanvas.gameMode == 3) {
                            // The same support-link test as loading step 1. The link thread is
                            // started only when it passes.
                            if (GameCanvas.statusText != null && !GameCanvas.statusText.equals("0")) {
                                try {
                                    GameHelper.stopSound();

                                    try {
                                        (new Thread(new UrlOpener())).start();
                                    } catch (Exception e) {
                                    }
                                } catch (Exception e) {
                                }
                            }
                        } else {
                            // Discarding a run resets and saves the red-card slots, sizes the
                            // competition from grid mode, deletes the stored run and opens the
                            // draw 123.
                            if (GameCanvas.gameMode == 110) {
                                GameCanvas.resetSlots(GameCanvas.gameType, GameCanvas.gridMode);
                                GameCanvas.syncRedcardRecord(true, GameCanvas.gameType, GameCanvas.gridMode);
                                GameCanvas.competitionSize = GameCanvas.gridMode == 1 ? 16 : 32;
                                SoundRecordTool.allocateBuffers();
                                GameCanvas.isKnockoutStage = false;
                                GameCanvas.isSecondLeg = false;

                                try {
                                    if (GameCanvas.gridMode == 0) {
                                        RecordStore.deleteRecordStore("cl_sav" + GameCanvas.gridMode);
                                    } else {
                                        RecordStore.deleteRecordStore("cl_sav" + GameCanvas.gridMode);
                                    }
                                } catch (Exception e) {
                                }

                                // allocateBuffers left a league's fixture list empty: it is drawn
                                // again, as for a new league with no save on 110.
                                if (GameCanvas.gridMode > 2) {
                                    GameCanvas.buildPairTable();
                                }
                                GameScreen.setMenuScreen(123);
                                return;
                            }

                            // Other callers end the match early. Grid mode 2 clears standings
                            // columns 5 and 6 as in case 51.
                            if (GameCanvas.gridMode == 2 && GameCanvas.currentRound >= 3 && !GameCanvas.isSecondLeg) {
                                for (int group = 0; group < GameCanvas.competitionSize / 4; ++group) {
                                    for (int member = 0; member < 4; ++member) {
                                        GameCanvas.teamStandings[(group << 2) + member][5] = 0;
                                        GameCanvas.teamStandings[(group << 2) + member][6] = 0;
                                    }
                                }
                            }

                            // The red-card slots and players are reset before the fixed result is
                            // entered.
                            GameCanvas.resetSlots(GameCanvas.gameType, GameCanvas.gridMode);
                            GameCanvas.syncRedcardRecord(true, GameCanvas.gameType, GameCanvas.gridMode);
                            LevelSetup.resetPlayers();
                            GameCanvas.matchTicks = 0;
                            // Sets a fixed score, with period 99 outside the normal periods, and
                            // enters result state 106 with resultPending set so the result is
                            // recorded once.
                            Board.sideA.score = 0;
                            Board.sideB.score = 3;
                            GameCanvas.matchPeriod = 99;
                            SoundRecordTool.endPeriod();
                            SoundRecordTool.createIcons();
                            GameCanvas.resultPending = true;
                            GameScreen.setMenuScreen(106);
                        }
                    } else if (GameCanvas.gameMode == 147) {
                        GameHelper.playSound(3);
                        GameScreen.setMenuScreen(147);
                    } else if (GameCanvas.gameMode == 3) {
                        GameScreen.setMenuScreen(3);
                    } else if (GameCanvas.gameMode == 110) {
                        GameScreen.setMenuScreen(110);
                    } else {
                        GameScreen.setMenuScreen(105);
                    }
                } else if (GameCanvas.isKeyPressed(4096)) {
                    // Back returns to 110 or 105. From the shop (147) the break skips the row move
                    // at the end of this case.
                    if (GameCanvas.gameMode == 110) {
                        GameScreen.setMenuScreen(110);
                    } else {
                        if (GameCanvas.gameMode == 147) {
                            break;
                        }

                        GameScreen.setMenuScreen(105);
                    }
                }

                // The yes/no row moves after the keys are handled.
                GameCanvas.selectedIndex = Hud.adjustValue(1, 16, GameCanvas.selectedIndex, 2, true);
                return;
            case 146:
                // Every call resets matchMode and gridMode, so entering 137 or 103 from here
                // starts from those values.
                GameCanvas.matchMode = 0;
                GameCanvas.gridMode = 0;
                if (GameCanvas.isKeyPressed(16)) {
                    GameCanvas.selectedIndex = wrapIndex(++GameCanvas.selectedIndex, 2);
                    GameCanvas.redrawScreen = true;
                } else if (GameCanvas.isKeyPressed(1)) {
                    GameCanvas.selectedIndex = wrapIndex(--GameCanvas.selectedIndex, 2);
                    GameCanvas.redrawScreen = true;
                } else if (GameCanvas.isKeyPressed(8448)) {
                    GameCanvas.isLogOpen = false;
                    GameCanvas.userIsHome = true;
                    GameCanvas.penaltyShootout = false;
                    // Row 0 opens team grid 103 as a quick match, and row 1 opens competition menu
                    // 137.
                    if (GameCanvas.selectedIndex == 0) {
                        GameScreen.setMenuScreen(103);
                        GameCanvas.gameType = 0;
                    } else if (GameCanvas.selectedIndex == 1) {
                        GameScreen.setMenuScreen(137);
                    }
                } else if (GameCanvas.isKeyPressed(4096)) {
                    GameCanvas.paused = true;
                    GameScreen.setMenuScreen(101);
                }
                break;
            case 147:
                // On key -252, with no cash warning open, the selected item is stored and
                // confirmation screen 139 opens in shop mode.
                if (GameCanvas.isKeyPressed(-252) && !GameCanvas.cashWarningOpen) {
                    GameCanvas.shopItem = GameCanvas.selectedIndex;
                    GameCanvas.gameMode = 147;
                    GameScreen.setMenuScreen(139);
                }

                // Back opens 148, unless a cash warning is open, and resets the list scroll.
                if (GameCanvas.isKeyPressed(4096) && !GameCanvas.cashWarningOpen) {
                    GameCanvas.choiceFlag = false;
                    if (!GameCanvas.cashWarningOpen) {
                        GameScreen.setMenuScreen(148);
                    }

                    GameCanvas.firstVisibleRow = 0;
                }
                break;
            case 148:
                // Row 0 opens 149 and row 1 opens shop 147, each with sound 3.
                if (GameCanvas.isKeyPressed(-252)) {
                    if (GameCanvas.selectedIndex == 0) {
                        GameHelper.playSound(3);
                        GameScreen.setMenuScreen(149);
                    } else if (GameCanvas.selectedIndex == 1) {
                        GameHelper.playSound(3);
                        GameScreen.setMenuScreen(147);
                    }
                }

                // Back returns to options 120 with its saved scroll.
                if (GameCanvas.isKeyPressed(4096)) {
                    GameScreen.setMenuScreen(120);
                    GameCanvas.scrollUpPressed = true;
                    GameCanvas.choiceFlag = true;
                    GameCanvas.selectedIndex = GameCanvas.firstVisibleRow = GameCanvas.menuScroll;
                }
                break;
            case 149:
                if (GameCanvas.isKeyPressed(4096)) {
                    // Back returns to 148 at the top of its list.
                    GameCanvas.choiceFlag = false;
                    GameScreen.setMenuScreen(148);
                    GameCanvas.firstVisibleRow = 0;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Moves the match to the next period and resets its clock fields. Case 106 calls it when
     * period 1 ends.
     */
    public static void advancePeriod() {
        ++GameCanvas.matchPeriod;
        GameCanvas.elapsedTicks = 0L;
        // Each period's clock (GameHud.updateTimer) counts its real time from zero.
        GameCanvas.timerBase = 0L;
        // The shown clock starts at 45 minutes in period 2, at 15 in period 4, and at 0 in every
        // other period.
        GameCanvas.elapsedMinutes =
                GameCanvas.matchPeriod == 2 ? 45 : (GameCanvas.matchPeriod == 4 ? 15 : 0);
        GameCanvas.elapsedSeconds = 0;
        GameCanvas.newRecord = false;
        GameCanvas.recordBeaten = false;
        GameCanvas.scrollPassDone = false;
        GameCanvas.addedTimeSlide = 0;
        // remainingMinutes is drawn from 2..3 in period 1 and from 2..5 in other periods.
        GameCanvas.remainingMinutes = GameHelper.randomInRange(2, GameCanvas.matchPeriod == 1 ? 3 : 5);
        GameCanvas.remainingSeconds = 0;
        // Periods 1 and 2 last 45 plus remainingMinutes, and later periods 15. Example: period 1
        // with 3 gives 48.
        GameCanvas.periodLength = GameCanvas.matchPeriod <= 2 ? 45 + GameCanvas.remainingMinutes : 15;
    }

    /**
     * Adds each glyph's width plus the font's spacing from ditherPattern, then subtracts one
     * spacing so none trails after the last glyph. Example: widths 5 and 6 with spacing 1 give
     * 5+1+6+1-1 = 12. An empty string returns minus the spacing.
     */
    public static int measureText(String text, int font) {
        int width = 0;
        int length = text.length();
        // Font number n uses Draw.sprites[n + 19], which must be loaded before this call.
        Draw fontSprite = Draw.sprites[font + 19];

        for (int i = 0; i < length; ++i) {
            char ch = text.charAt(i);
            int glyph;
            // A character that charIndex cannot map counts as 4 wide plus spacing.
            if ((glyph = GameScreens.charIndex(ch)) == -1) {
                width += 4 + GameCanvas.ditherPattern[font];
            } else {
                width += glyphWidth(fontSprite, glyph) + GameCanvas.ditherPattern[font];
            }
        }

        return width - GameCanvas.ditherPattern[font];
    }

    public static int glyphWidth(Draw sprite, int glyph) {
        // frameInfo holds four values per glyph, and the width is the third. Example: glyph 3
        // reads index 14.
        return sprite.frameInfo[(glyph << 2) + 2];
    }

    /**
     * Packs settings into gameSaveRecord. Layout: bytes 0..281 mirror teamResultCounts, 282 is lastWonCompetition,
     * 283..292 are the 10 trophyRoom, 293 is matchesPlayed, 294..296 are the three visibility toggles, and
     * 297..303 are match options. From mode 120 the first 294 bytes are not rewritten, so they
     * keep whatever the buffer already holds. In edit mode packing stops after byte 296, so bytes
     * 297..303 also stay as they were.
     */
    private static void packState() {
        if (GameCanvas.gameMode != 120) {
            for (int i = 0; i < 282; ++i) {
                GameCanvas.gameSaveRecord[i] = GameCanvas.teamResultCounts[i];
            }

            GameCanvas.gameSaveRecord[282] = (byte) GameCanvas.lastWonCompetition;
            // Ten trophyRoom bytes, two per grid mode, go to 283..292.
            System.arraycopy(GameCanvas.trophyRoom, 0, GameCanvas.gameSaveRecord, 283, 10);
            GameCanvas.gameSaveRecord[293] = (byte) GameCanvas.matchesPlayed;
        }

        GameCanvas.gameSaveRecord[294] = (byte) (GameCanvas.isHudVisible ? 1 : 0);
        GameCanvas.gameSaveRecord[295] = (byte) (GameCanvas.isBackgroundVisible ? 1 : 0);
        GameCanvas.gameSaveRecord[296] = (byte) (GameCanvas.isBordersVisible ? 1 : 0);
        if (GameCanvas.matchPaused) {
            return;
        }

        // Each option is cast to a byte, so only its low 8 bits are stored.
        GameCanvas.gameSaveRecord[297] = (byte) GameCanvas.textCount;
        GameCanvas.gameSaveRecord[298] = (byte) GameCanvas.matchLengthIndex;
        GameCanvas.gameSaveRecord[299] = (byte) GameCanvas.stadiumIndex;
        GameCanvas.gameSaveRecord[300] = (byte) GameCanvas.weatherType;
        GameCanvas.gameSaveRecord[301] = (byte) GameCanvas.animStart;
        GameCanvas.gameSaveRecord[302] = (byte) GameCanvas.animSpeed2;
        GameCanvas.gameSaveRecord[303] = (byte) GameCanvas.bannerX;
    }

    /**
     * save true writes the current state to record 1. save false reads record 1 back into the
     * fields, or, when the store is empty, writes the current state as its first record, which
     * gets id 1 in a new store. Any failure is swallowed.
     */
    public static void syncSaveRecord(boolean save) {
        try {
            if (save) {
                // The store is created if missing. setRecord then needs record 1 to exist already,
                // as made by an earlier load.
                GameCanvas.recordStore = RecordStore.openRecordStore("game_sav", true);
                packState();
                GameCanvas.recordStore.setRecord(1, GameCanvas.gameSaveRecord, 0, GameCanvas.gameSaveRecord.length);
            } else if ((GameCanvas.recordStore = RecordStore.openRecordStore("game_sav", true)).getNumRecords() > 0) {
                // gameSaveRecord must be large enough for the stored record, and getRecord fills
                // it from offset 0.
                GameCanvas.recordStore.getRecord(1, GameCanvas.gameSaveRecord, 0);

                // The field values are restored in the same layout that packState writes.
                for (int i = 0; i < 282; ++i) {
                    GameCanvas.teamResultCounts[i] = GameCanvas.gameSaveRecord[i];
                }

                GameCanvas.lastWonCompetition = GameCanvas.gameSaveRecord[282];
                System.arraycopy(GameCanvas.gameSaveRecord, 283, GameCanvas.trophyRoom, 0, 10);
                GameCanvas.matchesPlayed = GameCanvas.gameSaveRecord[293];
                GameCanvas.isHudVisible = GameCanvas.gameSaveRecord[294] == 1;
                GameCanvas.isBackgroundVisible = GameCanvas.gameSaveRecord[295] == 1;
                GameCanvas.isBordersVisible = GameCanvas.gameSaveRecord[296] == 1;
                // The match options are restored only outside a pause, as packState writes them
                // only then.
                if (!GameCanvas.matchPaused) {
                    GameCanvas.textCount = GameCanvas.gameSaveRecord[297];
                    GameCanvas.matchLengthIndex = GameCanvas.gameSaveRecord[298];
                    GameCanvas.stadiumIndex = GameCanvas.gameSaveRecord[299];
                    GameCanvas.weatherType = GameCanvas.gameSaveRecord[300];
                    GameCanvas.animStart = GameCanvas.gameSaveRecord[301];
                    GameCanvas.animSpeed2 = GameCanvas.gameSaveRecord[302];
                    GameCanvas.bannerX = GameCanvas.gameSaveRecord[303];
                }
            } else {
                // On an empty store the current state becomes the first record.
                packState();
                GameCanvas.recordStore.addRecord(GameCanvas.gameSaveRecord, 0, GameCanvas.gameSaveRecord.length);
            }

            // Closed on the success path. An exception skips the close.
            GameCanvas.recordStore.closeRecordStore();
        } catch (Exception e) {
        }

    }
}
