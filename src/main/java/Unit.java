/**
 * A footballer: an actor of a side, with his stats, his orders and his play. The statics hold the
 * units that the user, the camera and the touch code follow, the kick being charged at a set
 * piece, and the results of the direction helpers.
 */
class Unit extends Actor {

    /** The goal lines, the touchlines, the posts and the crossbar, in world units. */
    static final int GOAL_X = 135168;
    static final int HALF_WIDTH = 86016;
    static final int GOAL_HALF = 9472;
    static final int BAR_HEIGHT = 6144;

    /** The user's controlled unit. */
    public static Unit selected;
    /** The user's unit holding the ball, and the opponent holding it. */
    public static Unit target;
    public static Unit hovered;
    /** This frame's copy of selected, whose position the touch code tests. */
    public static Unit current;
    public static Unit activeUnit;
    public static Unit escortUnit;
    public static Unit leftUnit;
    public static Unit rightUnit;
    public static Unit focusUnit;
    public static int turnsPlayed;
    public static int focusIndex = -1;

    /** The last unit that held the ball, the one at the ball now, the receiver of a pass. */
    public static Unit ballCarrier;
    static Unit dribbler;
    public static boolean ballRaised;
    public static Unit passTarget;
    /**
     * GOAL_HALF less 1024 either side, from -8448 to 8448.
     */
    public static int lineStart = -GOAL_HALF + 1024;
    public static int lineEnd = GOAL_HALF - 1024;
    public static Unit shooter;
    /** Last touch, the shooter still credited with his shot, the touch before it, the passer. */
    public static Unit lastTouch;
    public static Unit actorUnit;
    public static Unit prevTouch;
    public static Unit passer;

    /** The kick being charged at a set piece: 1 short, 2 pass, 3 shot, 7 long ball. */
    public static int kickType;
    public static int kickPower;
    public static int kickSteps;
    public static int speed;
    public static int baseSpeed;
    public static int powerBarUntil;

    /** Results of computeDelta/computeDeltaTowards and of findMateInDirection. */
    public static int deltaX;
    public static int deltaY;
    public static int scanIndex;
    public static int scanX;
    public static int scanY;

    public static short[] helpShorts;
    public static long lastStamp;
    public static int total;

    /** The unit's side, its slot there, its squad index and its goal-log key. */
    public Board side;
    public int slot;
    public int squadIndex;
    public int scorerKey;
    /** 0 goalkeeper, 1 defender, 2 midfielder, 3 forward; the formation cell. */
    public int position;
    public int gridX;
    public int gridY;

    /** Facing 0..7 (0 up, 2 right, 4 down, 6 left), and the facing of the formation. */
    public int facing;
    public int baseFacing;
    public int behavior;
    public boolean controllable = true;
    public int walkOnX;
    public int walkOnY;
    public int accelX;
    public int accelY;
    public int accelZ;
    public int runSpeed;
    public boolean walkingOut;

    /** The card shown for the last foul (0 none, 1 yellow, 2 red) and the cards of the match. */
    public int foulCard;
    public int cards;
    public int fatigue;
    public int skill;
    public int rating;
    public int goals;
    public int assists;
    public int passes;
    public int tackles;
    public int shots;
    public int skills;
    public int flag;
    public int cost;
    public int power;
    public int cooldown;
    public int pending;
    public int queued;
    public int moveX;

    public boolean inWall;
    public int ballDistance;
    public int prevX;
    public int prevY;
    public int fireTimer;
    public boolean fireTimeB;
    public int phase;
    public boolean ready;
    public boolean inactive;
    public int actionType;
    public int typeId;
    public int targetIndex = -1;

    /** How near the feet the ball must be to be played, world units. */
    static final int REACH = 2048;
    /** The player sheet's animations; each takes five facings (0..4, 5..7 mirrored). */
    static final int ANIM_JUMP = 0;
    static final int ANIM_FALL = 11;
    static final int ANIM_STAND = 12;
    static final int ANIM_RUN = 17;
    static final int ANIM_KICK = 22;
    static final int ANIM_TACKLE = 27;
    /** The direction keys for facings 0..7 (the plain and the alternate bits). */
    static final int[] DIRECTION_KEYS = {16385, 2, 32772, 8, 65552, 32, 131136, 128};
    /**
     * -1 matches no frame count, so the first render of a frame runs frameStep.
     */
    static int frameStamp = -1;
    /** Frames the user's own switch of unit is kept before the automatic one resumes. */
    static int holdSelect;

    int pace;
    int shooting;
    int passing;
    int tackling;
    int stamina;
    int goX;
    int goY;
    boolean going;
    boolean sprint;
    int kickMode;
    int kickX;
    int kickY;
    int kickArg;
    int noTouch;
    int downTicks;
    int jumpTicks;
    int tackleTicks;
    int touchTicks;
    static boolean heldPass;
    static boolean heldLob;
    static boolean heldFire;

    public Unit() {
    }

    /** The 8-way direction of a vector: 0 up (-y), 2 right (+x), 4 down, 6 left. */
    public static int angleTo(int dx, int dy) {
        // Widened to long so negating Integer.MIN_VALUE and multiplying by 256 cannot overflow.
        // For example, (10, -100): 2560 <= 10600 gives 0, up. (0, 0) also gives 0.
        long ax = dx < 0 ? -(long) dx : dx;
        long ay = dy < 0 ? -(long) dy : dy;
        // tan(22.5 degrees) is about 106/256.
        if (ax * 256 <= ay * 106) {
            // Within 22.5 degrees of the vertical axis.
            return dy > 0 ? 4 : 0;
        }
        if (ay * 256 <= ax * 106) {
            return dx > 0 ? 2 : 6;
        }
        // Otherwise a diagonal: 1 up-right, 3 down-right, 5 down-left, 7 up-left.
        if (dx > 0) {
            return dy > 0 ? 3 : 1;
        }
        return dy > 0 ? 5 : 7;
    }

    /** Puts a vector of length len in direction dir (0..7) into deltaX/deltaY. */
    public static void computeDelta(int len, int dir) {
        // 181/256 is 1/sqrt(2).
        int d = len * 181 >> 8;
        // dir & 7 wraps any int, negatives included, so -1 becomes 7. For example, len 25600 gives
        // a diagonal d of 18100. len above about 11.8 million overflows the int product.
        switch (dir & 7) {
        case 0: deltaX = 0; deltaY = -len; break;
        case 1: deltaX = d; deltaY = -d; break;
        case 2: deltaX = len; deltaY = 0; break;
        case 3: deltaX = d; deltaY = d; break;
        case 4: deltaX = 0; deltaY = len; break;
        case 5: deltaX = -d; deltaY = d; break;
        case 6: deltaX = -len; deltaY = 0; break;
        default: deltaX = -d; deltaY = -d; break;
        }
    }

    /** Puts a vector of length len pointing along (dx, dy) into deltaX/deltaY. */
    public static void computeDeltaTowards(int len, int dx, int dy) {
        // Long products, since a difference squared overflows int above 46340.
        long h = sqrt((long) dx * dx + (long) dy * dy);
        if (h == 0) {
            deltaX = 0;
            deltaY = 0;
            return;
        }
        // Division truncates toward zero, so each axis can come out up to 1 short. For example,
        // len 2560 along (3, 4) gives (1536, 2048).
        deltaX = (int) (len * (long) dx / h);
        deltaY = (int) (len * (long) dy / h);
    }

    static long sqrt(long v) {
        if (v <= 0) {
            return 0;
        }
        // Math.sqrt on a double can be one off for large longs. The two loops settle r at
        // floor(sqrt(v)), so 24 gives 4.
        long r = (long) Math.sqrt(v);
        while (r * r > v) {
            r--;
        }
        while ((r + 1) * (r + 1) <= v) {
            r++;
        }
        return r;
    }

    /**
     * Reads the unit's player from the side's team record (13 bytes per slot): position bits in
     * byte 7, record index in byte 8, kit set in byte 9, special skills in byte 6, and the
     * inverted 0..3 stats in bytes 0..3, 10 and 11 (0 best).
     */
    public void refresh() {
        byte[] records = GameCanvas.squadRecords;
        // The records hold 16 slots of 13 bytes per side, so side 1 starts at byte 208.
        int base = side.sideIndex * 208 + slot * 13;
        // Only the low three bits count, and the lowest set bit wins: bit 0 gives 1, bit 1 gives
        // 2, bit 2 gives 3. None leaves 0, the keeper.
        int bits = records[base + 7] & 7;
        position = 0;
        for (int bit = 1; bit < 4 && position == 0; bit++) {
            if ((bits & 1 << bit - 1) != 0) {
                position = bit;
            }
        }
        squadIndex = records[base + 8];
        // The goal log names a user's scorer through onPitchNames, the names of the 11 on the pitch
        // by slot; the other side's scorer is logged by squad index.
        scorerKey = side.sideIndex == 0 ? slot : records[base + 8];
        if (side.sideIndex == 0 && GameCanvas.nameGrid != null) {
            GameCanvas.onPitchNames[slot] = GameCanvas.nameGrid[0][slot];
        }
        skills = records[base + 6] & 0xff;
        // Slot 0 takes palette 2 or 3 by side index. The others take their kit byte, read as
        // 0..255.
        palette = slot == 0 ? side.sideIndex + 2 : records[base + 9] & 0xff;
        // The record stores 0 as best, so 3 minus it gives 3 as best.
        pace = 3 - records[base];
        shooting = 3 - records[base + 1];
        passing = 3 - records[base + 2];
        tackling = 3 - records[base + 3];
        stamina = 3 - records[base + 11];
        // Byte 10 only enters this sum. All six bytes 0 gives (9 - 0) * 10 + 5 = 95; all 3 gives
        // 65; the integer /6 makes it step.
        skill = (9 - (records[base] + records[base + 1] + records[base + 2] + records[base + 3] + records[base + 10] + records[base + 11]) / 6) * 10 + 5;
    }

    /** Runs to a world point; called every frame by the side's play or the touch code. */
    public void moveTo(int x, int y, boolean sprinting) {
        goX = x;
        goY = y;
        going = true;
        sprint = sprinting;
        // touchTicks 3 keeps this run going through three frames of control() with no key held.
        if (this == selected) {
            touchTicks = 3;
        }
    }

    /** Plays the ball along the ground to a world point (at a set piece, after a run to it). */
    public void passTo(int x, int y, int loft) {
        order(1, x, y, loft);
    }

    /** Lifts the ball to come down on a world point; loft adds height. */
    public void kickTo(int x, int y, int loft) {
        order(2, x, y, loft);
    }

    /** Shoots at the goal the unit's side attacks; strength 16640 is the hardest shot. */
    public void shoot(int strength) {
        order(3, 0, 0, strength);
    }

    private void order(int mode, int x, int y, int arg) {
        kickMode = mode;
        kickX = x;
        kickY = y;
        kickArg = arg;
        // The run stops here; while kickMode is set, render() steers to the ball.
        going = false;
        // At the ball the kick goes now. Otherwise render() kicks on the frame the unit reaches
        // it.
        if (atBall()) {
            kick();
        }
    }

    private boolean atBall() {
        Actor ball = primaryActor;
        // The dribbler always counts as at the ball. Anyone else needs it within REACH and under
        // 9000 high.
        return dribbler == this || GameHelper.approxHypot(ball.posX - posX, ball.posY - posY) <= REACH && ball.posZ < 9000;
    }

    /** Kicks the ball as ordered: its speed, its flight, the touches, stats, and the end of a set piece. */
    private void kick() {
        Actor ball = primaryActor;
        int mode = kickMode;
        // Cleared first, so one order gives one kick.
        kickMode = 0;
        touch();
        dribbler = null;
        ballHeld = false;
        // The kicker cannot take the ball again for 8 frames, since playBall needs noTouch at 0.
        noTouch = 8;
        ballCarrier = this;
        actorUnit = null;
        int x = kickX;
        int y = kickY;
        int dx;
        int dy;
        if (mode == 3) {
            // The shot goes at the goal mouth: the held direction picks a corner, otherwise a
            // random spot; a weak shooter scatters more.
            int goalX = side.flipped ? GOAL_X : -GOAL_X;
            // The goal sign here is the opposite of inBox's: the shot goes at the far end.
            int aim;
            if (this == selected && side.mode == 0 && heldDirection() >= 0) {
                int d = heldDirection();
                // Directions 7, 0 and 1 aim 7104 below y 0, 3..5 aim 7104 above it, and 2 and 6
                // aim at the middle.
                aim = d == 0 || d == 1 || d == 7 ? -GOAL_HALF * 3 / 4 : d >= 3 && d <= 5 ? GOAL_HALF * 3 / 4 : 0;
            } else {
                aim = GameHelper.randomInRange(-GOAL_HALF * 3 / 4, GOAL_HALF * 3 / 4);
            }
            // The scatter is ±(4 - shooting) * 1024: shooting 3 gives ±1024, shooting 0 gives
            // ±4096.
            aim += GameHelper.randomInRange(-(4 - shooting) * 1024, (4 - shooting) * 1024);
            dx = goalX - ball.posX;
            dy = aim - ball.posY;
            // Strength 16640 gives speed 2080 per frame and adds 260 to the rise.
            int shotSpeed = kickArg >> 3;
            computeDeltaTowards(shotSpeed, dx, dy);
            ball.velX = deltaX;
            ball.velY = deltaY;
            ball.velZ = GameHelper.randomInRange(0, 192) + (kickArg >> 6);
            shots++;
            GameCanvas.incrementCount(side.sideIndex, 2);
            GameCanvas.incrementCount(side.sideIndex, 10);
            shooter = this;
            actorUnit = this;
            trailEnabled = true;
            Unit keeper = other().unitSlots[0];
            // Only a keeper on the pitch dives. A user's keeper follows aimDir, and any other
            // takes randomInRange(-1, 1). dive * 6314 sets his y, and a nonzero dive leaves the
            // ground.
            if (keeper.state == 0) {
                int dive = keeper.side.mode == 0 ? Board.aimDir : GameHelper.randomInRange(-1, 1);
                keeper.jumpTo(keeper.posX, dive * (GOAL_HALF * 2 / 3), dive != 0);
            }
        } else {
            dx = x - ball.posX;
            dy = y - ball.posY;
            int dist = (int) sqrt((long) dx * dx + (long) dy * dy);
            if (mode == 1) {
                // Rolling to a stop after dist: each frame moves, then slows by the roll's
                // slowdown a, so speed v covers v * v / 2a + v / 2.
                computeDeltaTowards((int) sqrt(2L * ROLL_DECEL * dist + ROLL_DECEL * ROLL_DECEL / 4) - ROLL_DECEL / 2, dx, dy);
                ball.velZ = 0;
            } else {
                // The rise is dist / 24 held to 384..1536, then kickArg / 8 is added. dist 24000
                // gives 1000 before that.
                int vz = dist / 24;
                vz = (vz < 384 ? 384 : vz > 1536 ? 1536 : vz) + (kickArg >> 3);
                // Up and down again takes 2 * vz / g + 1 frames (from a held height a little more).
                int t = 2 * vz / GRAVITY + 1;
                // Flight time splits dist into equal steps, so the ball lands near the point when
                // rise and fall take t frames.
                computeDeltaTowards(dist / (t < 1 ? 1 : t), dx, dy);
                ball.velZ = vz;
            }
            ball.velX = deltaX;
            ball.velY = deltaY;
            passes++;
            GameCanvas.incrementCount(side.sideIndex, 11);
            // The receiver is the on-pitch team-mate nearest the target point, or null if there is
            // none.
            passTarget = nearestMate(x, y);
            // A trail only for a lofted ball with positive kickArg. control()'s lobs pass 0, so
            // they leave none.
            trailEnabled = mode == 2 && kickArg > 0;
        }
        facing = angleTo(dx, dy);
        setAnimation(ANIM_KICK + dirAnim(facing), false);
        // Facings 5..7 are drawn from 3..1 mirrored.
        flipX = facing > 4;
        powerBarUntil = (int) GameCanvas.elapsedTicks + 30;
        // The kick ends a restart (1..8 or 20) and play goes on. Other phases are left as they
        // are.
        if (Board.phase >= 1 && Board.phase <= 8 || Board.phase == 20) {
            Board.phase = 0;
            Board.subPhase = 0;
        }
    }

    /** The unit takes the ball: the last touches move on (passer, then scorer's assistant). */
    void touch() {
        if (lastTouch != this) {
            if (lastTouch != null && lastTouch.side == side) {
                // A touch that follows a team-mate's raises this side's count 9.
                GameCanvas.incrementCount(side.sideIndex, 9);
            } else if (lastTouch != null && lastTouch == shooter && slot == 0) {
                // the keeper stops a shot: it was on target
                GameCanvas.incrementCount(lastTouch.side.sideIndex, 8);
            }
            // The chain only moves when a new unit touches; the same unit again changes nothing.
            prevTouch = lastTouch;
            lastTouch = this;
            // passer is the previous toucher only if he is on this side. A ball won from the other
            // side has no passer.
            passer = prevTouch != null && prevTouch.side == side ? prevTouch : null;
            if (actorUnit != this) {
                actorUnit = null;
            }
        }
    }

    private Board other() {
        return side == Board.sideA ? Board.sideB : Board.sideA;
    }

    private Unit nearestMate(int x, int y) {
        Unit best = null;
        int bestDist = Integer.MAX_VALUE;
        // The keeper is included here, unlike nearest(). Ties keep the lower slot, since the test
        // is strict.
        for (int i = 0; i < 11; i++) {
            Unit u = side.unitSlots[i];
            int d = GameHelper.approxHypot(u.posX - x, u.posY - y);
            if (u != this && u.state == 0 && d < bestDist) {
                best = u;
                bestDist = d;
            }
        }
        return best;
    }

    /** The outfield unit of a side nearest a world point, other than one. */
    static Unit nearest(Board board, int x, int y, Unit excluded) {
        Unit best = null;
        int bestDist = Integer.MAX_VALUE;
        // Slot 0 is skipped, so the keeper is never the result. The unit must also be
        // controllable. With none left the result is null.
        for (int i = 1; i < 11; i++) {
            Unit u = board.unitSlots[i];
            int d = GameHelper.approxHypot(u.posX - x, u.posY - y);
            if (u != excluded && u.state == 0 && u.controllable && d < bestDist) {
                best = u;
                bestDist = d;
            }
        }
        return best;
    }

    /** The direction 0..7 the user holds, or -1. */
    static int heldDirection() {
        // When several are held, the first in 0..7 wins.
        for (int d = 0; d < 8; d++) {
            if (GameCanvas.isDirectionHeld(DIRECTION_KEYS[d])) {
                return d;
            }
        }
        return -1;
    }

    /** The anim offset of a facing: 0..4 as they are, 5..7 drawn mirrored from 3..1. */
    static int dirAnim(int dir) {
        // For example, 6 (left) uses 2 (right), drawn with flipX since facing > 4.
        return dir > 4 ? 8 - dir : dir;
    }

    /** Leaps to a world point (a keeper's dive when dive is set) in 10 frames. */
    public void jumpTo(int x, int y, boolean dive) {
        going = false;
        jumpTicks = 10;
        // Integer division: the leap can end up to 9 units short on each axis.
        velX = (x - posX) / 10;
        velY = (y - posY) / 10;
        velZ = dive ? 5 * GRAVITY : 0;
        // A zero move keeps the old facing, since angleTo(0, 0) would turn it to 0.
        if (velX != 0 || velY != 0) {
            facing = angleTo(velX, velY);
        }
        setAnimation(ANIM_JUMP + dirAnim(facing), false);
        flipX = facing > 4;
    }

    /** The unit falls with the given animation and stays down for a while. */
    public void knockDown(int anim) {
        going = false;
        kickMode = 0;
        velX = velY = 0;
        // 40 frames down, during which render() returns early.
        downTicks = 40;
        if (dribbler == this) {
            dribbler = null;
        }
        setAnimation(anim, false);
    }

    /** The set-piece taker gets up, stops, and becomes the unit the waits refresh. */
    public void wake() {
        downTicks = 0;
        jumpTicks = 0;
        behavior = 0;
        standStill(true);
        activeUnit = this;
    }

    /** Makes this unit the user's controlled one (a tap on its box). */
    public void select() {
        // Only a unit on the pitch, controllable and of a user side (mode 0) can be chosen.
        // Otherwise nothing changes.
        if (state == 0 && controllable && side.mode == 0) {
            selected = this;
            touchTicks = 0;
        }
    }

    /** Drops the unit's run and pending kick. */
    public void reset() {
        going = false;
        kickMode = 0;
        touchTicks = 0;
        sprint = false;
    }

    /** The unit's frame: its run, the user's keys, the ball, tackles and its animation. */
    public void render() {
        // frameStep runs once per frame, from whichever unit renders first.
        if (frameStamp != frames) {
            frameStamp = frames;
            frameStep();
        }
        // A unit off the pitch neither moves nor keeps the ball.
        if (state != 0) {
            velX = velY = 0;
            if (dribbler == this) {
                dribbler = null;
            }
            return;
        }
        Actor ball = primaryActor;
        if (behavior == 29 || behavior == 30) {
            // A substitute walks onto the pitch, then plays.
            if (behavior == 30) {
                // Behaviour 30 drifts by walkOn * 64 a frame; 29 walks straight down 512 a frame.
                posX += walkOnX << 6;
                posY -= walkOnY << 6;
            } else {
                posY += 512;
            }
            // He plays once past -81920, 4096 inside the touchline at -86016.
            if (posY > -HALF_WIDTH + 4096) {
                behavior = 0;
                controllable = true;
            }
            facing = 4;
            setAnimation(ANIM_RUN + 4, true);
            return;
        }
        if (behavior == -1) {
            // The wall's man the free kick was aimed at stays down a while.
            behavior = 0;
            downTicks = 40;
        }
        if (downTicks > 0) {
            downTicks--;
            velX = velY = 0;
            return;
        }
        if (noTouch > 0) {
            noTouch--;
        }
        // Units walk out one after another, 6 frames apart by slot.
        if (Board.phase == 11 && !walkingOut && Board.phaseTimer > slot * 6) {
            walkingOut = true;
        }
        if (Board.phase == 11) {
            // The walk out of the tunnel.
            going = walkingOut && posY < -80896;
            goX = posX;
            goY = -80896;
            sprint = false;
        } else if (this == selected && side.mode == 0 && controllable && Board.phase == 0) {
            control();
        }
        if (kickMode != 0) {
            if (atBall()) {
                kick();
            } else {
                // Run to the ball, coming from behind it.
                goX = ball.posX - (side.flipped ? 1024 : -1024);
                goY = ball.posY;
                going = true;
            }
        }
        move();
        // Outside play nobody keeps the ball at his feet.
        if (Board.phase != 0 && dribbler != null) {
            dribbler = null;
        }
        if (Board.phase == 0) {
            playBall();
        }
        // Leaps, slides and a kick's animation play out before run or stand takes over.
        if (jumpTicks == 0 && tackleTicks == 0 && !kickAnimPlaying()) {
            boolean run = velX != 0 || velY != 0;
            setAnimation((run ? ANIM_RUN : ANIM_STAND) + dirAnim(facing), true);
            flipX = facing > 4;
        }
    }

    private boolean kickAnimPlaying() {
        // The five kick facings, frames 22..26, while not finished.
        return spriteFrame >= ANIM_KICK && spriteFrame < ANIM_KICK + 5 && !finished;
    }

    /** One step of movement: toward the run target, or the leap, slide or substitution drift. */
    public void move() {
        if (jumpTicks > 0) {
            jumpTicks--;
            // The leap moves by Actor's own step. At its end the unit lands at height 0.
            super.move();
            if (jumpTicks == 0) {
                velX = velY = velZ = 0;
                posZ = 0;
            }
            return;
        }
        if (tackleTicks > 0) {
            tackleTicks--;
            posX += velX;
            posY += velY;
            // A slide loses an eighth of its speed each frame for 12 frames: 100, 87, 76, and so
            // on.
            velX = velX * 7 / 8;
            velY = velY * 7 / 8;
            if (tackleTicks == 0) {
                velX = velY = 0;
            }
            return;
        }
        if (going) {
            int dx = goX - posX;
            int dy = goY - posY;
            int dist = GameHelper.approxHypot(dx, dy);
            // The walk-out goes at the pace LevelSetup gives; the match at the player's own.
            int step = (Board.phase == 11 ? runSpeed : 6 + pace) << 7;
            // For example, pace 3 gives 9 << 7 = 1152 a frame, and a sprint adds half to make
            // 1728.
            if (sprint) {
                step += step >> 1;
            }
            // Tiredness slows the run by up to a third.
            step -= step * (fatigue > 99 ? 99 : fatigue) / 300;
            // For example, 1152 with fatigue 60 becomes 922. Within one step the unit lands on the
            // target and stops.
            if (dist <= step) {
                posX = goX;
                posY = goY;
                velX = velY = 0;
                going = false;
            } else {
                computeDeltaTowards(step, dx, dy);
                velX = deltaX;
                velY = deltaY;
                facing = angleTo(dx, dy);
            }
        } else {
            velX = velY = 0;
        }
        posX += velX;
        posY += velY;
        // Held within 12800 beyond each goal line, 12800 past the +y touchline and 25600 past the
        // -y one, where substitutes walk on.
        posX = posX < -GOAL_X - 12800 ? -GOAL_X - 12800 : posX > GOAL_X + 12800 ? GOAL_X + 12800 : posX;
        posY = posY < -HALF_WIDTH - 25600 ? -HALF_WIDTH - 25600 : posY > HALF_WIDTH + 12800 ? HALF_WIDTH + 12800 : posY;
    }

    /** The user's keys steer the controlled unit; touch runs take over while a drag lasts. */
    private void control() {
        boolean pass = GameCanvas.isDirectionHeld(256);
        boolean lob = GameCanvas.isDirectionHeld(512);
        boolean fire = GameCanvas.isDirectionHeld(1024);
        boolean burst = GameCanvas.isDirectionHeld(2048);
        // A held direction steers; otherwise the run the touch code set (a drag, or the ball
        // while the user's side does not hold it) goes on for a few frames.
        int d = heldDirection();
        if (d >= 0) {
            facing = d;
            // A point 25600 ahead, which a run of at most 1728 a frame never reaches while the key
            // is held.
            computeDelta(25600, d);
            goX = posX + deltaX;
            goY = posY + deltaY;
            going = true;
            sprint = burst;
            touchTicks = 0;
        } else if (touchTicks > 0) {
            touchTicks--;
        } else {
            going = false;
        }
        if (dribbler == this) {
            if (fire) {
                // The shot charges while the key is held and goes when it is let go.
                kickType = 3;
                // The charge tops out after 12 frames.
                if (kickPower < 12) {
                    kickPower++;
                }
            } else if (kickType == 3 && heldFire) {
                // The key was held last frame and is not now. Strength follows the charge: 12
                // gives 16640, 6 gives 8320.
                shoot(16640 * kickPower / 12);
                kickType = 0;
                kickPower = 0;
            } else if (pass && !heldPass) {
                // It acts only on the frame the key goes down. Spread 4 takes team-mates up to two
                // facings off; with none, the ball goes 30720 ahead.
                if (findMateInDirection(facing, 4)) {
                    passTo(scanX, scanY, -1);
                } else {
                    computeDelta(30720, facing);
                    passTo(posX + deltaX, posY + deltaY, -1);
                }
            } else if (lob && !heldLob) {
                // A lob goes to a mate within one facing, or 61440 ahead.
                if (findMateInDirection(facing, 1)) {
                    kickTo(scanX, scanY, 0);
                } else {
                    computeDelta(61440, facing);
                    kickTo(posX + deltaX, posY + deltaY, 0);
                }
            }
        } else {
            // Without the ball there is no charge to keep.
            kickType = 0;
            kickPower = 0;
            if (pass && !heldPass) {
                // Switch to the teammate nearest the ball.
                Unit u = nearest(side, primaryActor.posX, primaryActor.posY, this);
                if (u != null) {
                    // heldPass is set before the return, since the lines after it are skipped; the
                    // same press cannot act twice.
                    heldPass = true;
                    // For 24 frames frameStep keeps this choice instead of switching back.
                    holdSelect = 24;
                    u.select();
                    return;
                }
            } else if ((fire && !heldFire || lob && !heldLob) && tackleTicks == 0) {
                // Fire or lob pressed without the ball starts a slide, unless one is already
                // running.
                tackle();
            }
        }
        heldPass = pass;
        heldLob = lob;
        heldFire = fire;
    }

    /** A sliding tackle in the facing direction. */
    private void tackle() {
        going = false;
        tackleTicks = 12;
        // The start speed is runSpeed << 8, so runSpeed 9 gives 2304 a frame.
        computeDelta((runSpeed << 7) * 2, facing);
        velX = deltaX;
        velY = deltaY;
        setAnimation(ANIM_TACKLE + dirAnim(facing), false);
        flipX = facing > 4;
    }

    /** Ball control in open play: dribbling, picking up a loose ball, the keeper's catch, tackles. */
    private void playBall() {
        Actor ball = primaryActor;
        if (dribbler == this) {
            // The ball runs a step ahead of the feet, or sits in the keeper's hands.
            computeDelta(slot == 0 && inBox() ? 0 : 1280, facing);
            // A keeper in his box holds it at his feet, 3072 up. Anyone else runs it 1280 ahead
            // along his facing.
            ball.posX = posX + deltaX;
            ball.posY = posY + deltaY;
            ball.posZ = slot == 0 && inBox() ? 3072 : 0;
            ball.velX = velX;
            ball.velY = velY;
            ball.velZ = 0;
            return;
        }
        int dist = GameHelper.approxHypot(ball.posX - posX, ball.posY - posY);
        if (dribbler == null) {
            // A keeper in his box reaches 4096 and up to 7168 high. Others reach 2048 and need it
            // below 4096.
            boolean keeper = slot == 0 && inBox();
            int reach = keeper ? REACH * 2 : REACH;
            if (noTouch == 0 && dist <= reach && (ball.posZ < 4096 || keeper && ball.posZ < BAR_HEIGHT + 1024)) {
                int ballSpeed = GameHelper.approxHypot(ball.velX, ball.velY);
                // A hard ball beats a player now and then; a keeper holds it more often.
                if (ballSpeed > 1536 && GameHelper.randomInRange(0, 99) >= (keeper ? 60 + skill / 4 : 30 + skill / 3)) {
                    // A ball faster than 1536 beats him on a high roll. A keeper with skill 95
                    // holds below 83, an outfield player below 61. The keeper parries back at a
                    // third of the speed.
                    if (keeper) {
                        ball.velX = -ball.velX / 3;
                        ball.velY = -ball.velY / 3 + GameHelper.randomInRange(-512, 512);
                        touch();
                    }
                    // noTouch 6 stops him trying again at once.
                    noTouch = 6;
                    return;
                }
                take();
            }
        } else if (dribbler.side != side && dist <= REACH * 3 / 2 && dribbler.downTicks == 0 && noTouch == 0
                && !(dribbler.slot == 0 && dribbler.inBox())) {
            // A tackle: won by skill, sometimes a foul, more often one from behind.
            boolean trying = tackleTicks > 0 || this != selected && GameHelper.randomInRange(0, 99) < 1 + tackling;
            // The user's unit tries only while sliding; others try on a roll below 1 + tackling
            // each frame. There is no tackle on a keeper holding in his box, a player who is down,
            // or while noTouch runs.
            if (trying) {
                Unit victim = dribbler;
                // From behind means facings within one step of each other, both facing the same
                // way.
                boolean behind = ((victim.facing - facing) & 7) <= 1 || ((facing - victim.facing) & 7) <= 1;
                // The foul chance is 30 in 100 from behind and 8 otherwise.
                if (GameHelper.randomInRange(0, 99) < (behind ? 30 : 8)) {
                    foul(victim, behind);
                } else if (GameHelper.randomInRange(0, 99) < 30 + tackling * 10 - victim.pace * 5) {
                    // The win chance is 30 + 10 * tackling - 5 * the victim's pace, so 3 against 3
                    // gives 45.
                    tackles++;
                    victim.noTouch = 24;
                    take();
                }
                // After any try, won or not, 16 frames pass before the next.
                noTouch = 16;
            }
        }
    }

    private void take() {
        Actor ball = primaryActor;
        dribbler = this;
        ballCarrier = this;
        ball.velX = ball.velY = ball.velZ = 0;
        ballHeld = false;
        touch();
        // The user's side takes control of the unit that won the ball.
        if (side.mode == 0 && controllable) {
            selected = this;
            touchTicks = 0;
        }
    }

    private boolean inBox() {
        int goalX = side.flipped ? -GOAL_X : GOAL_X;
        // The side's own box: within 42240 of its goal line and 51200 of y 0.
        return Hud.absolute(posX - goalX) < 42240 && Hud.absolute(posY) < 51200;
    }

    /** A foul on the holder: the card, the free kick, or a penalty in the offender's box. */
    private void foul(Unit victim, boolean behind) {
        int card = 0;
        // Only a foul from behind can be booked, when the roll is 0. A second card of the match
        // makes it red.
        if (behind && GameHelper.randomInRange(0, 2) == 0) {
            card = 1;
            cards++;
            if (cards > 1) {
                card = 2;
            }
            GameCanvas.incrementCount(side.sideIndex, card == 2 ? 6 : 5);
        }
        foulCard = card;
        victim.knockDown(ANIM_FALL);
        dribbler = null;
        Board.offender = this;
        Board.fouledPlayer = victim;
        // A foul in the offender's own box gives a penalty 34560 in front of that goal. Anywhere
        // else it is free kick 7 at the victim.
        if (Hud.absolute(victim.posX - (side.flipped ? -GOAL_X : GOAL_X)) < 42240 && Hud.absolute(victim.posY) < 51200) {
            Sound.startPhase(8, victim.side.sideIndex, victim.side.flipped ? GOAL_X - 34560 : 34560 - GOAL_X, 0);
        } else {
            Sound.startPhase(7, victim.side.sideIndex, victim.posX, victim.posY);
        }
    }

    /** Once a frame: who holds the ball, which unit the user controls, who must retreat. */
    static void frameStep() {
        Actor ball = primaryActor;
        // target is the user's ball holder and hovered the opponent's; with no dribbler, both are
        // null.
        target = dribbler != null && dribbler.side.mode == 0 ? dribbler : null;
        hovered = dribbler != null && dribbler.side.mode != 0 ? dribbler : null;
        // If both sides are mode 0, sideA is the user's.
        Board user = Board.sideA.mode == 0 ? Board.sideA : Board.sideB.mode == 0 ? Board.sideB : null;
        if (user == null) {
            selected = null;
        } else if (holdSelect > 0) {
            // A manual switch freezes the choice while holdSelect runs.
            holdSelect--;
        } else if (Board.phase == 0 && (dribbler == null || dribbler.side != user)) {
            Unit near = nearest(user, ball.posX, ball.posY, null);
            // Switch when the current unit is unusable. Otherwise switch every 8th frame, with no
            // touch run going, when the nearest is over 5120 closer to the ball.
            if (near != null && (selected == null || selected.side != user || selected.state != 0
                    || selected.touchTicks == 0 && near != selected && frames % 8 == 0
                    && GameHelper.approxHypot(selected.posX - ball.posX, selected.posY - ball.posY)
                    > GameHelper.approxHypot(near.posX - ball.posX, near.posY - ball.posY) + 5120)) {
                selected = near;
            }
        } else if (selected == null || selected.side != user) {
            // The user's side holds the ball or play is stopped, so the unit changes only if none
            // is chosen on this side.
            selected = nearest(user, ball.posX, ball.posY, null);
        }
        current = selected;
        // escortUnit is always taken from sideA, and is null if no unit there qualifies.
        escortUnit = nearest(Board.sideA, ball.posX, ball.posY, null);
        if (escortUnit != null) {
            escortUnit.ballDistance = GameHelper.approxHypot(escortUnit.posX - ball.posX, escortUnit.posY - ball.posY);
        }
    }

    /** After a teleport: stands still, on its facing, with its map position up to date. */
    public void standStill(boolean snap) {
        going = false;
        velX = velY = velZ = 0;
        posZ = 0;
        setAnimation(ANIM_STAND + dirAnim(facing), true);
        flipX = facing > 4;
        if (snap) {
            updateScreenPosition(GameCanvas.viewX, GameCanvas.viewY);
        }
    }

    public void updateScreenPosition(int camX, int camY) {
        super.updateScreenPosition(camX, camY);
        // Units off the pitch are hidden again after every update.
        if (state != 0) {
            visible = false;
        }
    }

    /** Sets the unit's behaviour code and stops it: a fresh start for a match or a level. */
    public void setBehavior(int mode) {
        behavior = mode;
        reset();
        downTicks = 0;
        jumpTicks = 0;
        tackleTicks = 0;
        controllable = true;
        velX = velY = velZ = 0;
    }

    /** Tiredness from the minutes on the pitch since the unit came on (pending = that minute - 1). */
    public void updateFatigue(int minutes) {
        // A negative pending counts from minute 0. For example, stamina 3 after 60 minutes gives
        // 60 * 6 / 10 = 36.
        int played = minutes - (pending < 0 ? 0 : pending);
        fatigue = played * (9 - stamina) / 10;
    }

    /** A player from the bench takes this unit's slot: fresh legs, no cards, no stats. */
    public void setLevel(int minutes) {
        // refresh re-reads the slot's record, which is now the new player's.
        refresh();
        fatigue = 0;
        foulCard = cards = 0;
        passes = tackles = shots = goals = assists = 0;
    }

    /** The side's set piece starts: the unit forgets its run and kick; the user's taker is controlled. */
    public void clearState() {
        reset();
        kickType = 0;
        kickPower = 0;
        if (side.mode == 0 && state == 0) {
            selected = this;
        }
    }

    /** After a substitution changed the slots: the unit re-reads its player and sheet. */
    public void clearSlot() {
        refresh();
        // Slot 0 uses sheet 1 and the others sheet 0. With no sprites loaded the sheet is null.
        type = slot == 0 ? 1 : 0;
        sheet = Draw.sprites == null ? null : Draw.sprites[type];
        reset();
        if (dribbler == this) {
            dribbler = null;
        }
    }

    /** A new match: the unit reads its player from the loaded team; its match stats and cards are cleared. */
    public void resetForMatch() {
        refresh();
        foulCard = cards = 0;
        fatigue = 0;
        pending = -1;
        passes = tackles = shots = goals = assists = 0;
        rating = 0;
        // Only state 1 comes back to the pitch; any other non-zero state stays.
        if (state == 1) {
            state = 0;
        }
    }

    /** Whether the unit stands within shooting range of the goal its side attacks. */
    public boolean inShootingRange() {
        int goalX = side.flipped ? GOAL_X : -GOAL_X;
        // Within 64000 of the attacked goal line and 60000 of y 0.
        return state == 0 && Hud.absolute(goalX - posX) < 64000 && Hud.absolute(posY) < 60000;
    }

    /** Whether the unit is on the pitch and running somewhere (a pass receiver on his way). */
    public boolean isActive() {
        return state == 0 && (going || kickMode != 0);
    }

    /**
     * Looks for a teammate in direction dir: spread 0 takes the direction alone, 1 also the two
     * next to it, 4 any direction on that side. The nearest one found goes to scanIndex/scanX/scanY.
     */
    public boolean findMateInDirection(int dir, int spread) {
        // Any spread above 1 allows up to two facings, 90 degrees, off dir.
        int maxDiff = spread == 0 ? 0 : spread == 1 ? 1 : 2;
        int bestDist = Integer.MAX_VALUE;
        boolean found = false;
        // The keeper is never looked at.
        for (int i = 1; i < 11; i++) {
            Unit u = side.unitSlots[i];
            if (u == this || u.state != 0) {
                continue;
            }
            int dx = u.posX - posX;
            int dy = u.posY - posY;
            // diff is folded to 0..4 steps either way round.
            int diff = (angleTo(dx, dy) - dir) & 7;
            if (diff > 4) {
                diff = 8 - diff;
            }
            int dist = GameHelper.approxHypot(dx, dy);
            if (diff <= maxDiff && dist < bestDist) {
                bestDist = dist;
                scanIndex = i;
                scanX = u.posX;
                scanY = u.posY;
                found = true;
            }
        }
        // With none found, scanIndex, scanX and scanY keep their old values.
        return found;
    }
}
