/**
 * The match. The statics are the match state that TurnStateMachine steps through (phase,
 * sub-phase, the sides of the restart, the set-piece pointers) and that Sound and Board keep in
 * step with it. An instance is one side: sideA is the user's team (index 0), sideB the other,
 * each with its eleven units in unitSlots (slot 0 is the keeper).
 *
 * World coordinates are 8.8 fixed point around the centre spot: x runs along the pitch (goal
 * lines at +-135168), y across it (touchlines at +-86016, negative towards the far side).
 * A side whose flipped flag is set attacks the +x goal; activeSide is the index of that side.
 */
final class Board {

    // ----- the phases (see TurnStateMachine) -----
    static int phase;
    static int subPhase;
    static int phaseTimer;
    static int prevPhase;
    static int prevSubPhase;
    static boolean stateChanged;
    static int delayTicks;
    static int moveStep;

    // ----- the two sides -----
    static Board sideA;
    static Board sideB;
    static Board[] sides;
    static Board currentSide;
    /** The side taking the restart that Sound.startPhase started. */
    static int firstSide;
    /** The side attacking the +x goal. */
    static int activeSide;
    /** The sides shown left and right on the score bars, the match screens and the reports: the home side of the pairing first (userIsHome). */
    static int leftIndex;
    static int rightIndex;
    /** The side holding the ball, -1 when nobody does. */
    static int possessionSide = -1;
    /** The side that scored last; its score blinks during the goal. */
    static int scoringSide = -1;

    // ----- the restart -----
    static int restartX;
    static int restartY;
    static int pointX;
    static int pointY;
    static Unit selectedUnit;
    static Unit focusUnit;
    static Unit kicker;
    static Unit setPieceTaker;
    static Unit offender;
    static Unit fouledPlayer;
    static Unit offsideUnit;
    static Unit targetUnit;
    static Unit shootoutTaker;
    static int targetIndex;
    static int targetX;
    static int targetY;
    static int viewTargetX;
    static int viewTargetY;
    static int wallSize;
    static boolean shotCharged;
    static int savedPower;
    static boolean fireRequested;
    static boolean isTargeting;
    static boolean isAutoAim;
    static int aimDir;
    static int aimAngle;
    static boolean aimChanged;
    static int aimRadius;
    static boolean passAllowed;
    static boolean loftAllowed;
    static boolean shotAllowed;
    static boolean hasMove;
    static int inputCode;
    static boolean hasBonus;
    static boolean pendingCancel;
    static String[] labelTexts;
    static int pauseFlag;
    static int selectedSlot = -1;

    // ----- the penalty shoot-out -----
    static int kickDeadline;
    static boolean kickScored;
    static boolean[] turnHistory = new boolean[10];
    static int turnIndex;

    // ----- the intro -----
    static int dragX;
    static int dragY;
    static int dragEndX;
    static int dragEndY;
    static int leftFlagX;
    static int leftFlagY;
    static int rightFlagX;
    static int rightFlagY;

    // ----- the training challenge -----
    static int challengeType;
    static int challengeLevel;
    static int trainingStep;
    static int savedStep;
    /**
     * The variant of a step: 0 and 1 start play at once from the kick-off spot (TurnStateMachine
     * sub-phase 5), any other value is a kick-off the user takes, which the right-hand button may
     * skip (GameCanvas takes it in phase 2 sub-phase 5). No step sets a variant: -1, none.
     */
    static int hintVariant = -1;
    static int spawnKind;
    static int rowScroll;
    static boolean scriptedStart;
    static boolean awaitingCard;
    static boolean cardRevealed;
    static boolean ready;
    static boolean done;
    static boolean resetFlag;
    static boolean actionPending;
    static int nextActionTime;
    static long lastActionTime;
    static int hintTextId;

    // ----- flags the screens read -----
    static boolean messageShown;
    static boolean showCursor;
    static boolean replayMode;
    static boolean locked;
    static boolean busy;
    static boolean hidden;
    static boolean hasBoss;
    static boolean autoMode;
    static boolean boardVisible;
    static boolean forceRedraw;
    static boolean flashing;
    static int flashTick;
    static int hasSelection;
    static int itemCount;
    static int pendingIndex;
    static int nextPending;
    /**
     * Set (1) while a set piece is aimed, 0 in open play: GameCanvas.isKeyPressed then lets the
     * d-pad and the phase-8 taps (-244/-255) count as the plain direction bits 1/4/16/64 that
     * TurnStateMachine's aiming reads (the keeper's dive, the receiver, the aim point).
     */
    static int modeFlag;
    static int round;
    static int roundNumber;
    static int screenMode;
    static int resumeSide;
    static int resumeX;
    static int resumeY;
    static byte[] byteBufferB;
    static boolean cancelled;
    static boolean dialogOpen;
    static int maxLevel = -1;
    static int menuState;
    static int pending = -1;

    /** Cells of toGrid are 64 px; a cell number never exceeds these on the pitch. */
    private static final int GRID_X = 9;
    private static final int GRID_Y = 6;
    /** The penalty area: 165 px deep, 200 px either side of the centre line of the goal. */
    private static final int BOX_DEPTH = 42240;
    private static final int BOX_HALF = 51200;
    /** 9.15 m, the distance the other side keeps from a restart, and the centre circle. */
    private static final int CIRCLE = 23552;
    /**
     * Bytes of one formation record of /f7: the press distance, then for each slot 6 signed bytes
     * in 4 px steps for a side attacking +x: its spot when defending (x, y), when attacking (x,
     * y), its role (0 keeper, 1 defender, 2 midfielder, 3 forward) and how far it goes for a ball.
     */
    static final int FORMATION_SIZE = 67;

    static {
        sideA = new Board(0);
        sideB = new Board(1);
        sides = new Board[] {sideA, sideB};
        sideA.opponent = sideB;
        sideB.opponent = sideA;
        // sideB is the computer's side; sideA keeps mode 0, the user's.
        sideB.mode = 1;
        currentSide = sideA;
    }

    // ----- one side -----
    Unit[] unitSlots = new Unit[11];
    int sideIndex;
    /** 0: the user plays this side, 1: the computer does. */
    int mode;
    /** Set while this side attacks the +x goal. */
    boolean flipped;
    int score;
    /** The keeper. */
    Unit captain;
    /** The other side. */
    Board opponent;
    /** The unit this side acts through (the taker it was told to use, or the nearest to the ball). */
    Unit leader;
    /** 1 while this side holds the ball, -1 while the other side does, 0 while nobody does. */
    int owner;
    boolean[] slotUsed = new boolean[16];
    int progress;
    int showLabels;
    int biasX;
    int biasY;
    int cursorFrame;
    int cursorTimer;
    int levelIndex;
    int bottomBarHeight;

    /** The formation, in world units for a side attacking +x: its spots when defending and attacking. */
    private int[] homeX = new int[11];
    private int[] homeY = new int[11];
    private int[] attX = new int[11];
    private int[] attY = new int[11];
    private int[] reach = new int[11];
    private int[] role = new int[11];
    private int press;
    private int thinkTimer;
    private Unit lastCarrier;
    private static int spotX;
    private static int spotY;

    Board(int index) {
        sideIndex = index;
        for (int i = 0; i < 11; i++) {
            Unit u = new Unit();
            u.slot = i;
            u.side = this;
            u.team = index;
            unitSlots[i] = u;
        }
        captain = unitSlots[0];
        // Slot 10 leads until selectSlot or pickLeader changes it.
        leader = unitSlots[10];
    }

    /** The x of the goal line this side attacks. */
    private int goalX() {
        return flipped ? Unit.GOAL_X : -Unit.GOAL_X;
    }

    /** A coordinate in 64 px grid cells. */
    int toGrid(int v) {
        // The arithmetic shift floors, so -1 lands in cell -1 and not 0.
        return v >> 14;
    }

    /**
     * The slot of the unit on the pitch nearest to a point, given either as grid cells (toGrid)
     * or as world coordinates; a cell is taken at its centre. With outfieldOnly the keeper is
     * left out.
     */
    int nearestUnit(int x, int y, boolean outfieldOnly) {
        // A point with |x| <= 9 and |y| <= 6 is read as grid cells, so a world point that close to
        // the centre spot counts as a cell. Cell (2, -1) becomes (40960, -8192).
        if (Math.abs(x) <= GRID_X && Math.abs(y) <= GRID_Y) {
            x = (x << 14) + 8192;
            y = (y << 14) + 8192;
        }
        // With no unit in state 0, the first slot considered is returned.
        int best = outfieldOnly ? 1 : 0;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = outfieldOnly ? 1 : 0; i < 11; i++) {
            Unit u = unitSlots[i];
            int d = GameHelper.approxHypot(u.posX - x, u.posY - y);
            if (u.state == 0 && d < bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return best;
    }

    /** Makes the unit of a slot the one this side acts through. */
    void selectSlot(int slot) {
        leader = unitSlots[slot];
    }

    /**
     * The computer's order to the unit of a slot at a set piece: 2 pass along the ground to a
     * point, 3 kick the ball up to a point (param adds height), 4 shoot at goal with strength
     * param.
     */
    void order(int slot, int command, int x, int y, int param) {
        Unit u = unitSlots[slot];
        leader = u;
        if (command == 4) {
            u.shoot(param);
        } else if (command == 3) {
            u.kickTo(x, y, param);
        } else {
            u.passTo(x, y, -1);
        }
    }

    /**
     * Takes formation n of /f7 (GameCanvas.formationData): its spots, and its name
     * "defenders-midfielders-forwards" in GameCanvas.labelArray2; the units go to
     * their kick-off spots, where the tactics screen shows them.
     */
    void applyFormation(int n) {
        byte[] data = GameCanvas.formationData;
        int count = data.length / FORMATION_SIZE;
        // Wraps n into the table, negatives too: with 5 formations, -1 takes formation 4.
        n = (n % count + count) % count;
        int o = n * FORMATION_SIZE;
        // An unsigned byte in 4 px steps: 40 gives 40960, 160 px.
        press = (data[o] & 0xff) << 10;
        int[] lines = new int[4];
        for (int i = 0; i < 11; i++) {
            int r = o + 1 + i * 6;
            // Signed bytes times 1024: -30 gives -30720, 120 px behind the centre spot.
            homeX[i] = data[r] << 10;
            homeY[i] = data[r + 1] << 10;
            attX[i] = data[r + 2] << 10;
            attY[i] = data[r + 3] << 10;
            // &3 keeps the role a valid index of lines.
            role[i] = data[r + 4] & 3;
            reach[i] = data[r + 5] << 10;
            lines[role[i]]++;
        }
        // lines[0], the keeper, is left out of the name.
        GameCanvas.labelArray2[sideIndex] = lines[1] + "-" + lines[2] + "-" + lines[3];
        for (int i = 0; i < 11; i++) {
            kickOffSpot(i);
            unitSlots[i].posX = spotX;
            unitSlots[i].posY = spotY;
        }
    }

    /** A formation spot in world coordinates for this side's direction of play. */
    private void formationSpot(int x, int y) {
        // A side attacking -x has both coordinates negated, so its left and right are swapped as
        // well.
        spotX = flipped ? x : -x;
        spotY = flipped ? y : -y;
    }

    /** The spot of a slot at a kick-off: its defending spot, in its own half. */
    private void kickOffSpot(int i) {
        formationSpot(homeX[i], homeY[i]);
        // Keeps the spot at least 10 px (2560) inside the side's own half.
        if (flipped ? spotX > -2560 : spotX < 2560) {
            spotX = flipped ? -2560 : 2560;
        }
        if (sideIndex != firstSide && i != 0) {
            // The side not kicking off stays 10 px outside the centre circle; the keeper is
            // exempt.
            keepAway(0, 0, CIRCLE + 2560);
        }
    }

    /**
     * The spot of a slot in open play: its attacking spot while this side has the ball, else
     * between its defending and attacking spots by the ball, drawn towards the ball.
     */
    private void playSpot(int i, int ballX, int ballY) {
        if (i == 0) {
            // The keeper stands 15 px off its own goal line and follows a sixth of the ball's y,
            // within the goal's width.
            spotX = flipped ? 3840 - Unit.GOAL_X : Unit.GOAL_X - 3840;
            spotY = clamp(ballY / 6, -Unit.GOAL_HALF, Unit.GOAL_HALF);
            return;
        }
        // t runs from 0 with the ball on this side's goal line to 128 on the other one.
        boolean attacking = owner == 1 || owner == 0 && Unit.ballCarrier != null && Unit.ballCarrier.side == this;
        // Only a defending side uses t, which stops at 128 of 256, so its units go at most halfway
        // to their attacking spots. The ball on the halfway line gives 64.
        int t = attacking ? 256 : clamp(((flipped ? ballX : -ballX) + Unit.GOAL_X) / 2112, 0, 128);
        // >> 8 rounds down, also for a negative difference.
        formationSpot(homeX[i] + ((attX[i] - homeX[i]) * t >> 8), homeY[i] + ((attY[i] - homeY[i]) * t >> 8));
        if (!attacking) {
            // x is drawn a fifth of the way to the ball only while defending; y is drawn a quarter
            // of the way always.
            spotX += (ballX - spotX) / 5;
        }
        spotY += (ballY - spotY) / 4;
        // Then the spot is held 10 px inside the goal lines and touchlines.
        spotX = clamp(spotX, 2560 - Unit.GOAL_X, Unit.GOAL_X - 2560);
        spotY = clamp(spotY, 2560 - Unit.HALF_WIDTH, Unit.HALF_WIDTH - 2560);
    }

    /** Pushes the spot out of the circle of radius r around (x, y). */
    private static void keepAway(int x, int y, int r) {
        int d = GameHelper.approxHypot(spotX - x, spotY - y);
        if (d < r) {
            // A spot on the centre has no direction, so it goes r towards -x.
            if (d == 0) {
                spotX = x - r;
            } else {
                // The result is read from Unit.deltaX/deltaY straight after the call.
                Unit.computeDeltaTowards(r, spotX - x, spotY - y);
                spotX = x + Unit.deltaX;
                spotY = y + Unit.deltaY;
            }
        }
    }

    private static int clamp(int v, int lo, int hi) {
        return v < lo ? lo : v > hi ? hi : v;
    }

    /** The spot of a slot at the restart of the current phase. */
    private void setPieceSpot(int i) {
        // Phases 1 and 2 use the kick-off spots.
        if (phase == 1 || phase == 2) {
            kickOffSpot(i);
            return;
        }
        // Other restarts start from the open-play spot with the ball at the restart point.
        playSpot(i, restartX, restartY);
        boolean taking = sideIndex == firstSide;
        // goal is the line the taking side attacks.
        int goal = sides[firstSide].goalX();
        if (phase == 5 && i != 0 && (taking ? role[i] >= 2 : role[i] <= 2)) {
            // At a corner the forwards and midfielders go into the box, the defenders mark them.
            spotX = goal - (goal > 0 ? 1 : -1) * (10240 + (i & 3) * 5120 - (taking ? 0 : 2560));
            // Odd slots go to +y and even slots to -y, at 8 px per slot from -16 px: slot 5 stands
            // at +24 px and slot 2 on the centre line.
            spotY = ((i & 1) == 0 ? -1 : 1) * (i * 2048 - 4096);
        }
        // The defending keeper stands on the middle of his line, 4 px in front of it.
        if (phase == 8 && i == 0 && !taking) {
            spotX = goal - (goal > 0 ? 1024 : -1024);
            spotY = 0;
        }
        if (!taking && i != 0) {
            // The defenders keep 92 px from the ball; the keeper is exempt.
            keepAway(restartX, restartY, CIRCLE);
            // In phase 4 a defender inside the depth of the box at the restart's end is put 10 px
            // outside it. This comes after keepAway, so it may bring him back within 92 px.
            if (phase == 4 && Math.abs(spotX) > Unit.GOAL_X - BOX_DEPTH && (spotX > 0) == (restartX > 0)) {
                spotX = spotX > 0 ? Unit.GOAL_X - BOX_DEPTH - 2560 : BOX_DEPTH + 2560 - Unit.GOAL_X;
            }
        }
    }

    /**
     * Puts this side, and with both the other one too, on its spots for the restart of the
     * current phase, facing the ball.
     */
    void arrange(boolean both) {
        for (int s = 0; s < (both ? 2 : 1); s++) {
            Board b = s == 0 ? this : opponent;
            for (int i = 0; i < 11; i++) {
                Unit u = b.unitSlots[i];
                // Units not in state 0 are left where they are.
                if (u.state != 0) {
                    continue;
                }
                b.setPieceSpot(i);
                u.posX = spotX;
                u.posY = spotY;
                u.posZ = 0;
                u.velX = u.velY = u.velZ = 0;
                u.inWall = false;
                u.facing = Unit.angleTo(restartX - spotX, restartY - spotY);
                u.standStill(true);
            }
        }
    }

    /**
     * Sets the side going for the restart the other side takes: its unit nearest to the ball
     * leads it (the keeper too with withKeeper) and is the user's unit when the user plays it.
     */
    void pickLeader(boolean withKeeper) {
        Actor ball = Actor.primaryActor;
        // Without the keeper, nearestUnit leaves slot 0 out.
        leader = unitSlots[nearestUnit(ball.posX, ball.posY, !withKeeper)];
        if (mode == 0) {
            leader.select();
        }
    }

    /** A coordinate in the grid that the touch controls test: 32 px steps towards the goal this side attacks. */
    int axisValue(int v) {
        // 8192 is 32 px: with flipped false, v = 16384 gives -2.
        return (flipped ? v : -v) >> 13;
    }

    /** Each frame of phases 1-8 and 20, on the side taking the restart. */
    void tick() {
        // Aiming covers sub-phases 5 to 10; the taker is set from sub-phase 4.
        boolean aiming = subPhase >= 5 && subPhase < 11;
        kicker = aiming ? (focusUnit != null ? focusUnit : selectedUnit) : null;
        setPieceTaker = subPhase >= 4 && subPhase < 11 ? selectedUnit : null;
        pauseFlag = mode;
        // Set on every frame of a set piece; update clears it again in open play.
        modeFlag = 1;
        if (phase == 8 && mode == 1) {
            // Against the computer's penalty the user plays the keeper.
            opponent.leader = opponent.captain;
        }
        if (subPhase < 4) {
            // Until the placement both sides walk to their spots for the restart.
            for (int s = 0; s < 2; s++) {
                Board b = sides[s];
                for (int i = 0; i < 11; i++) {
                    Unit u = b.unitSlots[i];
                    if (u.state == 0 && u.controllable) {
                        b.setPieceSpot(i);
                        u.moveTo(spotX, spotY, false);
                    }
                }
            }
        }
    }

    /**
     * Each frame, for each side: who holds the ball, and in open play where each unit goes and
     * what the computer does with the ball. The user's own unit (Unit.selected) is left to him.
     */
    void update() {
        Actor ball = Actor.primaryActor;
        // The unit with the ball at its feet (Unit.ballCarrier stays on a passer until it is taken).
        Unit carrier = Unit.dribbler;
        // Ownership comes from the dribbler alone, so a ball in flight belongs to nobody.
        owner = carrier == null ? 0 : carrier.side == this ? 1 : -1;
        if (owner == 1) {
            // Only a side that holds the ball writes possessionSide; while nobody holds it, the
            // last holder stays.
            possessionSide = sideIndex;
        }
        if (phase == 0) {
            modeFlag = 0;
        }
        // The rest runs in open play only.
        if (phase != 0 || GameCanvas.matchPeriod == 99 || ball == null) {
            return;
        }
        int chaser = owner == 1 ? -1 : chaser(ball);
        // The chase point is six frames ahead of the ball.
        int chaseX = ball.posX + ball.velX * 6;
        int chaseY = ball.posY + ball.velY * 6;
        Unit receiver = Unit.passTarget;
        // This applies only while nobody holds the ball and the passer and the receiver are both
        // of this side.
        if (owner == 0 && receiver != null && receiver.side == this && receiver.state == 0 && Unit.ballCarrier != null
                && Unit.ballCarrier.side == this && Unit.ballCarrier != receiver) {
            // This side's pass: its receiver goes to where the ball comes down or stops rolling.
            chaser = receiver.slot;
            if (ball.posZ > 0) {
                // landingX/Y come from the ball's previous finishFrame.
                chaseX = Actor.landingX;
                chaseY = Actor.landingY;
            } else {
                int speed = GameHelper.approxHypot(ball.velX, ball.velY);
                // A ball slowing by 32 a frame from speed v rolls about v²/64, and speed * vel /
                // 64 is that distance along its line. At 512 (2 px a frame) that is 4096, 16 px.
                chaseX = ball.posX + ball.velX * speed / 64;
                chaseY = ball.posY + ball.velY * speed / 64;
            }
        }
        // Counts 8 down to 0, so it reads 0 once every 9 frames.
        if (--thinkTimer < 0) {
            thinkTimer = 8;
        }
        for (int i = 0; i < 11; i++) {
            Unit u = unitSlots[i];
            // The user's selected unit is skipped only on the side he plays.
            if (u.state != 0 || !u.controllable || u == Unit.selected && mode == 0) {
                continue;
            }
            if (u == carrier) {
                // It decides at once when it gets the ball or is pressed, else every 9 frames.
                if (thinkTimer == 0 || u != lastCarrier || pressure(u) < 12800) {
                    carry(u);
                }
            } else if (i == chaser) {
                u.moveTo(chaseX, chaseY, false);
            } else {
                playSpot(i, ball.posX, ball.posY);
                u.moveTo(spotX, spotY, false);
            }
        }
        // Kept so that a unit that has just taken the ball decides on the next frame.
        lastCarrier = carrier;
    }

    /**
     * The slot that goes for a ball this side does not hold: the nearest unit to where the ball
     * is going among those whose spot it is within reach of (the keeper only in his own box);
     * a ball the other side holds is pressed only within the press distance.
     */
    private int chaser(Actor ball) {
        int x = ball.posX + ball.velX * 6;
        int y = ball.posY + ball.velY * 6;
        int ownGoal = -goalX();
        boolean inBox = Math.abs(x - ownGoal) < BOX_DEPTH && Math.abs(y) < BOX_HALF;
        int slot = -1;
        int best = Integer.MAX_VALUE;
        // The keeper is a candidate only when the ball is heading into his own box.
        for (int i = inBox ? 0 : 1; i < 11; i++) {
            Unit u = unitSlots[i];
            // playSpot overwrites spotX/spotY, so no spot may be kept across this loop.
            playSpot(i, x, y);
            int d = GameHelper.approxHypot(u.posX - x, u.posY - y);
            if (u.state == 0 && d < best && GameHelper.approxHypot(spotX - x, spotY - y) <= reach[i]) {
                best = d;
                slot = i;
            }
        }
        // When no spot is within reach, the nearest unit goes anyway; the keeper only does so in
        // the box.
        if (slot < 0) {
            slot = nearestUnit(x, y, !inBox);
            best = GameHelper.approxHypot(unitSlots[slot].posX - x, unitSlots[slot].posY - y);
        }
        // Against the other side's ball, nobody presses beyond the press distance.
        return owner == -1 && best > press ? -1 : slot;
    }

    /** The computer's choice for a unit with the ball: shoot, pass or run on with it; a keeper kicks it up. */
    private void carry(Unit u) {
        int goal = goalX();
        // Distance to the middle of the goal line this side attacks.
        int toGoal = GameHelper.approxHypot(goal - u.posX, u.posY);
        boolean keeper = u.slot == 0;
        // Within 200 px every outfield unit shoots, with strength 13000 plus up to 3640 at random.
        if (toGoal < 51200 && !keeper) {
            u.shoot(13000 + GameHelper.randomInRange(0, 3640));
            return;
        }
        // 2 * GOAL_X - 67584 is 202752, so this means more than 792 px from the goal it attacks,
        // with an opponent within 25 px.
        if (!keeper && pressure(u) < 6400 && toGoal > 2 * Unit.GOAL_X - 67584) {
            // Pressed in its own third it clears the ball up the line and out of danger.
            u.kickTo(u.posX + (flipped ? 51200 : -51200), u.posY < 0 ? -Unit.HALF_WIDTH - 10240 : Unit.HALF_WIDTH + 10240, 0);
            return;
        }
        // Near the goal it runs on unless pressed; elsewhere it passes now and then anyway.
        if (keeper || pressure(u) < 12800 || toGoal > 102400 && GameHelper.randomInRange(0, 5) == 0) {
            // The team-mate furthest forward, a marked one counting 60 px less.
            Unit mate = null;
            int bestGain = Integer.MIN_VALUE;
            int line = offsideLine(u);
            // Starts from slot 1, so the keeper never receives.
            for (int i = 1; i < 11; i++) {
                Unit m = unitSlots[i];
                int d = GameHelper.approxHypot(m.posX - u.posX, m.posY - u.posY);
                // A mate counts from 50 px to 300 px away (600 px for a keeper), and not past the
                // offside line.
                if (m == u || m.state != 0 || d < 12800 || d > (keeper ? 153600 : 76800) || (flipped ? m.posX : -m.posX) > line) {
                    continue;
                }
                // Marked means an opponent within 30 px (7680).
                int gain = (flipped ? m.posX - u.posX : u.posX - m.posX) - (pressure(m) < 7680 ? 15360 : 0);
                if (gain > bestGain) {
                    bestGain = gain;
                    mate = m;
                }
            }
            // Pressed hard it gets rid of the ball; otherwise it only plays it forward.
            if (mate != null && (keeper || bestGain > 0 || pressure(u) < 6400)) {
                int d = GameHelper.approxHypot(mate.posX - u.posX, mate.posY - u.posY);
                // A pass is off by up to a tenth of its length.
                int missX = GameHelper.randomInRange(-d, d) / 10;
                int missY = GameHelper.randomInRange(-d, d) / 10;
                // Beyond 200 px the ball is kicked up, nearer it is passed along the ground; both
                // aim 10 px ahead of the mate.
                if (d > 51200) {
                    u.kickTo(mate.posX + (flipped ? 2560 : -2560) + missX, mate.posY + missY, 0);
                } else {
                    u.passTo(mate.posX + (flipped ? 2560 : -2560) + missX, mate.posY + missY, -1);
                }
                return;
            }
        }
        if (keeper) {
            // With nobody to pass to, a keeper kicks 300 px forward and halfway to the middle
            // across.
            u.kickTo(u.posX + (flipped ? 76800 : -76800), u.posY / 2, 0);
        } else {
            // An outfield unit runs 80 px on, drifting a third of the way to the middle.
            u.moveTo(u.posX + (flipped ? 20480 : -20480), u.posY - u.posY / 3, false);
        }
    }

    /**
     * How far forward (x towards the goal this side attacks) a team-mate of u may stand when u
     * plays the ball: up to the second-last unit of the other side, the ball, or the halfway line.
     */
    private int offsideLine(Unit u) {
        // The line is never behind the halfway line and never behind the ball carrier.
        return Math.max(Math.max(secondLastDefender(), flipped ? u.posX : -u.posX), 0);
    }

    /** Where the second-last unit of the other side stands, as x towards the goal this side attacks. */
    int secondLastDefender() {
        // With fewer than two units of the other side on the pitch this returns Integer.MIN_VALUE,
        // and offsideLine falls back to the carrier or halfway.
        int last = Integer.MIN_VALUE;
        int secondLast = Integer.MIN_VALUE;
        for (int i = 0; i < 11; i++) {
            Unit o = opponent.unitSlots[i];
            int v = flipped ? o.posX : -o.posX;
            if (o.state != 0) {
                continue;
            }
            // A tie counts twice, so two units level give that value.
            if (v > last) {
                secondLast = last;
                last = v;
            } else if (v > secondLast) {
                secondLast = v;
            }
        }
        return secondLast;
    }

    /** How near the nearest unit of the other side stands to m. */
    private int pressure(Unit m) {
        // Integer.MAX_VALUE when the other side has nobody on the pitch, so the unit is never
        // pressed.
        int near = Integer.MAX_VALUE;
        for (int i = 0; i < 11; i++) {
            Unit o = opponent.unitSlots[i];
            if (o.state == 0) {
                near = Math.min(near, GameHelper.approxHypot(o.posX - m.posX, o.posY - m.posY));
            }
        }
        return near;
    }

    /** After two units traded slots (GameCanvas.swapSlots) each takes the other's place on the pitch. */
    static void swap(Unit a, Unit b) {
        int x = a.posX;
        int y = a.posY;
        int facing = a.facing;
        a.posX = b.posX;
        a.posY = b.posY;
        a.facing = b.facing;
        b.posX = x;
        b.posY = y;
        b.facing = facing;
        a.standStill(true);
        b.standStill(true);
    }

    // ----- the user's aiming at set pieces -----

    /** Whether the free kick being taken has a wall, so it can be shot at goal. */
    static boolean hasWall() {
        return (phase == 6 || phase == 7) && wallSize > 0;
    }

    /** The wall is built: its first unit (at pointX/pointY) is the one a shot meets; all face the ball. */
    static void faceWall() {
        // The wall belongs to the side not taking the kick.
        Board wall = sides[1 - firstSide];
        targetUnit = null;
        for (int i = 0; i < 11; i++) {
            Unit u = wall.unitSlots[i];
            if (u.inWall) {
                u.facing = Unit.angleTo(restartX - u.posX, restartY - u.posY);
                u.standStill(true);
                // Only a wall unit standing exactly on pointX/pointY becomes targetUnit; otherwise
                // it stays null.
                if (u.posX == pointX && u.posY == pointY) {
                    targetUnit = u;
                }
            }
        }
    }

    /** Clears the wall marks of every unit, before a wall is built. */
    static void clearWall() {
        for (int s = 0; s < 2; s++) {
            for (int i = 0; i < 11; i++) {
                sides[s].unitSlots[i].inWall = false;
            }
        }
        targetUnit = null;
    }

    /**
     * The next step of the user's aiming (sub-phase 5): a corner, and a second call with a free
     * kick, aim at a point (sub-phase 15, then 6); otherwise the receiver is chosen (sub-phase 6).
     */
    static void advanceSelection() {
        Actor ball = Actor.primaryActor;
        Board side = sides[firstSide];
        // A corner always goes to aiming at a point and leaves isTargeting false. A free kick does
        // so only on its second call, from sub-phase 6 before isTargeting is set.
        if (phase == 5 || subPhase == 6 && !isTargeting) {
            isTargeting = phase != 5;
            int goal = side.goalX();
            // The aim point starts 120 px out from the middle of the goal line.
            GameCanvas.aimPointX = goal - (goal > 0 ? 30720 : -30720);
            GameCanvas.aimPointY = 0;
            GameCanvas.unprojectToView(GameCanvas.aimPointX, GameCanvas.aimPointY, 0);
            GameCanvas.scrollTo(false, GameCanvas.mappedPointX, GameCanvas.mappedPointY, 12, -1);
            Unit.kickType = 7;
            subPhase = 15;
            return;
        }
        if (selectedUnit.findMateInDirection(selectedUnit.facing, 4)) {
            // findMateInDirection leaves its result in Unit.scanIndex.
            focusUnit = side.unitSlots[Unit.scanIndex];
        } else {
            // The team-mate nearest to the ball.
            int best = Integer.MAX_VALUE;
            // Starts from slot 1, so the keeper is never picked here.
            for (int i = 1; i < 11; i++) {
                Unit u = side.unitSlots[i];
                int d = GameHelper.approxHypot(u.posX - ball.posX, u.posY - ball.posY);
                if (u != selectedUnit && u.state == 0 && d < best) {
                    best = d;
                    focusUnit = u;
                }
            }
        }
        moveStep = 0;
        GameCanvas.unprojectToView(focusUnit.posX, focusUnit.posY, 0);
        viewTargetX = GameCanvas.mappedPointX;
        viewTargetY = GameCanvas.mappedPointY;
        GameCanvas.scrollTo(false, viewTargetX, viewTargetY, 12, -1);
        shotCharged = false;
        phaseTimer = 10000;
        subPhase = 6;
    }

    /** Takes the receiver as it stands (the driver of a recorded match confirmed it). */
    static void confirmSelection() {
        // Without a receiver, one is chosen first.
        if (focusUnit == null) {
            advanceSelection();
            return;
        }
        phaseTimer = 10000;
        subPhase = 6;
    }

    /** Back from a point or a shot to choosing again: a tick in sub-phase 14, then 5. */
    static void resetCursor() {
        isTargeting = false;
        GameCanvas.menuSoundOn = false;
        Unit.kickType = 0;
        Unit.kickPower = 0;
        phaseTimer = 0;
        subPhase = 14;
    }

    /** The touch buttons of a free kick may act: the user takes it and may shoot (aiming) or pass (shot charged). */
    static boolean canAct() {
        // Sub-phase 6 asks shotAllowed; any other sub-phase asks loftAllowed.
        return currentSide.mode == 0 && !hasMove && (subPhase == 6 ? shotAllowed : loftAllowed);
    }

    /** Whether the user's set piece is placed and waits for him. */
    static boolean isPlayerReady() {
        return phase >= 1 && phase <= 8 && subPhase >= 5 && currentSide.mode == 0 && selectedUnit != null;
    }

    /** Whether the user aims a set piece (the distance is shown). */
    static boolean isAiming() {
        return phase >= 3 && phase <= 8 && subPhase >= 6 && subPhase <= 10 && currentSide.mode == 0 && Unit.kickType != 0;
    }

    /** The distance of the aim in decimetres (1 px = 10 cm): to the goal for a shot, else to the target. */
    static int aimDistance() {
        Actor ball = Actor.primaryActor;
        if (Unit.kickType == 3) {
            // >> 8 turns units into pixels, which are decimetres: 30720 gives 120, 12 m.
            return GameHelper.approxHypot(sides[firstSide].goalX() - ball.posX, ball.posY) >> 8;
        }
        if (Unit.kickType == 7) {
            return GameCanvas.aimPointDistance >> 8;
        }
        return GameHelper.approxHypot(targetX - ball.posX, targetY - ball.posY) >> 8;
    }
}
