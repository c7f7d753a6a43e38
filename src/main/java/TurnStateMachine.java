/**
 * Tick-driven state machine that advances Board.phase and Board.subPhase.
 * Each call to advanceState() runs one tick: it records whether the
 * phase or sub-phase changed, bumps the phase timer and runs the handler
 * for the current phase (and, where present, its sub-phase).
 */
final class TurnStateMachine {

    /**
     * Runs one tick of the state machine.
     *
     * @return the handler's result; false when no match is on
     */
    public static boolean advanceState() {
        // Halts the state machine while no match is on
        if (GameCanvas.outsideMatch) {
            // Returning here skips everything below, including the stateChanged update and the
            // timer increment. phaseTimer is therefore frozen, and the first tick back in a match
            // compares against the phase and sub-phase last seen in a match.
            return false;
        }

        // Track whether phase/subPhase changed since last tick
        Board.stateChanged = (Board.prevPhase != Board.phase)
                          || (Board.prevSubPhase != Board.subPhase);
        // Copying after the comparison makes stateChanged true for exactly one tick per change. A
        // phase or sub-phase set by a handler later in this tick is only reported on the next
        // call.
        Board.prevPhase = Board.phase;
        Board.prevSubPhase = Board.subPhase;

        // Per-phase timer
        Board.phaseTimer++;

        // Dispatch on Board.phase: 0, 9 and 11 to 13 have their own handlers, 1 to 8 and 20 share
        // one handler driven by Board.subPhase, and 10 or any other value ends at the final return
        // false. The timer is incremented before dispatch, so a value set by a handler is seen one
        // higher on the next tick. For example, 10000 set by sub-phase 4 reads 10001 when
        // sub-phase 5 first runs.
        switch (Board.phase) {
        // Phase 0 tests its condition on every tick and does nothing until it holds. The whole
        // turn is then settled within that one tick, and the handler returns false either way.
        case 0:
            // A turn is resolved only in period 99, once the time limit has passed and the primary
            // actor has come to rest on both axes.
            if (GameCanvas.matchPeriod == 99 && GameCanvas.elapsedTicks > Board.kickDeadline
                    && Actor.primaryActor.velX == 0 && Actor.primaryActor.velY == 0) {
                // fireMode is cleared on every resolved turn, scored or not.
                Actor.fireMode = false;
                if (Board.kickScored) {
                    // Scoring alternates between sides[0] and sides[1] with the parity of
                    // turnIndex.
                    Board.sides[Board.turnIndex % 2].score++;
                    // recordEvent receives activeSide before the swap further down, so it gets the
                    // side that was active during this turn.
                    GameCanvas.recordEvent(Board.activeSide);
                }
                // turnHistory holds ten entries indexed by turnIndex % 10, so from turn 10 on each
                // result overwrites an earlier slot. For example, turn 12 writes slot 2.
                Board.turnHistory[Board.turnIndex % 10] = Board.kickScored;
                // turnOutcome ends as a side index (firstSide or 1 - firstSide) when a side has
                // won, and stays 2 otherwise.
                int turnOutcome = 2; // 2: no winner yet, swap sides
                // During the first ten turns the decision projects the remaining turns. From turn
                // 10 on, turns are judged in pairs instead.
                if (Board.turnIndex < 10) {
                    // Fill the remaining turns with alternating results to see
                    // whether the outcome is already decided
                    boolean carry = Board.kickScored;
                    // Starting from this turn's result, later slots get alternating values. For
                    // example, with turnIndex 6 and kickScored true, slots 7, 8 and 9 become true,
                    // false, true.
                    for (int t = Board.turnIndex + 1; t < 10; t++) {
                        // The projected values are temporary: each later turn writes its own slot
                        // before this projection runs again, so the real result replaces the
                        // projected one.
                        Board.turnHistory[t] = carry;
                        carry = !carry;
                    }
                    int aCount = 0, bCount = 0;
                    // A true slot counts for aCount when its parity equals firstSide and for
                    // bCount otherwise. Example: firstSide 0, turnIndex 6, kickScored true, slots
                    // 0 to 6 true, false, true, false, true, false, true. The projection makes
                    // slots 7 to 9 true, false, true, giving aCount 4 from slots 0, 2, 4 and 6 and
                    // bCount 2 from slots 7 and 9.
                    for (int t = 0; t < 10; t++) {
                        if (Board.turnHistory[t]) {
                            if (t % 2 == Board.firstSide) {
                                aCount++;
                            } else {
                                bCount++;
                            }
                        }
                    }
                    // Only a decision that matches this turn's result is accepted. A score can
                    // settle the match for firstSide when aCount leads, and a miss can settle it
                    // for the other side when bCount leads. In the example above kickScored is
                    // true and 4 > 2, so turnOutcome becomes 0; a tie keeps 2.
                    if (Board.kickScored) {
                        if (aCount > bCount) {
                            turnOutcome = Board.firstSide;
                        }
                    } else if (aCount < bCount) {
                        turnOutcome = 1 - Board.firstSide;
                    }
                } else if (Board.turnIndex % 2 == 1 && Board.turnHistory[Board.turnIndex % 10] != Board.turnHistory[Board.turnIndex % 10 - 1]) {
                    // When the pair differs, a score on this turn gives the match to firstSide and
                    // a miss gives it to 1 - firstSide.
                    if (Board.kickScored) {
                        turnOutcome = Board.firstSide;
                    } else {
                        turnOutcome = 1 - Board.firstSide;
                    }
                }
                // With no winner, the active side swaps, both teams flip and the turn count
                // advances. Otherwise turnIndex stays as it is and matchesPlayed grows, capped at 255.
                if (turnOutcome == 2) {
                    // Switch sides and flip both teams
                    Board.activeSide = 1 - Board.activeSide;
                    // Both flipped flags toggle together on each turn with no winner, so whatever
                    // relation the two flags had is kept.
                    Board.sideA.flipped = !Board.sideA.flipped;
                    Board.sideB.flipped = !Board.sideB.flipped;
                    // drawX is shifted left by 8, the same scale step used elsewhere to bring
                    // values such as goalX to field coordinates.
                    Sound.startPhase(8, Board.activeSide, GameCanvas.drawX << 8, 0);
                    // turnIndex grows only when no side has won, so on a decision it keeps the
                    // number of the deciding turn.
                    Board.turnIndex++;
                } else {
                    // On a decision, event 9 starts at the primary actor's position and
                    // postMatchScreen is set to 106.
                    Sound.startPhase(9, Board.activeSide, Actor.primaryActor.posX, Actor.primaryActor.posY);
                    GameCanvas.postMatchScreen = 106;
                    // matchesPlayed stops at 255 and is never incremented past it.
                    if (GameCanvas.matchesPlayed < 255) {
                        GameCanvas.matchesPlayed++;
                    }
                }
            }
            return false;

        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 20:
            // currentSide.tick() runs first on every tick of these phases, whatever the sub-phase,
            // before the sub-phase logic below.
            Board.currentSide.tick();

            // Sub-phase 4 sets phaseTimer to 10000 when it has no move, so in phase 1 this test
            // can hold from then on. playSound(6) is then called on each tick where the key-code
            // and readiness checks still allow it.
            if (Board.phase == 1 && !GameCanvas.isActionCode(GameCanvas.lastKeyCode) && !GameCanvas.isPlayerReady() && GameCanvas.lastKeyCode != 6 && GameCanvas.lastKeyCode != 11 && Board.phaseTimer >= 10000) {
                GameHelper.playSound(6);
            }

            switch (Board.subPhase) {
            // Sub-phase 0 is the wait before a restart. The branches below push phaseTimer to 200
            // once the wait is over, and the exit check further down acts on that value within the
            // same tick.
            case 0:
                // matchMode 6 with phase 1 takes one of three branches, depending on awaitingCard,
                // cardRevealed, trainingStep and ready. matchMode 2 simply moves phase 1 on to
                // phase 2 at tick 20.
                if (GameCanvas.matchMode == 6 && Board.phase == 1) {
                    if (Board.awaitingCard && (Board.trainingStep == 11 || Board.cardRevealed && Board.trainingStep == 29)) {
                        if (Board.phaseTimer == 19) {
                            // With awaitingCard set and trainingStep 11 (or 29 once cardRevealed),
                            // nothing moves on until tick 19. That tick sets done and clears
                            // awaitingCard, and the phase stays 1.
                            Board.done = true;
                            Board.awaitingCard = false;
                        }
                    } else if (Board.trainingStep != 33 && Board.trainingStep != 41 && Board.trainingStep != 9 && Board.ready) {
                        if (Board.phaseTimer == 20) {
                            Board.ready = true;
                        }
                        // Setting phase 2 together with phaseTimer 200 lets the exit check later
                        // in this case fire on this same tick, and that check sends phase 2 to
                        // sub-phase 4.
                        Board.phase = 2;
                        Board.phaseTimer = 200;
                    } else if (!Board.ready) {
                        // When ready is false, the card flags are cleared before moving on, so the
                        // awaitingCard branch above cannot be taken afterwards until the flag is
                        // set again.
                        Board.awaitingCard = false;
                        Board.resetFlag = false;
                        Board.cardRevealed = false;
                        Board.phase = 2;
                        Board.phaseTimer = 200;
                    }
                } else if (GameCanvas.matchMode == 2 && Board.phase == 1 && Board.phaseTimer == 20) {
                    Board.phase = 2;
                    Board.phaseTimer = 200;
                }

                // Advance the timer to 200 once the phase's wait is over
                if (Board.phase != 7 && Board.phase != 6) {
                    if (Board.phase == 8 && GameCanvas.matchPeriod != 99) {
                        if (Board.phaseTimer >= 50) {
                            Board.phaseTimer = 200;
                            // labelTexts is cleared only on this phase-8 route. Sub-phase 2 reads
                            // it and skips its message when it is null.
                            Board.labelTexts = null;
                        }
                    } else if (Board.phase == 8 && GameCanvas.matchPeriod == 99 && Board.turnIndex != 0) {
                        if (Board.phaseTimer >= 50) {
                            Board.phaseTimer = 200;
                        }
                    } else if (Board.phase == 1 && GameCanvas.matchMode != 6) {
                        if (Board.phaseTimer >= 10 && GameCanvas.isKeyPressed(8448)) {
                            Board.phaseTimer = 200;
                        } else if (Board.phaseTimer >= 150 && !Board.hasBonus) {
                            Board.phaseTimer = 200;
                        }
                    } else if (Board.phase != 1 && Board.phaseTimer >= 25) {
                        Board.phaseTimer = 200;
                    }
                } else if (Board.phaseTimer >= 50) {
                    Board.phaseTimer = 200;
                }

                // At tick 5 of phase 1, outside matchModes 6 and 2, a running sound is stopped if
                // the player is ready and the last key code was 6, and then sound 11 starts. The
                // empty catch means a failing stopSound does not stop playSound(11) from running.
                if (Board.phase == 1 && Board.phaseTimer == 5 && GameCanvas.matchMode != 6 && GameCanvas.matchMode != 2) {
                    if (GameCanvas.isPlayerReady() && GameCanvas.lastKeyCode == 6) {
                        try {
                            GameHelper.stopSound();
                        } catch (Exception e) {
                        }
                    }
                    GameHelper.playSound(11);
                }

                // With hasMove false the exit resets phaseTimer to 0, so 200 is seen here once;
                // with hasMove set the exit is skipped and the timer keeps counting past 200.
                // Phases 6 and 7, and phase 8 outside period 99, go through Sound.setSubPhase(1).
                // Phases 1 and 2, and phase 8 during penaltyShootout, go straight to sub-phase 4.
                // Every other case, including phase 8 in period 99 without penaltyShootout, goes
                // to sub-phase 3.
                if (Board.phaseTimer == 200 && !Board.hasMove) {
                    if (Board.phase == 7 || Board.phase == 6
                            || (Board.phase == 8 && GameCanvas.matchPeriod != 99)) {
                        Sound.setSubPhase(1);
                    } else if (Board.phase == 2 || Board.phase == 1 || (Board.phase == 8 && GameCanvas.penaltyShootout)) {
                        Board.subPhase = 4;
                    } else {
                        Board.subPhase = 3;
                    }

                    // Resetting to 0 makes the next sub-phase read 1 on its first tick.
                    Board.phaseTimer = 0;
                    if (Board.phase == 7 || Board.phase == 6) {
                        GameCanvas.scrollTo(false, GameCanvas.viewX, GameCanvas.viewY, 0, 0);
                    }
                }

                // From tick 5 on, the active unit refreshes and the camera recentres on the
                // primary actor each tick. This is skipped in period 99 and while isBossDefeated
                // is set, a flag that sub-phase 4 clears.
                if (Board.phaseTimer >= 5 && Unit.activeUnit != null && GameCanvas.matchPeriod != 99 && !Actor.isBossDefeated) {
                    Unit.activeUnit.refresh();
                    Actor.centerCamera(Actor.primaryActor.posX, Actor.primaryActor.posY);
                }
                return false;

            // Sub-phase 1 has two routes. With hasMove it plays fixed steps at ticks 9, 12 and 16;
            // without it, it waits until tick 45, which key 8448 can bring forward.
            case 1:
                if (Board.hasMove) {
                    // Ninth tick: place the referee according to the phase
                    if (Board.phaseTimer == 9) {
                        // Phase 6 places the referee at the offsideUnit's x and a fixed y, with
                        // animation 4. When offsideUnit is null nothing is placed, but the camera
                        // and title steps after this block still run.
                        if (Board.phase == 6) {
                            if (Board.offsideUnit != null) {
                                Actor.refereeFigure.posX = Board.offsideUnit.posX;
                                Actor.refereeFigure.posY = -88064;
                                Actor.refereeFigure.setAnimation(4, true);
                            }
                        } else {
                            // noCard is true only when an offender exists with foulCard 0. The
                            // vertical offset is -5120 for foulCard 0 or no offender, and +5120
                            // for foulCards 1 and 2. Any other foulCard keeps the previous
                            // animation and an offset of 0.
                            boolean noCard = false;
                            int offsetY = 0;
                            if (Board.offender != null) {
                                if (Board.offender.foulCard == 0) {
                                    Actor.refereeFigure.setAnimation(Board.firstSide == Board.activeSide ? 7 : 8, true);
                                    offsetY = -5120;
                                    noCard = true;
                                } else if (Board.offender.foulCard == 1) {
                                    Actor.refereeFigure.setAnimation(5, true);
                                    offsetY = 5120;
                                } else if (Board.offender.foulCard == 2) {
                                    Actor.refereeFigure.setAnimation(2, true);
                                    offsetY = 5120;
                                }
                            } else {
                                // Without an offender the animation depends only on whether
                                // firstSide equals activeSide: 7 when it does, 8 otherwise.
                                Actor.refereeFigure.setAnimation(Board.firstSide == Board.activeSide ? 7 : 8, true);
                                offsetY = -5120;
                            }

                            // In phase 7 this reads offender without a null check, so
                            // phase 7 relies on it being set.
                            if (Board.phase == 7) {
                                Actor.refereeFigure.posX = Board.offender.posX;
                                Actor.refereeFigure.posY = Board.offender.posY + offsetY;
                            } else {
                                // Outside phase 7 the referee stands at the restart spot shifted
                                // by offsetY. For example, foulCard 1 puts it 5120 past restartY.
                                Actor.refereeFigure.posX = Board.restartX;
                                Actor.refereeFigure.posY = Board.restartY + offsetY;
                                // In phase 8 outside period 99, an offender holding a card (noCard
                                // false) is moved onto the restart spot itself.
                                if (Board.phase == 8 && GameCanvas.matchPeriod != 99 && Board.offender != null && !noCard) {
                                    Board.offender.posX = Board.restartX;
                                    Board.offender.posY = Board.restartY;
                                }
                            }
                        }

                        // These three calls run on tick 9 in every phase, including phase 6 with
                        // no offsideUnit.
                        GameCanvas.setFollowTarget(true, Actor.refereeFigure, false);
                        GameHud.updateCamera(true);
                        Sound.showSetPieceTitle(Board.phase);
                    }

                    // On tick 12 of phase 7, an offender with more than one card switches the
                    // referee to animation 2, the animation used above for foulCard 2.
                    if (Board.phase == 7 && Board.phaseTimer == 12 && Board.offender != null && Board.offender.cards > 1) {
                        Actor.refereeFigure.setAnimation(2, true);
                    }

                    // More than three units sent off on the owner's side ends the match
                    if (Board.phaseTimer == 16 && Board.offender != null && Board.offender.cards > 1) {
                        // The count covers all 11 slots of the offender's side, the offender
                        // included. It sees the offender's state as it stands at tick 16, since
                        // this method sets that state to 1 only in sub-phase 4.
                        int slotOwner = Board.offender.side.sideIndex;
                        int sentOffCount = 0;
                        for (int s = 0; s < 11; s++) {
                            if (Board.sides[slotOwner].unitSlots[s].state != 0) {
                                sentOffCount++;
                            }
                        }
                        if (sentOffCount > 3) {
                            // Scores become 0 for the offender's side and 3 for the other, and
                            // matchPeriod 100 is set before event 9 starts at the referee's
                            // position. Clearing foulCard makes later foulCard tests treat the
                            // offender as carrying no card.
                            Board.sides[slotOwner].score = 0;
                            Board.sides[1 - slotOwner].score = 3;
                            GameCanvas.matchPeriod = 100;
                            Sound.startPhase(9, Board.activeSide, Actor.refereeFigure.posX, Actor.refereeFigure.posY);
                            Board.offender.foulCard = 0;
                        }
                    }
                } else {
                    // Key 8448 jumps the timer straight to 45, so the check below runs on this
                    // same tick.
                    if (GameCanvas.isKeyPressed(8448)) {
                        Board.phaseTimer = 45;
                        LevelSetup.resetScroll();
                    }

                    if (Board.phaseTimer == 45) {
                        // The byte counts subsRemainingShown and subsRemaining differ only while a queued substitution is
                        // pending for bufferOffset. If one is pending, sub-phase 12 handles it
                        // before play goes on.
                        if (Board.phase <= 9 && GameCanvas.bufferOffset != -1 && GameCanvas.subsRemainingShown[GameCanvas.bufferOffset] != GameCanvas.subsRemaining[GameCanvas.bufferOffset]) {
                            // delayTicks is set to 4 together with the switch to sub-phase 12.
                            // That sub-phase's own handler counts on phaseTimer, which is reset
                            // below.
                            Board.subPhase = 12;
                            Board.delayTicks = 4;
                        } else if (GameCanvas.isPaused) {
                            Board.subPhase = 2;
                            LevelSetup.resetScroll();
                        } else {
                            Sound.setSubPhase(4);
                        }

                        // Every route out of this wait resets the timer, so sub-phases 2 and 12
                        // read 1 on their first tick, the value they test for their one-time
                        // setup.
                        Board.phaseTimer = 0;
                    }
                }
                return false;

            case 2:
                // Sub-phase 2 sets its message once, on its first tick and only without hasMove.
                // Setting phaseTimer to 60 skips the message, because the exit test below sees 60
                // within the same tick.
                if (!Board.hasMove && Board.phaseTimer == 1) {
                    if (Board.phase == 1) {
                        GameCanvas.matchMessage = GameCanvas.getString(370);
                        LevelSetup.resetScroll();
                    } else if (Board.firstSide == Board.sideA.sideIndex) {
                        if (Board.labelTexts == null) {
                            Board.phaseTimer = 60;
                        } else {
                            GameCanvas.matchMessage = GameCanvas.getString(371);
                            LevelSetup.resetScroll();
                        }
                    } else if (Board.offender != null && Board.offender.foulCard == 0) {
                        Board.phaseTimer = 60;
                    } else {
                        // Pick a message variant, partly at random
                        int messageKind = 10 + GameHelper.randomInRange(0, 1);
                        if (Board.offender != null) {
                            if (Board.offender.foulCard == 1) {
                                if (GameHelper.randomInRange(0, 9) < 5) {
                                    messageKind = 10 + GameHelper.randomInRange(0, 1);
                                } else {
                                    messageKind = 15;
                                }
                            } else if (Board.offender.foulCard == 2) {
                                if (GameHelper.randomInRange(0, 9) < 5) {
                                    messageKind = 10 + GameHelper.randomInRange(0, 1);
                                } else {
                                    messageKind = 13;
                                }
                            }
                        } else if (Board.offsideUnit != null) {
                            messageKind = 14;
                        }

                        switch (messageKind) {
                        case 10:
                        case 11:
                            // Kinds 10 and 11 show the same pair of strings: 375 whenever
                            // randomInRange(0, 6) returns above 0, and 374 only when it returns 0.
                            GameCanvas.matchMessage = GameCanvas.getString(374 + (GameHelper.randomInRange(0, 6) > 0 ? 1 : 0));
                            break;
                        case 13:
                            GameCanvas.matchMessage = GameCanvas.getString(372);
                            break;
                        case 14:
                            GameCanvas.matchMessage = GameCanvas.getString(373);
                            break;
                        case 15:
                            GameCanvas.matchMessage = GameCanvas.getString(377);
                            break;
                        default:
                            break;
                        }

                        LevelSetup.resetScroll();
                    }
                }

                // fourthOfficial moves on every tick of sub-phase 2, not just the first.
                Actor.fourthOfficial.move();

                // Key 8448 ends this sub-phase early only without hasMove, by jumping to the exit
                // value 60.
                if (!Board.hasMove && GameCanvas.isKeyPressed(8448)) {
                    Board.phaseTimer = 60;
                }

                if (Board.phaseTimer == 60) {
                    // Phase 1 leaves for sub-phase 5 without resetting phaseTimer, so the timer
                    // carries on from 60. Other phases go through Sound.setSubPhase(4) and restart
                    // from 0.
                    if (Board.phase == 1) {
                        GameCanvas.resetScroll(true);
                        GameHud.updateCamera(true);
                        Board.subPhase = 5;
                        LevelSetup.resetScroll();
                    } else {
                        Sound.setSubPhase(4);
                        Board.phaseTimer = 0;
                    }
                }

                // With hasMove and inputCode 8, the scroll and camera are reset on each tick that
                // this holds.
                if (Board.hasMove && Board.inputCode == 8) {
                    GameCanvas.resetScroll(true);
                    GameHud.updateCamera(true);
                }
                return false;

            case 3:
                // In period 99, phase 8 forces tick 60 so it skips the wait immediately.
                if (Board.phase == 8 && GameCanvas.matchPeriod == 99) {
                    Board.phaseTimer = 60;
                }
                // At tick 60, a pending substitution (the same guarded mismatch test as in
                // sub-phase 1) goes through Sound.setSubPhase(12); otherwise play moves to
                // sub-phase 4.
                if (Board.phaseTimer == 60) {
                    if (Board.phase <= 9 && GameCanvas.bufferOffset != -1 && GameCanvas.subsRemainingShown[GameCanvas.bufferOffset] != GameCanvas.subsRemaining[GameCanvas.bufferOffset]) {
                        Sound.setSubPhase(12);
                    } else {
                        Board.subPhase = 4;
                    }
                    Board.phaseTimer = 0;
                }
                return false;

            // Sub-phase 4 does the whole restart set-up in one tick and returns true when it does.
            // When the exit test fails, it runs the phase-1 or menu route at the end of this case
            // instead.
            case 4:
                // The exit runs for every phase except 1, and except phase 4 while
                // keyReleasedLatch is set. matchMode 2 or a pending cancel forces it. The input
                // latches are cleared first so that held keys do not carry into the next phase.
                if ((Board.phase != 1 && (Board.phase != 4 || !GameCanvas.keyReleasedLatch)) || GameCanvas.matchMode == 2 || Board.pendingCancel) {
                    Board.pendingCancel = false;
                    GameCanvas.keyReleasedLatch = false;
                    GameCanvas.replayStart = 0;
                    GameCanvas.replayEnd = 0;
                    GameCanvas.replayWrapped = false;
                    Actor.fireMode = false;

                    // The selected unit is released when there was no move or when the move ended
                    // with input code 8. Its state is set to 1 only when cards is above 1.
                    if ((Board.hasMove && Board.inputCode == 8 || !Board.hasMove) && Board.offender != null) {
                        if (Board.offender.cards > 1) {
                            Board.offender.state = 1;
                        }
                        // Clearing foulCard and offender means later restarts see no offender in
                        // sub-phase 1 until one is set again.
                        Board.offender.foulCard = 0;
                        Board.offender = null;
                    }

                    // This block needs only bufferOffset to be set. When subsRemainingShown
                    // already equals subsRemaining, the swap loop runs zero times and the rest
                    // still clears the slots and the buffer.
                    if ((Board.phase <= 9 || Board.phase == 20) && GameCanvas.bufferOffset != -1) {
                        if (Board.phase == 1 && GameCanvas.isPlayerAhead()) {
                            GameCanvas.currentTile = 1;
                            Sound.startPhase(20, Board.firstSide, 0, 0);
                            // This returns early and leaves the buffer and bufferOffset untouched,
                            // so the queued substitution is carried out on a later pass.
                            return true;
                        }
                        // currentTile is forced to -1 only when isPlayerAhead() is false. When it
                        // is true outside phase 1, currentTile keeps its earlier value, such as
                        // the 1 stored on a previous phase-1 pass, and the switch below then takes
                        // that value as the new phase.
                        if (!GameCanvas.isPlayerAhead()) {
                            GameCanvas.currentTile = -1;
                        }

                        // Carry out the queued substitution and swap its unit slots
                        for (int i = 0; i < GameCanvas.subsRemainingShown[GameCanvas.bufferOffset] - GameCanvas.subsRemaining[GameCanvas.bufferOffset]; i++) {
                            GameCanvas.swapSlots(GameCanvas.bufferOffset,
                                    GameCanvas.substitutionPairs[6 * GameCanvas.bufferOffset + i + 6 - GameCanvas.subsRemainingShown[GameCanvas.bufferOffset]],
                                    GameCanvas.substitutionPairs[6 * GameCanvas.bufferOffset + i + 3 - GameCanvas.subsRemainingShown[GameCanvas.bufferOffset]]);
                        }

                        // All 11 slots of that side are cleared, and resetCounters is called once
                        // per slot.
                        for (int i = 0; i < 11; i++) {
                            Board.sides[GameCanvas.bufferOffset].unitSlots[i].clearSlot();
                            GameCanvas.resetCounters();
                        }

                        // Making subsRemainingShown equal to subsRemaining and setting bufferOffset to -1 marks the buffer as
                        // consumed, so the mismatch tests in sub-phases 1 and 3 stop firing.
                        GameCanvas.subsRemainingShown[GameCanvas.bufferOffset] = GameCanvas.subsRemaining[GameCanvas.bufferOffset];
                        GameCanvas.bufferOffset = -1;

                        // Switch to the pending phase, if any
                        if (GameCanvas.currentTile != -1) {
                            // The pending phase replaces Board.phase here and its action flags are
                            // set. passAllowed holds in every phase but 8; loftAllowed holds only
                            // outside 1, 2, 3 and 8; shotAllowed holds only in 7 or 8, with an
                            // active unit in shooting range. hasMove is cleared so the set-up
                            // below takes the no-move paths.
                            Board.phase = GameCanvas.currentTile;
                            Board.passAllowed = (Board.phase != 8);
                            Board.loftAllowed = (Board.phase != 1 && Board.phase != 2 && Board.phase != 3 && Board.phase != 8);
                            Board.shotAllowed = ((Board.phase == 8 || Board.phase == 7) && Unit.activeUnit != null && Unit.activeUnit.inShootingRange());
                            GameCanvas.currentTile = -1;
                            Board.hasMove = false;
                        }
                    }

                    // sideA is arranged on every set-up pass. The aim radius becomes 40 for phases
                    // 3 to 5 and 0 for phases 6 to 8; phases 1, 2 and 20 leave it unchanged.
                    Board.sideA.arrange(true);
                    if (Board.phase == 3 || Board.phase == 4 || Board.phase == 5) {
                        Sound.setAimRadius(40);
                    } else if (Board.phase == 6 || Board.phase == 7 || Board.phase == 8) {
                        Sound.setAimRadius(0);
                    }

                    Actor.centerCamera(Board.restartX, Board.restartY);

                    // Per-phase placement of the selected unit
                    if (Board.phase != 1 && Board.phase != 2) {
                        if (Board.phase == 3) {
                            // Phase 3 converts both spot coordinates with toGrid before the
                            // nearest-unit search, then moves the found unit onto the unconverted
                            // spot. The primary actor gets posZ 8448 with all velocities zeroed,
                            // and ballHeld is set.
                            int col = Board.currentSide.toGrid(Board.restartX);
                            int row = Board.currentSide.toGrid(Board.restartY);
                            // Phase 3 snaps the spot to the nearest unit on the grid and takes
                            // that unit. Its facing index is 4 or 0 depending on which half of the
                            // field the spot is in.
                            Board.targetIndex = Board.currentSide.nearestUnit(col, row, true);
                            Board.selectedUnit = Board.currentSide.unitSlots[Board.targetIndex];
                            Board.selectedUnit.posX = Board.restartX;
                            Board.selectedUnit.posY = Board.restartY;
                            Board.selectedUnit.facing = (Board.restartY < 0) ? 4 : 0;
                            Actor.primaryActor.posZ = 8448;
                            Actor.primaryActor.velX = 0;
                            Actor.primaryActor.velY = 0;
                            Actor.primaryActor.velZ = 0;
                            Actor.ballHeld = true;
                        } else if (Board.phase == 4) {
                            // Phase 4 always takes slot 0 of the current side.
                            Board.targetIndex = 0;
                            Board.selectedUnit = Board.currentSide.unitSlots[Board.targetIndex];
                            // Phases 4 and 8 place the unit 5120 behind the spot on the active
                            // side, facing 2 or 6.
                            Board.selectedUnit.posX = Board.restartX + ((Board.firstSide == Board.activeSide) ? -5120 : 5120);
                            Board.selectedUnit.posY = Board.restartY;
                            Board.selectedUnit.facing = (Board.firstSide == Board.activeSide) ? 2 : 6;
                        } else if (Board.phase == 5) {
                            // Phase 5 starts the free-slot search from slot 6 or 8 at random. The
                            // unit is pushed away from y = 0: 5120 further when restartY is
                            // negative, 3840 further when it is zero or positive, and it faces 4
                            // or 0 to match.
                            Board.targetIndex = Sound.nextFreeSlot(Board.firstSide, (GameHelper.randomInRange(0, 1) == 0) ? 6 : 8, 0, -1);
                            Board.selectedUnit = Board.currentSide.unitSlots[Board.targetIndex];
                            Board.selectedUnit.posX = Board.restartX;
                            Board.selectedUnit.posY = Board.restartY + (Board.restartY < 0 ? -5120 : 3840);
                            Board.selectedUnit.facing = (Board.restartY < 0) ? 4 : 0;
                        } else if (Board.phase != 6 && Board.phase != 7) {
                            if (Board.phase == 8) {
                                if (GameCanvas.matchPeriod == 99) {
                                    // Line up both teams in two columns
                                    for (int i = 0; i < 11; i++) {
                                        if (i != 0 || Board.sideA == Board.currentSide) {
                                            Board.sideA.unitSlots[i].posX = -2560;
                                            Board.sideA.unitSlots[i].posY = -50 + i * 10 << 8;
                                            Board.sideA.unitSlots[i].facing = 2;
                                            Board.sideA.unitSlots[i].standStill(true);
                                        }
                                        if (i != 0 || Board.sideB == Board.currentSide) {
                                            Board.sideB.unitSlots[i].posX = 2560;
                                            Board.sideB.unitSlots[i].posY = -50 + i * 10 << 8;
                                            Board.sideB.unitSlots[i].facing = 2;
                                            Board.sideB.unitSlots[i].standStill(true);
                                        }
                                    }

                                    Board.targetIndex = Sound.pickShootoutTaker(Board.firstSide);
                                } else {
                                    // Move idle units into the allowed horizontal range
                                    for (int side = 0; side < 2; side++) {
                                        for (int i = 1; i < 11; i++) {
                                            Unit unit = Board.sides[side].unitSlots[i];
                                            if (unit.state == 0) {
                                                if (Board.firstSide == Board.activeSide) {
                                                    unit.posX = GameCanvas.wrapPosition(unit.posX, -135168, 68608);
                                                    unit.facing = Unit.angleTo(135168, 0);
                                                } else {
                                                    unit.posX = GameCanvas.wrapPosition(unit.posX, -68608, 135168);
                                                    unit.facing = Unit.angleTo(-135168, 0);
                                                }
                                                unit.standStill(true);
                                            }
                                        }
                                    }

                                    Board.targetIndex = Sound.nextFreeSlot(Board.firstSide, 10, 0, -1);
                                }
                                // After the other units are placed, the chosen unit goes 5120
                                // behind the spot, by the same firstSide and activeSide rule as
                                // phase 4.
                                Board.selectedUnit = Board.currentSide.unitSlots[Board.targetIndex];
                                Board.selectedUnit.posX = Board.restartX + ((Board.firstSide == Board.activeSide) ? -5120 : 5120);
                                Board.selectedUnit.posY = Board.restartY;
                                Board.selectedUnit.facing = (Board.firstSide == Board.activeSide) ? 2 : 6;
                            }
                        } else {
                            // Phases 6 and 7: place the unit near the spot, facing the goal
                            int goalX = (1 - Board.firstSide == Board.activeSide) ? -520 : 520;
                            int angle = Unit.angleTo((goalX << 8) - Board.restartX, 0 - Board.restartY);
                            // Adding 4 modulo 8 reverses an eight-way direction. For example,
                            // angle 2 becomes 6, pointing from the goal back toward the spot.
                            int backAngle = angle + 4 & 7;

                            if (Board.phase == 6) {
                                Board.targetIndex = Sound.nextFreeSlot(Board.firstSide, 6, 0, -1);
                            } else {
                                Board.targetIndex = -1;
                                Board.targetIndex = 6 + (Board.restartX & 3) + (Board.restartY & 1);

                                while (Board.currentSide.unitSlots[Board.targetIndex].state != 0) {
                                    Board.targetIndex = (Board.targetIndex == 10) ? 6 : Board.targetIndex + 1;
                                }

                                Board.targetIndex = Sound.nextFreeSlot(Board.firstSide, 8, 0, -1);
                            }

                            Board.selectedUnit = Board.currentSide.unitSlots[Board.targetIndex];

                            // A spot more than 76800 from y = 0 puts the unit 5120 back along
                            // backAngle; otherwise it goes 10240 back. Direction 5 doubles both
                            // delta components.
                            if (Hud.absolute(Board.restartY) > 76800) {
                                Unit.computeDelta(5120, backAngle);
                            } else {
                                Unit.computeDelta(10240, backAngle);
                            }

                            if (backAngle == 5) {
                                Unit.deltaX <<= 1;
                                Unit.deltaY <<= 1;
                            }

                            Board.selectedUnit.posX = Board.restartX + Unit.deltaX;
                            Board.selectedUnit.posY = Board.restartY + Unit.deltaY;
                            Board.selectedUnit.facing = angle;

                            // Within range of the goal: build a line of opposing units
                            int goalDist;
                            // The distance test runs only when restartX is positive with firstSide
                            // equal to activeSide, or negative otherwise. goalDist is assigned
                            // inside the condition, so it is read only on that route. A spot more
                            // than 500 units out, after the shift by 8, gets no line.
                            if (((Board.firstSide == Board.activeSide && Board.restartX > 0) || (Board.firstSide != Board.activeSide && Board.restartX < 0))
                                    && (goalDist = GameHelper.approxHypot((goalX << 8) - Board.restartX, 0 - Board.restartY)) >> 8 <= 500) {
                                // Beyond 350 units the line has 3 units. Closer in, angles 2 and 6
                                // give 5, angles 0 and 4 give 3, and the other angles give 4. For
                                // example, angle 2 at 300 units gives 5.
                                if (goalDist >> 8 > 350) {
                                    Board.wallSize = 3;
                                } else if (angle != 2 && angle != 6) {
                                    if (angle != 0 && angle != 4) {
                                        Board.wallSize = 4;
                                    } else {
                                        Board.wallSize = 3;
                                    }
                                } else {
                                    Board.wallSize = 5;
                                }

                                int enemySide = 1 - Board.firstSide;

                                // Board.pointX and Board.pointY are read straight after this call
                                // as the place for the first unit of the line.
                                Sound.pointTowards(92, goalX << 8, 0, Board.restartX, Board.restartY);

                                // clearWall runs before the new units are marked inWall.
                                Board.clearWall();

                                // The head slot is looked up starting from 10. Each further slot
                                // is looked up starting one below the previous slot, so every unit
                                // of the line comes from its own call.
                                int unitSlot = Sound.nextFreeSlot(enemySide, 10, 0, -1);
                                int headSlot = unitSlot;
                                Board.sides[enemySide].unitSlots[unitSlot].posX = Board.pointX;
                                Board.sides[enemySide].unitSlots[unitSlot].posY = Board.pointY;
                                Board.sides[enemySide].unitSlots[unitSlot].inWall = true;
                                // The jitter flips sign before each use, so extra units alternate
                                // at direction offsets -2 and +2 around backAngle. Adding 8 keeps
                                // the value non-negative before masking to 0..7.
                                int jitter = 2;

                                // Place the others alternately left and right of the first
                                for (int k = 0; k < Board.wallSize - 1; k++) {
                                    jitter = -jitter;
                                    unitSlot = Sound.nextFreeSlot(enemySide, unitSlot - 1, 0, -1);
                                    Unit.computeDelta(1536 * ((k >> 1) + 1), backAngle + jitter + 8 & 7);
                                    Board.sides[enemySide].unitSlots[unitSlot].posX = Board.sides[enemySide].unitSlots[headSlot].posX + Unit.deltaX;
                                    Board.sides[enemySide].unitSlots[unitSlot].posY = Board.sides[enemySide].unitSlots[headSlot].posY + Unit.deltaY;
                                    Board.sides[enemySide].unitSlots[unitSlot].inWall = true;
                                }
                            } else {
                                // Outside that range wallSize is 0.
                                Board.wallSize = 0;
                            }

                            if (Board.hasWall()) {
                                Board.faceWall();
                            }
                        }
                    } else {
                        // Phases 1 and 2
                        Sound.resetForKickOff();
                        // In matchMode 6 with scriptedStart, the restart spot is taken from a
                        // fixed unit. spawnKind 3 uses sideA slot 8, 2 uses sideA slot 9, and 4
                        // uses sideB slot 9 and switches currentSide to sideB. Any other spawnKind
                        // keeps restartX, restartY and targetIndex as they were.
                        if (GameCanvas.matchMode == 6 && Board.scriptedStart) {
                            if (Board.spawnKind == 3) {
                                Board.restartX = Board.sideA.unitSlots[8].posX;
                                Board.restartY = Board.sideA.unitSlots[8].posY;
                                Board.targetIndex = Sound.nextFreeSlot(Board.firstSide, 8, -1, -1);
                            } else if (Board.spawnKind == 2) {
                                Board.restartX = Board.sideA.unitSlots[9].posX;
                                Board.restartY = Board.sideA.unitSlots[9].posY;
                                Board.targetIndex = Sound.nextFreeSlot(Board.firstSide, 9, -1, -1);
                            } else if (Board.spawnKind == 4) {
                                Board.restartX = Board.sideB.unitSlots[9].posX;
                                Board.restartY = Board.sideB.unitSlots[9].posY;
                                Board.targetIndex = Sound.nextFreeSlot(1, 9, -1, -1);
                                Board.currentSide = Board.sideB;
                            }
                            Actor.centerCamera(Board.restartX, Board.restartY);
                        } else {
                            Board.targetIndex = Sound.nextFreeSlot(Board.firstSide, 10, -1, -1);
                        }
                        Board.selectedUnit = Board.currentSide.unitSlots[Board.targetIndex];

                        // In matchMode 6 with spawnKind below 11, the kicker is offset -2048 along
                        // x facing 2 when firstSide equals activeSide, or -2048 along y facing 4
                        // otherwise.
                        if (GameCanvas.matchMode == 6 && Board.spawnKind < 11) {
                            Board.selectedUnit.posX = Board.restartX + ((Board.firstSide == Board.activeSide) ? -2048 : 0);
                            Board.selectedUnit.posY = Board.restartY + ((Board.firstSide == Board.activeSide) ? 0 : -2048);
                            Board.selectedUnit.facing = (Board.firstSide == Board.activeSide) ? 2 : 4;
                        } else {
                            // Otherwise the kicker stands 2048 to one side of the spot in y. Two
                            // more units of its side are looked up starting at targetIndex - 1 and
                            // targetIndex - 3, and the second of these only has posY set.
                            Board.selectedUnit.posX = Board.restartX;
                            Board.selectedUnit.posY = Board.restartY + ((Board.firstSide == Board.activeSide) ? 2048 : -2048);
                            Board.selectedUnit.facing = (Board.firstSide == Board.activeSide) ? 0 : 4;

                            int unitSlot = Sound.nextFreeSlot(Board.firstSide, Board.targetIndex - 1, -1, -1);
                            Board.currentSide.unitSlots[unitSlot].posX = 0;
                            Board.currentSide.unitSlots[unitSlot].posY = (Board.firstSide == Board.activeSide) ? -7424 : 10496;
                            Board.currentSide.unitSlots[unitSlot].facing = (Board.firstSide == Board.activeSide) ? 4 : 0;
                            unitSlot = Sound.nextFreeSlot(Board.firstSide, Board.targetIndex - 3, -1, -1);
                            Board.currentSide.unitSlots[unitSlot].posY = (Board.firstSide == Board.activeSide) ? 16640 : -16640;

                            // When currentSide is flipped, and outside training or past
                            // trainingStep 12, three opposing units are moved to fixed spots. Each
                            // is looked up starting one below the slot used before it.
                            if (Board.currentSide.flipped && (GameCanvas.matchMode != 6 || Board.trainingStep > 12)) {
                                unitSlot = Sound.nextFreeSlot(1 - Board.firstSide, 10, -1, -1);
                                Board.sides[1 - Board.firstSide].unitSlots[unitSlot].posX = Board.currentSide.flipped ? 15872 : -15872;
                                Board.sides[1 - Board.firstSide].unitSlots[unitSlot].posY = Board.currentSide.flipped ? -24064 : 24064;
                                Board.sides[1 - Board.firstSide].unitSlots[unitSlot].facing = Board.sides[1 - Board.firstSide].unitSlots[unitSlot].baseFacing;
                                unitSlot = Sound.nextFreeSlot(1 - Board.firstSide, unitSlot - 1, -1, -1);
                                Board.sides[1 - Board.firstSide].unitSlots[unitSlot].posX = Board.currentSide.flipped ? 24832 : -24832;
                                Board.sides[1 - Board.firstSide].unitSlots[unitSlot].posY = Board.currentSide.flipped ? -18432 : 18432;
                                Board.sides[1 - Board.firstSide].unitSlots[unitSlot].facing = Board.sides[1 - Board.firstSide].unitSlots[unitSlot].baseFacing;
                                unitSlot = Sound.nextFreeSlot(1 - Board.firstSide, unitSlot - 1, -1, -1);
                                Board.sides[1 - Board.firstSide].unitSlots[unitSlot].posX = Board.currentSide.flipped ? 23040 : -23040;
                                Board.sides[1 - Board.firstSide].unitSlots[unitSlot].posY = Board.currentSide.flipped ? 20992 : -20992;
                                Board.sides[1 - Board.firstSide].unitSlots[unitSlot].facing = Board.sides[1 - Board.firstSide].unitSlots[unitSlot].baseFacing;
                            }

                            // In gameState 4 with matchMode 0 or 2, sound 6 plays. Any sound is
                            // stopped first when the player is ready and the last key code is an
                            // action code, and stopSound failures are ignored. venueBannerShown is
                            // cleared only for phase 2 in matchPeriod 1 while loadingFlag is set.
                            if (GameCanvas.gameState == 4 && (GameCanvas.matchMode == 0 || GameCanvas.matchMode == 2)) {
                                if (GameCanvas.isPlayerReady() && GameCanvas.isActionCode(GameCanvas.lastKeyCode)) {
                                    try {
                                        GameHelper.stopSound();
                                    } catch (Exception e) {
                                    }
                                }
                                GameHelper.playSound(6);
                                if (GameCanvas.loadingFlag && Board.phase == 2 && GameCanvas.matchPeriod == 1) {
                                    GameCanvas.venueBannerShown = false;
                                }
                            }
                        }
                    }

                    // Every set-up route that reaches this point wakes the selected unit and stops
                    // all sounds.
                    Board.selectedUnit.wake();

                    Sound.stopAll();

                    // Only with firstSide 1 outside matchMode 6: an escort unit that is not in the
                    // line and whose ballDistance is below 23040 moves to the point
                    // pointTowards(100, ...) leaves in Board.pointX and Board.pointY.
                    if (Board.firstSide == 1 && Unit.escortUnit != null && GameCanvas.matchMode != 6 && !Unit.escortUnit.inWall && Unit.escortUnit.ballDistance < 23040) {
                        Sound.pointTowards(100, ((1 - Board.firstSide == Board.activeSide) ? -520 : 520) << 8, 0, Board.restartX, Board.restartY);
                        Unit.escortUnit.posX = Board.pointX;
                        Unit.escortUnit.posY = Board.pointY;
                    }

                    // Reset all facings to their base orientation
                    if (Board.phase == 1 || Board.phase == 2) {
                        for (int i = 0; i < 11; i++) {
                            Board.sideA.unitSlots[i].facing = Board.sideA.unitSlots[i].baseFacing;
                            Board.sideB.unitSlots[i].facing = Board.sideB.unitSlots[i].baseFacing;
                        }
                    }

                    Sound.ballToSpot();
                    Actor.isBossDefeated = false;
                    // Outside matchMode 3, a side with mode 0 has the selected unit's state
                    // cleared. For other modes, phase 8 clears the opponent leader's state, and
                    // other phases have the opponent pick a new leader.
                    if (GameCanvas.matchMode != 3) {
                        if (Board.currentSide.mode == 0) {
                            Board.selectedUnit.clearState();
                        } else if (Board.phase == 8) {
                            Board.currentSide.opponent.leader.clearState();
                        } else {
                            Board.currentSide.opponent.pickLeader(false);
                        }
                    }

                    // Without hasMove, phaseTimer 10000 is the base for sub-phase 5's thresholds,
                    // such as 10030 and 10055. A paused phase-1 restart with sideA first goes to
                    // the message in sub-phase 2 with the timer at 0; every other case goes to
                    // sub-phase 5.
                    if (!Board.hasMove) {
                        GameCanvas.resetScroll(true);
                        GameHud.updateCamera(true);
                        Board.phaseTimer = 10000;
                        Board.fireRequested = false;
                        Board.isTargeting = false;
                        if (GameCanvas.isPaused && Board.phase == 1 && Board.firstSide == Board.sideA.sideIndex) {
                            Board.phaseTimer = 0;
                            Board.subPhase = 2;
                        } else {
                            Board.subPhase = 5;
                        }

                        // Phase 8 for a side with mode 1 scrolls toward a banner point whose
                        // coordinates depend on whether currentSide is flipped.
                        if (Board.phase == 8 && Board.currentSide.mode == 1) {
                            if (Board.currentSide.flipped) {
                                GameCanvas.scrollTo(false, GameCanvas.leftBannerX, 606, 12, -1);
                            } else {
                                GameCanvas.scrollTo(false, GameCanvas.rightBannerX, 610, 12, -1);
                            }
                        }
                    }

                    // Training hints are shown only in matchMode 6 with firstSide 0 and
                    // trainingStep 44. The hint is chosen by savedStep, which phase 10 records.
                    if (GameCanvas.matchMode == 6 && Board.firstSide == 0 && Board.trainingStep == 44) {
                        if (Board.savedStep == 2) {
                            Sound.showHint(Board.savedStep, (Board.hintVariant == 0) ? 405 : 421);
                        } else if (Board.savedStep == 4) {
                            Sound.showHint(Board.savedStep, 406);
                        } else if (Board.savedStep == 7) {
                            Sound.showHint(6, 407);
                        } else if (Board.savedStep == 11) {
                            if (Board.spawnKind == 3) {
                                Sound.showHint(19, 423);
                            } else {
                                Sound.showHint(Board.savedStep, 409);
                            }
                        } else if (Board.savedStep == 14) {
                            Sound.showHint(Board.savedStep, 421);
                        } else if (Board.savedStep == 16) {
                            Sound.showHint(Board.savedStep, 422);
                        } else if (Board.savedStep == 19) {
                            Sound.showHint(Board.savedStep, 423);
                        } else if (Board.savedStep == 9) {
                            Sound.showHint(Board.savedStep, 413);
                        } else if (Board.savedStep == 33) {
                            Sound.showHint(Board.savedStep, -1);
                        }
                    }
                    return true;
                }

                // This code is reached when the exit test fails. That leaves phase 1 outside
                // matchMode 2 without pendingCancel, or phase 4 with keyReleasedLatch set. Phase 1
                // puts the camera and the scroll target at opposite fixed points, chosen by the
                // sign of the primary actor's x. It shows string 366 plus a draw from
                // randomInRange(0, 3) and starts event 16. Phase 4 opens menu screen 107.
                if (Board.phase == 1) {
                    int cameraX;
                    int cameraY;
                    int pointerX;
                    int pointerY;
                    if (Actor.primaryActor.posX > 0) {
                        cameraX = 796;
                        cameraY = 81;
                        pointerX = 498;
                        pointerY = 227;
                    } else {
                        cameraX = 498;
                        cameraY = 227;
                        pointerX = 796;
                        pointerY = 81;
                    }
                    GameCanvas.scrollTo(true, cameraX, cameraY, 0, -1);
                    GameHud.updateCamera(true);
                    GameCanvas.scrollTo(false, pointerX, pointerY, 3, -1);
                    if (Board.firstSide == 1) {
                        GameCanvas.loadFrame(0, 2);
                    } else {
                        GameCanvas.loadFrame(4, 2);
                    }
                    GameCanvas.matchMessage = null;
                    GameCanvas.messageId = 366;
                    GameCanvas.matchMessage = GameCanvas.getString(GameCanvas.messageId = 366 + GameHelper.randomInRange(0, 3));
                    LevelSetup.resetScroll();
                    SoundRecordTool.buildLastGoalMessage();
                    Sound.startPhase(16, Board.firstSide, 0, 1536);
                } else {
                    GameScreens.setState(2);
                    GameScreen.setMenuScreen(107);
                }
                return true;

            case 5:
                // Sub-phase 5 decides what the current side does next. With mode 0 the player's
                // keys decide; other modes wait out a fixed window and then hand over to sub-phase
                // 11.
                if (Board.currentSide.mode == 0) {
                    if (Board.phase != 1 && Board.phase != 2) {
                        // Phase 8 goes straight to kick sub-phase 8. Phases 3, 4, 5 and 20 wait
                        // for any key or for the timer to pass 10030, then choose a focus unit.
                        // Phase 5 advances the selection and phase 4 looks up from slot 3. Other
                        // phases take a mate in the facing direction, or else the unit nearestUnit
                        // returns for the spot.
                        if (Board.phase == 8) {
                            Sound.setKickSubPhase(8);
                        } else if (Board.phase != 7 && Board.phase != 6) {
                            if (Board.phaseTimer > 10030 || Hud.anyKeyPressed()) {
                                if (Board.phase == 5) {
                                    Board.advanceSelection();
                                } else if (Board.phase == 4) {
                                    Board.focusUnit = Board.currentSide.unitSlots[Sound.nextFreeSlot(Board.firstSide, 3, 11, 1)];
                                } else if (Board.selectedUnit.findMateInDirection(Board.selectedUnit.facing, 4)) {
                                    Board.focusUnit = Board.currentSide.unitSlots[Unit.scanIndex];
                                } else {
                                    int nearest = Board.currentSide.nearestUnit(Board.restartX, Board.restartY, true);
                                    Board.focusUnit = Board.currentSide.unitSlots[nearest];
                                }
                                Board.moveStep = 0;
                                // Phase 5 sets no sub-phase here. The other phases store the focus
                                // unit's view point, clear shotCharged and enter sub-phase 6 with
                                // phaseTimer 10000.
                                if (Board.phase != 5) {
                                    Board.viewTargetX = Board.focusUnit.posX;
                                    Board.viewTargetY = Board.focusUnit.posY;
                                    GameCanvas.unprojectToView(Board.viewTargetX, Board.viewTargetY, 0);
                                    // The view target is replaced by the on-screen coordinates
                                    // that unprojectToView computed from the unit position.
                                    Board.viewTargetX = GameCanvas.mappedPointX;
                                    Board.viewTargetY = GameCanvas.mappedPointY;
                                    Board.shotCharged = false;
                                    Board.phaseTimer = 10000;
                                    Board.subPhase = 6;
                                }
                                if (Board.phase != 5) {
                                    GameCanvas.scrollTo(false, Board.viewTargetX, Board.viewTargetY, 12, -1);
                                }
                            }
                        } else if (Board.hasWall()) {
                            Board.isTargeting = false;
                            Board.advanceSelection();
                            if (GameCanvas.queuedShot) {
                                Sound.setKickSubPhase(8);
                            }
                            GameCanvas.queuedShot = false;
                            if (GameCanvas.isKeyPressed(768)) {
                                Board.advanceSelection();
                            } else if (GameCanvas.isKeyPressed(1024)) {
                                Sound.setKickSubPhase(8);
                            } else if (GameCanvas.isKeyPressed(2048)) {
                                Sound.setKickSubPhase(8);
                                Board.fireRequested = true;
                            }
                        } else {
                            Board.advanceSelection();
                        }
                    } else {
                        // For phases 1 and 2 in training with hintVariant 0 or 1, the phase is set
                        // to 0 and the tick ends. Otherwise the focus is the slot looked up
                        // starting one below the selected unit, and key 256, or a drag while
                        // loadingFlag is set, passes to it with kickPower 0.
                        if (GameCanvas.matchMode == 6 && (Board.hintVariant == 0 || Board.hintVariant == 1)) {
                            Board.phase = 0;
                            return false;
                        }
                        int prevSlot = Sound.nextFreeSlot(Board.firstSide, Board.selectedUnit.slot - 1, 0, -1);
                        Board.focusUnit = Board.currentSide.unitSlots[prevSlot];

                        if (GameCanvas.isKeyPressed(256) || (GameCanvas.loadingFlag && GameCanvas.isDragging)) {
                            Unit.kickPower = 0;
                            Board.selectedUnit.passTo(Board.selectedUnit.side.unitSlots[prevSlot].posX,
                                    Board.selectedUnit.side.unitSlots[prevSlot].posY, -1);
                        }
                    }
                } else if (Board.phaseTimer <= ((Board.phase == 8) ? ((GameCanvas.matchPeriod == 99) ? 10045 : 10145) : ((Board.phase == 3) ? 10025 : 10055))
                        && (!GameCanvas.isKeyPressed(256) || Board.phase == 8) && GameCanvas.matchMode != 6) {
                    // While the window is open and isAutoAim is set, keys 64 and 4 set aimDir to
                    // -1 and 1, and keys 1 or 16 set it back to 0.
                    if (Board.isAutoAim) {
                        if (GameCanvas.isKeyPressed(64)) {
                            Board.aimDir = -1;
                        } else if (GameCanvas.isKeyPressed(4)) {
                            Board.aimDir = 1;
                        } else if (GameCanvas.isKeyPressed(1) || GameCanvas.isKeyPressed(16)) {
                            Board.aimDir = 0;
                        }
                    }
                } else {
                    Sound.setKickSubPhase(11);
                }
                return false;

            case 6:
                // Sub-phase 6 has two modes. Outside phase 5 and when not targeting, keys step the
                // focus between mates; otherwise they move a free aim point.
                if (Board.phase != 5 && !Board.isTargeting) {
                    int facing = -1;

                    // Each later test overrides an earlier one. With several keys held, 4 wins
                    // over 64, 64 over 16 and 16 over 1, giving facings 3, 7, 5 and 1.
                    if (GameCanvas.isKeyPressed(1)) {
                        facing = 1;
                    }
                    if (GameCanvas.isKeyPressed(16)) {
                        facing = 5;
                    }
                    if (GameCanvas.isKeyPressed(64)) {
                        facing = 7;
                    }
                    if (GameCanvas.isKeyPressed(4)) {
                        facing = 3;
                    }

                    if (facing != -1 && Board.focusUnit.findMateInDirection(facing, 4)) {
                        Board.focusUnit = Board.currentSide.unitSlots[Unit.scanIndex];
                    }

                    // The focus unit's field position is converted to a view point, held at no
                    // less than 240 and 160, and scrolled to. It is then converted back with
                    // projectToView, so targetX and targetY match the held view point.
                    Board.viewTargetX = Board.focusUnit.posX;
                    Board.viewTargetY = Board.focusUnit.posY;

                    GameCanvas.unprojectToView(Board.viewTargetX, Board.viewTargetY, 0);

                    Board.viewTargetX = GameCanvas.mappedPointX;
                    Board.viewTargetY = GameCanvas.mappedPointY;

                    Board.viewTargetX = Math.max(240, Board.viewTargetX);
                    Board.viewTargetY = Math.max(160, Board.viewTargetY);

                    GameCanvas.scrollTo(false, Board.viewTargetX, Board.viewTargetY, 12, -1);
                    GameCanvas.projectToView(Board.viewTargetX, Board.viewTargetY);

                    Board.targetX = GameCanvas.mappedPointX;
                    Board.targetY = GameCanvas.mappedPointY;

                    // Outside phase 3 the kick is set to type 2 with power 0 and one step per 7680
                    // of distance from the primary actor. For example, a target 38400 away gives 5
                    // steps.
                    if (Board.phase != 3) {
                        Unit.kickType = 2;
                        Unit.kickPower = 0;
                        Unit.kickSteps = GameHelper.approxHypot(Board.targetX - Actor.primaryActor.posX, Board.targetY - Actor.primaryActor.posY) / 7680;
                    }

                    // Within this method shotAllowed is recomputed on every tick here, while
                    // passAllowed and loftAllowed are set only when a pending phase is switched in
                    // during sub-phase 4.
                    Board.shotAllowed = ((Board.phase == 8 || Board.phase == 7) && Unit.activeUnit != null && Unit.activeUnit.inShootingRange());

                    // Each action key is honoured only when the flag for it was set on entering
                    // the phase: passAllowed for 256, loftAllowed for 512, and shotAllowed for 1024 and
                    // 2048.
                    if ((Board.passAllowed && GameCanvas.isKeyPressed(256)) || (Board.loftAllowed && GameCanvas.isKeyPressed(512)) || (Board.loftAllowed && Board.selectedUnit != null && Board.selectedUnit.slot == 0 && GameCanvas.isKeyPressed(1024)) || (Board.shotAllowed && GameCanvas.isKeyPressed(1024)) || (Board.shotAllowed && GameCanvas.isKeyPressed(2048) && Board.phase == 7)) {
                        // The inner tests check the raw keys again without the flags, in the order
                        // 256, then 512 or slot-0 1024, then 1024, then 2048. Key 256 gives a
                        // type-1 kick through kick sub-phase 7. 512 and slot-0 1024 go to charging
                        // in sub-phase 10. 1024 and 2048 go to 8, and 2048 also sets
                        // fireRequested.
                        if (GameCanvas.isKeyPressed(256)) {
                            Unit.kickType = 1;
                            Sound.setKickSubPhase(7);
                        } else if (!GameCanvas.isKeyPressed(512) && (Board.selectedUnit == null || Board.selectedUnit.slot != 0 || !GameCanvas.isKeyPressed(1024))) {
                            if (GameCanvas.isKeyPressed(1024)) {
                                Sound.setKickSubPhase(8);
                            } else if (GameCanvas.isKeyPressed(2048)) {
                                Sound.setKickSubPhase(8);
                                Board.fireRequested = true;
                            }
                        } else {
                            Sound.setKickSubPhase(10);
                        }
                    }
                } else {
                    // Move the aim point with the direction keys
                    int aimX = GameCanvas.aimPointX;
                    int aimY = GameCanvas.aimPointY;
                    int moveDir = -1;

                    // Each direction moves the aim point by 2048, except down, which moves 3072.
                    // moveDir records the eight-way direction, from 0 for up round to 7.
                    if (GameCanvas.isDirectionHeld(16385)) {
                        aimY = GameCanvas.aimPointY - 2048;
                        moveDir = 0;
                    } else if (GameCanvas.isDirectionHeld(65552)) {
                        aimY = GameCanvas.aimPointY + 3 * 1024;
                        moveDir = 4;
                    } else if (GameCanvas.isDirectionHeld(131136)) {
                        moveDir = 6;
                        aimX = GameCanvas.aimPointX - 2048;
                    } else if (GameCanvas.isDirectionHeld(32772)) {
                        aimX = GameCanvas.aimPointX + 2048;
                        moveDir = 2;
                    } else if (GameCanvas.isDirectionHeld(2)) {
                        moveDir = 1;
                        aimX = GameCanvas.aimPointX + 2048;
                        aimY = GameCanvas.aimPointY - 2048;
                    } else if (GameCanvas.isDirectionHeld(128)) {
                        moveDir = 7;
                        aimX = GameCanvas.aimPointX - 2048;
                        aimY = GameCanvas.aimPointY - 2048;
                    } else if (GameCanvas.isDirectionHeld(8)) {
                        aimX = GameCanvas.aimPointX + 2048;
                        aimY = GameCanvas.aimPointY + 2048;
                        moveDir = 3;
                    } else if (GameCanvas.isDirectionHeld(32)) {
                        moveDir = 5;
                        aimX = GameCanvas.aimPointX - 2048;
                        aimY = GameCanvas.aimPointY + 2048;
                    }

                    // Decide whether the new aim point is accepted
                    boolean willMove = false;
                    // Phase 5 accepts the aim point only within 148480 of the primary actor and
                    // with |x| above codeMapMask. When targeting, the point must move toward the
                    // goal or stay beyond the spot.
                    if (Board.phase == 5
                            && GameHelper.approxHypot(aimX - Actor.primaryActor.posX, aimY - Actor.primaryActor.posY)
                                < 148480
                            && Hud.absolute(aimX) > GameCanvas.codeMapMask) {
                        willMove = true;
                    } else if (Board.isTargeting) {
                        // When restartX is positive with firstSide equal to activeSide, or
                        // negative otherwise, |aimX| must exceed the smaller of |restartX| and
                        // codeMapMask. In any other case aimX must be greater than restartX when
                        // firstSide equals activeSide, or smaller when it does not.
                        if ((Board.firstSide == Board.activeSide && Board.restartX > 0)
                            || (Board.firstSide != Board.activeSide && Board.restartX < 0)) {
                            willMove = Hud.absolute(aimX) > Math.min(
                                Hud.absolute(Board.restartX), GameCanvas.codeMapMask);
                        } else if (
                                (Board.firstSide == Board.activeSide && aimX > Board.restartX)
                                        || (Board.firstSide != Board.activeSide && aimX < Board.restartX)) {
                            willMove = true;
                        }
                    }

                    if (willMove) {
                        GameCanvas.aimPointX = aimX;
                        GameCanvas.aimPointY = aimY;
                        // Clamp to the field bounds
                        if (Hud.absolute(aimX) > 135168) {
                            GameCanvas.aimPointX = (aimX < 0) ? -135168 : 135168;
                            if (moveDir == 0) {
                                GameCanvas.aimPointY += 1024;
                            } else if (moveDir == 4) {
                                GameCanvas.aimPointY -= 1024;
                            }
                        }
                        if (Hud.absolute(aimY) > 86016) {
                            GameCanvas.aimPointY = (aimY < 0) ? -86016 : 86016;
                            if (moveDir == 0) {
                                GameCanvas.aimPointX -= 1024;
                            } else if (moveDir == 4) {
                                GameCanvas.aimPointX += 1024;
                            }
                        }
                    }

                    // The distance is recomputed every tick. kickSteps is that distance divided by
                    // 9898 and never below 1, so 50000 gives 5 and anything under 9898 gives 1.
                    GameCanvas.aimPointDistance = GameHelper.approxHypot(GameCanvas.aimPointX - Actor.primaryActor.posX, GameCanvas.aimPointY - Actor.primaryActor.posY);

                    GameCanvas.unprojectToView(GameCanvas.aimPointX, GameCanvas.aimPointY, 0);
                    GameCanvas.aimViewX = GameCanvas.mappedPointX;
                    GameCanvas.aimViewY = GameCanvas.mappedPointY;
                    GameCanvas.menuSoundOn = true;

                    GameCanvas.scrollTo(false, GameCanvas.aimViewX, GameCanvas.aimViewY, 12, -1);

                    int steps = GameCanvas.aimPointDistance / 9898;

                    Unit.kickType = 7;
                    Unit.kickPower = 0;
                    Unit.kickSteps = steps == 0 ? 1 : steps;

                    // targetX and targetY take the aim point before the key handling below. A key
                    // that resets the aim point afterwards therefore does not change this kick's
                    // target, apart from the scatter.
                    Board.targetX = GameCanvas.aimPointX;
                    Board.targetY = GameCanvas.aimPointY;

                    if (!GameCanvas.isKeyPressed(256) && !GameCanvas.isKeyPressed(512)) {
                        if (Board.hasWall()
                                && GameCanvas.isKeyPressed(3072)) {
                            Board.resetCursor();
                        }
                    } else {
                        // Scatter the target slightly around the aim point
                        if (Hud.absolute(GameCanvas.aimPointY) < 37760) {
                            int scatterX = GameHelper.randomInRange(4, 6);
                            Board.targetX = GameHelper.randomInRange(
                                GameCanvas.aimPointX - (scatterX * 256),
                                GameCanvas.aimPointX + (scatterX * 256));
                            int scatterY = GameHelper.randomInRange(4, 6);
                            Board.targetY = GameHelper.randomInRange(
                                GameCanvas.aimPointY - (scatterY * 256),
                                GameCanvas.aimPointY + (scatterY * 256));
                        }

                        Actor.panel.setAnimation(43, false);

                        // Keys 256 and 512 both reset the aim point to x = ±(528 - sideMargin) <<
                        // 8, with the sign set by sideB.flipped, and y 256, and both go to
                        // charging in sub-phase 10. Only key 256 sets isGroundKick, which
                        // sub-phase 11 reads to pass rather than kick.
                        if (GameCanvas.isKeyPressed(256)) {
                            GameCanvas.aimPointX = Board.sideB.flipped
                                ? -(528 - GameCanvas.sideMargin) << 8
                                : (528 - GameCanvas.sideMargin) << 8;
                            GameCanvas.aimPointY = 256;

                            GameCanvas.isGroundKick = true;
                            Sound.setKickSubPhase(10);
                        } else if (GameCanvas.isKeyPressed(512)) {
                            Sound.setKickSubPhase(10);

                            GameCanvas.aimPointX = Board.sideB.flipped
                                ? -(528 - GameCanvas.sideMargin) << 8
                                : (528 - GameCanvas.sideMargin) << 8;

                            GameCanvas.aimPointY = 256;
                        }
                    }
                }
                return false;

            case 7:
                // Sub-phase 7 waits for creditDone. Once it is set, a requested fire with a line
                // in place jumps the selected unit a tenth of the spot-to-goal distance along the
                // target unit's facing, goes on through setKickSubPhase(13) and resets the timer.
                // Otherwise the kick is carried out in sub-phase 11.
                if (GameCanvas.creditDone) {
                    if (Board.fireRequested && Board.hasWall()) {
                        Unit.computeDelta(GameHelper.approxHypot(((1 - Board.firstSide == Board.activeSide ? -520 : 520) << 8) - Board.restartX, 0 - Board.restartY) / 10,
                                Board.targetUnit.facing);

                        Board.selectedUnit.fireTimeB = false;
                        Board.selectedUnit.jumpTo(Board.restartX + Unit.deltaX, Board.restartY + Unit.deltaY, true);
                        Sound.setKickSubPhase(13);

                        Board.phaseTimer = 0;
                    } else {
                        Sound.setKickSubPhase(11);
                    }
                } else if (Board.phase != 5 && !Board.isTargeting) {
                    // Until then, power keeps charging by 2 per tick. The cap is 12 for type 3
                    // outside phase 5 and targeting, and 15 for type 7 in aim mode. The increment
                    // sits inside the condition, so it happens only when the earlier tests pass;
                    // for example 11 becomes 13 and is cut to 12.
                    if (Unit.kickType == 3 && GameCanvas.isDirectionHeld(1024) && Unit.kickPower < 12 && (Unit.kickPower += 2) > 12) {
                        Unit.kickPower = 12;
                    }
                } else if (Unit.kickType == 7 && (GameCanvas.isDirectionHeld(512) || GameCanvas.isDirectionHeld(256)) && Unit.kickPower < 15 && (Unit.kickPower += 2) > 15) {
                    Unit.kickPower = 15;
                }
                return true;

            case 8:
                if (GameCanvas.creditDone) {
                    // Sub-phase 8 waits for creditDone, then moves to kick sub-phase 9.
                    Sound.setKickSubPhase(9);
                }
                return false;

            case 9:
                // In phases 6 and 7, key 768 resets the cursor; otherwise key 1024 starts charging
                // in sub-phase 10.
                if ((Board.phase != 7 && Board.phase != 6) || !GameCanvas.isKeyPressed(768)) {
                    if (GameCanvas.isKeyPressed(1024)) {
                        Sound.setKickSubPhase(10);
                    }
                    return false;
                }
                Board.resetCursor();
                return false;

            case 10:
                // Charge the kick power while the key is held
                if (Unit.kickType == 2) {
                    if ((!GameCanvas.isDirectionHeld(512) && (Board.selectedUnit == null || Board.selectedUnit.slot != 0 || !GameCanvas.isDirectionHeld(1024))) || Unit.kickPower >= 12) {
                        Sound.setKickSubPhase(7);
                    } else if ((Unit.kickPower += 2) > 12) {
                        Unit.kickPower = 12;
                    }
                } else if (Unit.kickType == 3) {
                    if (GameCanvas.isDirectionHeld(1024) && Unit.kickPower < 12) {
                        if ((Unit.kickPower += 2) > 12) {
                            Unit.kickPower = 12;
                        }
                    } else {
                        // Type 3 stores the charge in savedPower when the key is released or 12 is
                        // reached, and sub-phase 11 restores it before shooting.
                        Board.savedPower = Unit.kickPower;
                        Board.shotCharged = false;
                        Sound.setKickSubPhase(7);
                    }
                } else if (Unit.kickType == 7) {
                    if ((!GameCanvas.isDirectionHeld(512) && !GameCanvas.isDirectionHeld(256) && (Board.selectedUnit == null || Board.selectedUnit.slot != 0 || !GameCanvas.isDirectionHeld(1024)))
                            || Unit.kickPower >= 15) {
                        // Type 7 sets subPhase 7 directly and scrolls toward the selected unit's
                        // screen point along its facing, instead of going through
                        // Sound.setKickSubPhase.
                        Board.subPhase = 7;
                        GameCanvas.scrollTo(false, Board.selectedUnit.screenX, Board.selectedUnit.screenY, 48, Board.selectedUnit.facing);
                    } else if ((Unit.kickPower += 2) > 15) {
                        Unit.kickPower = 15;
                    }
                }
                return true;

            case 11:
                // Sub-phase 11 carries out the kick. For a mode-0 side the prepared kickType picks
                // the call, and kickType and kickSteps are reset to 0 afterwards.
                if (Board.currentSide.mode == 0) {
                    // A fire request releases targetUnit, giving it behavior -1, before the kick.
                    if (Board.fireRequested && Board.targetUnit != null) {
                        Board.targetUnit.behavior = -1;
                        Board.targetUnit = null;
                    }
                    if (Unit.kickType == 1) {
                        if (Board.phase == 3) {
                            Board.selectedUnit.kickTo(Board.targetX, Board.targetY, 0);
                        } else {
                            // Limit the distance to the target
                            if (GameHelper.approxHypot(Board.targetX - Actor.primaryActor.posX, Board.targetY - Actor.primaryActor.posY) > 66560) {
                                Unit.computeDeltaTowards(256, Board.targetX - Actor.primaryActor.posX, Board.targetY - Actor.primaryActor.posY);
                                Board.targetX = Actor.primaryActor.posX + (Unit.deltaX << 8);
                                Board.targetY = Actor.primaryActor.posY + (Unit.deltaY << 8);
                            }
                            Board.selectedUnit.passTo(Board.targetX, Board.targetY, -1);
                        }
                    } else if (Unit.kickType == 2) {
                        // Type 2 scales power by 7680 per point, so power 12 gives 92160. The
                        // direction is shifted right by 4 before the delta is computed.
                        Unit.computeDeltaTowards(7680 * Unit.kickPower, Board.targetX - Actor.primaryActor.posX >> 4, Board.targetY - Actor.primaryActor.posY >> 4);
                        Board.selectedUnit.kickTo(Actor.primaryActor.posX + Unit.deltaX, Actor.primaryActor.posY + Unit.deltaY, 0);
                    } else if (Unit.kickType == 7) {
                        // Type 7 uses 9898 per power point, the same divisor that turned distance
                        // into kickSteps, so power 15 gives 148470. isGroundKick chooses passTo
                        // over kickTo and is cleared after use.
                        int power = 9898 * Unit.kickPower;
                        if (GameCanvas.isGroundKick) {
                            Unit.computeDeltaTowards(power, Board.targetX - Actor.primaryActor.posX >> 8, Board.targetY - Actor.primaryActor.posY >> 8);
                            Board.selectedUnit.passTo(Actor.primaryActor.posX + Unit.deltaX, Actor.primaryActor.posY + Unit.deltaY, -1);
                            GameCanvas.isGroundKick = false;
                        } else {
                            Unit.computeDeltaTowards(power, Board.targetX - Actor.primaryActor.posX >> 8, Board.targetY - Actor.primaryActor.posY >> 8);
                            Board.selectedUnit.kickTo(Actor.primaryActor.posX + Unit.deltaX, Actor.primaryActor.posY + Unit.deltaY, 0);
                        }
                    } else if (Unit.kickType == 3) {
                        if (Board.fireRequested) {
                            Board.fireRequested = false;
                            // With fireRequested set, aimOffset moves by 23, or by -23 once it is
                            // more than 57 past aimBase.
                            int aimStep = 23;
                            if (GameCanvas.aimOffset - GameCanvas.aimBase > 57) {
                                aimStep = -23;
                            }
                            GameCanvas.aimOffset += aimStep;
                        }
                        Unit.kickPower = Board.savedPower;
                        // The shot strength is 16640 scaled by savedPower out of 12: power 12
                        // gives 16640 and power 6 gives 8320.
                        Board.selectedUnit.shoot(16640 * Unit.kickPower / 12);
                        Unit.kickPower = 0;
                    }
                    Unit.kickType = 0;
                    Unit.kickSteps = 0;
                } else {
                    // Computer-controlled side: give the selected unit an order
                    Board.currentSide.selectSlot(Board.selectedUnit.slot);
                    if (Board.phase != 1 && Board.phase != 2) {
                        if (Board.phase == 8) {
                            // Phase 8 issues order code 4 with a random value up to 15104. Phase 5
                            // passes along the facing on non-zero draws, to the found mate or else
                            // to x ±111872 by the spot's side. A zero draw in phase 5 falls
                            // through to the tests after phase 3.
                            Board.currentSide.order(Board.selectedUnit.slot, 4, -1, -1, GameHelper.randomInRange(0, 15104));
                        } else if (Board.phase == 5 && GameHelper.randomInRange(0, 10) != 0) {
                            if (Board.selectedUnit.findMateInDirection(Board.selectedUnit.facing, 1)) {
                                Board.currentSide.order(Board.selectedUnit.slot, 3, Unit.scanX, Unit.scanY, 5120);
                            } else {
                                Board.currentSide.order(Board.selectedUnit.slot, 3, Board.restartX > 0 ? 111872 : -111872, 0, 5120);
                            }
                        } else if (Board.phase == 4) {
                            // Phase 4 mostly issues order code 3 to a point drawn from
                            // randomInRange(-100, 100) and randomInRange(-250, 250), shifted by 8.
                            // On a zero draw it issues code 2 toward the unit in the slot drawn by
                            // randomInRange(2, 3).
                            if (GameHelper.randomInRange(0, 7) != 0) {
                                Board.currentSide.order(Board.selectedUnit.slot, 3, GameHelper.randomInRange(-100, 100) << 8, GameHelper.randomInRange(-250, 250) << 8, 5120);
                            } else {
                                Actor mark = Board.currentSide.unitSlots[GameHelper.randomInRange(2, 3)];
                                Board.currentSide.order(Board.selectedUnit.slot, 2, mark.posX, mark.posY, 0);
                            }
                        } else if (Board.phase == 3) {
                            // Phase 3 tries the facing, then facing + 1 and facing - 1 modulo 8,
                            // stopping at the first success, and orders code 3 to scanX and scanY.
                            if (!Board.selectedUnit.findMateInDirection(Board.selectedUnit.facing, 0) && !Board.selectedUnit.findMateInDirection(Board.selectedUnit.facing + 1 & 7, 0)) {
                                Board.selectedUnit.findMateInDirection(Board.selectedUnit.facing - 1 & 7, 0);
                            }
                            Board.currentSide.order(Board.selectedUnit.slot, 3, Unit.scanX, Unit.scanY, 0);
                        } else if (Board.selectedUnit.inShootingRange()) {
                            // Other phases in shooting range shoot with code 4 on draws up to 5,
                            // and otherwise issue code 2 to a mate along the facing. Out of range
                            // they issue code 3 with value 5120.
                            if (GameHelper.randomInRange(0, 9) <= 5) {
                                Board.currentSide.order(Board.selectedUnit.slot, 4, -1, -1, GameHelper.randomInRange(0, 16640));
                            } else {
                                Board.selectedUnit.findMateInDirection(Board.selectedUnit.facing, 0);
                                Board.currentSide.order(Board.selectedUnit.slot, 2, Unit.scanX, Unit.scanY, 0);
                            }
                        } else {
                            Board.selectedUnit.findMateInDirection(Board.selectedUnit.facing, 1);
                            Board.currentSide.order(Board.selectedUnit.slot, 3, Unit.scanX, Unit.scanY, 5120);
                        }
                    } else {
                        // For phases 1 and 2, training with spawnKind 4 sets phase 0 and ends the
                        // tick. Otherwise the selected unit gets behavior 9 and is ordered toward
                        // the slot looked up starting one below its own.
                        if (GameCanvas.matchMode == 6 && Board.spawnKind == 4) {
                            Board.phase = 0;
                            return false;
                        }
                        Board.selectedUnit.behavior = 9;
                        Board.currentSide.order(Board.selectedUnit.slot, 2, Board.selectedUnit.side.unitSlots[Sound.nextFreeSlot(Board.firstSide, Board.selectedUnit.slot - 1, 0, -1)].posX,
                                Board.selectedUnit.side.unitSlots[Sound.nextFreeSlot(Board.firstSide, Board.selectedUnit.slot - 1, 0, -1)].posY, 0);
                    }
                }
                return false;

            case 12:
                // Sub-phase 12 builds the substitution scene once, on its first tick and without
                // hasMove. The fourth official stands at x -2560 when bufferOffset equals
                // activeSide and at 2560 otherwise, on y -91136 like the referee.
                if (!Board.hasMove && Board.phaseTimer == 1) {
                    Actor.refereeFigure.posX = 0;
                    Actor.refereeFigure.posY = -91136;
                    Actor.fourthOfficial.posX = (GameCanvas.bufferOffset == Board.activeSide ? -5120 : 5120) / 2;
                    Actor.fourthOfficial.posY = -91136;
                    Actor.fourthOfficial.velY = 0;
                    Actor.fourthOfficial.velX = 0;

                    GameCanvas.setFollowTarget(true, Actor.refereeFigure, false);
                    GameHud.updateCamera(true);

                    Actor.refereeFigure.setAnimation(9, false);
                    Actor.fourthOfficial.setAnimation(200, true);
                    Actor.fourthOfficial.cameraLock = false;

                    // The substitute's slot comes from entry 6 * bufferOffset + 5 - subsRemaining.
                    // With bufferOffset 0, subsRemainingShown 3 and subsRemaining 2 this is entry
                    // 3, the same entry the swap loop in sub-phase 4 passes as its second argument
                    // for i = 0.
                    Unit substitute = Board.sides[GameCanvas.bufferOffset].unitSlots[GameCanvas.substitutionPairs[6 * GameCanvas.bufferOffset + 5 - GameCanvas.subsRemaining[GameCanvas.bufferOffset]]];

                    if (GameHelper.randomInRange(0, 9) < 10) {
                        substitute.posX = 2560;
                        substitute.posY = -73216;
                        substitute.behavior = 29;
                        substitute.controllable = false;
                    } else {
                        substitute.posX = -17920;
                        substitute.posY = -57856;
                        substitute.walkOnX = -2;
                        substitute.walkOnY = -11;
                        substitute.behavior = 30;
                        substitute.controllable = false;
                    }

                    // slotUsed is set for that same slot.
                    Board.sides[GameCanvas.bufferOffset].slotUsed[GameCanvas.substitutionPairs[6 * GameCanvas.bufferOffset + 5 - GameCanvas.subsRemaining[GameCanvas.bufferOffset]]] = true;

                    LevelSetup.resetScroll();
                }

                // At tick 90 the scene ends through Sound.setSubPhase(4), with the timer back at
                // 0.
                if (Board.phaseTimer == 90) {
                    Sound.setSubPhase(4);
                    Board.phaseTimer = 0;
                }

                if (Board.hasMove && Board.inputCode == 8) {
                    GameCanvas.unprojectToView(Board.restartX, Board.restartY, 0);
                    GameCanvas.scrollTo(true, GameCanvas.mappedPointX, GameCanvas.mappedPointY, 1, -1);
                    GameHud.updateCamera(true);
                }

                // fourthOfficial moves on every tick of this sub-phase.
                Actor.fourthOfficial.move();
                return false;

            case 13:
                // Sub-phase 7 reset the timer before coming here, so tick 3 is the third tick
                // after the jump. The selected unit moves every tick. On tick 3 the target unit is
                // knocked down, actor kind 5 spawns at the spot plus the same tenth-distance
                // delta, and play moves on to kick sub-phase 11.
                Board.selectedUnit.move();

                if (Board.phaseTimer == 3) {
                    Board.targetUnit.knockDown(Unit.ANIM_FALL);

                    Unit.computeDelta(GameHelper.approxHypot(((1 - Board.firstSide == Board.activeSide ? -520 : 520) << 8) - Board.restartX, 0 - Board.restartY) / 10,
                        Board.targetUnit.facing);

                    Actor.spawnActor(5, Board.restartX + Unit.deltaX, Board.restartY + Unit.deltaY, 0, -1, -1);

                    Board.targetUnit.move();
                    Board.selectedUnit.fireTimeB = true;

                    Sound.setKickSubPhase(11);
                }
                return true;

            case 14:
                // Sub-phase 14 follows the selected unit on inputCode 1 and confirms on 8. Without
                // hasMove, tick 1 sends it to sub-phase 5 with the 10000 base.
                if (Board.hasMove && Board.inputCode == 1) {
                    GameCanvas.setFollowTarget(true, Board.selectedUnit, false);
                    GameHud.updateCamera(true);
                }

                if (Board.hasMove && Board.inputCode == 8) {
                    Board.confirmSelection();
                }

                if (!Board.hasMove && Board.phaseTimer == 1) {
                    Board.phaseTimer = 10000;
                    Board.subPhase = 5;
                }
                return true;

            case 15:
                // Sub-phase 15 keeps menuSoundOn set on each tick and returns to sub-phase 6 once
                // creditDone is set.
                GameCanvas.menuSoundOn = true;
                if (GameCanvas.creditDone) {
                    Board.subPhase = 6;
                }
                return false;

            case 16:
                // Sub-phase 16 only resets the camera and sets the 10000 base on inputCode 8;
                // nothing in this method moves it to another sub-phase.
                if (Board.hasMove && Board.inputCode == 8) {
                    GameCanvas.resetScroll(true);
                    GameHud.updateCamera(true);
                    Board.phaseTimer = 10000;
                }
                return true;

            default:
                // Unhandled sub-phases return true without changing anything.
                return true;
            }

        case 9:
            switch (Board.subPhase) {
            case 0:
                // Phase 9 acts only in sub-phase 0. While the primary actor is at rest and
                // hasBonus is false, the view scrolls toward a fixed point each tick. From tick 5
                // the active unit refreshes and the camera recentres, with no period check here.
                if (Actor.primaryActor.velX == 0 && Actor.primaryActor.velY == 0 && !Board.hasBonus) {
                    GameCanvas.scrollTo(false, 1519, 487, 3, -1);
                }

                if (Board.phaseTimer >= 5 && Unit.activeUnit != null) {
                    Unit.activeUnit.refresh();
                    Actor.centerCamera(Actor.primaryActor.posX, Actor.primaryActor.posY);
                }

                // Between ticks 100 and 600, once isRoundFinished holds and the last key code is
                // not 7, 8 or 3, sound 7 or 8 is picked at random on each tick the test passes.
                if (Board.phaseTimer >= 100 && Board.phaseTimer <= 600 && SoundRecordTool.isRoundFinished() && GameCanvas.lastKeyCode != 7 && GameCanvas.lastKeyCode != 8 && GameCanvas.lastKeyCode != 3) {
                    if (GameHelper.randomInRange(0, 1) == 0) {
                        GameHelper.playSound(7);
                    } else {
                        GameHelper.playSound(8);
                    }
                }

                // Key 256 ends the period only once phaseTimer has reached bannerWidth.
                if (GameCanvas.isKeyPressed(256) && Board.phaseTimer >= GameCanvas.bannerWidth) {
                    SoundRecordTool.endPeriod();
                }
                return false;

            default:
                return false;
            }

        case 10:
            // Phase 10 caps trainingStep at 33, clearing rowScroll when it does. It records the
            // value in savedStep, which sub-phase 4 reads for its hints, shows hint 44, and then
            // leaves the switch for the final return false.
            if (Board.trainingStep >= 33) {
                Board.trainingStep = 33;
                Board.rowScroll = -1;
            }
            Board.savedStep = Board.trainingStep;
            Sound.showHint(44, 427);
            break;

        case 11: {
            int skipped = 0;
            // Key 4352 skips the 100-tick wait.
            if (GameCanvas.isKeyPressed(4352)) {
                skipped = 1;
            }

            // Start after 100 ticks or when skipped by key press
            if (skipped != 0 || Board.phaseTimer >= 100) {
                int rowY = -75776;
                // direction is -1 when userIsHome, which mirrors the second layout below.
                int direction = (GameCanvas.userIsHome) ? -1 : 1;

                // The layout depends on the animFrames2 entry for the current stadium. A non-zero
                // entry puts both teams in rows left of centre, sideB 2560 past sideA, and loads
                // frame 0. A zero entry places them on either side of centre with standStill. Both
                // reset phaseTimer and jump the camera to dragX, dragY.
                if (GameCanvas.animFrames2[GameCanvas.stadiumIndex] != 0) {
                    for (int k = 0; k < 11; k++) {
                        Unit unitA = Board.sideA.unitSlots[k];
                        // A shift binds more loosely than subtraction, so x is (-210 - (11 - slot)
                        // * 10) << 8: slot 0 at -81920 and slot 10 at -56320. The chained
                        // assignments zero velocity and acceleration on all three axes.
                        unitA.posX = -210 - (11 - unitA.slot) * 10 << 8;
                        unitA.posY = rowY;
                        unitA.velZ = unitA.velY = unitA.velX = 0;
                        unitA.accelZ = unitA.accelY = unitA.accelX = 0;

                        Unit unitB = Board.sideB.unitSlots[k];
                        unitB.posX = -210 - (11 - unitB.slot) * 10 << 8;
                        unitB.posY = rowY + 2560;
                        unitB.velZ = unitB.velY = unitB.velX = 0;
                        unitB.accelZ = unitB.accelY = unitB.accelX = 0;
                    }
                    Actor.refereeFigure.posX = 0;
                    Actor.refereeFigure.posY = -75776;
                    Actor.refereeFigure.setAnimation(0, false);

                    Sound.startPhase(13, Board.activeSide, 0, 0);
                    GameCanvas.loadFrame(0, 2);
                    Board.phaseTimer = 0;

                    GameCanvas.scrollTo(true, Board.dragX, Board.dragY, 0, -1);
                    GameHud.updateCamera(true);
                } else {
                    for (int k = 0; k < 11; k++) {
                        Unit unitA = Board.sideA.unitSlots[k];
                        // Both teams start from the centre line and face away from each other, 120
                        // units away for slot 0. The userIsHome flag mirrors which team goes left.
                        unitA.posX = direction * (12 - unitA.slot) * 10 << 8;
                        unitA.posY = rowY;
                        unitA.velZ = unitA.velY = unitA.velX = 0;
                        unitA.accelZ = unitA.accelY = unitA.accelX = 0;
                        unitA.standStill(true);

                        Unit unitB = Board.sideB.unitSlots[k];
                        unitB.posX = -direction * (12 - unitB.slot) * 10 << 8;
                        unitB.posY = rowY;
                        unitB.velZ = unitB.velY = unitB.velX = 0;
                        unitB.accelZ = unitB.accelY = unitB.accelX = 0;
                        unitB.standStill(true);
                    }
                    Actor.refereeFigure.posX = 0;
                    Actor.refereeFigure.posY = -75776;
                    Actor.refereeFigure.setAnimation(0, false);
                    Sound.startPhase(13, Board.activeSide, 0, 0);
                    Board.phaseTimer = 0;
                    GameCanvas.scrollTo(true, Board.dragX, Board.dragY, 0, -1);
                    GameHud.updateCamera(true);
                }
            }
            // These three lines run on every tick of phase 11, not only on the tick the line-up
            // happens.
            GameCanvas.introActive = false;
            GameCanvas.keyRepeatRate = 100;
            Actor.banner.setAnimation(0, true);
            return false;
        }

        case 12:
            // Phase 12 ends at tick 602 or on key 4352, but a key before tick 315 only jumps the
            // timer to 315. For example, a key at tick 100 jumps to 315. A second key, or tick
            // 602, then resets for kick-off, stops the sound with failures ignored and starts
            // event 2.
            if (Board.phaseTimer >= 602 || GameCanvas.isKeyPressed(4352)) {
                if (Board.phaseTimer < 315) {
                    Board.phaseTimer = 315;
                } else {
                    Sound.resetForKickOff();
                    try {
                        GameHelper.stopSound();
                    } catch (Exception e) {
                    }
                    Sound.startPhase(2, Board.activeSide, 0, 1536);
                }
            }
            return false;

        case 13:
            // With a non-zero animFrames2 entry, tick 100 places the camera at dragX, dragY and
            // starts a scroll to dragEndX, dragEndY.
            if (GameCanvas.animFrames2[GameCanvas.stadiumIndex] != 0 && Board.phaseTimer == 100) {
                GameCanvas.scrollTo(true, Board.dragX, Board.dragY, 0, -1);
                GameHud.updateCamera(true);
                GameCanvas.scrollTo(false, Board.dragEndX, Board.dragEndY, 2, -1);
            }
            // The phase lasts 200 ticks, or 300 with a non-zero entry, unless key 4352 cuts it
            // short. Event 12 then starts with the camera at a fixed point, and this is repeated
            // on each tick the test holds.
            if (Board.phaseTimer >= 200 + (GameCanvas.animFrames2[GameCanvas.stadiumIndex] == 0 ? 0 : 100) || GameCanvas.isKeyPressed(4352)) {
                Sound.startPhase(12, Board.activeSide, 0, 0);
                GameCanvas.scrollTo(true, 685, 712, 0, -1);
                GameHud.updateCamera(true);
            }
            return false;

        // Any other phase does nothing and returns false.
        default:
            break;
        }
        return false;
    }
}
