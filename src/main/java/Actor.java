import javax.microedition.lcdui.Graphics;

/**
 * An animated sprite. In the match world an actor has a position and a speed in 8.8 fixed point
 * (origin at the centre spot, x along the pitch, y across it, z up) and is drawn at its projected
 * map position; interface actors only hold a sprite sheet and an animation.
 * The statics hold the global actors that preload() creates and the ball's display state.
 */
class Actor {

    /** Every actor that preload() created; units first, the ball after them. */
    public static Actor[] actors = new Actor[64];
    public static int count;
    /** The actors of the current frame in drawing order (GameScreen.drawActors fills it). */
    public static Actor[] sorted = new Actor[64];
    public static int sortedCount;

    /** The ball. */
    public static Actor primaryActor;
    /** The referee's figure: line-up, cards, linesman flag, substitution number. */
    public static Actor refereeFigure;
    /** The fourth official with the substitution board. */
    public static Actor fourthOfficial;
    public static Actor marker;
    public static Actor effect;
    public static Actor referee;
    public static Actor walkoutLeft;
    public static Actor walkoutRight;
    public static Actor banner;
    public static Actor panel;
    public static Actor camFocus;
    public static Actor rightGoal;
    public static Actor playerActor;
    public static Actor opponentActor;
    public static Actor currentActor;

    // Interface actors: each holds the sheet of a menu, HUD or button.
    public static Actor player;
    public static Actor mainSprites;
    public static Actor iconSprites;
    public static Actor spriteSheet;
    public static Actor toolbar;
    public static Actor pitch;
    public static Actor kitPreview;
    public static Actor textRenderer;
    public static Actor statusBar;
    public static Actor cursorSprite;
    public static Actor sprite;
    public static Actor scrollPanel;
    public static Actor defaultPanel;
    public static Actor leftPanel;
    public static Actor rightPanel;
    public static Actor thirdPanel;
    public static Actor eleventhPanel;
    public static Actor fallbackPanel;
    /** The effects that spawnActor starts; each is hidden again when its animation ends. */
    static Actor[] spawned = new Actor[4];

    public static boolean fireMode;
    public static boolean ballHeld;
    public static boolean isBossDefeated;
    public static int bonusType;
    /** Step of the camera glide started by scrollTo, in 1/256 of the path per frame. */
    public static int scrollSpeed = 8;

    // The ball's shadow (map pixels) and its trail of past positions.
    public static int shadowX;
    public static int shadowY;
    public static int trailLength = 6;
    public static int trailStride = 3;
    public static int[] trail = new int[trailLength * trailStride];
    public static boolean trailEnabled;
    public static boolean drawingTrail;
    /** 0 on the ground, 1 in the air, 7 at rest (no trail). */
    public static int ballState = 7;
    public static boolean ballHidden;
    public static int landingX;
    public static int landingY;

    /** Gravity on velZ per frame, and the rolling ball's slowdown per frame. */
    static final int GRAVITY = 64;
    static final int ROLL_DECEL = 32;
    /** Frames the ball has finished, so Unit can do its once-a-frame work. */
    static int frames;
    private static long restX;
    private static long restY;

    // World position and speed, 8.8 fixed point.
    public int posX;
    public int posY;
    public int posZ;
    public int velX;
    public int velY;
    public int velZ;
    /** Map position (pixels) that draw() subtracts the camera from. */
    public int screenX;
    public int screenY;
    /** Offset of the camera's follow point from the actor, map pixels. */
    public int offsetX;
    public int offsetY;

    /** 0 updated each frame, 2 drawn unsorted, 3 not drawn. */
    public int state;
    /** 0 footballer, 2 ball, 3 goal, 4 official, 5 effect, 15 referee's figure, 16 fourth official. */
    public int kind;
    /** Draw.sprites slot of the sheet. */
    public int type;
    public int team;
    /** Kit palette the sheet draws with. */
    public int palette;
    public boolean visible = true;
    public boolean cameraLock;
    public boolean finished;
    public int brickTop;
    public boolean hasCoin;
    public boolean mirrored;
    public boolean flipY;

    public Draw sheet;
    /** Current animation, the frame within it, the sheet's frame index, and ticks on that frame. */
    public int spriteFrame = -1;
    public int spriteVariant;
    public int sheetFrame;
    public int frameTick;
    boolean looping;
    boolean flipX;

    public Actor() {
    }

    /** Adds an actor to the global list. */
    static Actor add(Actor actor, int kind, int type, int state) {
        actor.kind = kind;
        actor.type = type;
        actor.state = state;
        // Null while Draw.sprites is not loaded; draw and update then do nothing for this actor.
        actor.sheet = Draw.sprites == null ? null : Draw.sprites[type];
        // There is no bound check: preload adds 53 actors into the 64 slots.
        actors[count++] = actor;
        return actor;
    }

    /**
     * Creates the panels and the global actors, boot step 5. The units of both sides are listed
     * first so that GameCanvas.updateAndRender reaches the ball before them.
     */
    public static void preload() {
        for (int i = 0; i < 19; i++) {
            if (i != 5) {
                GameCanvas.createPanel(i);
            }
        }
        // Reset so that a second call fills the list again from slot 0.
        count = 0;
        for (int side = 0; side < 2; side++) {
            for (int i = 0; i < 11; i++) {
                Unit unit = Board.sides[side].unitSlots[i];
                // The keeper (slot 0) uses sheet 1 and the others sheet 0; each unit keeps its own
                // state.
                add(unit, 0, i == 0 ? 1 : 0, unit.state);
                unit.team = side;
            }
        }
        primaryActor = add(new Actor(), 2, 2, 0);
        refereeFigure = add(new Actor(), 15, 15, 0);
        fourthOfficial = add(new Actor(), 16, 16, 0);
        referee = add(new Actor(), 4, 15, 0);
        walkoutLeft = add(new Actor(), 4, 15, 0);
        walkoutRight = add(new Actor(), 4, 15, 0);
        Actor leftGoal = add(new Actor(), 3, 3, 0);
        leftGoal.posX = -Unit.GOAL_X;
        // Slot 29 is the loading animation of the boot (GameFlowKt step 9).
        add(new Actor(), 5, 5, 3);
        rightGoal = add(new Actor(), 3, 3, 0);
        rightGoal.posX = Unit.GOAL_X;
        rightGoal.flipX = true;
        marker = add(new Actor(), 2, 2, 3);
        effect = add(new Actor(), 5, 11, 3);
        banner = add(new Actor(), 16, 16, 0);
        // The officials and the banner wait by the tunnel; TSM moves the referee's figure and the
        // fourth official for each call.
        banner.posY = -80896;
        // In 8.8 units 2560 is 10 px, -106496 is -416 px, -91136 is -356 px and -80896 is -316 px.
        walkoutLeft.posX = -2560;
        walkoutRight.posX = 2560;
        walkoutLeft.posY = walkoutRight.posY = -106496;
        referee.posX = -5120;
        referee.posY = -91136;
        playerActor = add(new Actor(), 16, 16, 0);
        opponentActor = add(new Actor(), 16, 16, 0);
        Scene.ambientObject = add(new Actor(), 5, 11, 2);
        camFocus = add(new Actor(), 5, 11, 3);
        panel = add(new Actor(), 5, 2, 3);
        currentActor = playerActor;
        player = add(new Actor(), 5, 2, 3);
        mainSprites = add(new Actor(), 5, 2, 3);
        // All these names refer to one actor, so its animation, position and flags are shared by
        // every one of them.
        iconSprites = mainSprites;
        spriteSheet = mainSprites;
        toolbar = mainSprites;
        pitch = mainSprites;
        statusBar = mainSprites;
        cursorSprite = mainSprites;
        sprite = mainSprites;
        textRenderer = mainSprites;
        Scene.assets = mainSprites;
        kitPreview = add(new Actor(), 5, 0, 3);
        scrollPanel = add(new Actor(), 5, 2, 3);
        defaultPanel = add(new Actor(), 5, 2, 3);
        leftPanel = add(new Actor(), 5, 2, 3);
        rightPanel = add(new Actor(), 5, 2, 3);
        thirdPanel = add(new Actor(), 5, 2, 3);
        eleventhPanel = add(new Actor(), 5, 2, 3);
        fallbackPanel = add(new Actor(), 5, 2, 3);
        for (int i = 0; i < spawned.length; i++) {
            spawned[i] = add(new Actor(), 5, 11, 3);
        }
        // spriteFrame starts at -1, so animation 0 always starts from its first frame here.
        for (int i = 0; i < count; i++) {
            actors[i].setAnimation(0, true);
        }
        // Called after every add, since placeBall uses primaryActor.
        placeBall(0, 0);
    }

    /** Puts the ball at rest on a world point and lets the camera follow it. */
    public static void placeBall(int x, int y) {
        Actor ball = primaryActor;
        ball.posX = x;
        ball.posY = y;
        ball.posZ = 0;
        ball.velX = ball.velY = ball.velZ = 0;
        ballState = 7;
        trailEnabled = false;
        ballHeld = false;
        // With no dribbler and ballHeld cleared, finishFrame moves the ball itself.
        Unit.dribbler = null;
        // Every trail entry gets the new spot, so no earlier position stays in the trail.
        for (int i = 0; i < trailLength; i++) {
            trail[i * trailStride] = x;
            trail[i * trailStride + 1] = y;
            trail[i * trailStride + 2] = 0;
        }
        GameCanvas.targetObject = ball;
    }

    /** Glides the camera to centre a world point. */
    public static void centerCamera(int x, int y) {
        GameCanvas.unprojectToView(x, y, 0);
        GameCanvas.scrollTo(false, GameCanvas.mappedPointX, GameCanvas.mappedPointY, 12, -1);
    }

    /**
     * Whether the ball, beyond a goal line, is to be drawn over the goal: it is on the near side
     * of the net, or above the crossbar.
     */
    public static boolean isBallInFront() {
        Actor ball = primaryActor;
        return ball.posY > Unit.GOAL_HALF || ball.posZ > Unit.BAR_HEIGHT;
    }

    /**
     * Starts a one-shot actor of a kind (5: an effect) at a world point, with animation anim and
     * horizontal flip (-1 for the defaults).
     */
    public static void spawnActor(int kind, int x, int y, int z, int anim, int flip) {
        // With no free slot, slot 0 is reused and its animation is cut short.
        Actor fx = spawned[0];
        for (int i = 0; i < spawned.length; i++) {
            if (spawned[i].state == 3) {
                fx = spawned[i];
                break;
            }
        }
        fx.kind = kind;
        fx.posX = x;
        fx.posY = y;
        fx.posZ = z;
        fx.velX = fx.velY = fx.velZ = 0;
        // Only a positive flip mirrors; -1 and 0 leave it unflipped.
        fx.flipX = flip > 0;
        fx.state = 0;
        // finished makes setAnimation restart even when this slot last played the same animation.
        fx.finished = true;
        // Played once, so update hides the effect when it ends.
        fx.setAnimation(anim < 0 ? 0 : anim, false);
    }

    /** Starts an animation; the same animation keeps running unless it has finished. */
    public void setAnimation(int anim, boolean loop) {
        looping = loop;
        // Calling this every frame with the same animation keeps it running; only the looping flag
        // is taken anew.
        if (anim != spriteFrame || finished) {
            spriteFrame = anim;
            spriteVariant = 0;
            frameTick = 0;
            finished = false;
            sheetFrame = frameOf(0);
        }
    }

    private int frameOf(int aframe) {
        if (sheet == null || spriteFrame < 0) {
            return 0;
        }
        return sheet.animFrame(spriteFrame, aframe);
    }

    /** Advances the animation one frame. */
    public void update() {
        if (sheet == null || spriteFrame < 0 || finished) {
            return;
        }
        // A frame time of n holds a frame for n calls: with 3, the first two calls return and the
        // third moves on.
        if (++frameTick < sheet.frameTime(spriteFrame, spriteVariant)) {
            return;
        }
        frameTick = 0;
        if (++spriteVariant >= sheet.frameCount(spriteFrame)) {
            if (looping) {
                spriteVariant = 0;
            } else {
                spriteVariant--;
                finished = true;
                // Only the effects in spawned hide themselves (state 3), which frees them for
                // spawnActor.
                for (int i = 0; i < spawned.length; i++) {
                    if (spawned[i] == this) {
                        state = 3;
                    }
                }
            }
        }
        sheetFrame = frameOf(spriteVariant);
    }

    /** Moves the actor one frame by its speed, with gravity while it is off the ground. */
    public void move() {
        posX += velX;
        posY += velY;
        // Gravity acts only off the ground or while rising, so an actor on the ground with no
        // upward speed keeps posZ 0.
        if (posZ > 0 || velZ > 0) {
            posZ += velZ;
            velZ -= GRAVITY;
            // A landing ends the fall with no bounce, unlike the ball in finishFrame.
            if (posZ <= 0) {
                posZ = 0;
                velZ = 0;
            }
        }
    }

    /**
     * The ball's step at the end of each frame: it flies, bounces and rolls to a stop, and its
     * trail and landing point are kept.
     */
    public void finishFrame() {
        Actor ball = this;
        // Counted on every call, held ball or not.
        frames++;
        // While a unit dribbles or the ball is held, speed and position are not changed here; the
        // net and trail steps below still run.
        if (Unit.dribbler == null && !ballHeld) {
            if (ball.posZ > 0 || ball.velZ > 0) {
                ball.posX += ball.velX;
                ball.posY += ball.velY;
                ball.posZ += ball.velZ;
                ball.velZ -= GRAVITY;
                if (ball.posZ <= 0) {
                    ball.posZ = 0;
                    // A bounce keeps a third of the fall; a small one ends on the ground.
                    ball.velZ = -ball.velZ / 3;
                    // A ball landing at -960 rises again at 320. One landing slower than 384 would
                    // rebound under 128, so it stays down.
                    if (ball.velZ < 2 * GRAVITY) {
                        ball.velZ = 0;
                    }
                    // The landing also takes a quarter off the ground speed.
                    ball.velX = ball.velX * 3 / 4;
                    ball.velY = ball.velY * 3 / 4;
                }
                ballState = 1;
            } else {
                ball.posX += ball.velX;
                ball.posY += ball.velY;
                // Computed in long because a part over 46340 would overflow an int when squared.
                long square = (long) ball.velX * ball.velX + (long) ball.velY * ball.velY;
                int speed = (int) Unit.sqrt(square);
                // Adds one when square exceeds speed² + speed. With a rounded-down root this
                // rounds to the nearest: square 57 gives 7, then 8.
                if (square - (long) speed * speed > speed) {
                    speed++;
                }
                // Past this test speed is at least 33, so the division below never divides by
                // zero. A ball slower than one step stops instead of turning back.
                if (speed <= ROLL_DECEL) {
                    ball.velX = 0;
                    ball.velY = 0;
                } else {
                    // Both parts shrink in proportion; the remainders carry over, so the ball
                    // keeps its line and its length of roll.
                    long nx = (long) ball.velX * (speed - ROLL_DECEL) + restX;
                    long ny = (long) ball.velY * (speed - ROLL_DECEL) + restY;
                    ball.velX = (int) (nx / speed);
                    ball.velY = (int) (ny / speed);
                    restX = nx % speed;
                    restY = ny % speed;
                }
                ballState = ball.velX == 0 && ball.velY == 0 ? 7 : 0;
            }
            if (ballState == 1) {
                // Where the ball comes down, stepping its flight forward.
                int x = ball.posX;
                int y = ball.posY;
                int z = ball.posZ;
                int vz = ball.velZ;
                // Capped at 200 steps. The ground speed is kept throughout, and the loop stops at
                // the first step at or below the ground, so no bounce is counted.
                for (int t = 0; t < 200 && z > 0; t++) {
                    x += ball.velX;
                    y += ball.velY;
                    z += vz;
                    vz -= GRAVITY;
                }
                landingX = x;
                landingY = y;
            }
        }
        // This runs whether or not a unit has the ball. The back of the net is 20 px (5120) beyond
        // the goal line.
        if (Hud.absolute(ball.posX) > Unit.GOAL_X + 5120 && Hud.absolute(ball.posY) < Unit.GOAL_HALF && ball.posZ < Unit.BAR_HEIGHT) {
            // The back of the net stops the ball.
            ball.posX = ball.posX > 0 ? Unit.GOAL_X + 5120 : -Unit.GOAL_X - 5120;
            ball.velX = 0;
            ball.velY /= 2;
        }
        // Raised means above 4 px (1024).
        Unit.ballRaised = ball.posZ > 1024;
        // 768 is 3 px a frame, so a slow ball on the ground ends the trail.
        if (GameHelper.approxHypot(ball.velX, ball.velY) < 768 && ball.posZ == 0) {
            trailEnabled = false;
        }
        // Shifts the trail one entry towards index 0 and drops the oldest; the newest position is
        // always the last of the six.
        System.arraycopy(trail, trailStride, trail, 0, (trailLength - 1) * trailStride);
        int last = (trailLength - 1) * trailStride;
        trail[last] = ball.posX;
        trail[last + 1] = ball.posY;
        trail[last + 2] = ball.posZ;
    }

    /**
     * Projects the world position to map pixels (an actor in state 2 is placed on the map
     * itself), the ball also its shadow; visible tells whether it is near the camera's view.
     */
    public void updateScreenPosition(int camX, int camY) {
        // An actor in state 2 keeps the screenX/screenY it was given.
        if (state != 2) {
            GameCanvas.unprojectToView(posX, posY, posZ);
            screenX = GameCanvas.mappedPointX;
            screenY = GameCanvas.mappedPointY;
        }
        // The shadow is the ball projected at ground height; it keeps its last value while
        // drawingTrail is set.
        if (kind == 2 && !drawingTrail) {
            GameCanvas.unprojectToView(posX, posY, 0);
            shadowX = GameCanvas.mappedPointX;
            shadowY = GameCanvas.mappedPointY;
        }
        // The view is 480 x 320 map pixels. An actor counts as visible up to 64 px beyond either
        // side, 32 px above and 96 px below.
        visible = screenX > camX - 64 && screenX < camX + 480 + 64 && screenY > camY - 32 && screenY < camY + 320 + 96;
    }

    /** Draws the current frame at the map position and records it for the replay. */
    public void draw(Graphics g, int camX, int camY) {
        if (sheet == null || spriteFrame < 0) {
            return;
        }
        int x = screenX - camX;
        int y = screenY - camY;
        sheet.drawFrame(g, x, y, flipX, false, sheetFrame, palette);
        // Recording needs room for the four shorts of an entry, and it pauses while input is
        // blocked.
        if (GameCanvas.recordBuffer != null && !GameHud.isInputBlocked() && GameCanvas.recordLength + 5 < GameCanvas.recordBuffer.length) {
            int n = GameCanvas.recordLength;
            // Type goes in the high byte and palette in the low byte, so a palette over 255 runs
            // into the type.
            GameCanvas.recordBuffer[n] = (short) (type << 8 | palette);
            // x is doubled with the flip in bit 0; a short holds x only in -16384..16383.
            GameCanvas.recordBuffer[n + 1] = (short) (x << 1 | (flipX ? 1 : 0));
            GameCanvas.recordBuffer[n + 2] = (short) (y << 1);
            GameCanvas.recordBuffer[n + 3] = (short) sheetFrame;
            GameCanvas.recordLength = n + 4;
        }
    }
}
