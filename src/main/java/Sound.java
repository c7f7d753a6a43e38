/**
 * The flow of the match: startPhase starts a phase or a set piece for a side at a spot, the sub-phase methods
 * step TurnStateMachine's sub-phases, and update referees each frame of play (goals, the ball
 * going out, offside, the shoot-out kick). It plays no audio; that is GameHelper.playSound.
 */
final class Sound {

    /** The titles of the set pieces 3-8 (as GameScreen shows them). */
    private static final int[] TITLES = {0, 0, 0, 214, 211, 212, 216, 217, 215};
    /** The unit that played the ball last, as update saw it. */
    private static Unit lastTouch;
    /** The team-mates of lastTouch who stood offside when it played the ball. */
    private static boolean[] offside = new boolean[11];
    /** The phase of the previous frame update saw. */
    private static int lastPhase = -1;
    /** Set from a shoot-out kick's start until the kick is taken. */
    private static boolean kickPending;

    /** Switches to sub-phase n. */
    static void setSubPhase(int n) {
        // Only the sub-phase changes. Phase, timer and the kick being charged stay as they are.
        Board.subPhase = n;
    }

    /** Switches to sub-phase n of the kick; 8 is the shot, whose charge starts at 0. */
    static void setKickSubPhase(int n) {
        if (n == 8) {
            Unit.kickType = 3;
            Unit.kickPower = 0;
        }
        Board.subPhase = n;
    }

    /** A touch on the free-kick buttons: 9 takes the shot, 6 goes back to the pass. */
    static void chooseFreeKick(int n) {
        // Only 9 means the shot (kickType 3). Any other n, 6 included, gives a pass (2). The
        // charge restarts at 0 either way.
        Unit.kickType = n == 9 ? 3 : 2;
        Unit.kickPower = 0;
        Board.subPhase = n;
    }

    /**
     * Starts phase newPhase for side at (x, y): a restart (2 kick-off, 3 throw-in, 4 goal kick, 5
     * corner, 6 and 7 free kicks, 8 penalty, 20 after a substitution) with the ball at rest on
     * the spot, or the goal (1), the end of a period (9), the replay prompt (16) and the intro
     * scenes (11, 12, 13), which leave the ball where it is.
     */
    static void startPhase(int newPhase, int side, int x, int y) {
        Board board = Board.sides[side];
        // Every per-call field is reset before the per-phase branches, so a branch's own setting
        // wins over these defaults.
        Board.phase = newPhase;
        Board.subPhase = 0;
        Board.phaseTimer = 0;
        Board.firstSide = side;
        Board.currentSide = board;
        Board.restartX = x;
        Board.restartY = y;
        // Only a penalty takes the pass away.
        Board.passAllowed = newPhase != 8;
        // The lofted ball is barred at the goal, the kick-off, the throw-in and the penalty.
        Board.loftAllowed = newPhase != 1 && newPhase != 2 && newPhase != 3 && newPhase != 8;
        // The shot is offered only at a penalty or free kick 7. It also needs activeUnit, as it
        // stands before this call, to be in range; a null activeUnit leaves it off.
        Board.shotAllowed = (newPhase == 8 || newPhase == 7) && Unit.activeUnit != null && Unit.activeUnit.inShootingRange();
        Board.hasMove = false;
        Board.fireRequested = false;
        Board.isTargeting = false;
        // Auto aim only for a penalty taken by a mode 1 side against a mode 0 side.
        Board.isAutoAim = newPhase == 8 && board.mode == 1 && board.opponent.mode == 0;
        Board.aimDir = 0;
        Board.wallSize = 0;
        Board.kicker = null;
        Board.focusUnit = null;
        Board.setPieceTaker = null;
        if (newPhase == 2) {
            Board.scoringSide = -1;
        } else if (newPhase == 16) {
            // Back from the replay the after-goal kick-off is placed (TurnStateMachine sub-phase 4).
            Board.pendingCancel = true;
        } else if (newPhase == 9) {
            // The end of a period: its score line is the message the phase shows.
            GameCanvas.matchMessage = GameCanvas.labels[0] + " " + Board.sideA.score + " - " + Board.sideB.score + " " + GameCanvas.labels[1];
            LevelSetup.resetScroll();
        } else if (newPhase == 8 && GameCanvas.matchPeriod == 99) {
            // In the shoot-out (matchPeriod 99) a penalty clears the last result. The deadline
            // stays at MAX_VALUE until update sees play start and sets it 40 ticks on.
            Board.kickScored = false;
            Board.kickDeadline = Integer.MAX_VALUE;
            kickPending = true;
        }
        // Reads as (2..8) or 20, since && binds tighter than ||. Each restart puts the ball on the
        // spot, held by nobody.
        if (newPhase >= 2 && newPhase <= 8 || newPhase == 20) {
            Board.possessionSide = side;
            Unit.ballCarrier = null;
            Unit.dribbler = null;
            Actor.placeBall(x, y);
        }
        if (newPhase == 20) {
            // Play goes on from the spot with the side's unit nearest to it.
            Board.targetIndex = board.nearestUnit(x, y, true);
            // nearestUnit's result is used as an index into unitSlots.
            Board.selectedUnit = board.unitSlots[Board.targetIndex];
            Board.selectedUnit.posX = x;
            // He stands 2560 further from y 0 than the spot, on the spot's side, so he is off the
            // ball. For example, y -1000 puts him at -3560.
            Board.selectedUnit.posY = y + (y < 0 ? -2560 : 2560);
            Board.selectedUnit.standStill(true);
        }
    }

    /** Board.pointX/pointY: the point distance px from (fromX, fromY) towards (toX, toY). */
    static void pointTowards(int distance, int toX, int toY, int fromX, int fromY) {
        // distance << 8 turns px into world units at 256 per px, so 10 px is 2560.
        Unit.computeDeltaTowards(distance << 8, toX - fromX, toY - fromY);
        // With from and to the same point the delta is 0, and the result is the from point.
        Board.pointX = fromX + Unit.deltaX;
        Board.pointY = fromY + Unit.deltaY;
    }

    /**
     * Shows hint text textId of step n of the training challenge (it becomes Board.trainingStep: 44
     * while a step's end is shown, and the hint at the next kick-off gives the step back); -1
     * takes the hint away.
     */
    static void showHint(int n, int textId) {
        Board.trainingStep = n;
        // Any negative textId clears both the label and the match message.
        if (textId < 0) {
            Board.labelTexts = null;
            GameCanvas.matchMessage = null;
        } else {
            GameCanvas.matchMessage = GameCanvas.getString(textId);
            Board.labelTexts = new String[] {GameCanvas.matchMessage};
            LevelSetup.resetScroll();
        }
    }

    /** The aim ring the set piece shows around the ball (Board.aimRadius, in px). */
    static void setAimRadius(int radius) {
        Board.aimRadius = radius;
    }

    /** The referee's call is shown: the set piece title of phase. */
    static void showSetPieceTitle(int phase) {
        // phase must be 0..8, the length of TITLES. Entries 0..2 are 0, and a larger phase throws
        // ArrayIndexOutOfBoundsException.
        GameCanvas.matchMessage = GameCanvas.getString(TITLES[phase]);
        LevelSetup.resetScroll();
    }

    /**
     * The slot of side's first unit on the pitch (and not in a wall) from slot from by step;
     * stop is the end of the range, not included, and the search wraps round inside it.
     */
    static int nextFreeSlot(int side, int from, int stop, int step) {
        Unit[] slots = Board.sides[side].unitSlots;
        // Stepping down the range is stop+1..10; stepping up it is 1..stop-1. Slot 0 falls in only
        // when stop is -1 and the step is negative.
        int lo = step < 0 ? stop + 1 : 1;
        int hi = step < 0 ? 10 : stop - 1;
        int slot = from;
        // hi - lo + 1 tries, each slot of the range once, jumping from one end to the other at the
        // edges.
        for (int n = 0; n <= hi - lo; n++) {
            if (slot < lo) {
                slot = hi;
            } else if (slot > hi) {
                slot = lo;
            }
            if (slots[slot].state == 0 && !slots[slot].inWall) {
                return slot;
            }
            slot += step;
        }
        // With no free slot the result is from, pulled into the range: below lo gives hi, above hi
        // gives lo.
        return from < lo ? hi : from > hi ? lo : from;
    }

    /**
     * The taker of side's next shoot-out kick: its units on the pitch by turns, from slot 10 down
     * to the keeper. He is Board.shootoutTaker, the scorer if it goes in.
     */
    static int pickShootoutTaker(int side) {
        Unit[] slots = Board.sides[side].unitSlots;
        int available = 0;
        // At least one unit must be on the pitch. With available at 0 the % below throws
        // ArithmeticException.
        for (int i = 0; i < 11; i++) {
            if (slots[i].state == 0) {
                available++;
            }
        }
        // The sides alternate, so each side's count moves on every second turn. For example,
        // turnIndex 5 with 9 available gives 2, the third unit on the pitch counting down from 10.
        int toSkip = (Board.turnIndex >> 1) % available;
        int slot = 10;
        // Units off the pitch are passed over without using up toSkip. Since toSkip < available,
        // slot never goes below 0.
        while (slots[slot].state != 0 || toSkip-- > 0) {
            slot--;
        }
        Board.shootoutTaker = slots[slot];
        return slot;
    }

    /** Every unit stops where it is. */
    static void stopAll() {
        for (int s = 0; s < 2; s++) {
            for (int i = 0; i < 11; i++) {
                Unit u = Board.sides[s].unitSlots[i];
                u.velX = u.velY = 0;
                // A run onto its own spot: the next move() arrives at once and clears going. For
                // the user's unit, moveTo also sets touchTicks to 3.
                u.moveTo(u.posX, u.posY, false);
            }
        }
    }

    /** A new match: its flow starts afresh (no shoot-out kicks, no goal, no restart pending). */
    static void resetMatchFlow() {
        Board.turnIndex = 0;
        Board.kickScored = false;
        for (int i = 0; i < 10; i++) {
            Board.turnHistory[i] = false;
        }
        Board.pendingCancel = false;
        Board.hasMove = false;
        Board.shootoutTaker = null;
        Board.possessionSide = -1;
        // With -1, update treats the first frame of play as a restart and marks offside afresh.
        lastPhase = -1;
        resetForKickOff();
    }

    /** The ball rests on the spot of the restart (a throw-in keeps it in the thrower's hands). */
    static void ballToSpot() {
        Actor ball = Actor.primaryActor;
        ball.posX = Board.restartX;
        ball.posY = Board.restartY;
        if (Board.phase != 3) {
            ball.posZ = 0;
        }
        ball.velX = ball.velY = ball.velZ = 0;
        Unit.ballCarrier = null;
        Unit.dribbler = null;
    }

    /** Before a kick-off: no goal blinks, nobody is booked, offside or in a wall. */
    static void resetForKickOff() {
        Board.scoringSide = -1;
        Board.kicker = null;
        Board.fouledPlayer = null;
        Board.offsideUnit = null;
        Board.wallSize = 0;
        Board.clearWall();
        Unit.ballCarrier = null;
        // With lastTouch null, no touch can be judged offside until a new one is recorded.
        lastTouch = null;
        for (int i = 0; i < 11; i++) {
            offside[i] = false;
        }
    }

    /**
     * Each frame the world runs: the clock, then in play the referee. A goal raises the score and
     * starts phase 1, the ball over a line a throw-in, goal kick or corner, a pass to a team-mate
     * who stood offside a free kick; in the shoot-out the kick's result is kept for the tally.
     */
    static void update() {
        GameCanvas.elapsedTicks++;
        GameHud.updateTimer();
        Actor ball = Actor.primaryActor;
        // Set before the phase check, so these hold the latest frame's values in every phase.
        Board.resumeSide = Board.possessionSide < 0 ? Board.activeSide : Board.possessionSide;
        Board.resumeX = ball.posX;
        Board.resumeY = ball.posY;
        // Outside play only lastPhase moves on. The next frame of play then counts as a restart.
        if (Board.phase != 0) {
            lastPhase = Board.phase;
            return;
        }
        if (GameCanvas.matchPeriod == 99) {
            if (kickPending) {
                kickPending = false;
                // The kick's window is 40 ticks from the first frame of play after its startPhase.
                Board.kickDeadline = (int) GameCanvas.elapsedTicks + 40;
            }
            // Only a moving ball past a goal line settles the kick. It is then stopped, so the
            // result is set once.
            if (Math.abs(ball.posX) > Unit.GOAL_X && (ball.velX != 0 || ball.velY != 0)) {
                Board.kickScored = Math.abs(ball.posY) < Unit.GOAL_HALF && ball.posZ < Unit.BAR_HEIGHT;
                ball.velX = ball.velY = ball.velZ = 0;
            }
            return;
        }
        Unit toucher = Unit.lastTouch;
        if (lastPhase != 0) {
            // Play starts from a restart; a throw-in, goal kick or corner cannot be offside.
            lastTouch = toucher;
            // Only restarts 3..5 skip offside. Every other previous phase, kick-off and free kicks
            // included, marks it.
            markOffside(toucher, lastPhase < 3 || lastPhase > 5);
            lastPhase = 0;
        } else if (toucher != null && toucher != lastTouch) {
            // A team-mate marked offside when the last player played it now takes the ball. The
            // other side gets free kick 6 where the offender stands.
            if (lastTouch != null && toucher.side == lastTouch.side && offside[toucher.slot]) {
                Board.offsideUnit = toucher;
                startPhase(6, 1 - toucher.side.sideIndex, toucher.posX, toucher.posY);
                return;
            }
            lastTouch = toucher;
            markOffside(toucher, true);
        }
        int x = ball.posX;
        int y = ball.posY;
        // The last side to play it is the toucher, else the side in possession, else the side that
        // took the restart.
        int lastSide = toucher != null ? toucher.side.sideIndex : Board.possessionSide >= 0 ? Board.possessionSide : Board.firstSide;
        if (Math.abs(x) > Unit.GOAL_X) {
            // Which side attacks the x > 0 goal follows activeSide.
            int attacker = x > 0 ? Board.activeSide : 1 - Board.activeSide;
            // A goal is within GOAL_HALF (9472) of y 0 and below BAR_HEIGHT (6144).
            if (Math.abs(y) < Unit.GOAL_HALF && ball.posZ < Unit.BAR_HEIGHT) {
                Board.sides[attacker].score++;
                GameCanvas.incrementCount(attacker, 4);
                GameCanvas.incrementCount(attacker, 8);
                Board.scoringSide = attacker;
                GameCanvas.recordEvent(attacker);
                ball.velX = ball.velY = ball.velZ = 0;
                // ballCarrier stays the scorer: the shot's trail is drawn in his side's colour.
                Unit.dribbler = null;
                // ballCarrier is left as it is. The conceding side is the one passed to the goal
                // phase.
                startPhase(1, 1 - attacker, 0, 1536);
            } else if (lastSide != attacker) {
                // The defender played it over its own line, so the attacker gets a corner at the
                // flag on the ball's side.
                GameCanvas.incrementCount(attacker, 3);
                startPhase(5, attacker, x > 0 ? Unit.GOAL_X : -Unit.GOAL_X, y < 0 ? -Unit.HALF_WIDTH : Unit.HALF_WIDTH);
            } else {
                // The attacker played it over, so the defender's goal kick is 14080 in from the
                // line and 12800 off y 0.
                GameCanvas.incrementCount(attacker, 0);
                GameCanvas.incrementCount(1 - attacker, 1);
                startPhase(4, 1 - attacker, x > 0 ? Unit.GOAL_X - 14080 : 14080 - Unit.GOAL_X, y < 0 ? -12800 : 12800);
            }
        } else if (Math.abs(y) > Unit.HALF_WIDTH) {
            // Over a touchline, the side that did not play it last throws in on the line at the
            // ball's x.
            GameCanvas.incrementCount(1 - lastSide, 7);
            startPhase(3, 1 - lastSide, x, y < 0 ? -Unit.HALF_WIDTH : Unit.HALF_WIDTH);
        }
    }

    /**
     * Marks which team-mates of the unit that just played the ball stand offside: in the other
     * half, beyond the ball and the second-last unit of the other side.
     */
    private static void markOffside(Unit kicker, boolean counts) {
        for (int i = 0; i < 11; i++) {
            offside[i] = false;
        }
        if (kicker == null || !counts) {
            return;
        }
        Board side = kicker.side;
        // Multiplying x by dir makes forward positive for this side, so forwardX > 0 is the other
        // half.
        int dir = side.flipped ? 1 : -1;
        // The line is the larger of secondLastDefender() and the ball's forward x. Level with it
        // is onside, since the test is strict.
        int offsideLine = Math.max(side.secondLastDefender(), Actor.primaryActor.posX * dir);
        for (int i = 0; i < 11; i++) {
            Unit u = side.unitSlots[i];
            int forwardX = u.posX * dir;
            // The player who played the ball and units off the pitch are never marked.
            offside[i] = u != kicker && u.state == 0 && forwardX > 0 && forwardX > offsideLine;
        }
    }
}
