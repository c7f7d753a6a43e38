/**
 * Draws the match HUD and runs the per-frame match clock and camera, all through shared static
 * fields on GameCanvas, Board, Actor and Unit. drawMessage advances GameCanvas.frameWidth by one
 * on every call, and drawMessage, drawScoreBar and drawMessagePanel all read that counter to
 * decide which stage of their animation to draw. drawScoreBar and drawMessagePanel end by
 * resetting frameY to three lines of fontHeights[2] plus 6, so the next call starts from that
 * height. updateTimer turns wall-clock time into game minutes and seconds, handles the end of a
 * period and updates fatigue. updateCamera moves the view toward a chosen target or along a
 * scripted pan, and storePosition saves the view into recordBuffer only while isInputBlocked
 * returns false.
 */
final class GameHud {
    /**
     * Animates a banner in the strip from y 54, staged by frameWidth: nothing is drawn up to frame
     * 10, the band and text are drawn from frame 11, the band closes over frames 41 to 45, and
     * frameX then advances.
     */
    public static void drawMessage(String text) {
        // The band clip is set even on calls that draw nothing.
        Draw.setClip(GameCanvas.screenGraphics, 0, 54, 480, 43);
        if (GameCanvas.frameWidth > 10) {
            // The sound plays on the first drawing frame only, since frameWidth equals 11 once per
            // run of the counter.
            if (Board.subPhase == 0 && Board.phase >= 3 && Board.phase <= 8 && 
                GameCanvas.matchPeriod != 99 && GameCanvas.frameWidth == 11) {
                GameHelper.playSound(6);
            }

            GameCanvas.screenGraphics.setColor(0);
            // The top stripe sits at 55 + frameHeight - 2 and the bottom one at 95 - frameHeight.
            // With frameHeight 0 the gradient fills y 55 to 95; with frameHeight 8 it is 24 px
            // tall from y 63.
            Draw.fillStripe(GameCanvas.screenGraphics, 0, 55 + GameCanvas.frameHeight - 2, 480, 2);
            Draw.fillStripe(GameCanvas.screenGraphics, 0, 55 + GameCanvas.frameHeight + 40 - GameCanvas.frameHeight * 2, 480, 2);
            GameCanvas.drawGradientRect(GameCanvas.screenGraphics, 0, 55 + GameCanvas.frameHeight, 480, 40 - GameCanvas.frameHeight * 2, 0, 5329233, false, 0);
            // The clip is widened before the image and text so that they are not cut to the 43 px
            // band.
            Draw.setClip(GameCanvas.screenGraphics, 0, 26, 480, 320);

            // The text is centred at half of textX. A 100 px wide side image gives textX 332 and a
            // text centre at 166.
            int textX = 432 - GameCanvas.sideImage.getWidth();
            // The image stops at frame 39 and the text at frame 40, so the text outlasts the image
            // by one frame.
            if (GameCanvas.frameWidth < 40) {
                Draw.drawImage(GameCanvas.screenGraphics, GameCanvas.sideImage, textX, 46 + GameCanvas.sideImage.getHeight(), 0);
            }

            if (GameCanvas.frameWidth < 41) {
                GameCanvas.drawText(GameCanvas.screenGraphics, text, textX >> 1, 75, 0, 18, 0);
            }

            if (GameCanvas.frameWidth > 40 && GameCanvas.frameWidth < 46) {
                // Each of frames 41 to 45 adds 4. Starting from frameHeight 0 this reaches 20,
                // which leaves the gradient 0 px tall.
                GameCanvas.frameHeight += 4;
            }

            if (GameCanvas.frameWidth > 45) {
                GameCanvas.frameX += 240;
            }
        }
        // The counter is incremented on every call, including the first ten calls that draw
        // nothing, so those calls act as a delay.
        GameCanvas.frameWidth++;
    }

    /**
     * Draws the score band with both team icons, labels and scores, plus the last message in phase
     * 1; its contents appear only on frames 11 to 66.
     */
    public static void drawScoreBar() {
        GameCanvas.isItemUsed = true;
        
        if (Board.phase != 1) {
            // Because frameY is reset at the end of each full call, this usually shrinks that
            // reset value: with fontHeights[2] 16, 54 becomes 40.
            GameCanvas.frameY = GameCanvas.frameY * 3 / 4;
        }
        
        // In matchMode 2 the method returns before the reset at the end, so frameY keeps shrinking
        // by a quarter on each call outside phase 1.
        if (GameCanvas.matchMode == 2) {
            return;
        }
        
        Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
        // The band starts at y 175 in phase 2 and at 174 otherwise, and is frameY tall.
        Hud.drawMessageBand(175 + (Board.phase == 2 ? 0 : -1), GameCanvas.frameY, 72, 2132310789);
        
        if (GameCanvas.frameWidth > 10 && GameCanvas.frameWidth < 67) {
            // With frameY 40 outside phase 2, barY is 175 + 20 - 1 + 1 = 195. In phase 1 the
            // labels are raised 6 px to make room for the message line drawn below them.
            int barY = 175 + (GameCanvas.frameY >> 1) + (Board.phase == 2 ? 0 : -1) + 1;
            int labelY = barY - (Board.phase == 1 ? 6 : 0);
            
            // Draw team icons
            GameCanvas.drawSlotIcon(Board.leftIndex, 125, labelY, 16);
            // Icons and counters sit at x 125 and 334 and are drawn for the slots given by
            // leftIndex and rightIndex.
            GameCanvas.drawCounter(GameCanvas.screenGraphics, Board.leftIndex, 125, labelY, 0, 16);
            GameCanvas.drawSlotIcon(Board.rightIndex, 334, labelY, 16);
            GameCanvas.drawCounter(GameCanvas.screenGraphics, Board.rightIndex, 334, labelY, 0, 16);
            
            // Draw team names
            GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.chosenLabels[Board.leftIndex], 110, labelY, 0, 20, 0);
            // chosenLabels must hold an entry for both leftIndex and rightIndex.
            GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.chosenLabels[Board.rightIndex], 375, labelY, 0, 17, 0);
            
            // Draw left score
            if (Board.phase != 1 || Board.scoringSide == Board.leftIndex || Board.phaseTimer % 6 < 3) {
                // userIsHome swaps which board's score appears on which side. The right-hand block
                // uses the opposite choice, so each board is shown once.
                Board statsBoard = GameCanvas.userIsHome ? Board.sideA : Board.sideB;
                // Outside phase 1 the score is always drawn. In phase 1 it stays steady for the
                // scoring side, and the other side's score shows for 3 of every 6 phaseTimer
                // steps, so it blinks.
                GameCanvas.drawText(GameCanvas.screenGraphics, statsBoard.score + "", 232, labelY, 0, 20, 0);
            }
            
            // Draw right score
            if (Board.phase != 1 || Board.scoringSide == Board.rightIndex || Board.phaseTimer % 6 < 3) {
                Board statsBoard = GameCanvas.userIsHome ? Board.sideB : Board.sideA;
                // The two scores sit at x 232 and 249, on either side of the separator at x 240.
                GameCanvas.drawText(GameCanvas.screenGraphics, statsBoard.score + "", 249, labelY, 0, 17, 0);
            }
            
            // Draw separator
            GameCanvas.drawText(GameCanvas.screenGraphics, "-", 240, labelY, 0, 18, 0);
            
            // Draw message line below the scores
            if (Board.phase == 1) {
                // The message line is placed one fontHeights[2] below the score labels.
                int messageY = labelY + GameCanvas.fontHeights[2];
                GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.lastMessage, 240, messageY, 2, 2, 0);
            }
        }
        
        // This gives the default band height of three text lines plus 6, which the next call's
        // shrink step starts from.
        GameCanvas.frameY = GameCanvas.fontHeights[2] * 3 + 6;
    }

    /**
     * Draws the message panel band at y 210 with a pause button, showing either a list of
     * substitution rows or the wrapped message text, plus a face icon. Its contents appear only on
     * frames 11 to 64.
     */
    public static void drawMessagePanel(String text, int panelHeight) {
        // The message shown is the one passed in; null keeps the one already shown.
        if (text != null) {
            GameCanvas.matchMessage = text;
        }
        GameCanvas.isItemUsed = true;
        Hud.drawPauseButton();
        
        // In subPhase 3 the text is neither refit here nor allowed to grow the panel.
        if (Board.subPhase != 3) {
            GameCanvas.matchMessage = GameCanvas.fitText(GameCanvas.matchMessage, 53, 455);
            int lineCount = GameHelper.countSeparators(GameCanvas.matchMessage);
            
            // The panel only grows when the title wraps to more than 3 lines, at fontHeights[2] per
            // line plus 6.
            if (lineCount > 3) {
                GameCanvas.frameY = GameCanvas.fontHeights[2] * lineCount + 6;
            }
        }
        
        // The band is frameY + 6 tall, so a grown frameY enlarges the panel.
        Hud.drawMessageBand(210, GameCanvas.frameY + 6, 70, 2132310789);
        
        if (GameCanvas.frameWidth > 10 && GameCanvas.frameWidth < 65) {
            // The list view is used only in state 12, with a valid team whose two counters differ.
            // Their difference is the number of rows.
            if (GameCanvas.bufferOffset != -1 && GameCanvas.subsRemainingShown[GameCanvas.bufferOffset] != GameCanvas.subsRemaining[GameCanvas.bufferOffset] && Board.subPhase == 12) {
                int team = GameCanvas.bufferOffset;
                // Before frame 35 pairOffset is 3, and from frame 35 on it is 0. The choice
                // selects which three of a team's six substitutionPairs entries are read, sets the
                // arrow colour, and flips the arrow: with pairOffset 0 the apex is 5 px above the
                // base, and with 3 it is 5 px below.
                int pairOffset = GameCanvas.frameWidth < 35 ? 3 : 0;
                GameCanvas.drawIconSlot(team, 53, 225);
                GameCanvas.screenGraphics.setColor(13421772);
                int rowCount = GameCanvas.subsRemainingShown[team] - GameCanvas.subsRemaining[team];
                
                // Each row reads nameGrid[team] at substitutionPairs[team·6 + i + pairOffset + 3 -
                // subsRemainingShown[team]]. For team 1 with 3 shown and 1 remaining there are 2
                // rows, which read entries 6 and 7 with pairOffset 0, or 9 and 10 with pairOffset
                // 3.
                for (int i = 0; i < GameCanvas.subsRemainingShown[team] - GameCanvas.subsRemaining[team]; i++) {
                    // The clip is set inside the loop, so each row is limited to the panel area,
                    // which is frameY + 6 tall.
                    Draw.setClip(GameCanvas.screenGraphics, 53, 207, 427, GameCanvas.frameY + 6);
                    
                    // Draw arrow marker
                    GameCanvas.screenGraphics.setColor(pairOffset == 3 ? 14745636 : 39168);
                    // Rows are centred on y 240 at 10 px spacing. With rowCount 3 the arrows land
                    // at 233, 243 and 253; with rowCount 2 they land at 238 and 248.
                    int arrowY = 240 + ((i << 1) - rowCount + 1) * 10 / 2 + 3;
                    Draw.fillTriangle(GameCanvas.screenGraphics, 191, arrowY - (pairOffset == 0 ? 0 : 5), 
                                     200, arrowY - (pairOffset == 0 ? 0 : 5), 195, 
                                     arrowY - (pairOffset == 0 ? 5 : 0));
                    
                    // Draw player name
                    GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.nameGrid[team][GameCanvas.substitutionPairs[team * 6 + i + pairOffset + 3 - GameCanvas.subsRemainingShown[team]]], 
                                       78, 237 + GameCanvas.fontLeading[2] + ((i << 1) - rowCount + 1) * 10 / 2 + 10, 2, 9, 0);
                }
            } else {
                // Draw formatted text
                GameCanvas.matchMessage = GameCanvas.wrapText(GameCanvas.matchMessage, 407);
                // The text is fitted again after wrapping to 407 px, and its line count is
                // recomputed for centring.
                GameCanvas.matchMessage = GameCanvas.fitText(GameCanvas.matchMessage, 53, 455);
                int lineCount = GameHelper.countSeparators(GameCanvas.matchMessage);
                // The text is centred vertically at 9 px per line. With frameY 54 and 3 lines, the
                // offset is (54 - 27) / 2 = 13, so drawing starts at y 223.
                int textY = (GameCanvas.frameY - lineCount * 9) / 2;
                GameCanvas.drawParagraph(GameCanvas.matchMessage, 53, 210 + textY, 9, 1, 1, 0, -1);
            }
            
            // Draw softkey
            if (Board.subPhase == 2) {
                // The face moves up as messageDuration grows. The last argument is 1 only in
                // subPhase 2.
                Hud.drawMessageFace(5, 206 + GameCanvas.frameY - GameCanvas.messageDuration, 1);
            } else {
                Hud.drawMessageFace(5, 206 + GameCanvas.frameY - GameCanvas.messageDuration, 0);
            }
        }
        
        // frameY is restored to the default three-line height, so a panel grown for a long message
        // lasts for one call only.
        GameCanvas.frameY = GameCanvas.fontHeights[2] * 3 + 6;
    }

    /**
     * Runs once per frame to advance the match clock in phase 0 and then draw it, handle the
     * period limit, and update fatigue in the first seconds of each minute.
     */
    public static void updateTimer() {
        // elapsedSeconds here still holds the previous call's value. The counters reset at 0 or
        // when it is more than 14 away from counterResetSecond: with counterResetSecond 10, a
        // value of 25 resets them.
        if (GameCanvas.elapsedSeconds > GameCanvas.counterResetSecond + 14 || GameCanvas.elapsedSeconds == 0 || GameCanvas.elapsedSeconds + 14 < GameCanvas.counterResetSecond) {
            GameCanvas.resetCounters();
            GameCanvas.counterResetSecond = GameCanvas.elapsedSeconds;
        }

        // Outside phase 0, or with animationStep 1, the else branch moves the time reference to
        // now, so that time is never added to timerBase.
        if (GameCanvas.animationStep != 1 && Board.phase == 0) {
            if (GameCanvas.matchMode != 2 && GameCanvas.matchMode != 6) {
                // matchPeriod 99 leaves the clock, the drawing and fatigue untouched.
                if (GameCanvas.matchPeriod == 99) {
                    return;
                }

                if (!GameCanvas.recordBeaten) {
                    long now = System.currentTimeMillis();
                    // A finished pause moves the reference time forward by its length, and the
                    // pause fields are cleared so it is applied once. With totalTimeB 1000,
                    // pausedDuration 30 and now 1050, totalTimeB becomes 1030 and timerBase grows
                    // by 20.
                    if (GameCanvas.pauseStartTime > 0L && GameCanvas.pausedDuration > 0L) {
                        GameCanvas.totalTimeB += GameCanvas.pausedDuration;
                        GameCanvas.pauseStartTime = 0L;
                        GameCanvas.pausedDuration = 0L;
                    }

                    // timerBase accumulates the milliseconds since the last call, and totalTimeB
                    // becomes the new reference for the next call.
                    GameCanvas.timerBase = GameCanvas.timerBase + now - GameCanvas.totalTimeB;
                    GameCanvas.totalTimeB = now;
                    // Converts accumulated real time into game-clock seconds, scaled so that a
                    // timerBase equal to matchDurationMs gives 5400 s (90 minutes). For example, a
                    // timerBase of half of matchDurationMs gives 2700, which becomes 45 min 0 s below.
                    // matchDurationMs must not be zero.
                    GameCanvas.elapsedSeconds = (int)(5400L * GameCanvas.timerBase / GameCanvas.matchDurationMs);
                    // The seconds are rounded down to a multiple of 5, so the clock moves in 5 s
                    // steps: 1237 becomes 1235, which is 20 min 35 s.
                    if (GameCanvas.elapsedSeconds % 5 != 0) {
                        GameCanvas.elapsedSeconds -= GameCanvas.elapsedSeconds % 5;
                    }

                    GameCanvas.elapsedMinutes = GameCanvas.elapsedSeconds / 60;
                    GameCanvas.elapsedSeconds %= 60;
                }

                // Once past the threshold (45 minutes when matchPeriod is 2 or less, 15
                // otherwise), the time left until periodLength is worked out. At 80:15 with
                // periodLength 90 this gives 10 and 45, shown a minute less by drawClock: 09:45. At
                // 0 seconds remainingMinutes is raised by one (80:00 shows 10:00). Below 0 is clamped.
                if (GameCanvas.elapsedMinutes >= (GameCanvas.matchPeriod <= 2 ? 45 : 15)) {
                    GameCanvas.newRecord = true;
                    // remainingMinutes and remainingSeconds are only written past the threshold,
                    // and the values from earlier calls remain otherwise.
                    GameCanvas.remainingMinutes = GameCanvas.periodLength - GameCanvas.elapsedMinutes;
                    GameCanvas.remainingSeconds = (60 - GameCanvas.elapsedSeconds) % 60;
                    if (GameCanvas.remainingSeconds == 0) {
                        GameCanvas.remainingMinutes++;
                    }

                    if (GameCanvas.remainingMinutes <= 0) {
                        GameCanvas.remainingSeconds = 0;
                        GameCanvas.remainingMinutes = 0;
                    }
                }

                // At the limit the displayed time is pinned to periodLength:00 whether or not the
                // end is allowed. recordBeaten, once set, stops the clock update above.
                if (GameCanvas.elapsedMinutes >= GameCanvas.periodLength) {
                    boolean endAllowed = false;
                    // posX within ±67584 (or mode 4) always allows the end. Beyond that range, the
                    // outcome depends on whether the sides of the tracked units are flipped.
                    // bonusType 6 or 10 overrides all of these checks.
                    if (Actor.primaryActor.posX <= 67584 && Actor.primaryActor.posX >= -67584 || Board.phase == 4) {
                        endAllowed = true;
                    } else if (Actor.primaryActor.posX > 67584) {
                        if (Unit.leftUnit != null && !Board.sides[Unit.leftUnit.side.sideIndex].flipped && Unit.rightUnit != null && !Board.sides[Unit.rightUnit.side.sideIndex].flipped || Board.phase != 0 && Board.phase == 3 && !Board.sides[Unit.leftUnit.side.sideIndex].flipped) {
                            endAllowed = true;
                        }
                    } else if (Actor.primaryActor.posX < -67584 && (Unit.leftUnit != null && Board.sides[Unit.leftUnit.side.sideIndex].flipped && Unit.rightUnit != null && Board.sides[Unit.rightUnit.side.sideIndex].flipped || Board.phase != 0 && Board.phase == 3 && Board.sides[Board.scoringSide].flipped)) {
                        endAllowed = true;
                    }

                    if (Actor.bonusType == 6 || Actor.bonusType == 10) {
                        endAllowed = true;
                    }

                    // The period end applies only when neither leftUnit nor focusUnit is set, or
                    // when leftUnit's typeId is not 13. It then starts phase 9 at the primary
                    // actor's position and sets recordBeaten.
                    if (endAllowed && (Unit.leftUnit == null && Unit.focusUnit == null || Unit.leftUnit != null && Unit.leftUnit.typeId != 13)) {
                        Sound.startPhase(9, Board.activeSide, Actor.primaryActor.posX, Actor.primaryActor.posY);
                        GameCanvas.recordBeaten = true;
                    }

                    // The clock is pinned on every call past the limit, including after
                    // recordBeaten has stopped the recomputation.
                    GameCanvas.elapsedMinutes = GameCanvas.periodLength;
                    GameCanvas.elapsedSeconds = 0;
                }

                if (GameCanvas.matchPeriod == 2) {
                    // These offsets only change what drawClock shows. While recordBeaten is false,
                    // the next call recomputes elapsedMinutes from timerBase, so the offset does
                    // not build up.
                    GameCanvas.elapsedMinutes += 45;
                } else if (GameCanvas.matchPeriod == 4) {
                    GameCanvas.elapsedMinutes += 15;
                }

                GameCanvas.drawClock();

                // Since seconds move in 5 s steps, fatigue updates run while the clock shows 0, 5
                // or 10 seconds of a minute.
                if (GameCanvas.elapsedSeconds < 15) {
                    int slot;
                    if (GameCanvas.matchMode == 4) {
                        // In matchMode 4 only the captain of sideB is updated.
                        Board.sideB.captain.updateFatigue(GameCanvas.elapsedMinutes);
                    } else {
                        // Slots run from 10 down to 0. Under the matchMode 2/6 condition, the
                        // right board's per-slot timers are skipped and only slot 0 writes its
                        // shared timerSlot.
                        for (slot = 10; slot >= 0; slot--) {
                            if (GameCanvas.matchMode != 6 || Board.trainingStep < 33 || Board.sideA.unitSlots[slot].visible) {
                                Board.sideA.unitSlots[slot].updateFatigue(GameCanvas.elapsedMinutes);
                            }

                            if (GameCanvas.matchMode == 2 || GameCanvas.matchMode == 6 && slot != 0 && Board.phase == 0 && (Board.trainingStep < 33 || slot != 9)) {
                                if (slot == 0) {
                                    Board.sideB.captain.updateFatigue(GameCanvas.elapsedMinutes);
                                }
                            } else {
                                Board.sideB.unitSlots[slot].updateFatigue(GameCanvas.elapsedMinutes);
                            }
                        }
                    }
                }
            }
        } else {
            // Clearing the pause fields and moving the reference to now means the time spent here
            // is not later counted as game time.
            GameCanvas.pauseStartTime = 0L;
            GameCanvas.pausedDuration = 0L;
            GameCanvas.totalTimeB = System.currentTimeMillis();
        }
    }

    /**
     * Picks a camera target, works out the wanted view origin camX/camY with a look-ahead, then
     * moves viewX/viewY by a snap, a scripted pan or a step toward it, and finally clamps the view
     * and sets the camFocus offsets.
     */
    public static void updateCamera(boolean snap) {
        // followCamera is a one-shot request to snap and is cleared here. The pan branch below
        // sets it when a pan ends in phase 1.
        if (GameCanvas.followCamera) {
            snap = true;
            GameCanvas.followCamera = false;
        }

        if (GameCanvas.moveMode == 0) {
            // A unit is followed once more than 2 turns have been played or the phase is not 0,
            // with leftUnit taking priority over focusUnit. Otherwise the primary actor is
            // followed, unlocked.
            if (Unit.leftUnit != null && (Unit.turnsPlayed > 2 || Board.phase != 0) || Unit.focusUnit != null) {
                if (Unit.leftUnit != null) {
                    GameCanvas.targetObject = Unit.leftUnit;
                } else {
                    GameCanvas.targetObject = Unit.focusUnit;
                }

                GameCanvas.cameraLocked = true;
            } else {
                GameCanvas.targetObject = Actor.primaryActor;
                GameCanvas.cameraLocked = false;
            }
        }

        if (GameCanvas.moveMode == 0 || GameCanvas.moveMode == 1) {
            int localPosX = GameCanvas.targetObject.posX;
            int localPosY = GameCanvas.targetObject.posY;
            if (GameCanvas.moveMode == 0) {
                if (Board.phase == 5 || Board.phase == 0) {
                    // In phases 0 and 5 the followed y is limited to ±89600.
                    localPosY = GameCanvas.clamp(localPosY, -89600, 89600);
                }

                if (Board.phase == 3) {
                    // Phase 3 returns before any view update or clamping, so the view keeps its
                    // previous position.
                    return;
                }

                if (localPosY != GameCanvas.targetObject.posY || localPosX != GameCanvas.targetObject.posX) {
                    // helpShown records that the target was clamped, which suppresses the facing
                    // look-ahead further down.
                    GameCanvas.helpShown = true;
                } else {
                    GameCanvas.helpShown = false;
                }
            }

            GameCanvas.unprojectToView(localPosX, localPosY, 0);
            GameCanvas.creditIndex = GameCanvas.mappedPointX - GameCanvas.targetObject.offsetX;
            GameCanvas.creditTimer = GameCanvas.mappedPointY - GameCanvas.targetObject.offsetY;
            // unprojectToView fills mappedPointX/Y. Subtracting 240 and 160 centres the point on a
            // 480×320 screen. creditIndex and creditTimer hold the target's screen position less
            // its offset, and both the pan and the step below use them.
            GameCanvas.camX = GameCanvas.mappedPointX - 240;
            GameCanvas.camY = GameCanvas.mappedPointY - 160;
            if (GameCanvas.cameraLocked && !GameCanvas.helpShown) {
                Unit unit = (Unit)GameCanvas.targetObject;
                // The view is shifted ahead of the unit's facing, by up to 80 px sideways and 20
                // px vertically. For sideways facings the offset depends on whether the unit's
                // side is flipped.
                switch(unit.facing) {
                    case 0:
                        GameCanvas.camY -= 20;
                        break;
                    case 1:
                        GameCanvas.camX += 80;
                        GameCanvas.camY -= 20;
                        break;
                    case 2:
                        GameCanvas.camX += unit.side.flipped ? 80 : 40;
                        break;
                    case 3:
                        GameCanvas.camX += unit.side.flipped ? 80 : 40;
                        GameCanvas.camY += 20;
                        break;
                    case 4:
                        GameCanvas.camY += 20;
                        break;
                    case 5:
                        GameCanvas.camX -= 80;
                        GameCanvas.camY += 20;
                        break;
                    case 6:
                        GameCanvas.camX -= unit.side.flipped ? 40 : 80;
                        break;
                    case 7:
                        GameCanvas.camX -= unit.side.flipped ? 40 : 80;
                        GameCanvas.camY += 20;
                }
            }
        }

        if (snap) {
            GameCanvas.helpActive = true;
            GameCanvas.viewX = GameCanvas.camX;
            GameCanvas.viewY = GameCanvas.camY;
            // A snap also clears the step history, so the next step is not blocked by an old
            // direction.
            GameCanvas.unlockCount = 0;
            GameCanvas.unlockMax = 0;
        } else if (GameCanvas.moveMode == 2) {
            GameCanvas.creditDone = false;
            // The pan point is a fixed start plus creditIndex scaled by creditOffset/256. With
            // creditStep 100, creditIndex 512 and creditOffset 64, targetX is 100 + 128 = 228.
            // creditOffset grows by scrollSpeed on each call that moves the pan.
            int targetX = GameCanvas.creditStep + (GameCanvas.creditIndex * GameCanvas.creditOffset >> 8);
            int targetY = GameCanvas.creditRows + (GameCanvas.creditTimer * GameCanvas.creditOffset >> 8);
            // When the check passes, the view is set on the camera point, so the next call reaches
            // the arrival branch.
            if (GameHelper.projectsWithinSegment(GameCanvas.camX, GameCanvas.camY, GameCanvas.viewX, GameCanvas.viewY, targetX, targetY)) {
                GameCanvas.viewX = GameCanvas.camX;
                GameCanvas.viewY = GameCanvas.camY;
            } else if (GameCanvas.viewX == GameCanvas.camX && GameCanvas.viewY == GameCanvas.camY) {
                GameCanvas.creditDone = true;
                // On arrival, helpIndex counts down while moving is set. At 0, either a further
                // scroll starts or the camera returns to moveMode 1 and stops moving.
                if (GameCanvas.moving && --GameCanvas.helpIndex <= 0) {
                    if (GameCanvas.animFrames2[GameCanvas.stadiumIndex] == 1 && Board.phase == 11) {
                        GameCanvas.scrollTo(true, 52, 655, 6, -1);
                    } else {
                        GameCanvas.moveMode = 1;
                        GameCanvas.moving = false;
                        if (Board.phase == 1) {
                            GameCanvas.followCamera = true;
                        }
                    }
                }
            } else {
                GameCanvas.viewX = targetX;
                GameCanvas.viewY = targetY;
                GameCanvas.creditOffset += Actor.scrollSpeed;
            }
        } else {
            int dx = GameCanvas.camX - GameCanvas.viewX;
            int dy = GameCanvas.camY - GameCanvas.viewY;
            int stepX = GameCanvas.computeScrollStep(dx, GameCanvas.creditIndex);
            int stepY = GameCanvas.computeScrollStep(dy, GameCanvas.creditTimer);
            // unlockCount and unlockMax hold the previous step. A step that would reverse the
            // direction of the last one is zeroed for this call, which stores 0, so the next call
            // may move either way.
            if (GameCanvas.unlockCount > 0 && stepX < 0 || GameCanvas.unlockCount < 0 && stepX > 0) {
                stepX = 0;
            }

            if (GameCanvas.unlockMax > 0 && stepY < 0 || GameCanvas.unlockMax < 0 && stepY > 0) {
                stepY = 0;
            }

            GameCanvas.viewX += stepX;
            GameCanvas.viewY += stepY;
            GameCanvas.unlockCount = stepX;
            GameCanvas.unlockMax = stepY;
        }

        // The camera stays inside 0..viewMaxX by 0..viewMaxY, whichever branch moved it.
        GameCanvas.viewX = GameCanvas.clamp(GameCanvas.viewX, 0, GameCanvas.viewMaxX);
        GameCanvas.viewY = GameCanvas.clamp(GameCanvas.viewY, 0, GameCanvas.viewMaxY);
        // camFocus gets one of four fixed offsets, by region. The tests are ordered, so a view at
        // (600, 700) gets 560/927, one at (600, 500) gets 873/300, and one at (2000, 700) falls
        // through to 2480/927.
        if (GameCanvas.viewX < 716 && GameCanvas.viewY > 613) {
            Actor.camFocus.offsetX = 560;
            Actor.camFocus.offsetY = 927;
        } else if (GameCanvas.viewX < 1520) {
            Actor.camFocus.offsetX = 873;
            Actor.camFocus.offsetY = 300;
        } else if (GameCanvas.viewX < 2323 && GameCanvas.viewY < 613) {
            Actor.camFocus.offsetX = 2166;
            Actor.camFocus.offsetY = 300;
        } else {
            Actor.camFocus.offsetX = 2480;
            Actor.camFocus.offsetY = 927;
        }
    }

    /**
     * Input is allowed only in gameState 4 and when the phase is 0, or subPhase is 11, or during
     * the first 15 phaseTimer steps of phase 1 with subPhase 0.
     */
    public static boolean isInputBlocked() {
        return GameCanvas.gameState != 4 || Board.phase != 0 && Board.subPhase != 11 && (Board.phase != 1 || Board.subPhase != 0 || Board.phaseTimer > 14);
    }

    public static void storePosition() {
        if (isInputBlocked()) {
            return;
        }

        // Only entries 1 and 2 are written here, and the (short) casts keep the low 16 bits of
        // each view coordinate.
        GameCanvas.recordLength = 3;
        GameCanvas.recordBuffer[1] = (short)GameCanvas.viewX;
        GameCanvas.recordBuffer[2] = (short)GameCanvas.viewY;
    }

    /**
     * Draws the cup bracket: two columns of team entries, coloured connector lines for each round,
     * and a centre icon. Level 1 (cupSizeHalved odd) shows half as many entries and skips the
     * outer round of lines.
     */
    public static void drawCupBracket() {
        Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
        
        // The background panel is offset and resized by the bracketPanel fields.
        LevelSetup.drawTextAt(2 + GameCanvas.bracketPanelOffsetX, 75 + GameCanvas.bracketPanelOffsetY, 477 + GameCanvas.bracketPanelWidthAdjust, 225);
        
        int scrollOffset = 0;
        int anchor;
        // halved is 0 or 1. Level 0 draws 8 rows 25 px apart; level 1 draws 4 rows 50 px apart,
        // with the same total height.
        int halved = GameCanvas.cupSizeHalved % 2;
        
        // Determine scroll offset based on view mode
        if (GameCanvas.gridMode == 0 || GameCanvas.gridMode == 2) {
            scrollOffset = 0;
        } else if(GameCanvas.gridMode == 1) {
            scrollOffset = GameCanvas.tileScrollOffset;
        }
        
        // This centres the rows around y 154. For halved 0: 154 - 7·25/2 - 7 = 60. For halved 1: 154
        // - 3·50/2 - 7 = 72.
        int startY = 154 - (8 / (halved + 1) - 1) * (25 + halved * 25) / 2 - 7 + scrollOffset;
        
        // Draw team entries
        for (int i = 0; i < 8 / (halved + 1); i++) {
            // Level 0 rows fall at 67, 92, and so on every 25 px. Level 1 rows fall at 92, 142,
            // 192 and 242.
            int rowY = startY + (halved == 1 ? 20 : 7) + i * (25 + halved * 25);
            
            // Level 1 pulls both columns 10 px toward the centre: the left anchor is at
            // bracketLeftX + 40 (+10), and the right one at bracketLeftX + 237 (-10).
            anchor = GameCanvas.bracketLeftX + halved * 10 + 40;
            
            // Entries come from glyphWidths: level 0 reads indices 0–7 on the left and 8–15 on the
            // right, and level 1 reads 16–19 and 20–23.
            Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
            
            // Left column
            GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.optionLabels[GameCanvas.slotTeams[GameCanvas.glyphWidths[(halved << 4) + i + 0]]], anchor - 18, rowY + 3, 2, 1, 0);
            // The entry equal to matchTeams[0] gets its frame only on half of each 10-step menuFrameCount
            // cycle, which makes it blink.
            if (GameCanvas.glyphWidths[(halved << 4) + i + 0] != GameCanvas.matchTeams[0] || GameCanvas.menuFrameCount % 10 < 5) {
                GameCanvas.drawBorderedBox(GameCanvas.screenGraphics, GameCanvas.slotTeams[GameCanvas.glyphWidths[(halved << 4) + i + 0]], anchor + 10, rowY);
            }
            
            anchor = GameCanvas.bracketLeftX + 197 - halved * 10 + 40;
            
            Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
            
            // Right column
            GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.optionLabels[GameCanvas.slotTeams[GameCanvas.glyphWidths[(halved << 4) + i + 8 / (halved + 1)]]], anchor - 1, rowY + 3, 2, 1, 0);
            
            // The right entry uses the same blink rule as the left one.
            if (GameCanvas.glyphWidths[(halved << 4) + i + 8 / (halved + 1)] != GameCanvas.matchTeams[0] || GameCanvas.menuFrameCount % 10 < 5) {
                GameCanvas.drawBorderedBox(GameCanvas.screenGraphics, GameCanvas.slotTeams[GameCanvas.glyphWidths[(halved << 4) + i + 8 / (halved + 1)]], anchor - 30, rowY);
            }
        }
        
        Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
        
        // Draw connecting lines
        for (int i = 4; i > 0; i--) {
            if (GameCanvas.cupSizeHalved == 1 && i == 4) {
                continue;
            }
            
            for (int j = 0; j < 2 << i - 1; j++) {
                // side alternates 0 (left) and 1 (right) with j, and sign is -1 on the left and +1
                // on the right. direction is +1 for j%4 of 0 or 1 and -1 otherwise, which sets
                // whether the second of the paired lines sits below or above the first.
                int direction = j % 4 <= 1 ? 1 : -1;
                int side = j % 2;
                int sign = (side << 1) - 1;
                
                // A round is coloured only once currentRound passes 6 - i, so inner rounds light up
                // later. Unreached rounds stay gray.
                if (GameCanvas.currentRound > 6 - i) {
                    if (i == 1) {
                        // The final round checks glyphWidths[28 + side].
                        if (GameCanvas.glyphWidths[side + 28] == GameCanvas.matchTeams[0]) {
                            GameCanvas.screenGraphics.setColor(16723968); // red
                        } else {
                            GameCanvas.screenGraphics.setColor(255); // blue
                        }
                    } else {
                        // The round's base index is 2·(4-i)·(10-2·(4-i)): 0 for i 4, 16 for i 3,
                        // and 24 for i 2. A line is red when its entry matches matchTeams[0] and
                        // blue otherwise.
                        if (GameCanvas.glyphWidths[((4 - i) * (10 - 2 * (4 - i)) << 1) + side * GameCanvas.pathIndex[i - 1] + j / 2] == GameCanvas.matchTeams[0]) {
                            GameCanvas.screenGraphics.setColor(16723968); // red
                        } else {
                            GameCanvas.screenGraphics.setColor(255); // blue
                        }
                    }
                } else {
                    GameCanvas.screenGraphics.setColor(10329501); // gray
                }
                
                int rawStartY = 10 * (GameCanvas.pathIndex[4 - i] - 1) + j / 2 * GameCanvas.pathIndex[4 + (4 - i)];
                int rawEndY = 10 * (GameCanvas.pathIndex[4 - (i - 1)] - 1) + j / 2 / 2 * GameCanvas.pathIndex[4 + (4 - (i - 1))];
                // The offsets are scaled by 25/18 in integer steps, so a raw 36 becomes
                // 36·250/18/10 = 50.
                int startOffsetY = rawStartY * 25 * 10 / 18 / 10;
                int endOffsetY = rawEndY * 25 * 10 / 18 / 10;
                
                // Each stub is two 1 px-apart horizontal lines running toward the centre. On the
                // left, for i 4, they run from bracketLeftX + 74 to bracketLeftX + 85.
                for (int k = 0; k < 2; k++) {
                    int startX = GameCanvas.bracketLeftX;
                    startX += side * 197;
                    startX -= sign * 35;
                    startX -= 10 * (4 - i) * sign;
                    startX += sign * 1;
                    startX += 40;
                    
                    Draw.drawLine(GameCanvas.screenGraphics, startX, startY + 16 + startOffsetY + k * direction, 
                                GameCanvas.bracketLeftX + side * 197 - sign * 35 - 10 * (4 - i + 1) * sign + 40, 
                                startY + 16 + startOffsetY + k * direction);
                }
                
                if (i != 1) {
                    // The vertical joint is coloured only when the next round's entry equals this
                    // round's entry and currentRound exceeds 7 - i, that is, when that team
                    // advanced.
                    if (GameCanvas.glyphWidths[16 + (4 - i) * (10 - 2 * (4 - i)) + side * GameCanvas.pathIndex[i - 2] + j / 2 / 2] == GameCanvas.glyphWidths[((4 - i) * (10 - 2 * (4 - i)) << 1) + side * GameCanvas.pathIndex[i - 1] + j / 2] && GameCanvas.currentRound > 6 - i + 1) {
                        if (GameCanvas.glyphWidths[16 + (4 - i) * (10 - 2 * (4 - i)) + side * GameCanvas.pathIndex[i - 2] + j / 2 / 2] == GameCanvas.matchTeams[0]) {
                            GameCanvas.screenGraphics.setColor(16723968); // red
                        } else {
                            GameCanvas.screenGraphics.setColor(255); // blue
                        }
                    } else {
                        GameCanvas.screenGraphics.setColor(10329501); // gray
                    }
                    
                    for (int k = 0; k < 2; k++) {
                        int lineX = GameCanvas.bracketLeftX;
                        lineX += side * 197;
                        lineX -= sign * 35;
                        lineX -= 10 * (4 - i + 1) * sign;
                        lineX += k * sign;
                        lineX += 40;
                        
                        Draw.drawLine(GameCanvas.screenGraphics, lineX, startY + 16 + startOffsetY, lineX, startY + 16 + endOffsetY);
                    }
                }
            }
        }
        
        // Draw center marker
        anchor = 0;
        if (GameCanvas.gridMode == 0 || GameCanvas.gridMode == 2) {
            // The icon's vertical base comes from speedY in gridMode 0 or 2 and from accelX in
            // gridMode 1.
            anchor = GameCanvas.speedY;
        } else if(GameCanvas.gridMode == 1) {
            anchor = GameCanvas.accelX;
        }
        
        // The 20×22 clip around x 240 limits what drawIcons can paint to the area around the
        // centre marker.
        Draw.setClip(GameCanvas.screenGraphics, 230, anchor + 169, 20, 22);
        Actor.statusBar.sheet.drawIcons(GameCanvas.screenGraphics, 55, 0, 240, anchor + 169 + 5, 0, 0);
        
        Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
        // footerHintId is set to 301 on every call after drawing.
        GameCanvas.footerHintId = 301;
    }
}
