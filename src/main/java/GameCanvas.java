/*
 * Runs the whole game on one full-screen canvas, and its static fields hold the state that the
 * other classes read and write. run() ticks about every 55 ms and repaints, and paint dispatches
 * on gameState: boot loading, menus, match loading, the match frame and the return from a match.
 * After that, handleScreen and resetCounters deal with touch. Key codes become bit masks through
 * keyMask, and latchKeys turns them once per frame into heldKeys, pressedKeys and releasedKeys.
 * Pointer events are turned into the 480 x 320 landscape layout and then into synthetic key codes.
 * Resources are decoded here as well: the packed string table, run-length palette images and
 * segmented map archives streamed into a wrapping tile buffer. The competition tables and several
 * small record stores are kept here too.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable
{
    public static String statusList;
    /**
     * Part of the row-0 y of the team grid on screen 103, where handleScreen computes gridOffsetY
     * + cellSize + 91 + gridStartY = 34 + 30 + 91 + 30 = 185.
     */
    public static int cellSize = 30;
    private static int unusedOffsetA = -45;
    private static int menuPadding = 3;
    /**
     * The static block assigns the same 28 again before labelHeight reads it, so labelHeight is 48
     * + 28 = 76.
     */
    private static int rowHeight = 15 + 13;
    public static int hudMarginLeft = 85;
    public static int cellSize2 = 8;
    public static int panelHeight2 = 10 * 4;
    public static int panelTop = 50;
    public static int gridOffsetY = 34;
    public static int screenWidth = 474;
    public static int buttonWidth = 90;
    public static int buttonHeight = 42;
    public static int gridStartY = 30;
    public static int iconStep = 3;
    /**
     * A final value worked out once from the initial values, 50 + 474 / 2 - 45 = 242, so later
     * changes to panelTop or screenWidth do not move it.
     */
    public static final int centerX = panelTop + screenWidth / 2 - 45;
    public static int listWidth = 98;
    public static int cellSize3 = 12;
    private static int borderWidth = 7;
    /**
     * Field initializers run in textual order, so borderWidth is already 7 here and this gives 55
     * + 7 + 6 = 68.
     */
    public static int bottomBarY = 55 + borderWidth + 6;
    public static int tableWidth = 333;
    public static int scrollMinY = -40;
    public static int scrollStep = 40;
    public static int leftInset = -25;
    public static int lineSpacing = 17;
    public static int buttonGap = 6;
    private static int flagOne = 1;
    public static int columnCount = 3;
    private static int barHeight = 31;
    public static int maxLevel = 35;
    public static int menuIndex = 17;
    private static int dragOffsetY = -10;
    public static int scrollOffset = 0;
    public static int iconSize2 = 28;
    public static int fontSizeLarge = 251;
    public static int fontSizeSmall = 16;
    private static int flagTwo = 0;
    private static int bottomMargin = 20;
    public static int cursorSize = 16;
    public static int phase = 0;
    private static int maxLevelWidth = 380;
    private static int menuButtonY = 50;
    private static int menuButtonWidth = 45;
    private static int fadeDelay = 35;
    public static int headerX = 53;
    public static int headerY = 53;
    public static int iconSize = 16;
    public static int spriteHeight = 16;
    public static int spriteCell = 16;
    public static int animFrames = 5;
    public static int bannerWidth = 110;
    public static int bannerHeight = 15;
    public static int currentLevel = 0;
    public static int goalX = 202;
    public static int goalOffsetY = -71;
    public static int jumpVelocityA = -5;
    public static int jumpVelocityB = -10;
    public static int jumpVelocityC = -5;
    public static int playerStartX = 101;
    public static int itemCount = 33;
    public static int lineupCardShiftX = 194;
    public static int bracketPanelOffsetX = 80;
    public static int bracketPanelOffsetY = -25;
    public static int bracketPanelWidthAdjust = -160;
    public static int scoreA = 0;
    public static int scoreB = 0;
    public static int speedX = -11;
    public static int speedY = -5;
    public static int accelX = -2;
    public static int accelY = 0;
    public static int hitRadius = 13;
    public static int hitPadding = 5;
    public static int lastDirection = -1;
    public static int screenHeight = 155;
    private static int flagThree = 2;
    public static int frameDelay = 7;
    private static int gradientStartLevel = 85;
    private static int gradientMidLevel = 120;
    private static int gradientEndLevel = 155;
    private static int bottomMargin2;
    public static int bracketLeftX;
    /**
     * Blank final that the static block assigns once as 16 + menuPadding = 19. It is the height of
     * a team-grid cell on screen 103, and rows there are cellHeight + 2 = 21 px apart.
     */
    public static final int cellHeight;
    private static int hudOffset;
    public static int comboCount;
    public static int bonusCount;
    public static int softKeyRight;
    public static int selectedSlot;
    public static int levelIndex;
    private static int lastKeyState;
    public static int bottomBarHeight;
    public static int lastRow;
    public static int rightKey;
    public static int numKeyOne;
    public static int listTopY;
    public static int fontOffset;
    public static int panelHeight;
    public static int ballSpeed;
    public static int numKeySix;
    public static int brickRows;
    public static int brickCols;
    public static int brickTop;
    public static int brickLeft;
    public static int brickGapX;
    public static int brickGapY;
    static int menuItemStart;
    static int menuItemEnd;
    static int menuItemSelected;
    public static int highlightRow;
    private static int menuCursorA;
    private static int fieldHeight;
    private static int fieldWidth;
    private static int fieldBottom;
    public static int soundVolume;
    public static int hiScore;
    /** The penalty spot, in px from the centre line (the shoot-out is taken from it). */
    public static int drawX;
    public static int drawY;
    /** The aim point at a goal lies this many px inside the goal line. */
    public static int sideMargin;
    /** The spin a requested free kick takes: aimOffset moves by 23 per request, measured from aimBase. */
    public static int aimBase;
    public static int aimOffset;
    /** Map x the camera takes to watch the computer's penalty at the +x goal, and at the -x goal. */
    public static int leftBannerX = 2221;
    public static int rightBannerX = 819;
    /**
     * Starts true. Nothing in this class clears it.
     */
    public static boolean introActive = true;
    public static int messageId;
    public static boolean queuedShot;
    public static int mappedPointX;
    public static int mappedPointY;
    private static int fadeStepA;
    private static int fadeStepB;
    /**
     * Keeps run's loop going. stop clears it, and the loop then destroys the application and drops
     * its static instance.
     */
    public static boolean loadingFlag;
    /**
     * The tick counter that timed effects compare against. The stadium dissolve waits 50 ticks
     * between pictures, and ambient animations respawn after 1 to 5 ticks.
     */
    public static long elapsedTicks;
    /**
     * Counts run's loop passes, one per painted frame. Its low bits decide when run calls
     * System.gc.
     */
    static long lastTickTime;
    public static long elapsedMillis;
    private static long lastFrameMillis;
    /**
     * The moment the previous frame's repaint was requested. run sleeps for what is left of 55 ms
     * after it.
     */
    private static long eventTime;
    /**
     * Time of the previous tick in run. A gap of more than 2 seconds since then is treated as the
     * app having been hidden and shown again.
     */
    private static long elapsedMillis2;
    public static int gameMode;
    public static boolean dirty;
    public static int animationStep;
    public static boolean paused;
    public static boolean fullScreen;
    public static boolean exitRequested;
    /**
     * Set and read outside this class only.
     */
    public static Actor fontLarge;
    public static Graphics screenGraphics;
    public static boolean drawingOverlay;
    private static boolean loadedFlag;
    private static int elapsedTicks2;
    public static Draw currentSprite;
    public static boolean demoMode;
    public static boolean isDoubleRow;
    public static boolean hasSupportLink;
    public static boolean exitRequested2;
    /**
     * Step counter of the panel reload in state 14. reloadPanels adds 4 per frame, and drawMenu
     * shows it as a bar out of 104.
     */
    public static int activeMenu;
    /**
     * While set, createPanel builds the panels of ids 533, 547 and 548 but skips 549. reloadPanels
     * clears it once the reload has finished.
     */
    public static boolean inputLocked;
    static int cameraShift;
    public static int lastKey;
    private static String[] labelTexts;
    /**
     * Per-stadium resource names of the second map layer, indexed by stadiumIndex 0 to 5. loadMap
     * reads the first layer's names from labelArray.
     */
    private static String[] hintTexts;
    /**
     * unpackStrings reads each entry as a string id to keep in byteTables. Ids that appear twice,
     * such as 212, 355, 182, 101 and 347, just copy the same string again.
     */
    private static int[] colorTable;
    /**
     * Packed pixel data kept by loadImage for 13-character "/cup" resources instead of an Image.
     * frames holds their palettes, frameWidths the palette size and colOffsets the bits per
     * palette index, all indexed by the character after "/cup" minus '1'.
     */
    static byte[][] dataBlocks;
    public static int loadStep;
    public static boolean loadDone;
    private static boolean loadPending;
    static int[][] frames;
    static int[][] frameRects;
    static int[] frameWidths;
    static int[] colOffsets;
    public static Actor selectedUnit;
    /**
     * The palettes of the image being decoded. loadImage allocates new arrays except in state 5,
     * and drops them after decoding except in states 5 and 6.
     */
    static int[][] colorPalettes;
    /**
     * Width and height of the last image loadImage decoded.
     */
    private static int imageSheetWidth;
    private static int imageHeight;
    /**
     * The packed text from loadStrings: stringOffsets holds one end offset per string, with slot 0
     * left at 0. unpackStrings sets both to null after copying out the strings it keeps.
     */
    private static int[] stringOffsets;
    private static byte[] textBytes;
    public static int[] benchSkill;
    public static byte[][] layerData;
    private static short[] shortTable;
    public static int teamGridRow;
    public static int teamGridColumn;
    public static int worldX;
    public static int startColumn;
    public static int endColumn;
    public static int[] teamGridCursors;
    public static byte[] pixelBuffer2;
    public static byte[] pixelBytes;
    public static final byte[] fixedTable;
    /**
     * When set, the team-grid pick on screen 103 always fills slot 0 and may reload slot 1 with a
     * different kit. In a match it also widens frameWidth to 93 on a phase-2 confirm.
     */
    public static boolean cancelled;
    public static int difficulty;
    public static int postMatchScreen;
    public static boolean hasBonus;
    /**
     * Not referenced by the code of this class.
     */
    public static int coinCount;
    public static boolean hasCoin;
    public static int keyCount;
    public static int cursorPos;
    public static int exitCount;
    public static Draw backdrop;
    public static Image logoImage;
    public static Image flagsImage;
    public static Draw progressBar;
    public static Image matchFlagsImage;
    public static Image clockImage;
    public static Image barImage;
    public static Image barImage2;
    public static Image faceImage1;
    public static Image faceImage2;
    public static Image sideImage;
    public static Image goalImage;
    public static Image cardsImage;
    public static Image bgImageK;
    /**
     * Draws into clockImage (28 x 42), which drawClock fills each time it is called.
     */
    static Graphics bufferGraphics;
    static Graphics backBuffer;
    static Graphics bufferGraphicsC;
    static Graphics bufferGraphicsD;
    public static int menuScreen;
    public static boolean cursorHidden;
    public static boolean hasOverlay;
    public static int gameMode2;
    static int lastMenuIndex;
    public static int actionCode;
    public static int actionArg;
    public static int actionTimer;
    public static int actionTarget;
    public static int actionFlags;
    private static int[] colorTable2;
    private static int[] colorCache;
    public static int bufferOffset;
    /**
     * The existing comment describes lineupOrder. byteBufferF below holds the same 16-per-side
     * codes that swapSlots exchanges by value.
     */
    public static byte[] lineupOrder;
    public static byte[] substitutionPairs;
    public static byte[] subsRemaining;
    public static byte[] subsRemainingShown;
    public static byte[] byteBufferE;
    public static byte[] byteBufferF;
    private static byte[][] rowBytesA;
    private static byte[][] rowBytesB;
    public static int currentTile;
    private static Unit resourceLoader;
    public static int drawnFixtureCount;
    public static int autoScrollY;
    public static int fixtureRowY;
    public static boolean isKnockoutStage;
    public static String lastMessage;
    public static int messageIndex;
    public static int messageDuration;
    public static int hudBannerX;
    public static int scrollTextWidth;
    public static int scorerSide;
    static boolean isDirty;
    static boolean rightButtonShown;
    public static String bannerText;
    public static boolean textClipActive;
    static int textClipLeft;
    static int textClipRight;
    public static int messageScrollX;
    public static int footerHintId;
    public static boolean dialogOpen;
    public static int paragraphTopY;
    public static String caption;
    public static boolean outsideMatch;
    public static boolean clearBackground;
    /**
     * Progress value drawn by drawDialog, out of 58. drawDialog draws nothing while it is 0.
     */
    public static int animTicks;
    private static byte[][][] mapLayers;
    /**
     * drawHeader reads element 0 as the offset of the intro text, which is string 320 +
     * frameOffsets[0].
     */
    public static int[] frameOffsets;
    public static int frameWidth;
    public static int frameHeight;
    public static int frameX;
    public static int frameY;
    public static int frameDelay2;
    public static int[][] statHexagonX;
    public static int[][] statHexagonY;
    public static byte cursorCode;
    public static int sin30;
    public static int cos30;
    static int dirX;
    static int dirY;
    public static int mapWidth;
    public static int screenTicks;
    public static int mapOffset;
    static int previousScreen;
    public static boolean helpFromPause;
    /**
     * drawScoreMenu sets it to the name of the team on the selected row.
     */
    public static String currentText;
    public static boolean isTextVisible;
    public static boolean suspendedWarning;
    public static byte[] redCards;
    /**
     * Cash saved as one int in the "cash_pack" record store. A shop team on screen 147 costs 3000.
     */
    public static int cashBalance;
    public static boolean isCursorBlinking;
    public static boolean mapLocked;
    public static boolean menuChoicePending;
    public static int enemyCount;
    public static int enemyIndex;
    public static boolean resultPending;
    public static int kitBandOffsetY;
    public static int menuFrameCount;
    public static int selectedIndex;
    public static int enemySpeed;
    public static int enemyDir;
    public static int comboCount2;
    public static int firstVisibleSlot;
    public static int bestCombo;
    public static int matchLengthIndex;
    public static int pickingSide;
    public static int[] matchTeams;
    /**
     * Set when a purchase on screen 147 finds less than 3000 cash. drawScoreMenu then draws the
     * warning panel, and the arrow buttons of screen 147 stop reacting.
     */
    public static boolean cashWarningOpen;
    public static int bulletCount2;
    public static int matchReward;
    public static String bulletName;
    public static int bulletCount3;
    public static boolean bulletActive;
    public static StringBuffer logBuffer;
    public static boolean isLogOpen;
    static boolean spyMode;
    private static int pressCount;
    public static int bannerX;
    // The goal banner's x (GameScreen); bannerX is Match Settings' extra-time choice.
    public static int goalBannerX;
    public static final int bannerWidth2;
    public static int kitChoice;
    public static int animSpeed;
    public static int animFrame;
    public static int animLimit;
    public static String[] menuLabels;
    public static final int labelHeight;
    public static boolean matchPaused;
    public static boolean isFadeIn;
    public static int cursorX;
    public static int cursorY;
    public static int cursorMax;
    public static boolean redrawScreen;
    public static int[] menuItemStringIds;
    public static int cursorFrame;
    public static int cursorTimer;
    public static int[] cursorStops;
    /**
     * Touch-button latches that handleTouch sets: leftHit, optionVibrate, backPending and backHit
     * on a release, optionHints and fireActionPending on a press. At the end of handleScreen's
     * state-2 branch they are turned into key events or cleared.
     */
    private static boolean leftHit;
    private static boolean optionVibrate;
    private static boolean fireActionPending;
    private static boolean optionHints;
    private static boolean backPending;
    private static boolean backHit;
    public static boolean isPaused;
    public static boolean leftHeld;
    private static boolean highlighted;
    public static boolean musicPlaying;
    public static boolean menuOpen;
    public static boolean isDragging;
    /**
     * The key code most recently sent by keyPressed and not yet released. pointerReleased releases
     * it, so a key made from a touch ends together with the touch.
     */
    public static int menuTop;
    /** The top of the two-column menu (the pause menu): its first row is drawn 10 px below, where the taps find it. */
    public static int menuTopY = 64;
    /**
     * The current press in landscape coordinates, with -1000 when no finger is down. handleScreen
     * overwrites it with the drag point while the finger moves.
     */
    private static int lastTouchX;
    private static int lastTouchY;
    /**
     * lastX1 and bottomBound hold the point of the most recent release, which isReleaseInside
     * tests. resetCounters puts both back to -1000 at the end of every frame.
     */
    private static int lastX1;
    public static boolean isShortTap;
    private static int bottomBound;
    private static int topBound;
    private static int leftBound;
    private static int rightBound;
    private static int lastY1;
    public static boolean hasSelection;
    private static int dragStartY;
    private static int dragStartX;
    private static int dragY;
    private static int dragX;
    /**
     * Frames the current press has lasted. resetCounters sets frameFlag once this count passes 3.
     */
    private static int frameCounter2;
    private static int clickCount;
    /**
     * True for a long press. Several match touch tests use it to tell a held finger from a tap.
     */
    private static boolean frameFlag;
    public static boolean isScrolling;
    private static int holdTimer;
    /**
     * Width and height of the bottom soft-key buttons, from barButtonWidth (60) and
     * bottomBarHeight (40). The right button therefore sits at (420, 280).
     */
    private static int barButtonWidth;
    private static int cornerSize;
    private static int blinkInterval;
    private static int touchMargin;
    /**
     * Row at which the default row scan in handleScreen starts: 1 on screen 3 without
     * hasSupportLink, 0 otherwise.
     */
    private static int blinkState;
    public static boolean holdLatched;
    public static boolean holdFlag;
    public static boolean choiceLatched;
    public static boolean choiceFlag;
    private static int touchBoxHalfWidth;
    private static int choiceB;
    private static int touchBoxHeight;
    private static int anchorX;
    private static int anchorY;
    private static int anchor2X;
    private static int anchor2Y;
    private static int anchor3X;
    private static int anchor3Y;
    private static int choiceJ;
    private static int choiceK;
    private static int menuRowWidth;
    private static int menuRowHeight;
    /**
     * Number of touchable rows on screen 101 in the default row scan of handleScreen.
     */
    public static int enemyHealth;
    public static int menuListX;
    public static int menuListY;
    public static int maxRowsB;
    public static int itemWidth;
    private static int armorTimer;
    public static int listRightX;
    public static int optionListY;
    public static int savedOptionListY;
    private static int rowBandLeftX;
    private static int lineupTapRight;
    private static int lineupRowTop;
    private static int lineupRowPitch;
    /**
     * fireTimeA is the time between the last two releases, with fireTimeB holding the time of the
     * last one. A gap under 400 ms can make the next match tap a short tap.
     */
    private static long fireTimeA;
    private static long fireTimeB;
    public static int comboCount3;
    public static int comboMax;
    /**
     * Number of entries in the current list. The scroll clamps of screens 120, 147 and 149 keep
     * the window within it.
     */
    public static int menuRowCount;
    public static boolean comboActive;
    public static boolean comboLatched;
    public static boolean scrollUpPressed;
    public static boolean scrollDownPressed;
    public static boolean isQuit;
    public static boolean helpPressed;
    public static boolean isDirtyFlag;
    /**
     * First row shown in a scrolling list. updateScrollOffset and the arrow handlers move it.
     */
    static int firstVisibleRow;
    static int menuScroll;
    private static int menuSelection;
    static int menuLevel;
    public static boolean isMenuActive;
    public static int dragFrameCount;
    private static boolean difficultyLatched;
    public static boolean difficultyChanged;
    public static boolean redrawRows;
    /**
     * Frames left in which rows are redrawn. A touch sets it to 2, and the end of handleScreen
     * counts it down, keeping redrawRows set until it runs out.
     */
    public static int redrawFrames;
    /**
     * Frames before another match tap may confirm with -252. Taps in phases 1 and 2 set it to 6.
     */
    private static int cooldown;
    /**
     * recordEvent reads 1 to 4 as indexes into the period lengths 45, 90, 15 and 30, and adds 90
     * minutes for 3 and 4. With 99 it credits goals to Board.shootoutTaker.
     */
    public static int matchPeriod;
    /**
     * Only while this is above 0 does run keep pauseStartTime and pausedDuration.
     */
    public static long timerBase;
    public static long totalTimeB;
    public static int elapsedMinutes;
    public static int elapsedSeconds;
    public static int counterResetSecond;
    public static int periodLength;
    public static int remainingMinutes;
    public static int remainingSeconds;
    public static int addedTimeSlide;
    public static long pauseStartTime;
    public static long pausedDuration;
    public static boolean newRecord;
    public static boolean recordBeaten;
    public static boolean scrollPassDone;
    /**
     * Furthest camera position: loadMatch sets 2880 - 496 and 1280 - 336, so the 496 x 336 buffer
     * never leaves the map.
     */
    public static int viewMaxX;
    public static int viewMaxY;
    protected static int viewX;
    protected static int viewY;
    public static int unlockCount;
    public static int unlockMax;
    public static int moveMode;
    public static boolean moving;
    public static boolean followCamera;
    public static Actor targetObject;
    public static boolean cameraLocked;
    /**
     * Where scrollTo wants the view's top-left, already clamped to 0..viewMaxX and 0..viewMaxY.
     */
    public static int camX;
    public static int camY;
    /**
     * Camera move state from scrollTo. creditIndex and creditTimer are the per-step x and y
     * movement in 8.8 fixed point, and creditStep and creditRows the view position where the move
     * started.
     */
    public static int creditIndex;
    public static int creditTimer;
    public static int creditOffset;
    public static int creditStep;
    public static int creditRows;
    public static boolean creditDone;
    public static int helpIndex;
    public static boolean helpShown;
    static Image helpImage;
    static Graphics helpGraphics;
    /**
     * The tile rectangle (left, top, right, bottom) last drawn into the map buffer. drawMapAt
     * compares the new view's tiles with it and draws only the strips that came into view.
     */
    private static int helpTimerA;
    private static int helpTimerB;
    private static int helpTimerC;
    private static int helpTimerD;
    /**
     * Set by loadMap so that the next drawMapAt draws the whole visible tile range into the new
     * buffer.
     */
    static boolean helpActive;
    /**
     * Name of the map archive that is open. loadResource does nothing when asked for the same name
     * again.
     */
    private static String currentName;
    private static InputStream currentStream;
    /**
     * Bytes consumed from currentStream since it was opened. readBlock uses it to skip forward, or
     * to reopen the file and seek again when the wanted block lies behind.
     */
    private static int bytesRead;
    private static short pendingShort;
    /**
     * The current segment's block offsets, one per block plus an end offset, read by loadSegment.
     */
    private static int[] helpIntsA;
    /**
     * helpShortB is the archive's segment count, helpShortsA the first block index of each
     * segment, and currentSegment the segment whose file is open.
     */
    private static short helpShortB;
    private static short[] helpShortsA;
    private static int currentSegment;
    /**
     * Scratch buffer of 256 bytes that skipBytes2 reads into while skipping.
     */
    private static byte[] helpBytesA;
    public static byte[][] audioBlocks;
    /**
     * Per-layer flip bits of the map, two bits per tile. frameA holds the tile numbers.
     */
    public static byte[][] frameB;
    private static int[] frameIndex2;
    /**
     * Per-layer tile sets. drawMapRegion takes 16 x 16 tile images from their current frame.
     */
    public static Draw[] helpSprites;
    static byte[] animationSteps;
    private static String[] helpTextB;
    private static String[] helpTextC;
    private static int[] helpIntsC;
    private static int[] helpIntsD;
    /**
     * Eight stadium-screen pictures as palette indexes, -1 for transparent. Each ends with three
     * bytes: width, height and type.
     */
    static byte[][] frameBuffers;
    private static int frameIndex;
    private static int frameStart;
    public static int frameCount;
    private static long helpTimeA;
    private static int frameWidth2;
    private static int frameHeight2;
    /**
     * Two 56 x 25 cell grids (1400 bytes each) that setCell writes and drawGoal draws.
     */
    static byte[] audioBufferA;
    static byte[] audioBufferB;
    /**
     * Pending-cell lists of the dissolve, each entry x << 8 | y: helpShortsB with count helpCountA
     * for grid A, helpShortsC with count helpCountB for grid B.
     */
    private static short[] helpShortsB;
    private static short[] helpShortsC;
    private static int helpCountA;
    private static int helpCountB;
    /**
     * In drawGoal's layout 1 these adjust the column step to 3 - 3 = 0 across and -5 + 1 = -4
     * down.
     */
    public static int bonusX;
    private static int bonusY;
    /**
     * Two 12 x 4 images per palette colour, made by buildImages. drawGoal uses the second of each
     * pair.
     */
    static Image[] digitImages;
    private static int[] helpIntsE;
    private static int[] alphaTable;
    private static long helpTimeB;
    /**
     * Screen points for the ambient animation as x, y pairs: 68 shorts, so 34 points.
     * spawnAmbientEvent picks from ranges of them by view position.
     */
    private static short[] helpShortsD;
    static int weatherType;
    static int animStart;
    static int stadiumIndex;
    static int[] animFrames2 = {0, 1, 1, 0, 1, 0};
    static int animSpeed2;
    static int animLoop;
    static final short[] particleX;
    static final short[] particleY;
    static final byte[] particleSpeedX;
    static final byte[] particleLife;
    static int windDrift;
    static int windChangeTimer;
    static final int[] particleColors;
    static boolean soundMuted;
    static int weatherState;
    static int particleCount;
    static int weatherTarget;
    public static int musicTempo;
    static boolean musicLoop;
    public static int[] musicNotes;
    public static int musicPos;
    public static boolean isParticleActive;
    public static boolean isParticleVisible;
    public static String matchMessage;
    public static boolean isItemUsed;
    public static int powerBarX;
    public static int powerBarY;
    public static int powerMarkerFrame;
    /**
     * Reused by drawClock for both clock texts, emptied before each.
     */
    private static StringBuffer clockText;
    public static int dialogState;
    public static boolean hintShown;
    public static boolean isHudVisible;
    public static boolean isBackgroundVisible;
    public static boolean isGridVisible;
    public static boolean isBordersVisible;
    /** The status panel's text (setStatusText); statusText holds the support link. */
    static String hoverTarget;
    public static int formationLeft;
    public static int formationTop;
    public static int formationWidth;
    public static int formationHeight;
    public static int sfxE;
    public static int sfxF;
    public static int sfxG;
    public static int sfxH;
    static int[] keyMap;
    public static int sfxPriority;
    public static int keyRepeatDelay;
    public static boolean isKeyRepeat;
    public static int keyRepeatRate;
    public static int menuSoundB;
    public static boolean isAutoFire;
    public static int aimPointX;
    public static int aimPointY;
    public static int aimViewX;
    public static int aimViewY;
    public static int aimPointDistance;
    public static int codeMapMask;
    public static boolean menuSoundOn;
    public static boolean isGroundKick;
    static final int charsetA;
    static final int charsetB;
    static final int charsetLength;
    private static int keyCodeD;
    static final byte[] ditherPattern;
    /**
     * Per-font height and leading used by the text drawing. createPanel fills them from the panel
     * metrics.
     */
    static byte[] fontHeights;
    static byte[] fontLeading;
    public static boolean venueBannerShown;
    public static int keyRepeat;
    private static int keyTimerA;
    private static int keyTimerB;
    private static int weatherRowY;
    /**
     * Sprite records for drawSprites: two map-view shorts after a leading short, then 4 shorts per
     * sprite. The 228 shorts hold up to 56 records.
     */
    public static short[] replayBuffer;
    public static int replayStart;
    public static int replayEnd;
    public static int replayPos;
    public static boolean replayWrapped;
    public static short[] recordBuffer;
    public static int recordLength;
    public static boolean replayPlaying;
    public static boolean keyReleasedLatch;
    public static int replayStep;
    /**
     * Tick of the last fresh key press per key group, indexed through GameHelper.keyIndex.
     * elapsedSince measures from it.
     */
    private static long[] keyTimestamps;
    /**
     * heldKeys, pressedKeys and releasedKeys are the per-frame snapshot taken by latchKeys.
     * keysDown is the raw mask that keyPressed and keyReleased keep and latchKeys hands to
     * GameHelper.updateKeys before copying lastSeenKeys, pendingPresses and pendingReleases.
     */
    public static int heldKeys;
    public static int pressedKeys;
    public static int releasedKeys;
    static int pendingPresses;
    static int pendingReleases;
    static int lastSeenKeys;
    static int keysDown;
    public static int[] colorCycle;
    public static long[] keyLongsA;
    public static byte colorPhase;
    public static byte colorIndex;
    public static int keyValueA;
    public static int matchMode;
    /**
     * Centre x of the mini map, 145 + 14 + 80 = 239 from the static block.
     */
    private static int miniMapCenterX;
    public static int miniMapColorA;
    public static int miniMapColorB;
    public static int miniMapOutlineColor;
    public static int[] keyIntsB;
    private static boolean keyPendingFlag;
    public static Random randomSource;
    public static int formationCount;
    public static byte[] formationData;
    public static int randomIndex;
    /**
     * Two rows of 12 counters that incrementCount raises.
     */
    public static short[][] gridCells;
    /**
     * Goal log: 6 bytes for each of up to 100 goals, written by recordEvent.
     */
    public static byte[] goalLog;
    static byte[] teamData;
    private static int[] intBuffer;
    public static byte[] names;
    public static byte[] descriptions;
    public static String[] optionLabels;
    public static String[] chosenLabels;
    public static String[] slotTeamNames;
    static String[] labels;
    public static String[][] nameGrid;
    public static String[] onPitchNames;
    public static byte[][] teamRatings;
    /**
     * Both sides' squad records: 2 sides x 16 slots x 13 bytes = 416 bytes.
     */
    public static byte[] squadRecords;
    private static int[] textInts;
    public static byte[] shirtColors;
    public static boolean soundOn;
    public static boolean soundEffectsOn;
    public static Player musicPlayer;
    public static byte[][] textBytesTable;
    public static int lastKeyCode;
    public static String[] textStrings;
    public static int textCount;
    public static byte[] stringBytes;
    public static int matchDurationMs;
    public static boolean extraTimeOn;
    public static boolean penaltiesOn;
    public static final byte[] fileBuffer;
    public static byte[][] teamStandings;
    public static byte[] glyphWidths;
    public static byte[] knockoutOffsets;
    static short[] pathIndex;
    public static byte[] slotTeams;
    public static byte[] glyphOffsets;
    public static short[][][] leaderTables;
    public static short[] squadGoals;
    public static short[] squadAssists;
    public static short[] squadAvgRatings;
    public static byte userGoalCount;
    public static byte opponentGoalCount;
    public static int currentRound;
    public static int statsPage;
    public static int userTeamSlot;
    public static int lineCount;
    public static byte[] roundFixtures;
    public static int roundFixtureCount;
    public static byte alignmentB;
    public static boolean userEliminated;
    public static int competitionSize;
    public static int tailIndex;
    public static int gameType;
    public static boolean inGroupView;
    public static boolean slotPicked;
    public static boolean showLineups;
    public static int lineupSide;
    public static int benchRating;
    public static int filledSlotCount;
    public static int cupSizeHalved;
    public static int gridMode;
    public static boolean isSecondLeg;
    public static int scoreBonusA;
    public static int losses;
    public static int teamLockMask;
    public static boolean userIsHome;
    static RecordStore saveStore;
    public static byte[] saveBuffer;
    public static boolean saveOpen;
    /**
     * Round in which each pairing of a group is played, as built by buildPairTable. Only entries
     * above the diagonal are filled.
     */
    public static byte[][] pairTable;
    public static byte[] rankOrder;
    public static int bestRank;
    public static int matchesPlayed;
    public static byte[] gameSaveRecord;
    public static byte[] teamResultCounts;
    public static int lastWonCompetition;
    public static byte[] trophyRoom;
    /**
     * Five blocks of 11 counters (55 entries), addressed as type + 11 * block by
     * syncRedcardRecord, resetSlots and getRedcardValue.
     */
    private static int[] achieveCounts;
    private static boolean notifyHidden;
    private boolean instanceFlag = false;
    private int instanceCounter;
    /**
     * Nine bits that syncAchieveRecord saves, starting at 511 (all set). toggleAchievement clears
     * them, and drawMainMenu draws an icon for each cleared bit.
     */
    private static int achieveBits;
    public static boolean instanceReady;
    private static RecordStore achieveStore;
    public static int gameState;
    /**
     * Per-stadium resource names of the first map layer, indexed by stadiumIndex.
     */
    public static String[] labelArray;
    public static int frameCounter;
    public static boolean hasBoss;
    private static boolean keyLocked;
    public static byte activeAnimation;
    private static int bannerY;
    public static String[] labelArray2;
    public static byte[][] frameA;
    public static long gameTimeMs;
    static byte[][] byteTables;
    public static byte[][] teamGrid;
    public static byte[] buffer;
    private static byte[][][] frameData;
    public static byte[] matchLengths;
    public static int cellSize4 = 16;
    public static Actor currentActor;
    public static int dragSteps;
    static boolean penaltyShootout;
    private static int lastDragX;
    private static int lastDragY;
    private static int pageStart;
    private static int pageEnd;
    private static short dataLength;
    public static int gridStep = 8;
    public static int lineHeight = 12;
    private static int statusPanelOffset = 1;
    private static int statusBarHeight = 31;
    public static int panelMargin = 53;
    public static int labelOffsetY;
    public static int projectedX;
    public static int projectedY;
    private static long previousTime;
    public static boolean active;
    static byte[][] levelData;
    public static byte[] dataBuffer;
    public static Image slotImage;
    public static Image scoreBoardImage;
    public static Image statusPanelImage;
    private static boolean statusHighlighted;
    public static int matchLengthMode;
    public static int clockMinutes;
    public static int clockSeconds;
    public static int extraMinutes;
    public static int extraSeconds;
    public static boolean showExtraClock;
    public static int[] effects;
    public static boolean progressLimitReached;
    /** The support link (app property URL-SUPPORT) that UrlOpener opens. */
    static String statusText;
    public static int screenMode;
    public static Random random;
    public static byte[] eventTable;
    public static String[] teamNames;
    public static String[][] playerNames;
    public static boolean homeScoreFirst;
    public static int fireKey;
    public static Actor mainFont;
    static int currentEra;
    private static int textWidth;
    public static boolean resultShown;
    /* ===== menu screens and match drawing (GameScreen) ===== */
    public static int listScroll;
    public static boolean resumePending;
    public static int secondaryIndex;
    public static int currentFixture;
    public static int fixtureOffset;
    public static int roundState;
    public static int menuColumn;
    public static int pageIndex;
    public static byte[] cupData;
    public static byte[] leagueData;
    public static boolean saveDirty;
    public static int deleteState;
    public static int stateTimer;
    public static boolean showGoalMarker;
    public static int markerTime;
    public static int markerStart;
    public static boolean replayFlash;
    public static boolean animateActors;
    public static int ballAnimCounter;
    public static boolean showHud;
    public static boolean scoreboardDrawn;
    public static int textTop;
    public static boolean showKickHint;
    public static boolean playKickSound;
    public static boolean playEndSound;
    public static int cameraMode;
    // The team panel of the line-up intro covers the formation pitch that drawMenu outlines at
    // x 129, width 222.
    public static int panelX = 240 - 129;
    public static int panelY;
    public static int panelWidth = 222;
    // The same pitch, mirrored by 480 - (x + 121) when the markers are drawn: 222 wide from x 8,
    // from y 35 to 185, with equal widths at the top and bottom.
    public static int pitchLeft = 480 - 121 - (129 + 222);
    public static int pitchWidth = 222;
    public static int pitchTop = 35;
    public static int pitchBottom = 35 + 150;
    public static int topWidth = 222;
    public static int bottomWidth = 222;
    public static byte homeFormation;
    public static byte awayFormation;
    public static int kitStyle;
    public static int stageNumber;
    public static int tileScrollOffset;
    public static byte[] pendingData;
    /* ===== menu keys and screens (GameFlowKt, MenuRenderer) ===== */
    // Main menu: the row moved with the selection (wrapped at exitCount), and the animationStep of
    // the confirm, acted on two steps later.
    public static int mainMenuRow;
    public static int confirmStep;
    // Screen 113 takes two presses of the soft key.
    public static boolean confirmed;
    // Competition team placement: a second pick swaps two slots only once the third confirm tap
    // has allowed it.
    public static boolean canSwap;
    // Shop: the row of the team bought on the confirm screen 139.
    public static int shopItem;
    // Written by GameFlowKt and read nowhere: the shop notice, a pending refresh, the match tick
    // count of a forfeit, and the edit flag of the quit path.
    public static int shopNotice;
    public static boolean needsRefresh;
    public static int matchTicks;
    public static boolean editLoaded;
    // Options: turning the music on plays track 16 instead of 12.
    public static boolean altMusic;
    // Pause menu: drawing is skipped while suspended; the entry count and last selection it keeps.
    public static boolean menuSuspended;
    public static int menuItemCount;
    public static int bonusWidth;
    // Frames the roster and statistics lists of screen 106 hold still before scrolling.
    public static int scrollHoldTicks;
    // Measured width behind the cursor frame of the pause line-up.
    public static int checksumB_dirty;
    // Layout. The two team columns of screen 103 mirror each other about x = 240, where the
    // hexagon is drawn: x = panelLeft + 23 and panelLeft + 366 - hudMarginRight.
    public static int panelLeft = 50;
    public static int hudMarginRight = 2 * 50 - 91;
    public static boolean singlePanelView;
    // Row text sits on the middle of a 24-pixel option row.
    public static int rowTextOffset = 5;
    public static int bannerOffsetY = 0;
    public static int panelExtraHeight = 0;
    // Competition intro text, by grid mode, relative to y 125.
    public static int textYNear = 0;
    public static int textYMid = 0;
    public static int textYFar = 0;
    // Header row of the roster list, above the list that scrolls from y 94.
    public static int rosterY = 60;
    /**
     * hideNotify and showNotify compare gameState with these. paint runs the match in state 4 and
     * the menus in state 2.
     */
    static final int STATE_MENU = 1;
    static final int STATE_STORE = 2;
    private static final int STATE_NEWGAME = 4;
    private static final int STATE_LOADING = 5;
    private static final int STATE_GAMING = 6;
    public static byte lastMatchResult;
    static RecordStore recordStore;


    static {
        menuPadding = 3;
        rowHeight = 28;
        gridOffsetY = 34;
        buttonWidth = 90;
        listWidth = 98;
        cellSize3 = 12;
        borderWidth = 7;
        flagThree = 2;
        gradientStartLevel = 85;
        gradientMidLevel = 120;
        gradientEndLevel = 155;
        // The static block runs after the field initializers above, in its own textual order.
        // Values assigned here replace both the initializers and the defaults.
        int[] paletteA = {gradientStartLevel, gradientMidLevel, gradientEndLevel};
        // 90 + 34 + 4 + 1 = 129.
        bottomMargin2 = buttonWidth + gridOffsetY + 4 + 1;
        bracketLeftX = 102;
        // Assigns the blank final declared earlier: 16 + 3 = 19.
        cellHeight = 16 + menuPadding;
        hudOffset = 44;
        comboCount = 0;
        bonusCount = 0;
        softKeyRight = 52;
        selectedSlot = 0;
        levelIndex = 0;
        lastKeyState = 0;
        bottomBarHeight = 40;
        lastRow = 6;
        rightKey = 0;
        numKeyOne = 281;
        listTopY = 149;
        fontOffset = 23;
        panelHeight = 22;
        ballSpeed = 264;
        numKeySix = 147;
        brickRows = 35;
        brickCols = 50;
        brickTop = 122;
        brickLeft = 23;
        brickGapX = 72;
        brickGapY = 73;
        menuItemStart = 60;
        menuItemEnd = 96;
        menuItemSelected = 123;
        int[] levelSteps = {15, 40, 90};
        highlightRow = 44;
        menuCursorA = 14;
        // 259 - 7 = 252, which weatherRowY builds on further down.
        fieldHeight = 259 - borderWidth;
        fieldWidth = 769;
        fieldBottom = 626;
        soundVolume = 2225;
        hiScore = 825;
        drawX = 395;
        drawY = 136;
        loadingFlag = true;
        elapsedTicks = 0;
        lastTickTime = 0;
        gameState = 1;
        dirty = true;
        animationStep = 0;
        paused = true;
        fullScreen = false;
        exitRequested = false;
        demoMode = false;
        exitRequested2 = false;
        inputLocked = false;
        lastKey = 0;
        // Six names indexed by stadiumIndex 0 to 5. loadMap opens the one for layer 0.
        labelArray = new String[]{"/o1", "/o2", "/o2", "/o1", "/o2", "/o1"};
        hintTexts = new String[]{"/o11", "/o21", "/o21", "/o11", "/o21", "/o11"};
        colorTable = new int[]{14, 190, 191, 192, 193, 194, 195, 196, 251, 319,
                100, 530, 531, 532, 529, 552, 553, 559, 540, 556,
                561, 557, 444, 447, 448, 446, 445, 440, 439, 432,
                441, 442, 443, 455, 456, 457, 459, 460, 236, 237,
                320, 321, 322, 323, 324, 221, 216, 396, 397, 398,
                212, 355, 378, 379, 380, 381, 382, 383, 384, 385,
                267, 268, 269, 270, 271, 272, 273, 274, 275, 276,
                8, 357, 359, 211, 212, 213, 214, 215, 217, 218,
                386, 387, 388, 389, 390, 391, 392, 393, 394, 395,
                186, 187, 188, 158, 159, 160, 161, 162, 163, 164, 165, 167, 166, 168, 169, 170, 171, 173, 174, 175, 172,
                16, 17, 18, 19, 12, 13, 180, 181, 182, 183, 184, 185, 33,
                91, 92, 93, 94, 95, 96, 821, 252, 253, 223, 224, 225, 226,
                182, 360, 361, 362, 363, 364, 365, 255, 256,
                257, 258, 259, 260, 261, 262, 264, 265, 266, 429,
                366, 367, 368, 369, 227, 228, 229, 230, 231, 232, 233, 234, 235, 437, 438, 451,
                347, 404, 405, 406, 407, 408, 409, 410, 411, 412, 413, 414, 415, 416, 417, 418, 419, 420, 421, 422, 423, 424, 425, 426, 427,
                101, 352, 353, 348, 822, 823, 249, 430, 347, 404, 405, 406, 407, 409, 410, 411, 412, 413, 408, 426,
                127, 128, 129, 130, 131, 132, 104, 105, 106, 107, 108, 109, 110, 111,
                370, 371, 372, 373, 374, 375, 376, 377, 142, 143, 144, 112, 250, 298, 299, 293, 294, 292, 90, 285, 15, 354, 355, 356,
                567, 568, 569, 570, 571, 572, 573, 574, 575, 576, 577, 578, 579, 580, 581, 358, 97, 98, 99, 100, 101, 102, 862, 864, 868, 869
        };
        frameCounter = 0;
        hasBoss = false;
        keyLocked = false;
        int[][] slotLayouts = {
                {4, 5, 0, 10, 1, 52, 56, 60, 69, 53},
                {6, 8, 33, 30, 37, 57, 61, 54, 58, 55}
        };
        shortTable = new short[]{39, 31, 34, 8, 30, 40, 26, 13, 1, 32, 42, 23, 0, 24, 3, 38, 4, 12, 25, 41, 6, 29, 28, 21, 33, 27, 37, 5, 10, 9, 35, 36};
        teamGridCursors = new int[4];
        fixedTable = new byte[]{4, 120, 124, 124};
        cancelled = false;
        postMatchScreen = 101;
        cursorPos = 0;
        exitCount = 0;
        difficulty = 0;
        cursorHidden = false;
        hasOverlay = false;
        gameMode = 101;
        lastMenuIndex = -1;
        actionCode = 1;
        actionTimer = 0;
        actionTarget = 0;
        actionFlags = 0;
        int[] paletteB = {16772608, 4052227, 685011, 16714244};
        // Colours for drawRating: entry 0 frames the bar, entry 1 is the empty colour and entries
        // 1 to 5 fill ratings by rating / 20.
        colorTable2 = new int[]{1649895, 0, 16714244, 16715520, 16776704, 4052227};
        colorCache = new int[6];
        bufferOffset = -1;
        subsRemaining = new byte[]{3, 3};
        subsRemainingShown = new byte[]{3, 3};
        // line-up codes and their order, 16 a side
        lineupOrder = new byte[32];
        // 16 line-up codes per side. swapSlots exchanges the positions that hold two given codes.
        byteBufferF = new byte[32];
        byteBufferE = new byte[6];
        rowBytesA = new byte[2][];
        rowBytesB = new byte[2][];
        currentTile = -1;
        resourceLoader = new Unit();
        drawnFixtureCount = 0;
        autoScrollY = 0;
        fixtureRowY = 0;
        isKnockoutStage = false;
        scorerSide = -1;
        hudBannerX = 0;
        scrollTextWidth = 0;
        isDirty = false;
        rightButtonShown = false;
        textClipActive = false;
        messageScrollX = 0;
        paragraphTopY = 0;
        caption = null;
        outsideMatch = true;
        clearBackground = false;
        animTicks = 0;
        frameOffsets = new int[1];
        frameWidth = 0;
        frameHeight = 0;
        frameX = 0;
        frameDelay2 = 0;
        // Three rows of six values each; statHexagonY uses the same shape so both can share an
        // index pair.
        statHexagonX = new int[3][6];
        statHexagonY = new int[3][6];
        activeAnimation = 0;
        sin30 = 128;
        cos30 = 222;
        dirX = 0;
        dirY = 0;
        mapWidth = 5;
        mapOffset = 0;
        char[][] charGrid = {{'A', 'B', 'C', 'D', 'E', 'F'}, {'G', 'H', 'I', 'J', 'K', 'L'}, {'M', 'N', 'O', 'P', 'Q', 'R'}, {'S', 'T', 'U', 'V', 'W', 'X'}, {'Y', 'Z', '1', '2', '3', '4'}, {'5', '6', '7', '8', '9', '0'}, {',', '*'}};
        int[] paletteC = {16763806, 15461355, 15987847};
        helpFromPause = false;
        currentText = "";
        isTextVisible = false;
        redCards = new byte[5];
        cashBalance = 0;
        isCursorBlinking = false;
        enemyIndex = 0;
        resultPending = false;
        // Puts the kit names of screen 104 on the middle of the band at y 150..168.
        kitBandOffsetY = 12;
        enemySpeed = 0;
        matchLengthIndex = 1;
        pickingSide = 0;
        matchTeams = new int[2];
        bulletName = "";
        System.currentTimeMillis();
        new StringBuffer("");
        StringBuffer[] textBuffers = {new StringBuffer(""), new StringBuffer(""), new StringBuffer("")};
        logBuffer = new StringBuffer();
        isLogOpen = false;
        spyMode = false;
        bannerY = gridOffsetY + buttonWidth + 4 + 4;
        bannerX = 0;
        bannerWidth2 = gridOffsetY + 40;
        animSpeed = 2;
        animFrame = 5;
        animLimit = 5;
        labelArray2 = new String[2];
        labelHeight = 48 + rowHeight;
        matchPaused = false;
        isFadeIn = false;
        cursorX = 0;
        cursorY = 0;
        cursorMax = 0;
        redrawScreen = true;
        cursorFrame = -4;
        cursorTimer = 8;
        cursorStops = new int[17];
        isShortTap = false;
        // -256: no key is held.
        menuTop = -256;
        lastTouchX = -1000;
        lastTouchY = -1000;
        lastX1 = -1000;
        bottomBound = -1000;
        dragStartY = -1000;
        dragStartX = -1000;
        dragY = -1000;
        dragX = -1000;
        frameCounter2 = 0;
        clickCount = 0;
        isScrolling = false;
        holdTimer = 0;
        barButtonWidth = 60;
        cornerSize = 60;
        blinkInterval = 5;
        touchMargin = 10;
        blinkState = 0;
        holdLatched = false;
        holdFlag = false;
        choiceLatched = false;
        choiceFlag = false;
        menuRowWidth = 174;
        // Uses touchMargin, so this must come after touchMargin is set: 23 + 10 = 33.
        menuRowHeight = 23 + touchMargin;
        // 480 - 2 * 12 = 456: the touch rows of screen 105 span x 12 to 468.
        itemWidth = 480 - (cellSize3 << 1);
        armorTimer = 30;
        // 480 - 98 = 382, so list columns measured from listWidth are 284 px wide.
        listRightX = 480 - listWidth;
        optionListY = 55;
        savedOptionListY = 0;
        rowBandLeftX = 2;
        // Line-up rows of screen 51: x from 2 to 142, rows 18 px apart from y 95, so row 0 spans y
        // 95 to 113 and row 8 ends at 257.
        lineupTapRight = 142;
        lineupRowTop = 95;
        lineupRowPitch = 18;
        comboActive = false;
        comboLatched = false;
        scrollUpPressed = false;
        scrollDownPressed = false;
        isQuit = false;
        helpPressed = false;
        isDirtyFlag = false;
        firstVisibleRow = 0;
        menuScroll = 0;
        menuSelection = 0;
        menuLevel = 0;
        isMenuActive = false;
        dragFrameCount = 0;
        difficultyLatched = false;
        difficultyChanged = false;
        redrawRows = false;
        redrawFrames = 0;
        cooldown = 0;
        pauseStartTime = 0L;
        pausedDuration = 0L;
        frameA = new byte[2][];
        frameB = new byte[2][];
        frameIndex2 = new int[2];
        helpSprites = new Draw[2];
        animationSteps = new byte[]{2, 0, 0, 0, 1, 0, 1, 4, 1, 2, 3, 1, 2, 2, 2, 1, 5, 2};
        // Tile-set names for the two map layers per stadium: helpTextC for layer 0, helpTextB for
        // layer 1.
        helpTextB = new String[]{"/2", "/2", "/2", "/2", "/2", "/2"};
        helpTextC = new String[]{"/1", "/3", "/3", "/1", "/3", "/1"};
        helpIntsC = new int[]{0, 0, 0, 0, 0, 0};
        helpIntsD = new int[]{0, 0, 0, 0, 0, 0};
        frameBuffers = new byte[8][];
        frameIndex = 0;
        frameStart = 0;
        // frameCount 8 covers all eight pictures until loadFrame narrows the cycle to 2.
        frameCount = 8;
        helpTimeA = 0;
        // 56 x 25 = 1400 cells, the grid size that setCell and drawGoal index as x + 56 * y.
        audioBufferA = new byte[1400];
        audioBufferB = new byte[1400];
        helpShortsB = new short[1400];
        helpShortsC = new short[1400];
        bonusX = -3;
        bonusY = 1;
        helpTimeB = 0;
        helpShortsD = new short[]{880, 325, 912, 309, 928, 309, 799, 929, 829, 961, 847, 963, 895, 979, 960, 997, 973, 1010,
                1007, 1010, 1232, 994, 2418, 307, 2449, 306, 2543, 338, 2641, 369, 2691, 386, 2722, 419, 2737, 514,
                2703, 515, 1682, 50, 1727, 66, 1778, 82, 1873, 114, 1922, 130, 1938, 146, 29, 595, 96, 690, 111, 722,
                143, 722, 175, 738, 192, 738, 255, 771, 289, 771, 336, 786};
        weatherType = 0;
        animStart = 2;
        // Starts at 6, the random choice, so loadMap picks a real stadium on first use.
        stadiumIndex = 6;
        helpIntsA = new int[]{1, 1, 1, 1, 1, 1};
        animSpeed2 = 4;
        animLoop = 5;
        particleX = new short[60];
        particleY = new short[60];
        particleSpeedX = new byte[60];
        particleLife = new byte[60];
        particleColors = new int[60];
        musicNotes = new int[40];
        isParticleActive = false;
        isParticleVisible = true;
        matchMessage = null;
        isItemUsed = false;
        // 369 + 2 = 371.
        powerBarX = 369 + flagThree;
        powerBarY = 269;
        powerMarkerFrame = 0;
        clockText = new StringBuffer();
        dialogState = 0;
        hintShown = false;
        isHudVisible = true;
        isBackgroundVisible = true;
        isGridVisible = true;
        isBordersVisible = true;
        hoverTarget = null;
        int[] keyTable = {10, 91, 7, 109, 15, 46, 69, 7, 235, 10, 70, 18, 109, 109, 71, 109, 71, 12, 70, 0, 72, 6, 43, 94, 33, 71, 7, 91, 8, 71, 69, 70, 110, 73};
        keyMap = new int[10];
        keyRepeatDelay = 0;
        isKeyRepeat = true;
        keyRepeatRate = 367;
        isAutoFire = false;
        codeMapMask = 67584;
        // Positions of '0', 'A' and the end of 'Z' in the font's character set
        charsetA = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789,.;:!?+-/>\"'%#*()=\u00A9@\u00C0\u00C1\u00C2\u00C3\u00C4\u00C5\u00C6\u00C7\u00C8\u00C9\u00CA\u00CB\u00CC\u00CD\u00CE\u00CF\u00D1\u00D2\u00D3\u00D4\u00D5\u00D6\u00D9\u00DA\u00DB\u00DC\u00E0\u00E1\u00E2\u00E3\u00E4\u00E6\u00E7\u00E8\u00E9\u00EA\u00EB\u00EC\u00ED\u00EE\u00EF\u00F1\u00F2\u00F3\u00F4\u00F5\u00F6\u00F9\u00FA\u00FB\u00FC\u00A1\u00BF\u00DF\u06FF\u011E\u0130\u015E\u011F\u0131\u015F\u0104\u0106\u0118\u0141\u0143\u015A\u0179\u017B\u0105\u0107\u0119\u0142\u0144\u015B\u017A\u017C\u010C\u010E\u011A\u0147\u0158\u0160\u0164\u016E\u00DD\u017D\u010D\u010F\u011B\u0148\u0159\u0161\u0165\u016F\u00FD\u017E&$$\u20AC\u00A3".indexOf('0');
        charsetB = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789,.;:!?+-/>\"'%#*()=\u00A9@\u00C0\u00C1\u00C2\u00C3\u00C4\u00C5\u00C6\u00C7\u00C8\u00C9\u00CA\u00CB\u00CC\u00CD\u00CE\u00CF\u00D1\u00D2\u00D3\u00D4\u00D5\u00D6\u00D9\u00DA\u00DB\u00DC\u00E0\u00E1\u00E2\u00E3\u00E4\u00E6\u00E7\u00E8\u00E9\u00EA\u00EB\u00EC\u00ED\u00EE\u00EF\u00F1\u00F2\u00F3\u00F4\u00F5\u00F6\u00F9\u00FA\u00FB\u00FC\u00A1\u00BF\u00DF\u06FF\u011E\u0130\u015E\u011F\u0131\u015F\u0104\u0106\u0118\u0141\u0143\u015A\u0179\u017B\u0105\u0107\u0119\u0142\u0144\u015B\u017A\u017C\u010C\u010E\u011A\u0147\u0158\u0160\u0164\u016E\u00DD\u017D\u010D\u010F\u011B\u0148\u0159\u0161\u0165\u016F\u00FD\u017E&$$\u20AC\u00A3".indexOf('A');
        charsetLength = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789,.;:!?+-/>\"'%#*()=\u00A9@\u00C0\u00C1\u00C2\u00C3\u00C4\u00C5\u00C6\u00C7\u00C8\u00C9\u00CA\u00CB\u00CC\u00CD\u00CE\u00CF\u00D1\u00D2\u00D3\u00D4\u00D5\u00D6\u00D9\u00DA\u00DB\u00DC\u00E0\u00E1\u00E2\u00E3\u00E4\u00E6\u00E7\u00E8\u00E9\u00EA\u00EB\u00EC\u00ED\u00EE\u00EF\u00F1\u00F2\u00F3\u00F4\u00F5\u00F6\u00F9\u00FA\u00FB\u00FC\u00A1\u00BF\u00DF\u06FF\u011E\u0130\u015E\u011F\u0131\u015F\u0104\u0106\u0118\u0141\u0143\u015A\u0179\u017B\u0105\u0107\u0119\u0142\u0144\u015B\u017A\u017C\u010C\u010E\u011A\u0147\u0158\u0160\u0164\u016E\u00DD\u017D\u010D\u010F\u011B\u0148\u0159\u0161\u0165\u016F\u00FD\u017E&$$\u20AC\u00A3".indexOf('Z') + 1;
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789,.;:!?+-/>\"'%#*()=\u00A9@\u00C0\u00C1\u00C2\u00C3\u00C4\u00C5\u00C6\u00C7\u00C8\u00C9\u00CA\u00CB\u00CC\u00CD\u00CE\u00CF\u00D1\u00D2\u00D3\u00D4\u00D5\u00D6\u00D9\u00DA\u00DB\u00DC\u00E0\u00E1\u00E2\u00E3\u00E4\u00E6\u00E7\u00E8\u00E9\u00EA\u00EB\u00EC\u00ED\u00EE\u00EF\u00F1\u00F2\u00F3\u00F4\u00F5\u00F6\u00F9\u00FA\u00FB\u00FC\u00A1\u00BF\u00DF\u06FF\u011E\u0130\u015E\u011F\u0131\u015F\u0104\u0106\u0118\u0141\u0143\u015A\u0179\u017B\u0105\u0107\u0119\u0142\u0144\u015B\u017A\u017C\u010C\u010E\u011A\u0147\u0158\u0160\u0164\u016E\u00DD\u017D\u010D\u010F\u011B\u0148\u0159\u0161\u0165\u016F\u00FD\u017E&$$\u20AC\u00A3".length();
        ditherPattern = new byte[]{-1, 0, 0};
        fontHeights = new byte[3];
        fontLeading = new byte[3];
        venueBannerShown = false;
        // 252 + 15 - 3 = 264, the row drawResult uses for the weather line.
        weatherRowY = fieldHeight + 15 - 3;
        recordBuffer = new short[228];
        replayPlaying = true;
        replayStep = 0;
        keyTimestamps = new long[18];
        heldKeys = 0;
        pressedKeys = 0;
        releasedKeys = 0;
        colorCycle = new int[6];
        keyLongsA = new long[6];
        keyValueA = 4;
        // 145 + 14 + 80 = 239.
        miniMapCenterX = 145 + menuCursorA + 80;
        miniMapColorA = 0;
        miniMapColorB = 0;
        miniMapOutlineColor = 0;
        keyIntsB = new int[44];
        randomSource = new Random();
        formationCount = 0;
        gridCells = new short[2][12];
        goalLog = new byte[600];
        intBuffer = new int[2];
        chosenLabels = new String[2];
        labels = new String[2];
        nameGrid = new String[2][16];
        onPitchNames = new String[11];
        teamRatings = new byte[2][8];
        squadRecords = new byte[416];
        textInts = new int[16];
        shirtColors = new byte[2];
        lastKeyCode = -1;
        // Five minutes in milliseconds. unpackGameState replaces it from matchLengths.
        matchDurationMs = 300000;
        fileBuffer = new byte[693];
        // Thirty-two rows of eight bytes; glyphWidths and slotTeams also have 32 entries, one
        // per row.
        teamStandings = new byte[32][8];
        glyphWidths = new byte[32];
        slotTeams = new byte[32];
        glyphOffsets = new byte[10];
        squadGoals = new short[16];
        squadAssists = new short[16];
        squadAvgRatings = new short[11];
        currentRound = 0;
        statsPage = 0;
        userTeamSlot = 0;
        lineCount = 0;
        roundFixtures = new byte[64];
        roundFixtureCount = 0;
        lastMatchResult = 0;
        competitionSize = 0;
        tailIndex = 0;
        gameType = 0;
        inGroupView = false;
        slotPicked = false;
        showLineups = false;
        lineupSide = 0;
        benchRating = 6;
        filledSlotCount = 0;
        cupSizeHalved = 0;
        // 511 sets all nine lock bits that syncLockInfo stores.
        teamLockMask = 511;
        userIsHome = true;
        recordStore = null;
        bestRank = 0;
        matchesPlayed = 0;
        gameSaveRecord = new byte[310];
        teamResultCounts = new byte[310];
        lastWonCompetition = 0;
        trophyRoom = new byte[10];
        // 5 blocks x 11 players.
        achieveCounts = new int[55];
        achieveBits = 511;
        int[] slotCosts = {30, 30, 30, 50, 20, 20, 20};
        achieveStore = null;
    }


    /**
     * rollDice needs colorCache, which the static block has already allocated when the constructor
     * runs.
     */
    public GameCanvas() {
		rollDice();
		setFullScreenMode(true);
	}

	/**
	 * One frame, called through repaint() from run(): the frame's work for the current gameState,
	 * then the touch handling. The screen is not cleared between frames: each screen redraws what
	 * it needs.
	 */
	protected void paint(Graphics g) {
		// The Graphics passed to this paint call. The drawing helpers all use it, so they are
		// valid only during paint.
		screenGraphics = g;
		// Keys are latched before any screen code runs, so every key query in this frame sees the
		// same snapshot.
		latchKeys();
		boolean touchTaken = false;
		switch (gameState) {
			case 1:
				// Boot: one loading step per frame, ending in state 12.
				Draw.setClip(g, 0, 0, 480, 320);
				g.setColor(0);
				Draw.fillRect(g, 0, 0, 480, 320);
				GameFlowKt.tick();
				break;
			case 12:
				// Boot done: the saved unlocks, cash, achievements and settings are read, and the sound
				// prompt opens with the choice the boot left in selectedIndex.
				syncLockInfo(false);
				syncCashRecord(false);
				syncAchieveRecord(false);
				GameFlowKt.syncSaveRecord(false);
				loadImages();
				GameScreens.setState(2);
				menuScreen = 15;
				redrawScreen = true;
				break;
			case 2:
				MenuRenderer.renderCurrentScreen();
				break;
			case 3:
				// Leaving the training challenge: back to the training menu through state 5.
				postMatchScreen = 131;
				GameScreens.stopMatch();
				break;
			case 4:
				// A match frame takes the touch first, as it takes the keys: the match update clears
				// it (GameHud.updateTimer's resetCounters while the clock stands, as in training).
				touchTaken = true;
				handleScreen(g);
				if (gameState != 4) {
					break;
				}
				// 4096 is the mask keyMask gives the soft key -7. In phases 11 to 13 the key is
				// left to the match code.
				if (isKeyPressed(4096) && Board.phase != 11 && Board.phase != 12 && Board.phase != 13) {
					// The right soft key pauses as the pause button does (handleScreen): the sound
					// stops and the in-match menu, screen 3, opens over the match with no item
					// chosen yet.
					GameScreens.setState(2);
					GameScreen.setMenuScreen(3);
					selectedIndex = -1;
					GameHelper.stopSound();
					matchPaused = true;
					break;
				}
				// The order matters: updateAndRender moves actors and runs the turn state machine,
				// updateCamera then sets viewX and viewY, and only then is the map copied and the
				// actors and HUD drawn over it.
				updateAndRender();
				GameHud.updateCamera(false);
				drawMapAt(viewX, viewY);
				GameScreen.drawActors();
				GameScreen.drawGame();
				break;
			case 5:
				if (matchPaused && menuScreen == 3) {
					// The pause menu opened over the match: stopMatch drew the frozen match as its
					// backdrop, and the match goes on (and is drawn again) when the menu is left.
					paused = false;
					GameScreens.setState(2);
					break;
				}
				// After a match (stopMatch drew its last picture): free the match and show postMatchScreen.
				GameScreen.releaseMemory();
				outsideMatch = true;
				MenuRenderer.load();
				loadImages();
				GameScreens.setState(2);
				GameScreen.setMenuScreen(postMatchScreen);
				break;
			case 6:
				// drawHeader and loadMatch share animationStep: the header's bar shows it out of
				// 38, the step at which loadMatch starts the match.
				drawHeader();
				loadMatch();
				break;
			case 14:
				drawMenu();
				reloadPanels();
				break;
		}
		// Frame counter for every state. loadMatch and drawHeader use it as their step, and
		// keyPressed ignores presses while it is 3 or less.
		++animationStep;
		if (!touchTaken) {
			// Outside the match, touch is handled after the screen has been drawn. In state 4 it
			// was handled before, so the same touch is not handled twice.
			handleScreen(g);
		}
		// A release is acted on in one frame only; a held press counts its frames (long press).
		resetCounters();
	}

	// The match loading screen (state 6): one part per frame while the bar fills to 38, then the
	// kick-off set-up and the match.
	private static void loadMatch() {
		try {
			// Each case runs only on the frame whose animationStep equals it, so the load is
			// spread over frames 2 to 38 and the other frames only redraw the header.
			switch (animationStep) {
				case 2:
					GameScreen.releaseMemory();
					break;
				case 6:
					loadMap();
					// The camera's view (the 496 x 336 map buffer) stays inside the 2880 x 1280 map.
					viewMaxX = 2880 - 496;
					viewMaxY = 1280 - 336;
					break;
				case 10:
					for (int i = 1; i < 17; i++) {
						// Only panels 1, 3, 11, 14, 15 and 16 are built, the indices for which
						// createPanel makes panels without text.
						if (i == 1 || i == 3 || i == 11 || i == 14 || i == 15 || i == 16) {
							createPanel(i);
						}
					}
					refreshSquad();
					progressBar = new Draw();
					progressBar.setText(getString(550));
					break;
				case 14:
					// The clock's offscreen image. drawClock later draws into it through
					// bufferGraphics.
					clockImage = Image.createImage(28, 42);
					bufferGraphics = clockImage.getGraphics();
					loadImages();
					// The two sides' flags for the score bar.
					SoundRecordTool.createIcons();
					break;
				case 18: {
					// The stadium screen: its dot (24 x 4, two 12 x 4 halves, each pixel an index into
					// alphaTable) and its eight pictures of 56 x 25 dots that dissolve (type 1), blank
					// placeholders.
					helpIntsE = new int[96];
					alphaTable = new int[] { 255 };
					// Each picture is 1400 zero pixels followed by width 56, height 25 and type 1.
					// Zero has no alpha, so buildImages marks every cell -1 and finds no palette
					// colours.
					int[][] pictures = new int[8][56 * 25 + 3];
					for (int i = 0; i < 8; i++) {
						pictures[i][56 * 25] = 56;
						pictures[i][56 * 25 + 1] = 25;
						pictures[i][56 * 25 + 2] = 1;
					}
					buildImages(pictures);
					break;
				}
				case 38:
					// The weather particles start afresh, and the turn state machine runs from now on
					// (it stands still while outsideMatch, which the boot and the menus keep set).
					soundMuted = true;
					outsideMatch = false;
					// paused marks the way back to the main menu (its music starts again there); the
					// match picture is drawn only without it.
					paused = false;
					LevelSetup.startGame();
					GameScreens.setState(4);
					break;
			}
		} catch (Exception e) {
			rethrowUnchecked(e);
		}
	}

	// The pictures that the screens draw, each from its palette image (palette 0), where not loaded
	// yet: the flags strip, the card icons, the two faces (their height places the hint icon), the
	// side and goal panels, the score board and the status panel.
	private static void loadImages() {
		if (flagsImage == null) flagsImage = loadImage("/flags", 0);
		if (cardsImage == null) cardsImage = loadImage("/cards", 0);
		if (faceImage1 == null) {
			faceImage1 = loadImage("/face1", 0);
			messageDuration = faceImage1.getHeight();
		}
		if (faceImage2 == null) faceImage2 = loadImage("/face2", 0);
		if (sideImage == null) sideImage = loadImage("/side", 0);
		if (goalImage == null) goalImage = loadImage("/goal", 0);
		if (scoreBoardImage == null) scoreBoardImage = loadImage("/score", 0);
		if (statusPanelImage == null) statusPanelImage = loadImage("/status", 0);
	}

	// State 14, after the extra items: the panels released for them are built again, one every
	// four frames, then the main menu comes back.
	private static void reloadPanels() {
		activeMenu += 4;
		if (activeMenu <= 88) {
			createPanel((activeMenu >> 2) - 1);
		} else if (activeMenu == 92) {
			MenuRenderer.load();
			refreshSquad();
		} else if (activeMenu >= 104) {
			inputLocked = false;
			GameScreens.setState(2);
			GameScreen.setMenuScreen(101);
		}
	}

	// Same projection as projectToView, but stores the result in the buffer coordinates
	
    private static void projectToBuffer(int inX, int inY) {
		inX <<= 8;
		inY <<= 8;

		long value = inY - 156928;
		long value2 = (inX - 389120) * 131984523264L / (106261512192L + 160512L * (2L * value + 160512L));

		long mappedY = value * 672L / 627L;
		long mappedX = value2 * 1056L / 1606L;

		fadeStepB = (int) mappedY;
		fadeStepA = (int) mappedX;
	}

    /**
     * Maps a world position (8.8 fixed point, with height inZ) to map pixels in mappedPointX and
     * mappedPointY. x and y are scaled by 1606/1056 and 627/672 and reduced to whole pixels. Then
     * x is widened by the row's depth factor (1621422 + 627 * (2y + 627)) / 2013924 and shifted by
     * 1520, and y is shifted by 613 less half the scaled height. World (0, 0, 0) gives (1520,
     * 613), and callers subtract viewX and viewY to get screen positions.
     */
    public static void unprojectToView(int inX, int inY, int inZ) {
		long valY, valX;

		inX = (inX * 1606 / 1056) >> 8;
		inY = (inY * 627 / 672) >> 8;
		inZ = (inZ * 627 / 672) >> 8;

		int half = inZ * 627 / 1254;

		valY = inY + 613 - half;
		valX = 1520L + inX * (1621422L + 627L * (inY * 2 + 627)) / 2013924L;

		mappedPointY = (int) valY;
		mappedPointX = (int) valX;
	}

    /**
     * Undoes unprojectToView for height 0: a map pixel goes back to world 8.8 coordinates in
     * mappedPointX and mappedPointY. The constants are the same terms scaled up: 613 << 8 =
     * 156928, 1520 << 8 = 389120, 627 << 8 = 160512, and the two large constants are 2013924 and
     * 1621422 times 65536. So (1520, 613) maps back to (0, 0).
     */
    public static void projectToView(int inX, int inY) {
		inX <<= 8;
		inY <<= 8;

		long value = inY - 156928;
		long value2 = (inX - 389120) * 131984523264L / (106261512192L + 160512L * (2L * value + 160512L));

		long mappedY = value * 672L / 627L;
		long mappedX = value2 * 1056L / 1606L;

		mappedPointY = (int) mappedY;
		mappedPointX = (int) mappedX;
	}

    public void run() {
		while (GameCanvas.loadingFlag) {
			// While hidden (hideNotify set notifyHidden) the thread only yields: there is no
			// timing and no painting.
			if (notifyHidden) {
				Thread.yield();
				continue;
			}

			// Update GC
			if ((lastTickTime & 0x1EL) == 0L && gameState != 4) System.gc();

			Thread.yield();
			final long currTimeMillis = System.currentTimeMillis();

			if (timerBase > 0L) {
				// While the match runs, pauseStartTime follows the clock, so when a pause begins
				// it holds that moment and pausedDuration grows from it.
				if (!matchPaused) pauseStartTime = currTimeMillis;
				else pausedDuration = System.currentTimeMillis() - pauseStartTime;        // mili giây
			}

			// Resync after a long stall between ticks
			if (GameCanvas.loadingFlag && System.currentTimeMillis() - elapsedMillis2 > 2000L) {
				// A stall of more than 2 s is handled like the app being hidden and shown again:
				// keys reset, a running match pauses into the menu and the screen is fully
				// redrawn.
				hideNotify();
				showNotify();
			}

			elapsedMillis2 = currTimeMillis;
			// eventTime cannot lie after now, so the sleep never exceeds 55 ms. A tick whose work
			// took 20 ms sleeps 35 ms, and one that took longer sleeps 1 ms so other threads still
			// run.
			eventTime = Math.min(eventTime, currTimeMillis);
			try {
				Thread.sleep(Math.max(1L, 55L - (currTimeMillis - eventTime)));
			} catch (final Exception ex) {
			}

			eventTime = System.currentTimeMillis();
			// serviceRepaints waits until paint has run, so each loop pass paints one frame before
			// lastTickTime advances.
			repaint();
			serviceRepaints();
			lastTickTime++;
		}
		GloftRF14.instance.destroyApp(true);
		GloftRF14.instance = null;
	}

    /**
     * Ends the run loop after its current tick. Errors from stopping sound are swallowed so the
     * flag is cleared either way.
     */
    public static void stop() {
		try {
			GameHelper.stopSound();
		} catch (Exception e) {
		}

		loadingFlag = false;
	}


    
    /**
     * Loading screen of state 14. It clears to the background colour and, once activeMenu has
     * started, draws the text box, string 319 centred at x 240 and a bar of activeMenu out of 104.
     */
    public static void drawMenu() {


        GameScreens.fillScreen(13488317);

        if (activeMenu == 0) return;

        Draw.setClip(screenGraphics, 0, 0, 480, 320);

        if (clearBackground) {
            GameScreens.fillScreen(13488317);
            clearBackground = false;
        }

        LevelSetup.drawTextAt(19, 99, 442, 42);

        drawText(screenGraphics, getString(319), 240, 114, 2, 18,
                0);

        if (activeMenu != 0) {
            Hud.drawProgressBar(130, 128, 220,
                    activeMenu, 104);
        }
    }

    
    /**
     * Copies each string listed in colorTable out of the packed text into its own array in
     * byteTables (870 slots, one per id). It then drops the packed text and offsets, so afterwards
     * getString serves only those ids. On an exception it returns at once, leaving byteTables
     * partly filled and the packed text in place.
     */
    private static void unpackStrings() {
        try {
            byteTables = new byte[870][];

            int length;
            int offset;

            for (int index = 0; index < colorTable.length; ++index) {
                offset = colorTable[index];
                length = stringOffsets[offset + 1] - stringOffsets[offset];
                byteTables[offset] = new byte[length];
                System.arraycopy(textBytes, stringOffsets[offset], byteTables[offset], 0, length);
            }

            textBytes = null;
            stringOffsets = null;
            System.gc();
        } catch (Exception e) {
            return;
        }

    }

    
    /**
     * Decodes a palette-indexed image resource into an RGB Image, or keeps a "/cup" resource's
     * palettes and packed data and returns null. The resource layout is: 8 skipped bytes,
     * little-endian width and height, 10 skipped bytes, palette count and size, the palettes as
     * little-endian ARGB ints, a format tag, a data size, then the pixel data. Pixels always take
     * their colours from palette 0.
     */
    public static Image loadImage(String asset,int colorIndex) {
        try {

            int shiftTemp = 0;
            int colorIndexTemp = 0;
            String assetPath =asset;
            // getClass() of a String is used only to reach getResourceAsStream. A path starting
            // with '/' is looked up from the root of the application's resources.
            DataInputStream inputStream = new DataInputStream(assetPath.getClass().getResourceAsStream(assetPath));
            inputStream.skipBytes(8);
            int sheetW = readLeShort(inputStream);
            int sheetH = readLeShort(inputStream);
            inputStream.skipBytes(10);
            int[] pixels = new int[sheetW * sheetH];
            Image image = null;
            int tableCount = inputStream.readUnsignedByte();
            int paletteSize = inputStream.readUnsignedByte();
            int indexMask = paletteSize - 1;
            int shift = 0;
            int power = 1;

            // number of bits needed for a palette index
            for (int bit = indexMask; bit != 0; ++shift) {
                bit >>= 1;
                power <<= 1;
            }

            // indexMask becomes a full bit mask of shift bits. For 12 colours, 11 needs 4 bits, so
            // shift is 4 and indexMask widens to 15.
            indexMask = power - 1;
            int maskValue;
            int packedByte;
            int paletteIndex;
            // In state 5 the existing colorPalettes arrays are reused and overwritten instead of
            // being reallocated.
            if (gameState != 5) {
                colorPalettes = (int[][]) null;
                colorPalettes = new int[tableCount][];
            }

            // A 13-character path whose characters 1 to 3 are "cup" is a cup resource. Its
            // character 4 minus '1' picks the slot, so "/cup1" data goes to slot 0.
            if (assetPath.length() == 13 && assetPath.substring(1, 4).equals("cup")) {
                packedByte = assetPath.charAt(4) - 49;
                frames[packedByte] = new int[tableCount * paletteSize];
                frameWidths[packedByte] = paletteSize;
            }

            for (int table = 0; table < tableCount; ++table) {
                if (gameState != 5) {
                    colorPalettes[table] = new int[paletteSize];
                }

                for (int palIndex = 0; palIndex < paletteSize; ++palIndex) {
                    maskValue = readLeInt(inputStream);
                    // Entries whose alpha byte is 0 become 0, so all fully transparent colours
                    // compare equal.
                    if ((maskValue & -16777216) == 0) {
                        maskValue = 0;
                    }

                    colorPalettes[table][palIndex] = maskValue;
                    if (assetPath.length() == 13 && assetPath.substring(1, 4).equals("cup")) {
                        frames[assetPath.charAt(4) - 49][table * paletteSize + palIndex] = maskValue;
                    }
                }
            }


            // magic selects one of three pixel formats: 25840, 10225 or 22258. Any other value
            // leaves every pixel 0, which is fully transparent.
            int magic = readLeShort(inputStream);
            int size = readLeShort(inputStream);

            // "cup" assets keep their palette and packed pixel data instead of building an image
            if (assetPath.length() == 13 && assetPath.substring(1, 4).equals("cup")) {
                int cupIndex = assetPath.charAt(4) - 49;
                colOffsets[cupIndex] = shift;
                dataBlocks[cupIndex] = new byte[size];
                inputStream.readFully(dataBlocks[cupIndex]);
                inputStream.close();
                return null;
            }

            packedByte = 0;
            int total = sheetW * sheetH;

            if (magic == 25840) {
                // palette index in the low bits, repeat count in the high bits
                while (packedByte < total) {
                    maskValue = inputStream.readUnsignedByte() & 255;
                    paletteIndex = colorPalettes[colorIndexTemp][maskValue & indexMask];
                    maskValue >>= shift;
                    int count = maskValue;

                    // count-- >= 0 writes count + 1 pixels. With shift 4, byte 0x23 is colour 3
                    // written 2 + 1 = 3 times.
                    while (count-- >= 0) {
                        pixels[packedByte++] = paletteIndex;
                    }
                }

            } else if (magic == 10225) {
                while (packedByte < total) {
                    maskValue = inputStream.readUnsignedByte() & 255;
                    if (maskValue > 127) {
                        paletteIndex = inputStream.readUnsignedByte() & 255;
                        int color = colorPalettes[colorIndexTemp][paletteIndex];

                        for (maskValue -= 128; maskValue-- > 0; pixels[packedByte++] = color) {
                        }
                    } else {
                        pixels[packedByte++] = colorPalettes[colorIndexTemp][maskValue];
                    }
                }

            } else if (magic == 22258) {
                while (packedByte < total) {
                    maskValue = inputStream.readUnsignedByte() & 255;
                    if (maskValue > 127) {
                        maskValue -= 128;

                        while (maskValue-- > 0) {
                            paletteIndex = inputStream.readUnsignedByte() & 255;
                            pixels[packedByte++] = colorPalettes[colorIndexTemp][paletteIndex];
                        }
                    } else {
                        paletteIndex = inputStream.readUnsignedByte() & 255;
                        paletteIndex = colorPalettes[colorIndexTemp][paletteIndex];

                        while (maskValue-- > 0) {
                            pixels[packedByte++] = paletteIndex;
                        }
                    }
                }


            }


            if (gameState != 5 && gameState != 6) {
                colorPalettes = (int[][]) null;
            }

            inputStream.close();
            imageSheetWidth = sheetW;
            imageHeight = sheetH;
            // With processAlpha true the per-pixel alpha is kept, so palette entries that became 0
            // are transparent.
            image = Image.createRGBImage(pixels, sheetW, sheetH, true);
            System.gc();
            return image;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }

    }

    /**
     * Reads the text resource: one skipped byte, a little-endian string count, count end offsets,
     * then all the UTF-8 text. Slot 0 of stringOffsets stays 0, so it acts as the start offset of
     * string 0.
     */
    
    public static void loadStrings() {
        try {

            final String TEXT_ASSET_PATH = "/o";
            DataInputStream inputStream = new DataInputStream((TEXT_ASSET_PATH).getClass().getResourceAsStream(TEXT_ASSET_PATH));
            inputStream.readByte();
            // The count and each offset are little-endian ints. With end offsets 5 and 12, string
            // 0 is bytes 0 to 4, string 1 is bytes 5 to 11, and textBytes is 12 bytes long.
            int stringCount = readLeInt(inputStream);
            stringOffsets = new int[stringCount + 1];

            for(int index = 1; index < stringCount + 1; ++index) {
                stringOffsets[index] = readLeInt(inputStream);
            }

            textBytes = new byte[stringOffsets[stringCount]];
            inputStream.readFully(textBytes, 0, textBytes.length);
            inputStream.close();
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }

    }

    // Passes a caught failure on: errors and unchecked exceptions as they are, others wrapped.
    static RuntimeException rethrowUnchecked(Throwable thrown) {
        if (thrown instanceof Error) {
            throw (Error) thrown;
        }
        if (thrown instanceof RuntimeException) {
            // A RuntimeException is returned rather than thrown, so callers write throw
            // rethrowUnchecked(e) to raise it. A checked exception becomes a new RuntimeException
            // that carries only its toString text.
            return (RuntimeException) thrown;
        }
        return new RuntimeException(thrown.toString());
    }

    
    /**
     * Before unpackStrings it reads straight from textBytes, giving null for an empty string.
     * Afterwards only the ids kept in byteTables resolve, and other ids give "MIS:" plus the id. A
     * decoding error or an id out of range gives null.
     */
    public static String getString(int stringId) {
        try {
            int length;
            if (byteTables != null) {
                if (byteTables[stringId] != null) {
                    return new String(byteTables[stringId], "UTF-8");
                } else {
                    return "MIS:" + stringId;
                }
            } else if ((length = stringOffsets[stringId + 1] - stringOffsets[stringId]) == 0) {
                return null;
            } else {
                return new String(textBytes, stringOffsets[stringId], length, "UTF-8");
            }
        } catch (Exception e) {
            return null;
        }

    }

    
    /**
     * Builds panel index, whose text is string index + 528, in the 25-slot Draw.panels array made
     * on first use. Index 20 is never built. Indices 5, 19 and 20 are built only while inputLocked
     * or demoMode is set, and 21 only with demoMode and without inputLocked. Indices 1, 3, 11, 14,
     * 15 and 16 (ids 529, 531, 539, 542, 543, 544) get a panel without text.
     */
    public static void createPanel(int index) {
        if (index == 20) return;

        if (Draw.panels == null) {
            Draw.panels = new Draw[25];
        }

        if (inputLocked || demoMode || index + 528 != 533 && index + 528 != 547 && index + 528 != 548 && index + 528 != 549) {
            if (!inputLocked || index + 528 != 549) {
                Draw.panels[index] = new Draw();
                Draw.panels[index].index = index;

                if (index + 528 != 531 && index + 528 != 529 && index + 528 != 543 && index + 528 != 544
                        && index + 528 != 542 && index + 528 != 539) {
                    Draw.panels[index].setText(getString(index + 528));
                    if (index >= 19 && index != 17 && index != 18) {
                        // Index 19 maps to checksum slot 0. For index 21 (slot 2), fontHeights holds
                        // the width plus 3, so fontLeading ends up holding 3.
                        fontHeights[index - 22 + 3] = (byte) (Draw.panels[index].metrics[0] + (index - 22 + 3 == 2 ? 3 : 0));
                        fontLeading[index - 22 + 3] = (byte) (fontHeights[index - 22 + 3] - Draw.panels[index].metrics[0]);
                    }
                }
            }
        }
    }

    private static void refreshSquad() {

        // Three lines of font 2 plus 6 px. A font height of 16 gives 54.
        frameY = 3 * fontHeights[2] + 2 + 4;

        // Every actor takes the sprite sheet of its type again. Actors of types other than 1, 3,
        // 14, 15, 16 and 20 also restart their current animation frame against the new sheet.
        for(int i = 0; i < Actor.count; ++i) {
            Actor.actors[i].sheet = Draw.sprites[Actor.actors[i].type];
            if (Actor.actors[i].type != 3 && Actor.actors[i].type != 1 && Actor.actors[i].type != 15 && Actor.actors[i].type != 16 && Actor.actors[i].type != 14 && Actor.actors[i].type != 20) {
                Actor.actors[i].setAnimation(Actor.actors[i].spriteFrame, true);
            }
        }

    }

    
    /**
     * Reads one section of a packed data file. The first big-endian short is a count n and n
     * shorts follow. Section 0 starts right after them at 2 + 2n, and section s > 0 starts that
     * far plus the short at 2 + 2(s - 1). Section 0 fills frameData (groups of 8-byte records), 1
     * fills teamGrid rows, 2 to 7 each fill one byte array, and 8 fills pathIndex with big-endian
     * shorts.
     */
    static void loadSection(byte[] data,int sectionIndex) {
        byte[] dataLocal =data;
        int offset = (readShortAt(data, 0) << 1) + 2;
        if (sectionIndex != 0) {
            offset += readShortAt(dataLocal, 2 + (sectionIndex - 1 << 1));
        }

        if (sectionIndex == 0) {
            // Counts and lengths are signed bytes, so they must stay at 127 or below. A byte above
            // that reads as negative and the array allocation fails.
            byte count = dataLocal[offset++];
            frameData = new byte[count][][];

            for(int i = 0; i < count; ++i) {
                byte sub = dataLocal[offset++];
                frameData[i] = new byte[sub][];

                for(int j = 0; j < sub; ++j) {
                    frameData[i][j] = new byte[8];
                    System.arraycopy(dataLocal, offset, frameData[i][j], 0, 8);
                    offset += 8;
                }
            }
        } else if (sectionIndex == 1) {
            byte count = dataLocal[offset++];
            teamGrid = new byte[count][];

            for(int i = 0; i < count; ++i) {
                byte len = dataLocal[offset++];
                teamGrid[i] = new byte[len];
                System.arraycopy(dataLocal, offset, teamGrid[i], 0, len);
                offset += len;
            }
        } else if (sectionIndex >= 2 && sectionIndex <= 7) {
            // Sections 2 to 7 hold a one-byte length and that many bytes. Each section is found
            // through the header, so the offset is not advanced past the copied bytes.
            byte len = dataLocal[offset++];
            byte[] part = new byte[len];
            System.arraycopy(dataLocal, offset, part, 0, len);
            if (sectionIndex == 2) {
                names = part;
            } else if (sectionIndex == 3) {
                descriptions = part;
            } else if (sectionIndex == 4) {
                matchLengths = part;
            } else if (sectionIndex == 5) {
                knockoutOffsets = part;
            } else if (sectionIndex == 6) {
                pixelBuffer2 = part;
            } else if (sectionIndex == 7) {
                buffer = part;
            }
        } else {
            if (sectionIndex == 8) {
                byte count = dataLocal[offset++];
                pathIndex = new short[count];

                for(int i = 0; i < count; ++i) {
                    pathIndex[i] = readShortAt(dataLocal, offset);
                    offset += 2;
                }
            }
        }

    }

    
    /**
     * Two bytes, low byte first: 0x34 0x12 gives 0x1234 (4660). The result is unsigned, 0 to
     * 65535.
     */
    private static int readLeShort(DataInputStream is) throws IOException {
        int low = is.readByte() & 255;
        int high = is.readByte() & 255;
        int value = low | high << 8;
        return value;
    }

    
    /**
     * Four bytes, lowest first: 01 00 00 80 gives 0x80000001, a negative int.
     */
    private static int readLeInt(DataInputStream is) throws IOException {
        int byte0 = is.readByte() & 255;
        int byte1 = is.readByte() & 255;
        int value = byte0 | byte1 << 8;
        int byte2 = is.readByte() & 255;
        value = value | byte2 << 16;
        int byte3 = is.readByte() & 255;
        value = value | byte3 << 24;
        return value;
    }

    
    /**
     * Draws a 5 x 12 bar at 254 on one axis and x on the other. Its 3 x 10 inside is filled with
     * the colour for level rating / 20 and then partly covered with colorTable2[1] over a length
     * of 10 - positionOffsets[level]. Rating must be 0 to 99 for level to stay within the five
     * offsets. For 65, level 3 takes colorTable2[4] and 3 px of it are covered.
     */
    public static void drawRating(int y, int x, int rating) {
        GameCanvas.screenGraphics.setColor(colorTable2[0]);
        Draw.fillBox(screenGraphics, 254, x, 5, 12);
        int[] positionOffsets = new int[]{0, 2, 5, 7, 10};
        int level = rating / 20;
        screenGraphics.setColor(colorTable2[1 + level]);
        Draw.fillBox(screenGraphics, 255, x + 1, 3, 10);
        screenGraphics.setColor(colorTable2[1]);
        Draw.fillBox(screenGraphics, 255, x + 1, 3, 10 - positionOffsets[level]);
    }

    
    /**
     * Fills each of colorCache's six entries from GameHelper.randomInRange(0, 9), drawing again
     * while the value is 0, so no entry is 0.
     */
    private static void rollDice() {
        for (int j = 0; j < 6; ++j) {
            int temp;
            for (temp = GameHelper.randomInRange(0, 9); temp == 0; temp = GameHelper.randomInRange(0, 9)) {
            }
            colorCache[j] = temp;
        }

    }

    /**
     * squadRecords stores 13 bytes per slot and 16 slots per side (208 bytes), so side 1 slot 2
     * starts at byte 234. nameGrid is swapped alongside it to stay in step.
     */
    
    static void swapSlots(int p, int a, int b) {
        int firstTeamIdx = p * 208 + a * 13;
        int secondTeamIdx = p * 208 + b * 13;

        for(int l = 0; l < 13; ++l) {
            byte sL = squadRecords[firstTeamIdx + l];
            squadRecords[firstTeamIdx + l] = squadRecords[secondTeamIdx + l];
            squadRecords[secondTeamIdx + l] = sL;
        }

        // A side-0 player going to a bench slot while the match is paused clears the cooldown of
        // the unit in slot a.
        if (p == 0 && matchPaused && b > 10) {
            Board.sideA.unitSlots[a].cooldown = 0;
        }

        String sC = nameGrid[p][a];
        nameGrid[p][a] = nameGrid[p][b];
        nameGrid[p][b] = sC;
        Unit acSwap2;
        // Only slots 0 to 10 have units. When both slots are on the pitch the unit objects trade
        // places as well, and each keeps its slot field in step with where it now sits.
        if (a < 11) {
            acSwap2 = Board.sides[p].unitSlots[a];
            if (b < 11) {
                Unit acSwap = Board.sides[p].unitSlots[b];
                resourceLoader = new Unit();
                resourceLoader = acSwap;
                Board.sides[p].unitSlots[b] = acSwap2;
                Board.sides[p].unitSlots[a] = resourceLoader;
                Board.sides[p].unitSlots[b].slot = b;
                Board.sides[p].unitSlots[a].slot = a;
                Board.swap(acSwap2, acSwap);
                // Slot 0 carries its own type. The unit moved there becomes the captain with
                // rating 14, power 1024, type 1 and sprite sheet 1, and the unit moved out gets
                // type 0 and sheet 0.
                if (a == 0) {
                    Board.sides[p].captain = Board.sides[p].unitSlots[a];
                    Board.sides[p].captain.rating = 14;
                    Board.sides[p].captain.power = 1024;
                    Board.sides[p].unitSlots[a].type = 1;
                    Board.sides[p].unitSlots[a].sheet = Draw.sprites[1];
                    Board.sides[p].unitSlots[b].type = 0;
                    Board.sides[p].unitSlots[b].sheet = Draw.sprites[0];
                }

                if (matchPaused) {
                    byte indA = -1;
                    byte indB = -1;
                    byte idx = 0;

                    // Finds which of the side's 16 byteBufferF positions (from p << 4) hold codes
                    // a and b and exchanges them. Both codes have to occur among that side's
                    // entries.
                    while(true) {
                        if (idx >= 16) {
                            byte swap = byteBufferF[(p << 4) + indA];
                            byteBufferF[(p << 4) + indA] = byteBufferF[(p << 4) + indB];
                            byteBufferF[(p << 4) + indB] = swap;
                            break;
                        }

                        if (byteBufferF[(p << 4) + idx] == a) {
                            indA = idx;
                        }

                        if (byteBufferF[(p << 4) + idx] == b) {
                            indB = idx;
                        }

                        ++idx;
                    }
                }
            } else {
                // b is a bench slot, so no unit moves: the unit in slot a now stands for the
                // incoming record. The line-up codes swap except in the plain menus, and the
                // unit's level is set for the current minute.
                byte indA = -1;
                byte indB = -1;
                byte idx = 0;
                if (gameState != 2 || matchPaused) {
                    while(true) {
                        if (idx >= 16) {
                            byte swap = byteBufferF[(p << 4) + indA];
                            byteBufferF[(p << 4) + indA] = byteBufferF[(p << 4) + indB];
                            byteBufferF[(p << 4) + indB] = swap;
                            break;
                        }

                        if (byteBufferF[(p << 4) + idx] == a) {
                            indA = idx;
                        }

                        if (byteBufferF[(p << 4) + idx] == b) {
                            indB = idx;
                        }

                        ++idx;
                    }
                }

                acSwap2.setLevel(GameCanvas.elapsedMinutes);
            }

            // Both pitch paths end with the unit's pending minute one before elapsedMinutes and
            // its fatigue recomputed for the current minute.
            acSwap2.pending = GameCanvas.elapsedMinutes - 1;
            acSwap2.updateFatigue(GameCanvas.elapsedMinutes);
        }

    }

    
    /**
     * True while either side's displayed substitution count differs from its real count.
     */
    public static boolean isDirty() {
        return subsRemainingShown[0] != subsRemaining[0] || subsRemainingShown[1] != subsRemaining[1];
    }

    
    /**
     * With color 0 it fills a solid box of c1. Otherwise it draws vertical lines whose colour
     * moves linearly from c0 to c1 across w, stopping at x 480 and y 320. For c0 0x000000, c1
     * 0xFF0000 and w 256, the line at d = 128 has red 255 * 128 / 256 = 127.
     */
    static void drawGradientRect(Graphics g, int x, int y, int w, int h, int c0, int c1, boolean flag, int color) {
        int r0;
        int g0;
        int b0;
        int r1;
        int g1;
        int b1;
        int dr;
        int dstep;
        int db;
        int step;
        if (color == 0) {
            g.setColor(c1);
            Draw.fillBox(g, x, y, x + w > 480 ? 480 - x : w, h);
        } else {
            r0 = c0 >> 16;
            g0 = c0 >> 8 & 255;
            b0 = c0 & 255;
            r1 = c1 >> 16;
            g1 = c1 >> 8 & 255;
            b1 = c1 & 255;
            dr = r1 - r0;
            dstep = g1 - g0;
            db = b1 - b0;
            step = x + w > 480 ? 480 : x + w;

            for(int i = x; i < step; ++i) {
                int d = i - x;
                g.setColor(r0 + dr * d / w, g0 + dstep * d / w, b0 + db * d / w);
                Draw.drawLine(g, i, y, i, y + h > 320 ? 320 : y + h);
            }
        }

    }

    /**
     * Shorthand with no extra flag and the line step scaled to 4/3 of lineHeight.
     */
    public static int drawParagraph(String string, int x, int y, int lineHeight, int maxWidth, int anchor, int fontId, int maxLines) {
        return drawParagraph(string, x, y, lineHeight, maxWidth, anchor, fontId, maxLines, false, false);
    }

    
    /**
     * Draws text split at '^', one line per step, and returns the number of lines whether drawn or
     * not. With rawLineHeight false the step is lineHeight * 4 / 3, so 9 gives 12. Lines whose y
     * is outside 1 to 319 are counted but not drawn.
     */
    public static int drawParagraph(String string, int x, int y, int lineHeight, int maxWidth, int anchor, int fontId, int maxLines, boolean flag, boolean rawLineHeight) {
        String text = string;
        int textWidth = maxLineWidth(text);
        int left = x;
        // Anchor bit 4 right-aligns and bit 2 centres, using the widest line. The left edge is
        // kept at 25 or more and is used only to wrap the cached caption of screen 119.
        if ((anchor & 4) != 0) {
            left = x - textWidth;
        } else if ((anchor & 2) != 0) {
            left = x - (textWidth >> 1);
        }

        if (left < 25) {
            left = 25;
        }

        // mode 119 fits the text once and reuses the cached caption afterwards
        if (caption == null && menuScreen == 119) {
            text = caption = fitText(text, left, 455);
        } else if (menuScreen == 119) {
            text = caption;
        }

        int step = lineHeight;
        if (!rawLineHeight) {
            step = (lineHeight << 2) / 3;
        }

        if (text == null) {
            return 0;
        }

        int length = text.length();
        int startIndex = 0;
        int lineCount = 0;
        int highlightedLines = 0;
        int lineY = y;

        while (startIndex < length) {
            // '^' separates lines
            int endIndex = text.indexOf(94, startIndex);
            if (endIndex == -1) {
                endIndex = length;
            }

            if (lineY > 0 && lineY < 320) {
                String line = text.substring(startIndex, endIndex);
                if (menuScreen == 119 || menuScreen == 121 || menuScreen == 113 || menuScreen == -1) {
                    // On the second '-' line of a text longer than 150 characters, the
                    // application's MIDlet-Version property is appended after a space.
                    if (highlightedLines == 1 && menuScreen != 121 && text.length() > 150 && line != null && !line.trim().equals("")
                            && line.trim().charAt(0) == '-') {
                        line = new StringBuffer().append(line).append(" ")
                                .append(((MIDlet) GloftRF14.instance).getAppProperty("MIDlet-Version")).toString();
                    }

                    screenGraphics.setColor(16777215);
                    // a leading '-' marks a highlighted line
                    if (line.length() != 0 && line.charAt(0) == '-') {
                        screenGraphics.setColor(16776960);
                        line = line.substring(1, line.length());
                    }
                }

                if (menuScreen != 119 && menuScreen != 121 && menuScreen != 113 && menuScreen != -1) {
                    // On ordinary screens all lines are drawn when maxLines is -1. Otherwise only
                    // lines from paragraphTopY down to maxLines - 1 steps below it are drawn,
                    // which shows a window of a scrolled paragraph.
                    if (maxLines == -1) {
                        drawText(screenGraphics, line, x, lineY, 2, anchor, fontId);
                    } else if (lineY >= paragraphTopY && lineY <= paragraphTopY + step * (maxLines - 1)) {
                        drawText(screenGraphics, line, x, lineY, 2, anchor, fontId);
                    }
                } else if (lineY >= 72 && lineY <= 255 - (fontHeights[2] << 1)) {
                    if (menuScreen != 119 && menuScreen != 113) {
                        if (menuScreen == 121) {
                            drawTextLine(screenGraphics, line, x, lineY, 2, 1, 1, 0);
                        } else if (menuScreen == -1) {
                            drawText(screenGraphics, line, x, lineY, 2, 1, 0);
                        } else {
                            drawText(screenGraphics, line, x, lineY, 2, 1, 1);
                        }
                    } else {
                        drawTextLine(screenGraphics, line, x, lineY, 2, 2, 0, 0);
                    }
                }
            }

            String line;
            if ((menuScreen == 119 || menuScreen == 121 || menuScreen == 113 || menuScreen == -1)
                    && (line = text.substring(startIndex, endIndex)) != null
                    && !line.trim().equals("") && line.trim().charAt(0) == '-') {
                ++highlightedLines;
            }

            lineY += step;
            startIndex = endIndex + 1;
            ++lineCount;
        }

        return lineCount;
    }

    /**
     * Progress screen shown while animTicks is non-zero. With redrawScreen set it repaints
     * everything, including panel 25 with string 565 at (124, 47). Otherwise the clip is narrowed
     * to the 220 x 9 bar at (130, 300), so only the bar is repainted, showing animTicks out of 58.
     */
    public static void drawDialog() {
        if (animTicks == 0) return;

        if (redrawScreen) {
            Draw.setClip(screenGraphics, 0, 0, 480, 320);
        } else {
            Draw.setClip(screenGraphics, 130, 300, 220, 9);
        }

        if (clearBackground) {
            GameScreens.fillScreen(10855847);
            clearBackground = false;
        }

        if (redrawScreen) {
            GameScreens.fillScreen(15132641);
            if (backdrop == null) {
                backdrop = new Draw();
            }

            backdrop.index = 25;
            backdrop.setText(getString(565));
            backdrop.setIndex(0);
            backdrop.render(screenGraphics, 0, 124, 47, 0, 0, 0);
            redrawScreen = false;
        }

        if (animTicks != 0) {
            Hud.drawProgressBar(130, 300, 220, animTicks, 58);
        }
    }

    
    /**
     * Returns "" for null. Otherwise text whose widest line would pass x 455 when drawn from x is
     * rewrapped with wrapText to 455 - x pixels, and text that fits comes back unchanged.
     */
    static String fitText(String text, int x, int y) {
        String tempText = text;
        final String EMPTY_STRING = "";
        if (tempText == null) {
            return EMPTY_STRING;
        } else {
            if (x + maxLineWidth(tempText) > 455) {
                tempText = wrapText(tempText, 455 - x);
            }
            return tempText;
        }
    }


	
    /**
     * Width in font 2 of the widest '^'-separated line, or of the whole string when it has no '^'.
     * For "AB^C" it measures "AB" at the '^' and "C" at the last character.
     */
    private static int maxLineWidth(String str) {
		int i = 0;
		int j = 0;
		int k = 0;
		if (str.indexOf('^') == -1) {
			return GameFlowKt.measureText(str, 2);
		}
		while (i < str.length()) {
			// A segment ends at each '^' or at the last character, which it takes in when it is
			// not '^'.
			if (str.charAt(i) == '^' || i == str.length() - 1) {
				String s2 = "";
				int end = str.charAt(i) == '^' ? i : i + 1;
				if (j < end) {
					s2 = str.substring(j, end);
				}
				int i1 = GameFlowKt.measureText(s2, 2);
				if (k < i1) {
					k = i1;
				}
				j = i + 1;
			}
			i++;
		}
		return k;
	}

	
    /**
     * Breaks str into '^'-joined lines narrower than k pixels of font 2. The second pass grows a
     * line one character at a time until it would reach k or meets a '^', then steps back to the
     * last space so words stay whole. The first test reads str.charAt(1), so at least two
     * characters are expected.
     */
    static String wrapText(String str, int k) {
		String s = "";
		int i = 0;
		int j = 1;
		// A single '^' next to a space is dropped; other single '^' marks are kept
		int l = 0;
		while (l < str.length()) {
			if (l != 0 && l != str.length() - 1 && str.charAt(l - 1) != '^' &&
					str.charAt(l) == '^' && str.charAt(l + 1) != '^') {
				String s2 = str.substring(0, l);
				String s4 = str.substring(l + 1, str.length());
				String s6 = "";
				if (str.charAt(l - 1) != ' ' && str.charAt(l + 1) != ' ') {
					s6 = "^";
					l++;
				}
				str = (new StringBuffer()).append(s2).append(s6).append(s4).toString();
				continue;
			}
			l++;
		}

		// Break the text into '^'-separated lines no wider than k
		do {
			if (GameFlowKt.measureText(str.substring(i, j), 2) < k && str.charAt(j) != '^') {
				j++;
			} else {
				if (str.charAt(j) != '^') {
					if (str.charAt(j) == ' ') {
						j--;
					}
					// When the line has no space inside it, the cut stays where the width ran out
					// and the word is split there.
					for (; j >= 0 && str.charAt(j) != ' ' && str.substring(i, j).indexOf(' ') != -1; j--)
						;
				}
				// The character at j, when it is a space or '^', is replaced by the single '^'
				// appended here; a letter at a cut starts the next line (unless the line is empty).
				s = (new StringBuffer()).append(s).append(str.substring(i, j)).append("^").toString();
				i = str.charAt(j) == ' ' || str.charAt(j) == '^' || j == i ? j + 1 : j;
				j = i + 1;
			}
		} while (j < str.length());
		return (new StringBuffer()).append(s).append(str.substring(i, str.length())).toString();
	}

	
    /**
     * Header of the match loading screen (state 6): background, corner triangles, a text box,
     * title string 249, the wrapped intro text for frameOffsets[0], and the progress bar of
     * animationStep out of 38. It draws nothing on step 0.
     */
    private static void drawHeader() {
		if (animationStep == 0) {
			return;
		}
		GameScreens.fillScreen(0xcdd0bd);
		// The triangle art is drawn only when no backdrop is set. matchPaused shifts the right-hand
		// shapes and hides the smaller pair.
		if (backdrop == null) {
			screenGraphics.setColor(0xffffff);
			Draw.drawTriangle(screenGraphics, 0, 30, 0, 75, 40, 0);
			Draw.drawTriangle(screenGraphics, 0, 30, 15, 0, 40, 0);
			screenGraphics.setColor(0xe98c3e);
			Draw.drawTriangle(screenGraphics, 0, 100, 0, 145, 77, 0);
			Draw.drawTriangle(screenGraphics, 0, 100, 52, 0, 77, 0);
			if (!matchPaused) {
				Draw.drawTriangle(screenGraphics, 417, 286, 460, 175, 484, 175);
				Draw.drawTriangle(screenGraphics, 484, 175, 416, 286, 439, 286);
				Draw.drawTriangle(screenGraphics, 417, 286, 450, 205, 467, 208);
			} else {
				Draw.drawTriangle(screenGraphics, 435, 287, 479, 177, 503, 177);
				Draw.drawTriangle(screenGraphics, 491, 202, 435, 288, 458, 288);
				Draw.drawTriangle(screenGraphics, 436, 288, 469, 207, 486, 210);
			}
			if (!matchPaused) {
				Draw.drawTriangle(screenGraphics, 391, 288, 420, 220, 433, 220);
				Draw.drawTriangle(screenGraphics, 433, 219, 392, 286, 404, 286);
				screenGraphics.setColor(0xffffff);
				Draw.drawTriangle(screenGraphics, 364, 288, 382, 245, 400, 245);
				Draw.drawTriangle(screenGraphics, 400, 244, 365, 286, 382, 286);
			}
		}
		redrawScreen = false;
		LevelSetup.drawTextAt(13, 74, 454, 157);
		drawText(screenGraphics, getString(249), 240, 89 + fontHeights[2] / 2 - 15 + 2, 2, 2, 0);
		int i = frameOffsets[0];
		String s = wrapText(getString(i + 320), 440);
		// Text with fewer separators starts lower, 9 px for each below 3. A text with none starts
		// at 104 + 27 + 16 = 147.
		drawParagraph(s, 240, 104 + (3 - GameHelper.countSeparators(s)) * 9 + 16, 9, 1, 2, 1, -1);
		// The extra label line needs labels[0] to be set. It is skipped for matchMode values 2
		// and 6, and also in state 10 while difficulty is below 1.
		if ((difficulty >= 1 || gameState != 10) && matchMode != 2 && matchMode != 6 && animationStep < 0 && labels[0] != null) {
			drawText(screenGraphics, (new StringBuffer()).append(labels[0]).append(" ").append(getString(430)).append(" ").append(labels[1]).toString(), 240, 186, 2, 2, 1);
		}
		if (animationStep < 38) {
			Hud.drawProgressBar(103, 174, 272, animationStep, 38);
		}
		if (frameData != null && i < frameData.length && frameData[i] != null) {
			return;
		}
	}

    /**
     * Forwards to drawBeveledBox with height 182, corner 4 and colour i2 at (i, j), width k.
     */
    public static void drawBorderedBox(int i, int j, int k, int l, int k1, int i2, boolean flag, boolean flag1) {
		drawBeveledBox(i, j, k, 182, 4, i2, false);
	}

	
    /**
     * Fills a box with cut corners: two overlapping rectangles make a cross shape and four
     * triangles fill the corners, then a second line doubles each edge. inset shrinks it by 1 px
     * on each side. The shape spans x to x + w + radius and y to y + h + radius.
     */
    public static void drawBeveledBox(int x, int y, int w, int h, int radius, int color, boolean inset) {
		int l1 = x;
		int i2 = y;
		int j1 = w;
		int k1 = h;
		if (inset) {
			l1++;
			i2++;
			j1 -= 2;
			k1 -= 2;
		}
		Draw.clearRegion(screenGraphics, 0, 0, 480, 320);
		screenGraphics.setColor(color);
		Draw.fillRect(screenGraphics, l1 + radius, i2, j1 - radius, k1 + radius);
		Draw.fillRect(screenGraphics, l1, i2 + radius, j1 + radius, k1 - radius);
		Draw.drawTriangle(screenGraphics, l1 + radius, i2, l1, i2 + radius, l1 + radius, i2 + radius);
		Draw.drawTriangle(screenGraphics, l1, i2 + k1, l1 + radius, i2 + k1, l1 + radius, i2 + k1 + radius);
		Draw.drawTriangle(screenGraphics, l1 + j1, i2, l1 + j1, i2 + radius, l1 + j1 + radius, i2 + radius);
		Draw.drawTriangle(screenGraphics, l1 + j1, i2 + k1 + radius, l1 + j1, i2 + k1, l1 + j1 + radius, i2 + k1);
		Draw.drawLine(screenGraphics, l1 + radius, i2, l1 + j1, i2);
		Draw.drawLine(screenGraphics, l1 + radius + 1, i2 - 1, l1 + j1 - 1, i2 - 1);
		Draw.drawLine(screenGraphics, l1 + radius, i2, l1, i2 + radius);
		Draw.drawLine(screenGraphics, l1 + radius - 1, i2, l1, i2 + radius - 1);
		Draw.drawLine(screenGraphics, l1, i2 + radius, l1, i2 + k1);
		Draw.drawLine(screenGraphics, l1 - 1, i2 + radius + 1, l1 - 1, i2 + k1 - 1);
		Draw.drawLine(screenGraphics, l1, i2 + k1, l1 + radius, i2 + radius + k1);
		Draw.drawLine(screenGraphics, l1, i2 + k1 + 1, l1 + radius - 1, i2 + radius + k1);
		Draw.drawLine(screenGraphics, l1 + j1, i2, l1 + j1 + radius, i2 + radius);
		Draw.drawLine(screenGraphics, l1 + j1 + 1, i2, l1 + j1 + radius, i2 + radius - 1);
		Draw.drawLine(screenGraphics, l1 + j1 + radius, i2 + radius, l1 + j1 + radius, i2 + k1);
		Draw.drawLine(screenGraphics, l1 + j1 + radius + 1, i2 + radius + 1, l1 + j1 + radius + 1, i2 + k1 - 1);
		Draw.drawLine(screenGraphics, l1 + j1 + radius, i2 + k1, l1 + j1, i2 + k1 + radius);
		Draw.drawLine(screenGraphics, l1 + j1 + radius, i2 + k1 + 1, l1 + j1 + 1, i2 + k1 + radius);
		Draw.drawLine(screenGraphics, l1 + radius, i2 + k1 + radius, l1 + j1, i2 + k1 + radius);
		Draw.drawLine(screenGraphics, l1 + radius + 1, i2 + k1 + radius + 1, l1 + j1 - 1, i2 + k1 + radius + 1);
		screenGraphics.setColor(0x545151);
		Draw.clearRegion(screenGraphics, 0, 0, 480, 320);
	}

    public static void drawFilledRect(int x, int y, int w, int h, int color, boolean outlined) {
		screenGraphics.setColor(color);
		Draw.fillRect(screenGraphics, x, y, w, h);
		if (outlined) {
			drawRectFrame(x, y, w, h);
		}
	}

    public static void drawFilledRectWithBorder(int x, int y, int w, int h, int color, boolean outlined) {
		Draw.clearRegion(screenGraphics, 0, 0, 480, 320);
		screenGraphics.setColor(color);
		Draw.fillRect(screenGraphics, x, y, w, h);
		drawRectFrame(x, y, w, h);
	}

    /**
     * w and h are the right and bottom coordinates, not sizes: the fill covers x to w + 2 and y to
     * h + 2.
     */
    public static void drawSelectionRect(int x, int y, int w, int h) {
		screenGraphics.setColor(0x7f8c91);
		Draw.fillRect(screenGraphics, x, y, w - x + 3, h - y + 3);
		screenGraphics.setColor(0x7f8c91);
		Draw.drawLine(screenGraphics, x + 1, y + 1, w + 1, h + 1);
	}

    /**
     * A 3-px grey border inside (i, j, k, l), then a 1-px line one pixel in from each edge.
     */
    private static void drawRectFrame(int i, int j, int k, int l) {
		screenGraphics.setColor(0x7f8c91);
		Draw.fillRect(screenGraphics, i, j, k, 3);
		Draw.fillRect(screenGraphics, i, j, 3, l);
		Draw.fillRect(screenGraphics, i, (j + l) - 3, k, 3);
		Draw.fillRect(screenGraphics, (i + k) - 3, j, 3, l);
		int k1 = i + 1;
		int l1 = j + 1;
		int i2 = (i + k) - 1 - 1;
		int j2 = (j + l) - 1 - 1;
		screenGraphics.setColor(0x7f8c91);
		Draw.drawLine(screenGraphics, k1, l1, i2, l1);
		Draw.drawLine(screenGraphics, k1, l1, k1, j2);
		Draw.drawLine(screenGraphics, i2, l1, i2, j2);
		Draw.drawLine(screenGraphics, k1, j2, i2, j2);
	}

	
    /**
     * Fixes the rectangle that computeScreenPos maps into: 225 x 66 at (335, 207).
     */
    public static void setViewport(int transX, int transY, int scale1, int scale2, boolean clip) {
		formationLeft = 335;
		formationTop = 207;
		formationHeight = 66;
		formationWidth = 225;
	}

	// Maps tile coordinates into the viewport rectangle
	
    public static void computeScreenPos(int worldX, int tileX, int tileY, boolean flag) {
		int pixelX = tileX << 5;
		int pixelY = tileY << 5;
		dirX = (pixelX * formationWidth) / 1056 + (formationWidth >> 1) + formationLeft;
		dirY = (pixelY * formationHeight) / 672 + (formationHeight >> 1) + formationTop;
	}

    /**
     * Outline through the four corners; its edges are a-d, a-b, b-c and c-d.
     */
    private static void drawQuad(Graphics g, int c, int ax, int ay, int bx, int by, int cx, int cy, int dx, int dy) {
		Graphics g1 = g;
		g.setColor(c);
		Draw.drawLine(g1, ax, ay, dx, dy);
		Draw.drawLine(g1, ax, ay, bx, by);
		Draw.drawLine(g1, bx, by, cx, cy);
		Draw.drawLine(g1, cx, cy, dx, dy);
	}

    /**
     * A perspective pitch outline: a trapezoid from 130 to 350 at y 29 and from 100 to 380 at y
     * 132, two small quads at y 59 to 89 near each side, the halfway line at x 240 and a full
     * ellipse.
     */
    public static void drawDecorations(Graphics g, int color) {
		Graphics g1 = g;
		int c = color;
		drawQuad(g1, c, 130, 29, 100, 132, 380, 132, 350, 29);
		drawQuad(g1, c, 124, 59, 117, 89, 151, 89, 154, 59);
		drawQuad(g1, c, 325, 59, 328, 89, 363, 89, 355, 59);
		g1.setColor(c);
		Draw.drawLine(g1, 240, 29, 240, 131);
		Draw.fillArc(g1, 203, 59, 73, 36, 0, 360);
	}

	/**
	 * Draws a four-row page of an eight-entry list starting at firstVisibleRow, then hands scrolling
	 * and input to the shared handlers.
	 */
	
    public static void drawMainMenu() {
		if (scrollDownPressed || scrollUpPressed) {
			choiceFlag = true;
		}
		redrawRows = true;
		// redrawRows is already true here, so the rows below are always drawn.
		redrawRows |= redrawScreen;
		if (redrawScreen) {
			SoundRecordTool.drawBackdrop(!matchPaused, matchPaused);
			GameScreens.handleTransition();
			if (!matchPaused) {
				Draw.clearRegion(screenGraphics, 0, 0, 480, 320);
				GameFlowKt.drawOverlay(false);
			}
		}
		// The footer shows string 285, or while a row is selected the string after that row's
		// title (840 + 2 * index + 1). For row 3 the title is 846 and the footer 847.
		int i = 285;
		if (hasSelection) {
			i = 840 + (selectedIndex << 1) + 1;
		}
		GameScreen2.drawScrollingMessage(getString(i), 0, 290, 480, 28, 0x7f187b05);
		Hud.drawTitleScreen(getString(858), true, false);
		menuItemStringIds = new int[8];
		// Arrow sprites at x 240, y 58 and y 249: 75 and 77 normally, 76 and 78 while the up or
		// down arrow is pressed.
		int j = 75;
		if (scrollUpPressed) {
			j = 76;
		}
		Actor.spriteSheet.sheet.drawSprite(screenGraphics, j, 0, 240, 58, 0, 0);
		if (firstVisibleRow == 0 && !scrollDownPressed) {
			choiceFlag = false;
		}
		int k = 77;
		if (scrollDownPressed) {
			k = 78;
		}
		Actor.spriteSheet.sheet.drawSprite(screenGraphics, k, 0, 240, 249, 0, 0);
		int l = 0;
		// Rows are 34 px apart from y 97: a dark 282 x 28 box with a 280 x 26 face, blue for the
		// selected row and light grey otherwise.
		for (int i1 = firstVisibleRow; i1 < firstVisibleRow + 4; i1++) {
			if (redrawRows || i1 == selectedIndex) {
				int j1 = 97 + l * 34;
				if (redrawRows) {
					screenGraphics.setColor(0);
					Draw.fillRect(screenGraphics, 99, 97 + l * 34, 282, 28);
					if (i1 == selectedIndex && hasSelection) {
						screenGraphics.setColor(0x8bc9e2);
					} else {
						screenGraphics.setColor(0xebebeb);
					}
					Draw.fillRect(screenGraphics, 100, 98 + l * 34, 280, 26);
					// A row whose bit in achieveBits has been cleared gets icon 2 of sprite set 17
					// before its title.
					boolean flag = (achieveBits & 1 << i1) == 0;
					if (!flag) {
						Draw.sprites[17].render(screenGraphics, 2, 109, 107 + l * 34, 0, 0, 0);
					}
					drawText(screenGraphics, getString(840 + (i1 << 1)), 126, 107 + l * 34, 2, 1, 0);
					j1 += 10;
					if (i1 == 0) {
						// optionListY records row 0's centre line minus half the panel height.
						optionListY = j1 - (panelHeight / 2);
					}
				}
				l++;
			}
		}

		if (redrawScreen) {
			redrawScreen = false;
		}
		updateScrollOffset(4, 8);
		GameFlowKt.handleInput();
	}

    public static void drawSelectMenu() {
		if (scrollDownPressed || scrollUpPressed) {
			choiceFlag = true;
		}
		redrawRows = true;
		redrawRows |= redrawScreen;
		if (redrawScreen) {
			SoundRecordTool.drawBackdrop(!matchPaused, matchPaused);
			GameScreens.handleTransition();
			if (!matchPaused) {
				Draw.clearRegion(screenGraphics, 0, 0, 480, 320);
				GameFlowKt.drawOverlay(false);
			}
		}
		// menuItemStringIds holds string ids here, not offsets. Its length sets how many entries there
		// are and how far the cursor can move.
		menuItemStringIds = (new int[]{
				858, 839
		});
		// Each entry is a button sprite, 80 when selected and 79 otherwise, at x 178, y 50 + 40i,
		// with its title centred on x 240. These are the boxes that screen 148's touch handler
		// tests.
		for (int i = 0; i < menuItemStringIds.length; i++) {
			if (i == selectedIndex && hasSelection) {
				Actor.spriteSheet.sheet.drawSprite(screenGraphics, 80, 0, 178, 50 + i * 40, 0, 0);
			} else {
				Actor.spriteSheet.sheet.drawSprite(screenGraphics, 79, 0, 178, 50 + i * 40, 0, 0);
			}
			int k = GameFlowKt.measureText(getString(menuItemStringIds[i]), 2);
			drawText(screenGraphics, getString(menuItemStringIds[i]), 240 - k / 2, 55 + i * 40 + 3, 2, 1, 0);
		}

		if (redrawScreen) {
			redrawScreen = false;
		}
		GameScreen2.drawScrollingMessage(getString(285), 0, 290, 480, 28, 0x7f187b05);
		Hud.drawTitleScreen(getString(238), true, false);
		updateScrollOffset(menuItemStringIds.length, menuItemStringIds.length);
		GameFlowKt.handleInput();
	}

    public static void drawScoreMenu() {
		// The score list has 9 entries, shown four at a time starting at firstVisibleRow.
		menuItemStringIds = new int[9];
		if (scrollDownPressed || scrollUpPressed) {
			choiceFlag = true;
		}
		redrawRows = true;
		redrawRows |= redrawScreen;
		if (redrawScreen) {
			SoundRecordTool.drawBackdrop(!matchPaused, matchPaused);
			GameScreens.handleTransition();
			if (!matchPaused) {
				Draw.clearRegion(screenGraphics, 0, 0, 480, 320);
				GameFlowKt.drawOverlay(false);
			}
		}
		int i = 75;
		if (scrollUpPressed) {
			i = 76;
		}
		Actor.spriteSheet.sheet.drawSprite(screenGraphics, i, 0, 240, 58, 0, 0);
		if (firstVisibleRow == 0 && !scrollDownPressed) {
			choiceFlag = false;
		}
		int j = 77;
		if (scrollDownPressed) {
			j = 78;
		}
		Actor.spriteSheet.sheet.drawSprite(screenGraphics, j, 0, 240, 249, 0, 0);
		int k = 0;
		for (int l = firstVisibleRow; l < firstVisibleRow + 4; l++) {
			if (redrawRows || l == selectedIndex) {
				int i1 = 97 + k * 34;
				if (redrawRows) {
					// The cash line (string 865 and cashBalance) is redrawn with each row, at
					// (290, 50).
					drawText(screenGraphics, (new StringBuffer()).append(getString(865)).append(" : ").append(cashBalance).toString(), 290, 50, 2, 17, 0);
					screenGraphics.setColor(0);
					Draw.fillRect(screenGraphics, 99, 97 + k * 34, 282, 28);
					screenGraphics.setColor(0xebebeb);
					Draw.fillRect(screenGraphics, 100, 98 + k * 34, 280, 26);
					// Row l shows team 43 + l: its flag with a tinted frame, the icon when
					// unlocked, the team name, and for unlocked teams a price button with " 3000"
					// (sprite 59 while selected).
					drawTeamFlag(screenGraphics, l + 43, 104, i1 + 5 + 2);
					drawTintedIcon(screenGraphics, l + 43, 104, i1 + 5 + 2, 0x503768);
					if (SoundRecordTool.isUnlocked(l + 43)) {
						Draw.sprites[17].render(screenGraphics, 2, 110, i1 + 7 + 2, 0, 0, 0);
					}
					// loadTeam fills labels[0] with the name of the team used on this row.
					GameScreen.loadTeam(0, l + 43, 0);
					if (l == selectedIndex) {
						currentText = labels[0];
					}
					drawText(screenGraphics, labels[0], 130, i1 + 12 + 2, 2, 17, 0);
					if (SoundRecordTool.isUnlocked(l + 43)) {
						Actor.spriteSheet.sheet.drawSprite(screenGraphics, 63, 0, 285, i1, 0, 0);
						if (l == selectedIndex && hasSelection && !cashWarningOpen) {
							Actor.spriteSheet.sheet.drawSprite(screenGraphics, 59, 0, 285, i1, 0, 0);
						}
						drawText(screenGraphics, " 3000", 315, i1 + 12 + 2, 2, 17, 0);
					}
					i1 += 10;
					if (l == 0) {
						optionListY = i1 - (panelHeight / 2);
					}
				}
				k++;
			}
		}

		if (redrawScreen) {
			redrawScreen = false;
		}
		GameScreen2.drawScrollingMessage(getString(285), 0, 290, 480, 28, 0x7f187b05);
		Hud.drawTitleScreen(getString(839), true, false);
		updateScrollOffset(4, 9);
		GameFlowKt.handleInput();
		// With the warning open, the prices are drawn again and a 478 x 110 panel at y 120 covers
		// the list. It holds string 859 and an OK button at (197, 186), sprite 59 while pressed
		// and 63 otherwise, which screen 147's touch handler tests.
		if (cashWarningOpen) {
			int j1 = 0;
			for (int k1 = firstVisibleRow; k1 < firstVisibleRow + 4; k1++) {
				if (redrawRows || k1 == selectedIndex) {
					int l1 = 97 + j1 * 34;
					if (SoundRecordTool.isUnlocked(k1 + 43)) {
						if (k1 == selectedIndex && hasSelection && !cashWarningOpen) {
							Actor.spriteSheet.sheet.drawSprite(screenGraphics, 59, 0, 285, l1, 0, 0);
						}
						drawText(screenGraphics, " 3000", 315, l1 + 12, 2, 17, 0);
					}
					j1++;
				}
			}

			drawFilledRectWithBorder(1, 120, 478, 110, 0x7fffffff, true);
			drawParagraph(getString(859), 240, 142, 9, 1, 2, 0, -1);
			if (hasSelection) {
				Actor.spriteSheet.sheet.drawSprite(screenGraphics, 59, 0, 197, 186, 0, 0);
			} else {
				Actor.spriteSheet.sheet.drawSprite(screenGraphics, 63, 0, 197, 186, 0, 0);
			}
			drawText(screenGraphics, getString(860), 240, 194, 2, 2, 0);
			GameFlowKt.handleInput();
		}
	}

	
    /**
     * Loads block (base, col) of the red-card record into achieveCounts, then reports whether any
     * of side A's 11 units has state 2.
     */
    public static boolean hasPendingAction(int base, int col) {
		syncRedcardRecord(false, base, col);
		for (int i = 0; i < 11; i++) {
			if (Board.sideA.unitSlots[i].state == 2) {
				return true;
			}
		}

		return false;
	}

	
    /**
     * Picks block t from (g, r): (1, 0) gives 1, (1, 2) gives 2, (2, 3) gives 3, (2, 4) gives 4,
     * anything else 0. It zeroes that block's 11 counters and returns side A's units in state 2 to
     * state 0.
     */
    public static void resetSlots(int g, int r) {
		int t = 0;
		if (g == 1) {
			if (r == 0) {
				t = 1;
			} else if (r == 2) {
				t = 2;
			}
		} else if (g == 2) {
			if (r == 3) {
				t = 3;
			} else if (r == 4) {
				t = 4;
			}
		}
		for (int i = 0; i < 16; i++) {
			if (i < 11) {
				achieveCounts[i + t * 11] = 0;
				if (Board.sideA.unitSlots[i].state == 2) {
					Board.sideA.unitSlots[i].state = 0;
				}
			}
		}

	}

	/**
	 * In mode 99 the home side must lead outright, with the bonus totals added when isSecondLeg is
	 * set. In other modes, when the totals are level, the tie is decided by comparing one side's
	 * bonus part against the other side's score, with userIsHome choosing which comparison is used.
	 */
	
    public static boolean isPlayerAhead() {
		if (matchPeriod == 99) {
			if (isSecondLeg) {
				if (Board.sideA.score + scoreBonusA > Board.sideB.score + losses) {
					return true;
				}
			} else if (Board.sideA.score > Board.sideB.score) {
				return true;
			}
		} else if (!isSecondLeg && Board.sideA.score > Board.sideB.score ||
				isSecondLeg && (Board.sideA.score + scoreBonusA > Board.sideB.score + losses ||
				(Board.sideA.score + scoreBonusA == Board.sideB.score + losses &&
						(userIsHome && scoreBonusA > Board.sideB.score ||
								!userIsHome && Board.sideA.score > losses)))) {
			return true;
		}
		return false;
	}


    /**
     * Touch handling for the soft-key buttons, run by handleScreen (except in state 6) and again
     * by isTouchReady. It returns true when a tap changed the screen, so callers stop handling it.
     * It acts only while isDirty or rightButtonShown is set. The buttons are 60 x 40, the right
     * one at (420, 280), the left at (0, 280), and during a match the pause button sits at the
     * top.
     */
    private boolean handleMenuInput() {
        if (!isDirty && !rightButtonShown) return false;

        final int levelBottom = 480 - barButtonWidth;
        final int y = 320 - bottomBarHeight;
        final int buttonWidth = barButtonWidth;
        final int buttonHeight = bottomBarHeight;

        int menuX = 0;
        // In game state 4 the right button sits at the top right (x 443) unless Board.phase is 11,
        // 12 or 13. In those phases it is pinned at x 0, and its press and release handling below
        // is skipped.
        if (gameState == 4 && Board.phase != 11 && Board.phase != 12 && Board.phase != 13) menuX = 443;

        // The press latches are cleared on every call, so a button looks pressed only while the
        // finger is on it.
        holdFlag = choiceLatched = holdLatched = menuOpen = false;

        if (gameState == 4) {
            if (rightButtonShown) {
                // A press on the pause button only marks it held. The release opens screen 3 with
                // no item chosen, stops the sound, plays sound 3 and pauses the match.
                if (isPressInside(menuX, 0, buttonWidth, buttonHeight) && Board.phase != 11 && Board.phase != 12 && Board.phase != 13) {
                    isMenuActive = false;
                    holdFlag = true;
                } else if (isReleaseInside(menuX, 0, buttonWidth, buttonHeight) && Board.phase != 11 && Board.phase != 12 && Board.phase != 13) {
                    GameScreens.setState(2);
                    GameScreen.setMenuScreen(3);
                    selectedIndex = -1;
                    hasSelection = false;

                    try {
                        GameHelper.stopSound();
                    } catch (Exception ignored) {}

                    GameHelper.playSound(3);
                    matchPaused = true;

                    return true;
                }

                // Training (matchMode 6) adds two 105 x 25 buttons at (0, 295) and (375, 295). The
                // left one leaves training: state 3 below difficulty 2, otherwise stopMatch back
                // to screen 131. The right one steps the lesson on.
                if (matchMode == 6) {
                    if (isPressInside(0, 295, 105, 25)) {
                        isMenuActive = true;
                        holdFlag = true;
                    } else if (isPressInside(375, 295, 105, 25)) {
                        choiceLatched = true;
                    }

                    if (isReleaseInside(0, 295, 105, 25)) {
                        Board.actionPending = false;

                        if (difficulty < 2) {
                            matchMode = 0;
                            GameScreens.setState(3);
                        } else {
                            GameHelper.playSound(3);
                            GameScreens.stopMatch();
                            postMatchScreen = 131;
                            Board.actionPending = true;
                            loadedFlag = false;
                            return true;
                        }
                    } else if (isReleaseInside(375, 295, 105, 25)) {
                        // The right button sends the soft key -7 only at the start of a step
                        // (phase 0, nothing pending). Otherwise it only plays a sound.
                        if (!Board.actionPending && Board.phase == 0) {
                            Board.actionPending = true;
                            keyPressed(-7);
                        } else {
                            GameHelper.playSound(3);
                        }

                        // StageProgress.advance may end the match. State 5 then means the tap is
                        // fully used.
                        if (!Board.actionPending && matchMode == 6 && (Board.phase == 0 || (Board.phase == 2 && Board.subPhase == 5) || Board.phase == 1 || Board.phase == 10)) {
                            StageProgress.advance();

                            if (gameState == 5) {
                                loadedFlag = false;
                                return true;
                            }
                        }

                        // An action is consumed once the clock passes Board.nextActionTime, unless
                        // the event code is 415 or 404. Those two codes are consumed only while
                        // matchMode is 6. Code 415 returns to state 3, and any other code clears
                        // the queue and stamps lastActionTime.
                        if (Board.actionPending && gameState != 5 && (elapsedTicks > Board.nextActionTime && Board.hintTextId != 415 && Board.hintTextId != 404 || (matchMode == 6 && (Board.hintTextId == 415 || Board.hintTextId == 404)))) {
                            if (Board.hintTextId == 415) {
                                matchMode = 0;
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
        } else if (menuScreen != 103 && rightButtonShown) {
            if (gameState == 4 || (menuScreen == 3 || menuScreen == 124 || menuScreen == 101) || menuScreen == 50) {
                // No code here.
            } else {
                // Elsewhere the right button is the soft key -6, sent as a press and a release
                // together so it acts at once.
                if (isPressInside(levelBottom, y, buttonWidth, buttonHeight)) {
                    holdFlag = true;
                } else if (isReleaseInside(levelBottom, y, buttonWidth, buttonHeight)) {
                    if (menuScreen != 106 || matchPeriod != 1) {
                        GameHelper.playSound(3);
                    }

                    keyPressed(-6);
                    keyReleased(-6);

                    return true;
                }
            }
        } else if (inGroupView && rightButtonShown) {
            if (isPressInside(levelBottom, y, buttonWidth, buttonHeight)) {
                holdFlag = true;
            } else if (isReleaseInside(levelBottom, y, buttonWidth, buttonHeight)) {
                GameHelper.playSound(3);
                keyPressed(-6);

                return true;
            }
        }

        // The left button sends -7. Sound 3 plays except on screen 148 in the first branch, or on
        // screens 101 and 106 in the second.
        if (menuScreen != 103 && isDirty) {
            if (gameState != 4 && menuScreen != 3 && menuScreen != 124 && menuScreen != 101) {
                if (isPressInside(0, y, buttonWidth, buttonHeight)) {
                    choiceLatched = true;
                } else if (isReleaseInside(0, y, buttonWidth, buttonHeight)) {
                    if (menuScreen != 148) {
                        GameHelper.playSound(3);
                    }

                    keyPressed(-7);
                    return true;
                }
            }
        } else if ((filledSlotCount >= competitionSize || !inGroupView) && gameState != 4) {
            if (isPressInside(0, y, buttonWidth, buttonHeight)) {
                choiceLatched = true;
            } else if (isReleaseInside(0, y, buttonWidth, buttonHeight)) {
                if (menuScreen != 101 && menuScreen != 106) {
                    GameHelper.playSound(3);
                }

                keyPressed(-7);
                return true;
            }
        }

        // A held button ends the call here, so pressing a soft key does not also count as a tap on
        // the screen below it.
        if (holdFlag || choiceLatched) return false;
        // While waiting for kick-off (phase 1, sub-phase 0), a release anywhere below the 35-px
        // top strip sends -6.
        if (Board.phase == 1 && Board.subPhase == 0 && gameState == 4 && matchMode != 6) {
            if (isReleaseInside(0, 35, 480, 285)) keyPressed(-6);
        }

        // Screen 50: a release in the play area sends -7, and sound 14 plays unless dirty is set
        // or isPlayerReady reports true.
        if (isDirty && gameState == 2 && menuScreen == 50) {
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

        // Phase 16 does the same during a match, then resets the touch counters.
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

    /**
     * True when a release point is stored and handleMenuInput did not use it. The check runs
     * handleMenuInput again, side effects included.
     */
    private boolean isTouchReady() {
        if (lastX1 != -1000 && bottomBound != -1000 && !handleMenuInput()) return true;

        return false;
    }

    /**
     * Drags are stored turned like presses: the screen y becomes the landscape x in dragY and 320
     * - x the landscape y in dragX.
     */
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
        lastTouchY = 320 - x;

        dragStartY = y;
        dragStartX = 320 - x;

        // frameCounter2 and dragSteps restart with each press, so the long-press count starts
        // fresh.
        frameCounter2 = 0;
        dragSteps = 0;
    }

    /**
     * The release point goes to lastX1 and bottomBound for one frame, and the press and drag are
     * cleared. Any key the press made (menuTop) is released. fireTimeA becomes the time since the
     * previous release.
     */
    protected final void pointerReleased(int x, int y) {
        if (GameModeManager.isActive() && GameModeManager.getActiveCount() > 0) {
            GameModeManager.onPointerReleased(x, y);
        }

        fireTimeA = System.currentTimeMillis() - fireTimeB;
        fireTimeB = System.currentTimeMillis();

        lastTouchX = -1000;
        lastTouchY = -1000;

        dragX = dragY = -1000;
        frameCounter2 = 0;
        dragSteps = 0;

        lastX1 = y;
        bottomBound = 320 - x;

        keyReleased(menuTop);
        menuTop = -256;
        clickCount = 0;
    }

    private static boolean isPointInRect(int pressX, int pressY, int x, int y, int width, int height) {
        return isPointInBox(pressX, pressY, x, y, x + width, y + height);
    }

    /**
     * Edges are exclusive: a 60-wide box at 420 is hit by x 421 to 479 only.
     */
    private static boolean isPointInBox(int pressX, int pressY, int x1, int y1, int x2, int y2) {
        return pressX > x1 && pressY > y1 && pressX < x2 && pressY < y2;
    }

    private static boolean isPressInside(int btnX, int btnY, int btnW, int btnH) {
        return isPointInBox(lastTouchX, lastTouchY, btnX, btnY, btnX + btnW, btnY + btnH);
    }

    private static boolean isReleaseInside(int btnX, int btnY, int btnW, int btnH) {
        return isPointInBox(lastX1, bottomBound, btnX, btnY, btnX + btnW, btnY + btnH);
    }

    /**
     * True for any stored release, since -1000 lies outside 0 to 480.
     */
    private static boolean isReleaseOnScreen() {
        return isPointInBox(lastX1, bottomBound, 0, 0, 480, 320);
    }

    /**
     * Keeps selectedIndex inside a window of maxVisibleItems rows over a list of listSize.
     */
    public static void updateScrollOffset(int maxVisibleItems, int listSize) {
        // With the last item selected, the window is pinned to the end. For 10 items with 4
        // visible, firstVisibleRow becomes 6.
        if (selectedIndex == (listSize - 1)) {
            firstVisibleRow = listSize - maxVisibleItems;
        } else if (selectedIndex < firstVisibleRow || (selectedIndex > ((firstVisibleRow + maxVisibleItems) - 1))) {
            // A selection above the top edge becomes the top row. Otherwise the selection
            // is placed on the bottom row, so selecting 7 with 4 visible gives firstVisibleRow 4.
            if (selectedIndex < firstVisibleRow) {
                firstVisibleRow = selectedIndex;
            } else {
                firstVisibleRow = (selectedIndex - maxVisibleItems) + 1;
            }
        }

        // The current selection is kept.
        menuSelection = selectedIndex;
    }


    
    /**
     * Per-frame touch dispatcher. It runs handleMenuInput for the soft keys and lets a drag stand
     * in for the press. Then it reads the stored press (lastTouchX/Y) and release
     * (lastX1/bottomBound) for the current menu screen in state 2, or for the match in state 4,
     * mostly sending synthetic key codes through keyPressed. It ends with the redraw countdown.
     */
    private void handleScreen(Graphics graphics) {
        if (gameState != 6) {
            handleMenuInput();
        }
        // While dragging, the drag point replaces the press point, so the box tests follow the
        // finger.
        if (dragY > 0 && dragX > 0) {
            lastTouchX = dragY;
            lastTouchY = dragX;
        }
        int startX = 0;
        int startY = 0;
        int endX = 0;
        int endY = 0;
        // These are the defaults for a bottom-right button on a 480x320 screen. For example, if
        // barButtonWidth is 100 and bottomBarHeight is 42, the box is 100x42 with its top-left at (380,
        // 278).
        int topLeftX = 480 - barButtonWidth;
        int topLeftY = 320 - bottomBarHeight;
        int rectWidth = barButtonWidth;
        int rectHeight = bottomBarHeight;

        switch (gameState) {
            case 2:
                switch (menuScreen) {
                    // Three header hot zones map to keys -255, -244 and -252. The third zone is
                    // active only while replayPos and replayEnd differ, and the release sound
                    // follows the same rule.
                    case 50:
                        if (isPointInRect(lastTouchX, lastTouchY, 30, 0, 45, 35)) {
                            keyPressed(-255);
                        } else if (isPointInRect(lastTouchX, lastTouchY, 115, 0, 35, 35)) {
                            keyPressed(-244);
                        } else if (isPointInRect(lastTouchX, lastTouchY, 150, 0, 35, 55) && replayPos != replayEnd) {
                            keyPressed(-252);
                        }
                        if (isReleaseInside(30, 0, 45, 35)) {
                            GameHelper.playSound(14);
                        }
                        if (isReleaseInside(115, 0, 35, 35)) {
                            GameHelper.playSound(14);
                        }
                        if (isReleaseInside(150, 0, 35, 55) && replayPos != replayEnd) {
                            GameHelper.playSound(14);
                        }
                        break;

                    case 51: {
                        if (suspendedWarning) {
                            return;
                        }
                        cursorHidden = false;
                        // Row edges sit at a fixed pitch. For example, lineupRowTop 40 and
                        // lineupRowPitch 20 give edges 40, 60, 80 and so on up to 260, which is 11
                        // bands.
                        int[] rowBounds = {lineupRowTop, lineupRowTop + lineupRowPitch,
                                lineupRowTop + 2 * lineupRowPitch, lineupRowTop + 3 * lineupRowPitch,
                                lineupRowTop + 4 * lineupRowPitch, lineupRowTop + 5 * lineupRowPitch,
                                lineupRowTop + 6 * lineupRowPitch, lineupRowTop + 7 * lineupRowPitch,
                                lineupRowTop + 8 * lineupRowPitch, lineupRowTop + 9 * lineupRowPitch,
                                lineupRowTop + 10 * lineupRowPitch, lineupRowTop + 11 * lineupRowPitch};
                        int currentRow;
                        // The lookup at currentRow + 1 below needs currentRow from 0 to length - 2.
                        if ((currentRow = selectedIndex - listScroll) < 0 || currentRow > rowBounds.length - 2) {
                            return;
                        }
                        // A tap on the already selected row confirms it with -252, unless the
                        // cursor is hidden or the line-ups show. A tap on another of the first
                        // nine rows selects it, or sends -254 while the cursor is hidden.
                        if (bottomBound > rowBounds[currentRow] && bottomBound < rowBounds[currentRow + 1]
                                && lastX1 > rowBandLeftX && lastX1 < lineupTapRight) {
                            if (!cursorHidden && !showLineups) {
                                keyPressed(-252);
                            }
                            return;
                        }
                        if (lastX1 > rowBandLeftX && lastX1 < lineupTapRight) {
                            for (int row = 0; row < 9; row++) {
                                if (bottomBound > rowBounds[row] && bottomBound < rowBounds[row + 1]) {
                                    if (cursorHidden) {
                                        keyPressed(-254);
                                    } else {
                                        GameHelper.playSound(14);
                                        selectedIndex = row + listScroll;
                                        redrawScreen = true;
                                    }
                                }
                            }
                        }
                        if (bottomBound > rowBounds[currentRow] && bottomBound < rowBounds[currentRow + 1]
                                && lastX1 > rowBandLeftX && lastX1 < lineupTapRight) {
                            if (!cursorHidden && !showLineups) {
                                keyPressed(-252);
                            }
                            return;
                        }
                        break;
                    }

                    // Main menu rows: 4, or 5 with isDoubleRow, boxes of menuRowWidth x
                    // menuRowHeight (174 x 33), 35 px apart from menuListY - blinkInterval, each
                    // 15 px further left than the one above.
                    case 101: {
                        int rowX = menuListX - 20 + 75;
                        int rowWidth = menuRowWidth;
                        int rowHeight = menuRowHeight;
                        int rowCount = 4;
                        if (isDoubleRow) {
                            rowCount++;
                        }
                        for (int row = 0; row < rowCount; row++) {
                            int rowY = menuListY + row * 35 - blinkInterval;
                            hasSelection = false;
                            if (isPressInside(rowX, rowY, rowWidth, rowHeight)) {
                                redrawRows = true;
                                redrawFrames = 2;
                                enemySpeed = selectedIndex = row + cursorPos;
                                int pressedIndex = selectedIndex;
                                CanvasSetup.hasFourthRow();
                                // Without a fourth row the entries from 3 on shift by one, so a
                                // press on row 3 selects entry 4.
                                if (pressedIndex >= 3 && !CanvasSetup.hasFourthRow()) {
                                    selectedIndex++;
                                }
                                hasSelection = true;
                                break;
                            }
                            if (isReleaseInside(rowX, rowY, rowWidth, rowHeight)) {
                                enemySpeed = selectedIndex = row + cursorPos;
                            } else {
                                redrawRows = false;
                            }
                            rowX -= 15;
                        }
                        // A release on one of the first 3, 4 or 5 rows, as many as the menu has,
                        // confirms with -252.
                        int tapX = menuListX - 20 + 75;
                        int tapWidth = menuRowWidth;
                        int tapHeight = menuRowHeight;
                        for (int row = 0; row < (CanvasSetup.hasFifthRow() ? 5 : CanvasSetup.hasFourthRow() ? 4 : 3); row++) {
                            if (isReleaseInside(tapX, menuListY + row * 35 - blinkInterval, tapWidth, tapHeight)) {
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
                        // A 60 x 45 corner box at (420, 275): its release selects entry 6 and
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
                        int columnWidth = listRightX - listWidth;
                        int rowHeight = panelHeight;
                        // More than 7 entries show 5 rows and two 44 x 22 scroll arrows at (218,
                        // 48) and (218, 243). Up stops at firstVisibleRow 0 and down at
                        // menuRowCount - 5.
                        int visibleRows = menuRowCount > 7 ? 5 : menuRowCount;
                        if (visibleRows != menuRowCount) {
                            menuSelection = selectedIndex;
                            scrollUpPressed = false;
                            scrollDownPressed = false;
                            redrawRows = false;
                            if (isPressInside(218, 48, 44, 22)) {
                                scrollUpPressed = true;
                            } else if (isReleaseInside(218, 48, 44, 22)) {
                                if (firstVisibleRow > 0) {
                                    GameHelper.playSound(14);
                                    firstVisibleRow--;
                                    redrawScreen = true;
                                    hasSelection = false;
                                    redrawRows = true;
                                    redrawFrames = 2;
                                }
                            } else if (isPressInside(218, 243, 44, 22)) {
                                scrollDownPressed = true;
                            } else if (isReleaseInside(218, 243, 44, 22) && firstVisibleRow < menuRowCount - 5) {
                                GameHelper.playSound(14);
                                firstVisibleRow++;
                                redrawScreen = true;
                                hasSelection = false;
                                redrawRows = true;
                                redrawFrames = 2;
                            }
                        }
                        int rowY = 91;
                        if (gameType == 0) {
                            rowY = 84;
                        }
                        // Rows are 29 px apart from y 84 (game type 0) or 91, in two 284-wide
                        // columns 133 px apart. A press selects, and so does a release.
                        for (int row = 0; row < visibleRows; row++) {
                            if (isPressInside(columnX, rowY, columnWidth, rowHeight)
                                    || isPressInside(columnX + 133, rowY, columnWidth, rowHeight)) {
                                hasSelection = true;
                                redrawRows = true;
                                redrawFrames = 2;
                                selectedIndex = row + firstVisibleRow;
                                break;
                            }
                            if (isReleaseInside(columnX, rowY, columnWidth, rowHeight)
                                    || isReleaseInside(columnX + 133, rowY, columnWidth, rowHeight)) {
                                selectedIndex = row + firstVisibleRow;
                                break;
                            }
                            rowY += 29;
                        }
                        break;
                    }

                    case 103: {
                        // Holding help or quit keeps the screen locked, and redrawFrames is refreshed
                        // to 2 frames.
                        if (!helpPressed && !isQuit) {
                            redrawRows = false;
                        } else {
                            redrawRows = true;
                            redrawFrames = 2;
                        }
                        if (inGroupView) {
                            for (int row = 0; row < 4; row++) {
                                // Group rows are 21 px apart starting at y 121. A release position
                                // inside a row confirms with a synthetic press and release, then
                                // clears counters via resetCounters.
                                if (isPointInRect(lastX1, bottomBound, 81, 121 + row * 21, 317, 20)) {
                                    // Every third confirm sets canSwap, but only while
                                    // slotPicked is true.
                                    if (++holdTimer >= 3 && slotPicked) {
                                        canSwap = true;
                                        holdTimer = 0;
                                    }
                                    redrawScreen = true;
                                    keyPressed(-252);
                                    keyReleased(-252);
                                    resetCounters();
                                    return;
                                }
                                if (isPointInRect(lastTouchX, lastTouchY, 76, 121 + row * 21, 327, 20)) {
                                    // For game type 2, the highlighted shop entry wraps modulo 16
                                    // around the offset in firstVisibleSlot.
                                    if (gameType == 2) {
                                        comboCount2 = (row + firstVisibleSlot) % 16;
                                        redrawScreen = true;
                                        return;
                                    }
                                    if (comboCount2 != row) {
                                        holdTimer = 1;
                                        comboCount2 = row;
                                        redrawScreen = true;
                                        redrawFrames = 2;
                                        return;
                                    }
                                }
                            }
                            // In the group view the bottom-left button sends -246.
                            if (isReleaseInside(0, topLeftY, rectWidth, rectHeight)) {
                                keyPressed(-246);
                            }
                            break;
                        }
                        // teamGridColumn holds the flat grid index, and page = index / 8. For example,
                        // 19 >> 3 = page 2, and column 19 - 16 = 3.
                        int page = teamGridColumn >> 3;
                        holdFlag = false;
                        // The bottom-right button: a press marks it held, and a release confirms
                        // with -252.
                        if (isPressInside(topLeftX, topLeftY, rectWidth, rectHeight)) {
                            holdFlag = true;
                        } else if (isReleaseInside(topLeftX, topLeftY, rectWidth, rectHeight)) {
                            GameHelper.playSound(3);
                            keyPressed(-252);
                            break;
                        }
                        for (int gridRow = 0; gridRow < 4; gridRow++) {
                            for (int gridCol = 0; gridCol < 8; gridCol++) {
                                // Each page is 8 columns wide inside teamGrid rows. Entries of -1
                                // are empty. For game types other than 0, values 43 to 51 are
                                // hidden and cannot be tapped.
                                byte element = teamGrid[gridRow][(page << 3) + gridCol];
                                boolean hiddenElement;
                                if (gameType != 0) {
                                    hiddenElement = element >= 43 && element < 52;
                                } else {
                                    hiddenElement = false;
                                }
                                if (element != -1 && !hiddenElement) {
                                    int cellX = 8 + gridCol * 38 + 38 + buttonHeight;
                                    // Row 0 starts at y 34 + 30 + 91 + 30 = 185 and rows are 21 px
                                    // apart. Columns are 38 px apart from x 8 + 38 + 42 = 88, and
                                    // each cell is 36 x 19.
                                    int cellY = gridOffsetY + cellSize + gridRow * (cellHeight + 2) + 91 + gridStartY;
                                    // A press on a cell picks that team at once. Sound 14 plays
                                    // only when a release in the same cell is also stored.
                                    if (isPressInside(cellX, cellY, 36, cellHeight)) {
                                        if (isReleaseInside(cellX, cellY, 36, cellHeight)) {
                                            GameHelper.playSound(14);
                                        }
                                        redrawScreen = true;
                                        redrawFrames = 2;
                                        // teamGridColumn stores the flat index: the in-page column
                                        // plus 8 per page.
                                        if (teamGridColumn != gridCol + (page << 3) || teamGridRow != gridRow) {
                                            teamGridColumn = gridCol + (page << 3);
                                            teamGridRow = gridRow;
                                            // In cancelled mode, the pick always goes to slot 0.
                                            // Slot 1 is reloaded only when the two shirtColors
                                            // entries match, and kitChoice then drops to 0.
                                            if (cancelled) {
                                                GameScreen.loadTeam(0, teamGrid[teamGridRow][teamGridColumn], pickingSide);
                                                matchTeams[0] = teamGrid[teamGridRow][teamGridColumn];
                                                kitChoice = 1;
                                                // shirtColors must hold at least two entries here.
                                                if (shirtColors[0] == shirtColors[1]) {
                                                    kitChoice = 0;
                                                    GameScreen.loadTeam(1, matchTeams[1], 0);
                                                }
                                                break;
                                            }
                                            // Otherwise the team loads into the side being picked
                                            // and is recorded in matchTeams for it.
                                            GameScreen.loadTeam(pickingSide, teamGrid[teamGridRow][teamGridColumn], pickingSide);
                                            matchTeams[pickingSide] = teamGrid[teamGridRow][teamGridColumn];
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }

                    // Two rows from listTopY (149), 25 px apart and 456 x 22 from x 12. A press
                    // selects the row.
                    case 105:
                        for (int row = 0; row < 2; row++) {
                            int clickY = listTopY + (fontOffset + 2) * row;
                            if (isPressInside(cellSize3, clickY, itemWidth, panelHeight)) {
                                redrawRows = true;
                                redrawFrames = 2;
                                selectedIndex = row;
                                break;
                            }
                            redrawRows = false;
                        }
                        break;

                    case 106:
                        // Without line-ups, any release sends -246, with sound 14 except in a
                        // shootout or in period 1.
                        if (!showLineups) {
                            if (isReleaseInside(0, 0, 480, 320)) {
                                keyPressed(-246);
                                if (!penaltyShootout && matchPeriod != 1) {
                                    GameHelper.playSound(14);
                                }
                            }
                            break;
                        }
                        helpPressed = false;
                        // With line-ups, a 45 x 35 help box at (380, 50) sends -244 on release,
                        // and any other release leaves with -246.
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
                            if (!penaltyShootout) {
                                GameHelper.playSound(14);
                            }
                        }
                        break;

                    case 112:
                    case 115:
                    case 123:
                        break;

                    // Any release confirms.
                    case 113:
                        if (isReleaseInside(0, 0, 480, 320)) {
                            keyPressed(-252);
                        }
                        break;

                    case 114:
                    case 126: {
                        int pairCount;
                        // pairCount is 4 for game type 1; otherwise it is half of competitionSize. A
                        // count above 8, or grid mode 4, selects the wide layout.
                        boolean wideLayout = (pairCount = gameType == 1 ? 4 : competitionSize >> 1) > 8 || gridMode == 4;
                        // Stats pages after the first, once a round has been played or in a second
                        // leg, get 60 x 25 arrows at (240, 51) and (240, 235) that send -253 and
                        // -254. Otherwise any release not already claimed by a latched arrow
                        // button leaves with -246.
                        boolean canScroll = statsPage > 0 && (currentRound > 0 || isSecondLeg);
                        scrollUpPressed = false;
                        scrollDownPressed = false;
                        if (!canScroll) {
                            if (wideLayout && (leftHit || optionVibrate) || helpPressed || isQuit || backPending || backHit
                                    || optionHints || fireActionPending || !isReleaseInside(0, 0, 480, 320)) {
                                break;
                            }
                            if (menuScreen != 114) {
                                GameHelper.playSound(14);
                            }
                            keyPressed(-246);
                            break;
                        }
                        if (isPressInside(240, 235, 60, 25)) {
                            scrollDownPressed = true;
                        } else if (isPressInside(240, 51, 60, 25)) {
                            scrollUpPressed = true;
                        }
                        if (isReleaseInside(240, 235, 60, 25)) {
                            GameHelper.playSound(14);
                            hasSelection = false;
                            keyPressed(-254);
                            redrawRows = true;
                            redrawFrames = 2;
                            break;
                        }
                        if (isReleaseInside(240, 51, 60, 25)) {
                            GameHelper.playSound(14);
                            hasSelection = false;
                            keyPressed(-253);
                            redrawRows = true;
                            redrawFrames = 2;
                            break;
                        }
                        if (isReleaseInside(0, 0, 480, 320)) {
                            GameHelper.playSound(14);
                            keyPressed(-246);
                        }
                        break;
                    }

                    // A press in the area 0, 10, 480 x 290 sets actionCode 4, and anything else
                    // sets 2.
                    case 119:
                        if (isPointInRect(lastTouchX, lastTouchY, 0, 10, 480, 290)) {
                            actionCode = 4;
                            break;
                        }
                        actionCode = 2;
                        break;

                    case 120: {
                        int columnX = listWidth;
                        int columnWidth = listRightX - listWidth;
                        int rowHeight = panelHeight + 5;
                        // The two-option layout has left and right toggles at y 126. Each release
                        // flips soundEffectsOn and stops the current sound when it is turned on.
                        boolean twoOptions = matchMode == 2 || matchMode == 6 || penaltyShootout;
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
                            if (isReleaseInside(241, 126, 45, 30)) {
                                if (soundEffectsOn = !soundEffectsOn) {
                                    try {
                                        GameHelper.stopSound();
                                    } catch (Exception e) {
                                    }
                                }
                                GameHelper.playSound(3);
                            } else if (isReleaseInside(334, 126, 45, 30)) {
                                if (soundEffectsOn = !soundEffectsOn) {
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
                        // arrow boxes grow upward with touchMargin.
                        if (visibleRows < itemCount) {
                            menuSelection = selectedIndex;
                            scrollUpPressed = false;
                            scrollDownPressed = false;
                            if (!helpPressed && !isQuit) {
                                redrawRows = false;
                            } else {
                                redrawRows = true;
                                redrawFrames = 2;
                            }
                            int arrowY = 58 - touchMargin;
                            int arrowHeight = 22 + touchMargin;
                            if (isPressInside(218, arrowY, 44, arrowHeight)) {
                                scrollUpPressed = true;
                                hasSelection = false;
                                redrawScreen = true;
                                redrawFrames = 2;
                            } else if (isReleaseInside(218, arrowY, 44, arrowHeight)) {
                                if (firstVisibleRow != 0) {
                                    GameHelper.playSound(14);
                                    selectedIndex = --firstVisibleRow;
                                    hasSelection = false;
                                    redrawScreen = true;
                                    redrawFrames = 2;
                                } else {
                                    GameHelper.playSound(14);
                                    // Up from the top wraps to the last start row: 1 while paused,
                                    // 4 otherwise.
                                    selectedIndex = firstVisibleRow = matchPaused ? 1 : 4;
                                    hasSelection = false;
                                    redrawScreen = true;
                                    redrawFrames = 2;
                                }
                            } else if (isPressInside(218, 233, 44, arrowHeight)) {
                                scrollDownPressed = true;
                                hasSelection = false;
                                redrawScreen = true;
                                redrawFrames = 2;
                            } else if (isReleaseInside(218, 233, 44, arrowHeight)) {
                                if (firstVisibleRow < (matchPaused ? 1 : 4)) {
                                    GameHelper.playSound(14);
                                    selectedIndex = ++firstVisibleRow;
                                    hasSelection = false;
                                    redrawScreen = true;
                                    redrawFrames = 2;
                                } else {
                                    GameHelper.playSound(14);
                                    firstVisibleRow = 0;
                                    selectedIndex = 0;
                                    hasSelection = false;
                                    redrawScreen = true;
                                    redrawFrames = 2;
                                }
                            }
                            // selectedIndex is kept within 0 to menuRowCount - 1 by wrapping, then
                            // updateScrollOffset syncs the 5-row window.
                            if (selectedIndex < 0) {
                                selectedIndex = menuRowCount - 1;
                            } else if (selectedIndex >= menuRowCount) {
                                selectedIndex = 0;
                            }
                            updateScrollOffset(5, menuRowCount);
                        }
                        hasSelection = false;
                        int listOffset = 0;
                        // In the paused two-option or shootout layout the rows start 23 px lower.
                        if ((penaltyShootout || twoOptions) && matchPaused) {
                            listOffset = 23;
                        }
                        for (int row = 0; row < visibleRows; row++) {
                            // Rows are spaced rowHeight + 1 apart, starting at optionListY; the second
                            // column is 135 px to the right.
                            int rowY = optionListY + row * (rowHeight + 1) + listOffset;
                            if (isPressInside(columnX, rowY, columnWidth, rowHeight)
                                    || isPressInside(columnX + 135, rowY, columnWidth, rowHeight)) {
                                hasSelection = true;
                                selectedIndex = row + firstVisibleRow;
                                redrawRows = true;
                                redrawFrames = 2;
                                break;
                            }
                            if (isReleaseInside(columnX, rowY, columnWidth, rowHeight) && !backPending && !backHit) {
                                keyPressed(-252);
                                break;
                            }
                        }
                        break;
                    }

                    case 147: {
                        menuSelection = selectedIndex;
                        scrollUpPressed = false;
                        scrollDownPressed = false;
                        int scrollUpY = 58 - touchMargin;
                        int scrollUpHeight = 22 + touchMargin;
                        // While cashWarningOpen, all arrow input is ignored; the confirm dialog at (197,
                        // 186) takes over.
                        if (isPressInside(218, scrollUpY, 44, scrollUpHeight) && !cashWarningOpen) {
                            scrollUpPressed = true;
                            hasSelection = false;
                            redrawScreen = true;
                            redrawFrames = 2;
                        } else if (isReleaseInside(218, scrollUpY, 44, scrollUpHeight) && !cashWarningOpen) {
                            if (firstVisibleRow != 0) {
                                GameHelper.playSound(14);
                                selectedIndex = --firstVisibleRow;
                                hasSelection = false;
                                redrawScreen = true;
                                redrawFrames = 2;
                            } else {
                                GameHelper.playSound(14);
                                firstVisibleRow = 5;
                                selectedIndex = 5;
                                hasSelection = false;
                                redrawScreen = true;
                                redrawFrames = 2;
                            }
                        } else if (isPressInside(218, 233, 44, scrollUpHeight) && !cashWarningOpen) {
                            scrollDownPressed = true;
                            hasSelection = false;
                            redrawScreen = true;
                            redrawFrames = 2;
                        } else if (isReleaseInside(218, 233, 44, scrollUpHeight) && !cashWarningOpen) {
                            // The cursor maximum is 2 in edit mode and 5 otherwise. Wrapping up
                            // from 0 always jumps to 5, even in edit mode, and is then clamped
                            // against menuRowCount - 5 below.
                            if (firstVisibleRow < (matchPaused ? 2 : 5)) {
                                GameHelper.playSound(14);
                                selectedIndex = ++firstVisibleRow;
                                hasSelection = false;
                                redrawScreen = true;
                                redrawFrames = 2;
                            } else {
                                GameHelper.playSound(14);
                                firstVisibleRow = 0;
                                selectedIndex = 0;
                                hasSelection = false;
                                redrawScreen = true;
                                redrawFrames = 2;
                            }
                        }
                        // This clamps the page start to the range 0 to menuRowCount - 5, which keeps
                        // 5 entries on screen; overflow resets the selection to 0.
                        if (firstVisibleRow < 0) {
                            firstVisibleRow = menuRowCount - 5;
                        } else if (firstVisibleRow > menuRowCount - 5) {
                            firstVisibleRow = 0;
                            selectedIndex = 0;
                        }
                        if (selectedIndex < 0) {
                            selectedIndex = menuRowCount - 1;
                        } else if (selectedIndex >= menuRowCount) {
                            selectedIndex = 0;
                        }
                        updateScrollOffset(4, menuRowCount);
                        hasSelection = false;
                        for (int row = 0; row < 4; row++) {
                            int buttonY = 97 + row * 34;
                            // Price buttons, 90 x 24 at x 285 on each 34-px row from y 97. A
                            // release on an unlocked team's button confirms with -252, and below
                            // 3000 cash it also opens the warning that the OK button at (197, 186)
                            // closes.
                            if (isPressInside(285, buttonY, 90, 24)) {
                                selectedIndex = row + firstVisibleRow;
                                if (SoundRecordTool.isUnlocked(43 + selectedIndex)) {
                                    if (!cashWarningOpen) {
                                        hasSelection = true;
                                    }
                                    redrawRows = true;
                                    redrawFrames = 2;
                                }
                            } else if (isReleaseInside(285, buttonY, 90, 24)) {
                                if (cashWarningOpen) {
                                    cashWarningOpen = false;
                                    redrawScreen = true;
                                }
                                selectedIndex = row + firstVisibleRow;
                                if (SoundRecordTool.isUnlocked(43 + selectedIndex)) {
                                    GameHelper.playSound(3);
                                    if (cashBalance >= 3000) {
                                        keyPressed(-252);
                                    } else {
                                        keyPressed(-252);
                                        cashWarningOpen = true;
                                    }
                                }
                            } else if (cashWarningOpen && isPressInside(197, 186, 90, 24)) {
                                hasSelection = true;
                                redrawScreen = true;
                            } else if (cashWarningOpen && isReleaseInside(197, 186, 90, 24)) {
                                GameHelper.playSound(3);
                                cashWarningOpen = false;
                                redrawScreen = true;
                            } else {
                                redrawRows = false;
                            }
                        }
                        break;
                    }

                    // Two 140 x 25 buttons at x 178, y 50 and 90, the ones drawSelectMenu draws. A
                    // press highlights and a release confirms.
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
                        // This screen always has 9 entries, so the clamps below allow firstVisibleRow 0
                        // to 4.
                        menuRowCount = 9;
                        menuSelection = selectedIndex;
                        scrollUpPressed = false;
                        scrollDownPressed = false;
                        int selectRowY = 58 - touchMargin;
                        int selectRowHeight = 22 + touchMargin;
                        if (isPressInside(218, selectRowY, 44, selectRowHeight)) {
                            scrollUpPressed = true;
                            hasSelection = false;
                            redrawScreen = true;
                            redrawFrames = 2;
                        } else if (isReleaseInside(218, selectRowY, 44, selectRowHeight)) {
                            if (firstVisibleRow != 0) {
                                GameHelper.playSound(14);
                                selectedIndex = --firstVisibleRow;
                                hasSelection = false;
                                redrawScreen = true;
                                redrawFrames = 2;
                            } else {
                                GameHelper.playSound(14);
                                firstVisibleRow = menuRowCount - 5;
                                selectedIndex = menuRowCount - 5;
                                hasSelection = false;
                                redrawScreen = true;
                                redrawFrames = 2;
                            }
                        } else if (isPressInside(218, 233, 44, selectRowHeight)) {
                            scrollDownPressed = true;
                            hasSelection = false;
                            redrawScreen = true;
                            redrawFrames = 2;
                        } else if (isReleaseInside(218, 233, 44, selectRowHeight)) {
                            if (firstVisibleRow < (matchPaused ? 2 : 6)) {
                                GameHelper.playSound(14);
                                selectedIndex = ++firstVisibleRow;
                                hasSelection = false;
                                redrawScreen = true;
                                redrawFrames = 2;
                            } else {
                                GameHelper.playSound(14);
                                firstVisibleRow = 0;
                                selectedIndex = 0;
                                hasSelection = false;
                                redrawScreen = true;
                                redrawFrames = 2;
                            }
                        }
                        if (firstVisibleRow < 0) {
                            firstVisibleRow = menuRowCount - 5;
                        } else if (firstVisibleRow > menuRowCount - 5) {
                            firstVisibleRow = 0;
                            selectedIndex = 0;
                        }
                        if (selectedIndex < 0) {
                            selectedIndex = menuRowCount - 1;
                        } else if (selectedIndex >= menuRowCount) {
                            selectedIndex = 0;
                        }
                        updateScrollOffset(4, menuRowCount);
                        for (int row = 0; row < 4; row++) {
                            int selectY = 97 + row * 34;
                            if (isPressInside(20, selectY, 280, 26)) {
                                selectedIndex = row + firstVisibleRow;
                                hasSelection = true;
                                redrawRows = true;
                                redrawFrames = 2;
                            } else {
                                // A release on a row selects it and saves the lock flags with
                                // syncLockInfo(true).
                                if (isReleaseInside(20, selectY, 280, 26)) {
                                    if (!isPlayerReady()) {
                                        GameHelper.playSound(14);
                                    }
                                    selectedIndex = row + firstVisibleRow;
                                    hasSelection = true;
                                    redrawRows = true;
                                    redrawFrames = 2;
                                    syncLockInfo(true);
                                    break;
                                }
                                redrawRows = false;
                            }
                        }
                        break;
                    }

                    default: {
                        // Screen 3, the in-match menu: a release on the 50 x 25 box at (0, 295)
                        // resumes the match in state 4, stopping the music if it plays and
                        // otherwise playing sound 3.
                        if (menuScreen == 3) {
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
                                matchPaused = false;
                            }
                        }
                        boolean compactView;
                        // The row count is enemyHealth on screen 101, 2 on screen 129 and maxRowsB
                        // elsewhere. Rows are 35 px apart from menuListY - blinkInterval, except
                        // on screen 3.
                        int rowCount = (compactView = menuScreen == 101) ? enemyHealth : maxRowsB;
                        redrawRows = false;
                        if (menuScreen == 129) {
                            rowCount = 2;
                        }
                        int rowX;
                        // Row x is centred on menuListX on screen 139, menuListX itself on 110 and
                        // menuListX + 55 elsewhere. Screen 3 uses menuListX + 29 with 144-wide
                        // rows, and screen 124 moves 70 px left.
                        if (menuScreen == 139) {
                            rowX = menuListX - menuRowWidth / 2;
                        } else if (menuScreen != 110) {
                            rowX = menuListX - 20 + 75;
                        } else {
                            rowX = menuListX;
                        }
                        if (menuScreen == 3) {
                            rowX = menuListX - 10 + 39;
                            startY += 12;
                        } else if (menuScreen == 124) {
                            rowX -= 70;
                        }
                        int rowWidth;
                        if (menuScreen == 3) {
                            rowWidth = menuRowWidth - 30;
                        } else {
                            rowWidth = menuRowWidth;
                        }
                        int rowHeight = menuRowHeight;
                        // On screen 3 without hasSupportLink, the scan starts at row 1 and one more row
                        // is added, which skips the first slot.
                        if (menuScreen != 132 && menuScreen != 180) {
                            if (!hasSupportLink && menuScreen == 3) {
                                rowCount++;
                                blinkState = 1;
                            } else {
                                blinkState = 0;
                            }
                        }
                        // On screen 3 this makes the start y 12 + 24 = 36. With hasSupportLink,
                        // rows 0 and 1 share y 74 and rows 2 and 3 share y 112, with row 0 on the
                        // left and row 1 155 px to its right.
                        startY += 24;
                        int row = blinkState;
                        while (row < rowCount) {
                            // Screen 3 lays rows out in two columns 155 px apart. y advances 38 or
                            // 40 px only on every other row, and which parity advances depends on
                            // hasSupportLink.
                            if (menuScreen == 3) {
                                if (hasSupportLink) {
                                    startY += row % 2 == 0 ? row == 1 ? 40 : 38 : 0;
                                } else {
                                    startY += row % 2 != 0 ? row == 1 ? 40 : 38 : 0;
                                }
                            } else {
                                startY = menuListY + row * 35 - blinkInterval;
                            }
                            hasSelection = false;
                            // Screens 132, 114 and 116 never select on a press. Screen 104 does
                            // not confirm on a release either.
                            if (menuScreen == 132 || menuScreen == 114 || menuScreen == 116
                                    || !isPressInside(rowX, startY, rowWidth, rowHeight)) {
                                if (menuScreen != 132 && menuScreen != 114 && menuScreen != 104 && menuScreen != 116
                                        && isReleaseInside(rowX, startY, rowWidth, rowHeight)) {
                                    if (menuScreen != 129) {
                                        selectedIndex = row + (compactView ? cursorPos : 0);
                                    }
                                    keyPressed(-252);
                                    if (menuScreen != 121 && (gameMode != 147 || menuScreen != 139)) {
                                        GameHelper.playSound(3);
                                    }
                                }
                                if (menuScreen == 137 || menuScreen == 131 || menuScreen == 129 || menuScreen == 146) {
                                    rowX -= 15;
                                }
                                if (menuScreen == 3) {
                                    if (hasSupportLink) {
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
                            redrawRows = true;
                            redrawFrames = 2;
                            // On screen 129 with no keys, the entries after the first shift down
                            // by one.
                            if (menuScreen == 129 && keyCount == 0 && selectedIndex != 0) {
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
                    // On screen 103 outside the group view, back maps to -250 and -249 instead of -255
                    // and -244.
                    if (menuScreen == 103 && !inGroupView) {
                        keyPressed(-250);
                        keyReleased(-250);
                    } else {
                        keyPressed(-255);
                        keyReleased(-255);
                    }
                    backHit = false;
                }
                if (backPending) {
                    if (menuScreen == 103 && !inGroupView) {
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
                // fireActionPending and optionHints only mark a press on screen 114 (see
                // handleTouch). They are cleared here without sending a key.
                if (fireActionPending) {
                    fireActionPending = false;
                    break;
                }
                if (optionHints) {
                    optionHints = false;
                }
                break;

            case 4:
                // The 115 x 50 box at (365, 270) is the action button, and highlighted marks it
                // pressed.
                highlighted = false;
                if (!Board.hidden && (Board.phase == 7 || Board.phase == 5 || Board.phase == 6)) {
                    Unit.speed = Unit.baseSpeed;
                }
                if (isPressInside(365, 270, 115, 50)) {
                    highlighted = true;
                }
                // In phases 11 to 13 the top-right box (390, 2, 89 x 30) replaces the pause
                // button. Its release stops all sound and calls Sound.startPhase(2) for the active
                // side.
                if (Board.phase == 11 || Board.phase == 12 || Board.phase == 13) {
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
                        Sound.startPhase(2, Board.activeSide, 0, 1536);
                        break;
                    }
                }
                // In phases 9 and 11 to 13, a release on the screen that handleMenuInput does not
                // claim, outside sub-phase 1, sends -252.
                if (isPointInRect(lastX1, bottomBound, 0, 0, 480, 320)
                        && (Board.phase == 11 || Board.phase == 12 || Board.phase == 13
                        || Board.phase == 9 && (Board.phase != 1 || Board.subPhase != 0))
                        && !handleMenuInput() && Board.subPhase != 1) {
                    if (Board.phase != 1) {
                        keyPressed(-252);
                    }
                    keyReleased(-252);
                    if (Board.phase == 9 && matchPeriod > 1 && !isPlayerReady() && Board.phaseTimer > 63) {
                        GameHelper.playSound(14);
                    }
                    if (Board.phase == 11 || Board.phase == 12 || Board.phase == 13 && !isPlayerReady()) {
                        GameHelper.playSound(14);
                    }
                }
                // The touch box around a player is 90 x 65 (half width 45), standing on the
                // player's projected foot point.
                touchBoxHalfWidth = 45;
                choiceB = 0;
                touchBoxHeight = 65;
                difficultyLatched = false;
                // Outfield slots 1 to 10: a press inside a player's box selects that unit, or in
                // phase 4 makes it Board.selectedUnit. The position goes through unprojectToView
                // and the view offset to reach screen pixels.
                for (int slot = 1; slot < 11; slot++) {
                    if (Board.sideA.unitSlots[slot] != null && Board.sideA.owner == -1 && Unit.selected != null
                            || Board.phase == 4) {
                        unprojectToView(Board.sideA.unitSlots[slot].posX, Board.sideA.unitSlots[slot].posY,
                                Board.sideA.unitSlots[slot].posZ);
                        if (isPointInRect(lastTouchX, lastTouchY, mappedPointX - viewX - touchBoxHalfWidth,
                                mappedPointY - viewY - touchBoxHeight, 2 * touchBoxHalfWidth, touchBoxHeight)) {
                            if (Board.phase == 4) {
                                Board.selectedUnit = Board.sideA.unitSlots[slot];
                            } else {
                                Board.sideA.unitSlots[slot].select();
                            }
                        }
                    }
                }
                // The anchor defaults to the last aim point, 8 px lower. Phases 4 to 7 below reset
                // it from the aim point itself, 15 px lower.
                anchorX = choiceJ;
                anchorY = choiceK + 8;
                // In open play with a selected unit, a press outside the 60 x 40 top-left box
                // counts as dragging and dragFrameCount counts its frames. The tests below treat a
                // count of 0 or 1 as a tap.
                if (Unit.selected != null && Board.phase == 0 && isPointInRect(lastTouchX, lastTouchY, 0, 0, 480, 320)
                        && !Board.busy) {
                    if (isPointInRect(lastTouchX, lastTouchY, 0, 0, rectWidth, rectHeight)) {
                        dragFrameCount = 0;
                        isDragging = false;
                    } else {
                        dragFrameCount++;
                        isDragging = true;
                    }
                }
                if (difficultyChanged
                        && isPointInRect(dragStartY, dragStartX, comboCount3 - touchBoxHalfWidth, comboMax - (touchBoxHalfWidth >> 1),
                        touchBoxHalfWidth << 1, touchBoxHalfWidth)
                        && !frameFlag && Board.phase != 6 && Board.phase != 7 && Board.phase != 5 && dragFrameCount <= 1) {
                    dragFrameCount = 0;
                    keyPressed(-245);
                    isDragging = false;
                }
                // Dragging stops once the selected unit stands at the drag target, while the board
                // is busy, in a shootout, when side A's owner is -1, or when a soft key took the
                // touch.
                if (Unit.selected != null && Board.phase != 0 && pageEnd == Unit.selected.posX
                        && pageStart == Unit.selected.posY || Board.busy || penaltyShootout || Board.sideA.owner == -1
                        || handleMenuInput()) {
                    isDragging = false;
                }
                if (Board.phase == 5 || Board.phase == 4 || Board.phase == 7 && Board.subPhase > 5 || Board.phase == 6) {
                    unprojectToView(aimPointX, aimPointY, 0);
                    choiceJ = mappedPointX - viewX;
                    choiceK = mappedPointY - viewY;
                    anchorX = choiceJ;
                    anchorY = choiceK + 15;
                }
                if (dragFrameCount < 2 && isPointInRect(lastTouchX, lastTouchY, anchorX - (touchBoxHalfWidth >> 1), anchorY - touchBoxHeight,
                        touchBoxHalfWidth, touchBoxHeight)) {
                    dragFrameCount = 0;
                    isDragging = false;
                }
                // A long press on the anchor box, or a tap on one of the bottom-right boxes, acts
                // when the target (or the selected unit) is idle. In phase 7 it chooses a free
                // kick by sub-phase, and elsewhere it sends -251 or -245 depending on the position
                // and on side A's owner.
                if ((Unit.target != null || Unit.selected != null)
                        && (Unit.target != null ? Unit.target.state == 0 : Unit.selected.state == 0)
                        && (isPointInRect(lastTouchX, lastTouchY, anchorX - (touchBoxHalfWidth >> 1), anchorY - touchBoxHeight, touchBoxHalfWidth,
                        touchBoxHeight) && frameFlag
                        || isPointInRect(lastTouchX, lastTouchY, 447, 277, 487, 48)
                        || isPointInRect(lastTouchX, lastTouchY, 407, 277, 447, 48)
                        || isPointInRect(lastTouchX, lastTouchY, 367, 277, 407, 48))
                        && Board.sideA != null) {
                    if (Board.phase != 5 && Board.phase != 6) {
                        if (Board.phase == 7) {
                            if (!isPointInRect(lastTouchX, lastTouchY, anchorX - (touchBoxHalfWidth >> 1), anchorY - touchBoxHeight,
                                    touchBoxHalfWidth, touchBoxHeight) || !frameFlag || dragFrameCount > 1) {
                                if (Board.canAct()) {
                                    if (Board.subPhase == 6) {
                                        Sound.chooseFreeKick(9);
                                        keyPressed(-251);
                                        comboActive = true;
                                    } else if (Board.subPhase == 9) {
                                        keyPressed(-245);
                                        Sound.chooseFreeKick(6);
                                        comboActive = false;
                                    }
                                }
                            } else {
                                dragFrameCount = 0;
                                keyPressed(-245);
                                isDragging = false;
                                difficultyLatched = true;
                            }
                        } else if (isAutoFire && !isInWideAttackArea()) {
                            if (dragFrameCount <= 1) {
                                dragFrameCount = 0;
                                if (!isPointInRect(lastTouchX, lastTouchY, anchorX - (touchBoxHalfWidth >> 1), anchorY - touchBoxHeight,
                                        touchBoxHalfWidth, touchBoxHeight) || !frameFlag || !penaltyShootout) {
                                    keyPressed(-251);
                                }
                                isDragging = false;
                                difficultyLatched = true;
                            }
                        } else if (isNearLeft() && Board.phase != 7 && Board.phase != 5 && Board.phase != 6) {
                            if (dragFrameCount <= 1) {
                                dragFrameCount = 0;
                                keyPressed(-251);
                                isDragging = false;
                                difficultyLatched = true;
                            }
                        } else if (Board.sideA.owner == 1) {
                            dragFrameCount = 0;
                            if (Unit.target == null && Unit.selected != null) {
                                keyPressed(-251);
                            } else {
                                keyPressed(-245);
                            }
                            isDragging = false;
                            difficultyLatched = true;
                        }
                    } else if (isPointInRect(lastTouchX, lastTouchY, anchorX - (touchBoxHalfWidth >> 1), anchorY - touchBoxHeight, touchBoxHalfWidth,
                            touchBoxHeight) && frameFlag && dragFrameCount <= 1) {
                        dragFrameCount = 0;
                        keyPressed(-245);
                        isDragging = false;
                        difficultyLatched = true;
                    }
                }
                // A short tap on the anchor box (no long press, at most one drag frame) with an
                // idle target sends -252 as press and release.
                if (Unit.target != null && Unit.target.state == 0
                        && isPointInRect(lastX1, bottomBound, anchorX - (touchBoxHalfWidth >> 1), anchorY - touchBoxHeight, touchBoxHalfWidth, touchBoxHeight)
                        && !frameFlag && dragFrameCount <= 1) {
                    dragFrameCount = 0;
                    keyPressed(-252);
                    keyReleased(-252);
                    isDragging = false;
                }
                if (Board.phase == 4) {
                    if (isPointInRect(dragStartY, dragStartX, anchor2X - touchBoxHalfWidth, anchor2Y - touchBoxHeight, 2 * touchBoxHalfWidth, touchBoxHeight)
                            && !frameFlag || isPointInRect(lastTouchX, lastTouchY, 367, 277, 113, 48)) {
                        if (Unit.selected != null && Unit.selected.team == 0) {
                            keyPressed(-251);
                        } else {
                            keyPressed(-252);
                        }
                        isDragging = false;
                    }
                } else {
                    // On the first frame or outside open play: a release during phase 2 with
                    // nothing pending confirms and ends the handling. A press during phase 1
                    // confirms, with sound 14 only on its first frame because musicPlaying
                    // latches.
                    if ((animationStep == 1 || Board.phase != 0) && !holdFlag) {
                        if (Board.phase == 2 && Board.nextPending == 0 && isReleaseInside(0, 0, 480, 320)) {
                            musicPlaying = false;
                            menuOpen = true;
                            if (cancelled) {
                                frameWidth = 93;
                            }
                            keyPressed(-252);
                            return;
                        }
                        if (Board.phase == 1 && Board.nextPending == 0 && isPressInside(0, 0, 480, 320)) {
                            if (!musicPlaying) {
                                GameHelper.playSound(14);
                            }
                            keyPressed(-252);
                            musicPlaying = true;
                            break;
                        }
                    }
                    if (Unit.target != null
                            && isPointInRect(lastTouchX, lastTouchY, anchor2X - touchBoxHalfWidth, anchor2Y - touchBoxHeight, 2 * touchBoxHalfWidth,
                            touchBoxHeight) && !frameFlag) {
                        // The cooldown, 6 frames in phases 1 and 2, stops a held touch from
                        // sending -252 every frame.
                        if (cooldown <= 0) {
                            keyPressed(-252);
                        }
                        if (Board.phase == 2 || Board.phase == 1) {
                            cooldown = 6;
                        }
                        isDragging = false;
                    }
                }
                // Open play only (phases other than 1 to 8): taps on the target's or hovered
                // unit's box, or on the action button, confirm and latch comboLatched. A following
                // press on that box sends -251.
                if (Board.phase != 3 && Board.phase != 1 && Board.phase != 2 && Board.phase != 5 && Board.phase != 4
                        && Board.phase != 8 && Board.phase != 6 && Board.phase != 7) {
                    if (Unit.target != null || Unit.hovered != null) {
                        if (Unit.target != null) {
                            unprojectToView(Unit.target.posX, Unit.target.posY, Unit.target.posZ);
                            anchor3X = mappedPointX - viewX;
                            anchor3Y = mappedPointY - viewY;
                        } else if (Unit.hovered != null) {
                            unprojectToView(Unit.hovered.posX, Unit.hovered.posY, Unit.hovered.posZ);
                            anchor3X = mappedPointX - viewX;
                            anchor3Y = mappedPointY - viewY;
                        }
                    }
                    if ((Unit.target != null || Unit.hovered != null)
                            && (isPointInRect(lastX1, bottomBound, anchor3X - touchBoxHalfWidth, anchor3Y - touchBoxHeight, 2 * touchBoxHalfWidth,
                            touchBoxHeight) || isPointInRect(lastTouchX, lastTouchY, 367, 277, 113, 48))
                            && !frameFlag && !Board.locked
                            && (dragFrameCount <= 1 || Unit.target == null && Unit.hovered != null)) {
                        dragFrameCount = 0;
                        if (!isAutoFire && Board.sideA.owner != 1) {
                            keyPressed(-252);
                            keyReleased(-252);
                        }
                        comboLatched = true;
                        isDragging = false;
                        difficultyLatched = true;
                    }
                    // Holding the action button with a combo latched and the selected unit's
                    // fireTimer >> 8 below 40 puts the unit into phase 5 and resets it.
                    if (comboLatched && isPointInRect(lastTouchX, lastTouchY, 367, 277, 113, 48) && Unit.selected != null
                            && Unit.selected.fireTimer >> 8 < 40) {
                        Unit.selected.phase = 5;
                        Unit.selected.reset();
                    }
                    if (comboLatched
                            && isPointInRect(lastTouchX, lastTouchY, anchor3X - touchBoxHalfWidth, anchor3Y - touchBoxHeight, 2 * touchBoxHalfWidth,
                            touchBoxHeight) && (Unit.target != null || Unit.hovered != null)
                            && Board.sideA.owner == -1) {
                        keyPressed(-251);
                        isDragging = false;
                    }
                }
                // The goal actors are placed on screen before the boxes around them are tested.
                Actor.primaryActor.updateScreenPosition(viewX, viewY);
                Actor.rightGoal.updateScreenPosition(viewX, viewY);
                if ((isPointInRect(lastTouchX, lastTouchY, Actor.primaryActor.screenX - viewX, Actor.primaryActor.screenY - viewY - 135,
                        200, 190)
                        || isPointInRect(lastTouchX, lastTouchY, Actor.rightGoal.screenX - viewX - 200,
                        Actor.rightGoal.screenY - viewY - 134, 200, 174)) && Board.sideA != null && isAutoFire
                        && Board.phase != 8) {
                    keyPressed(-251);
                    isDragging = false;
                }
                // Phase 8: taps beside the goals send -244 or -255.
                if (Board.phase == 8) {
                    if (matchPeriod != 99 && Board.hasBoss
                            ? isPointInRect(lastTouchX, lastTouchY, Actor.rightGoal.screenX - viewX - 150,
                            Actor.rightGoal.screenY - viewY, 75, 87)
                            : isPointInRect(lastTouchX, lastTouchY, Actor.primaryActor.screenX - viewX + 75,
                            Actor.primaryActor.screenY - viewY - 43, 75, 87)
                            || isPointInRect(lastTouchX, lastTouchY, Actor.rightGoal.screenX - viewX - 75,
                            Actor.rightGoal.screenY - viewY - 87, 75, 87)) {
                        keyPressed(-244);
                    }
                    if (isPointInRect(lastTouchX, lastTouchY, Actor.primaryActor.screenX - viewX, Actor.primaryActor.screenY - viewY - 43,
                            75, 87)
                            || isPointInRect(lastTouchX, lastTouchY, Actor.rightGoal.screenX - viewX - 75,
                            Actor.rightGoal.screenY - viewY - 87, 75, 87)) {
                        keyPressed(-255);
                    }
                }
                if (Unit.selected != null) {
                    // In phases 2, 5 and 6 of the selected unit dragging stops, and in phases 3
                    // and 4 it stops once the unit is ready.
                    switch (Unit.selected.phase) {
                        case 2:
                            if (Unit.speed < 3) {
                                if (Unit.selected.ready) {
                                    getString(519);
                                }
                            } else if (Unit.selected.ready) {
                                getString(523);
                            }
                            isDragging = false;
                            break;
                        case 3:
                            if (Unit.selected.ready) {
                                getString(520);
                                if (Board.phase == 8) {
                                    getString(521);
                                }
                                isDragging = false;
                            }
                            break;
                        case 4:
                            if (Unit.selected.ready) {
                                getString(521);
                                isDragging = false;
                            }
                            break;
                        case 5:
                            getString(525);
                            isDragging = false;
                            break;
                        case 6:
                            getString(522);
                            isDragging = false;
                            break;
                        default:
                            break;
                    }
                }
                // Taps around the anchor act as a directional pad
                if (Board.subPhase != 10 && Board.subPhase != 9
                        && (Board.phase == 5 || Board.phase == 7 || Board.phase == 6)) {
                    if (dragY > 0 && dragX > 0) {
                        lastTouchX = dragY;
                        lastTouchY = dragX;
                    }
                    // The screen around the anchor box is split into eight zones: above-left -250,
                    // right below its top -247, left at box height -255, right at box height -244,
                    // below-left -248, below -254, above -253 and above-right -249.
                    if (isPointInRect(lastTouchX, lastTouchY, 0, 0, anchorX - touchBoxHalfWidth, anchorY - touchBoxHeight)) {
                        keyPressed(-250);
                    } else if (isPointInRect(lastTouchX, lastTouchY, anchorX + touchBoxHalfWidth, anchorY,
                            480 - anchorX - touchBoxHalfWidth, 320 - touchBoxHeight)) {
                        keyPressed(-247);
                    } else if (isPointInRect(lastTouchX, lastTouchY, 0, anchorY - touchBoxHeight, anchorX - touchBoxHalfWidth, touchBoxHeight)) {
                        keyPressed(-255);
                    } else if (isPointInRect(lastTouchX, lastTouchY, anchorX + touchBoxHalfWidth, anchorY - touchBoxHeight,
                            480 - anchorX - touchBoxHalfWidth, touchBoxHeight)) {
                        keyPressed(-244);
                    } else if (isPointInRect(lastTouchX, lastTouchY, 0, anchorY, anchorX - touchBoxHalfWidth, 320 - anchorY)) {
                        keyPressed(-248);
                    } else if (isPointInRect(lastTouchX, lastTouchY, anchorX - touchBoxHalfWidth, anchorY, 2 * touchBoxHalfWidth,
                            320 - touchBoxHeight)) {
                        keyPressed(-254);
                    } else if (isPointInRect(lastTouchX, lastTouchY, anchorX - touchBoxHalfWidth, 0, 2 * touchBoxHalfWidth,
                            anchorY - touchBoxHeight)) {
                        keyPressed(-253);
                    } else if (isPointInRect(lastTouchX, lastTouchY, anchorX + touchBoxHalfWidth, 0, 480 - anchorX - touchBoxHalfWidth,
                            anchorY - touchBoxHeight)) {
                        keyPressed(-249);
                    }
                }
                if (Unit.selected != null && isTouchReady()
                        && !isPointInRect(lastTouchX, lastTouchY, anchorX - touchBoxHalfWidth, anchorY - touchBoxHeight, 2 * touchBoxHalfWidth, touchBoxHeight)
                        && Board.phase != 3 && Board.phase != 1 && Board.phase != 2 && Board.phase != 5
                        && Board.phase != 4 && Board.phase != 8 && Board.phase != 6 && Board.phase != 7) {
                    // A short tap is a release within 400 ms of the previous one, with no drag,
                    // while the selected unit's prevX equals its prevY.
                    if (fireTimeA < 400L && dragY < 0 && Unit.selected.prevX == Unit.selected.prevY) {
                        isShortTap = true;
                    } else {
                        isShortTap = false;
                    }
                }
                // The drag point, or failing that the press point, plus the view offset goes
                // through projectToBuffer and becomes the world target pageEnd/pageStart for a
                // dragged unit.
                if (gameState == 4 && Unit.selected != null && dragY != -1000) {
                    projectToBuffer(viewX + dragY, viewY + dragX);
                    pageEnd = fadeStepA;
                    pageStart = fadeStepB;
                    lastDragX = dragY + viewX;
                    lastDragY = dragX + viewY;
                } else if (gameState == 4 && Unit.selected != null && lastTouchX != -1000) {
                    projectToBuffer(viewX + lastTouchX, viewY + lastTouchY);
                    pageEnd = fadeStepA;
                    pageStart = fadeStepB;
                    lastDragX = lastTouchX + viewX;
                    lastDragY = lastTouchY + viewY;
                }
                // With an active target in open play, the unit runs to where the primary actor
                // will be next step (position plus velocity). While dragging it runs to the drag
                // target, and with no target in open play to the primary actor. In period 99 the
                // first and last cases wait until Board.kickDeadline has passed and the actor is
                // still.
                if (Unit.selected != null && !Unit.selected.inactive
                        && (Unit.target == Unit.selected || Unit.hovered != Unit.selected)) {
                    if (Unit.target != null && Unit.target.state != 0 && Board.phase == 0) {
                        if (matchPeriod == 99 && (elapsedTicks <= Board.kickDeadline || Actor.primaryActor.velX != 0
                                || Actor.primaryActor.velY != 0)) {
                            break;
                        }
                        Unit.selected.moveTo(Actor.primaryActor.posX + Actor.primaryActor.velX, Actor.primaryActor.posY + Actor.primaryActor.velY,
                                isShortTap);
                        break;
                    }
                    if (isDragging && !handleMenuInput()) {
                        Unit.selected.moveTo(pageEnd, pageStart, isShortTap);
                        break;
                    }
                    if (Unit.target == null && Board.phase == 0 && (matchPeriod != 99
                            || elapsedTicks > Board.kickDeadline && Actor.primaryActor.velX == 0 && Actor.primaryActor.velY == 0)) {
                        Unit.selected.moveTo(Actor.primaryActor.posX, Actor.primaryActor.posY, isShortTap);
                    }
                    break;
                }
                if (Unit.target == null || Unit.selected == null || Unit.target == Unit.selected
                        || Unit.hovered != Unit.selected) {
                    if (Unit.target != null || Unit.selected == null || Board.phase == 3 || Board.phase == 1
                            || Board.phase == 2 || Board.phase == 5 || Board.phase == 4 || Board.phase == 8
                            || Board.phase == 6 || Board.phase == 7
                            || Actor.primaryActor.velX == 0 && Actor.primaryActor.velY == 0 && Actor.primaryActor.velY == 0) {
                        break;
                    }
                    if (matchMode == 6) {
                        int round = Board.round;
                    }
                }
                Unit.selected.moveTo(Actor.primaryActor.posX, Actor.primaryActor.posY, isShortTap);
                break;

            // In states 8 and 10 any release confirms with -252.
            case 8:
            case 10:
                if (isReleaseOnScreen()) {
                    GameHelper.playSound(14);
                    keyPressed(-252);
                }
                break;

            default:
                break;
        }
        // This bookkeeping runs every frame. redrawFrames counts down, and redrawRows stays set
        // while frames remain; it is clamped at 0.
        if (cooldown > 0) {
            cooldown--;
        }
        if (redrawFrames-- > 0) {
            redrawRows = true;
        } else {
            redrawFrames = 0;
        }
        clickCount++;
    }


  /* ===== util / logic ===== */
  
    public static void resetCounters()
  {
    if (GameCanvas.frameCounter2 > 3)
    {
      GameCanvas.frameFlag = true;
    }
    else
    {
      GameCanvas.frameFlag = false;
    }
    if (GameCanvas.lastTouchX != -1000)
    {
      GameCanvas.frameCounter2++;
    }
    GameCanvas.lastX1 = GameCanvas.bottomBound = -1000;
    GameCanvas.dragStartY = GameCanvas.dragStartX = -1000;
    GameCanvas.dragX = GameCanvas.dragY = -1000;
  }

    /**
     * True when the current unit's x, measured along side A's axis, is below -7.
     */
    private static boolean isNearLeft() 
  {
    if (Unit.current != null && Board.sideA.axisValue(Unit.current.posX) < -7)
    {
      return true;
    }
    return false;
  }

    /**
     * True when the current unit's x on side A's axis is beyond 10 and its y beyond 6 either way.
     */
    private static boolean isInWideAttackArea()
  {
    if (Unit.current != null && Board.sideA.axisValue(Unit.current.posX) > 10)
    {
      return Board.sideA.axisValue(Unit.current.posY) > 6 || Board.sideA.axisValue(Unit.current.posY) < -6;
    }
    return false;
  }

  /* ===== UI touch buttons ===== */
  
    public static void handleTouch(final int px, final int py, final int offset, final int type, final int uiMode)
  {
    GameCanvas.screenGraphics.setColor(0);
    int x1 = 0;
    int y1 = 0;
    int yShift = 0;
    final boolean b = false;
    GameCanvas.scrollUpPressed = b;
    GameCanvas.scrollDownPressed = b;
    GameCanvas.isQuit = b;
    GameCanvas.helpPressed = b;

    switch (type)
    {
    case 0:
    case 5:
    case 6:
    {
      switch (GameCanvas.menuScreen)
      {
      // Screen 51 widens both boxes by 44 px (66 in all) and raises the upper one 4 px.
      case 51:
        x1 += 44;
        yShift -= 4;
        break;
      }
      x1 += 22;
      y1 += 22;
      // The boxes are x1 wide and 22 high, centred on px: the lower one at py + offset - 22 and
      // the upper one at py - offset.
      int sx = px - (x1 >> 1);
      int sy = py + offset - 22;
      int sy2 = yShift + (py - offset);

      switch (GameCanvas.menuScreen)
      {
      // Screen 114 makes the boxes 20 px wider and 10 px taller and moves them 10 px left and up.
      case 114:
        x1 += 20;
        y1 += 10;
        sx -= 10;
        sy -= 10;
        sy2 -= 10;
        break;
      }
      if (GameCanvas.isPressInside(sx, sy, x1, y1))
      {
        if (GameCanvas.menuScreen == 114) GameCanvas.optionHints = true;
        GameCanvas.scrollDownPressed = true; 
        GameCanvas.redrawRows = true; 
        GameCanvas.redrawFrames = 2;
      }
      else if (GameCanvas.isReleaseInside(sx, sy, x1, y1))
      {
        GameHelper.playSound(14);
        GameCanvas.redrawRows = true; 
        GameCanvas.redrawFrames = 2;
        GameCanvas.optionVibrate = true; 
        return;
      }
      if (GameCanvas.isPressInside(sx, sy2, x1, y1))
      {
        if (GameCanvas.menuScreen == 114) GameCanvas.fireActionPending = true; 
        GameCanvas.scrollUpPressed = true; 
        GameCanvas.redrawRows = true; 
        GameCanvas.redrawFrames = 2;
        return;
      }
      if (GameCanvas.isReleaseInside(sx, sy2, x1, y1))
      {
        GameHelper.playSound(14);
        GameCanvas.redrawRows = true; 
        GameCanvas.redrawFrames = 2; 
        GameCanvas.leftHit = true;
      }
      return;
    }

    case 1:
    case 4:
    {
      // The right-hand button is 44 x 22 from px + offset - 11, at y py - 2 with the static values
      // (blinkInterval 5, touchMargin 10).
      int sx = px + offset - 11; 
      int sy = py - 2 - GameCanvas.blinkInterval + 5; 
      int h1 = 22 + GameCanvas.touchMargin - 10; 

      if (isPressInside(sx, sy, 44, h1))
      {
        if (GameCanvas.menuScreen == 102)
        {
          // On screen 102 the button's height on screen picks the row: row 1 below y 155,
          // otherwise row 0.
          GameCanvas.selectedIndex = (sy > 155) ? 1 : 0;
        }
        GameCanvas.redrawRows = true; 
        GameCanvas.redrawFrames = 2;
        GameCanvas.helpPressed = true;
      }
      else if (isReleaseInside(sx, sy, 44, h1))
      {
        // No sound on screen 120 while paused in training, mode 2 or a shootout. Sound -1 plays
        // for rows 3 and 4 of screen 120, and sound 14 otherwise.
        if ((GameCanvas.matchMode == 6) || GameCanvas.penaltyShootout || GameCanvas.matchMode == 2)
        {
          if (GameCanvas.matchMode == 2 || GameCanvas.matchMode == 6 || GameCanvas.penaltyShootout)
          {
            if (GameCanvas.menuScreen != 120 || !GameCanvas.matchPaused)
            {
              GameHelper.playSound(14);
            }
          }
          else
          {
            GameHelper.playSound(14);
          }
        }
        else if (GameCanvas.menuScreen == 120 && (GameCanvas.selectedIndex == 3 || GameCanvas.selectedIndex == 4))
        {
          GameHelper.playSound(-1);
        }
        else
        {
          GameHelper.playSound(14);
        }
        GameCanvas.redrawRows = true; 
        GameCanvas.redrawFrames = 2;
        GameCanvas.backPending = true;
        return;
      }
      // type 1 goes on to the left-hand button as well
      if (type != 4)
      {
        break;
      }
      return;
    }

    case 3:
      break;

    default:
      return;
    }

    // left-hand button, shared by type 3 and type 1
    int sx = px - offset - 33; 
    int sy = py - 2 - GameCanvas.blinkInterval + 5; 
    int h1 = 22 + GameCanvas.touchMargin - 10; 

    if (isPressInside(sx, sy, 44, h1))
    {
      if (GameCanvas.menuScreen == 102)
      {
        GameCanvas.selectedIndex = (sy > 155) ? 1 : 0;
      }
      GameCanvas.isQuit = true; GameCanvas.redrawRows = true; GameCanvas.redrawFrames = 2;
      return;
    }
    if (isReleaseInside(sx, sy, 44, h1))
    {
      if ((GameCanvas.matchMode == 6) || GameCanvas.penaltyShootout || GameCanvas.matchMode == 2)
      {
        if (GameCanvas.matchMode == 2 || GameCanvas.matchMode == 6 || GameCanvas.penaltyShootout)
        {
          if (GameCanvas.menuScreen != 120 || !GameCanvas.matchPaused)
          {
            GameHelper.playSound(14);
          }
        }
        else
        {
          GameHelper.playSound(14);
        }
      }
      else if (GameCanvas.menuScreen == 120 && (GameCanvas.selectedIndex == 3 || GameCanvas.selectedIndex == 4))
      {
        GameHelper.playSound(-1);
      }
      else
      {
        GameHelper.playSound(14);
      }
      GameCanvas.redrawRows = true; GameCanvas.redrawFrames = 2; GameCanvas.backHit = true;
      return;
    }
  }

  /* ===== main-loop rendering ===== */
  
    private static void updateAndRender()
  {
    int index = Actor.count - 1;
    while (true)
    {
      while (index >= 0)
      {
        final Actor actor = Actor.actors[index];
        if (actor.state == 0)
        {
          actor.update();
        }
        --index;
      }
      spawnAmbientEvent();
      if (TurnStateMachine.advanceState())
      {
        Actor.primaryActor.finishFrame();
        return;
      }
      Sound.update();
      Board.sideA.update();
      Board.sideB.update();
      // Players render from slot 10 down to 0. In training after step 33, side A players render
      // only when visible, or at step 40. In phase 0 of training, side B renders only slot 0, plus
      // slot 9 from step 33. In matchMode 2, side B shows only its captain.
      for (int i = 10; i >= 0; --i)
      {
        if (GameCanvas.matchMode != 6 || Board.trainingStep < 33 || Board.sideA.unitSlots[i].visible || Board.trainingStep == 40)
        {
          Board.sideA.unitSlots[i].render();
        }
        if ((GameCanvas.matchMode != 2 && (GameCanvas.matchMode != 6 || i == 0 || Board.phase != 0 || (Board.trainingStep >= 33 && i == 9))))
        {
          Board.sideB.unitSlots[i].render();
        }
        else if (i == 0)
        {
          Board.sideB.captain.render();
        }
      }
      break;
    }
    Actor.primaryActor.finishFrame();
  }

  /* ===== camera / scrolling ===== */
  
    public static void resetScroll(boolean forceFollow)
  {
    GameCanvas.moveMode = 0; GameCanvas.followCamera = true;
  }

    /**
     * Scrolls toward (tx, ty) at rate 3 with no offset, remembers the target and marks the camera
     * as moving. helpIndex takes en.
     */
    public static void startMove(boolean f0, Actor target, int tx, int ty, boolean fast, int spd, int en)
  {
    targetObject = target; GameCanvas.helpIndex = en;
    GameCanvas.scrollTo(false, tx, ty, 3, -1); GameCanvas.moving = true;
  }

    /**
     * Camera mode 1: follows the target, unlocked.
     */
    public static void setFollowTarget(boolean f1, Actor target, boolean f2)
  {
    GameCanvas.moveMode = 1; GameCanvas.followCamera = f1; targetObject = target; GameCanvas.cameraLocked = false;
  }

    /**
     * Sets up a camera move that centres (x, y). dir 0 to 7 first pushes the point 80 px sideways
     * and/or 20 px vertically, and -1 leaves it as is. The per-step movement is rate in 8.8 fixed
     * point along the longer axis and proportionally less on the other, so the camera moves in a
     * straight line.
     */
    public static void scrollTo(boolean instant, int x, int y, int rate, int dir)
  {
    switch (dir)
    {
    case 0: x -= 80; y -= 20; break;
    case 1: y -= 20; break;
    case 2: x += 80; y -= 20; break;
    case 3: x += 80; break;
    case 4: x += 80; y += 20; break;
    case 5: y += 20; break;
    case 6: x -= 80; y += 20; break;
    case 7: x -= 80; break;
    }
    GameCanvas.moveMode = 2; GameCanvas.followCamera = instant; GameCanvas.moving = false;
    // The camera's top-left is the target minus half the 480 x 320 screen, clamped to the range
    // 0..viewMaxX and 0..viewMaxY.
    if (GameCanvas.camX != x - 240 || GameCanvas.camY != y - 160)
    {
      GameCanvas.camX = x - 240; GameCanvas.camY = y - 160;
      GameCanvas.camX = clamp(GameCanvas.camX, 0, GameCanvas.viewMaxX);
      GameCanvas.camY = clamp(GameCanvas.camY, 0, GameCanvas.viewMaxY);
      final int dx = Math.abs(GameCanvas.camX - GameCanvas.viewX);
      final int dy = Math.abs(GameCanvas.camY - GameCanvas.viewY);
      // For dx 200, dy 100 at rate 3: creditIndex = 3 << 8 = 768 and creditTimer = 768 * 100 / 200
      // = 384, negated for moves left or up. When an axis does not move, each step is clamped to
      // its own distance, so that axis gets 0.
      if (dx == 0 || dy == 0)
      {
        creditIndex = clamp(rate, 0, dx) << 8; creditTimer = clamp(rate, 0, dy) << 8;
      }
      else if (dx > dy)
      {
        creditTimer = (creditIndex = clamp(rate, 0, dx) << 8) * dy / dx;
      }
      else
      {
        creditIndex = (creditTimer = clamp(rate, 0, dy) << 8) * dx / dy;
      }
      if (GameCanvas.camX < GameCanvas.viewX) GameCanvas.creditIndex = -GameCanvas.creditIndex;
      if (GameCanvas.camY < GameCanvas.viewY) GameCanvas.creditTimer = -GameCanvas.creditTimer;
      GameCanvas.creditOffset = 1; GameCanvas.creditStep = GameCanvas.viewX; GameCanvas.creditRows = GameCanvas.viewY;
    }
  }

    /**
     * When step outweighs other, the result is a base speed of 1, 2 or 4 (|step| below 16, up to
     * 50, above 50) in step's direction, grown by |other|. Otherwise step is returned unchanged.
     * Step 30 with other -3 gives base 2 and result 5, and step -60 with other 2 gives -6.
     */
    public static int computeScrollStep(final int step, final int other)
  {
    int result = step;
    if (Math.abs(step) > Math.abs(other))
    {
      if (step > 0)
      {
        int base;
        if (step < 16)
        {
          base = 1;
        }
        else if (step > 50)
        {
          base = 4;
        }
        else
        {
          base = 2;
        }
        if (other > 0) result = base + other; else result = base - other;
      }
      else
      {
        int base;
        if (step > -16)
        {
          base = -1;
        }
        else if (step < -50)
        {
          base = -4;
        }
        else
        {
          base = -2;
        }
        if (other < 0) result = base + other; else result = base - other;
      }
    }
    return result;
  }

  /* ===== map building ===== */
  
    static void drawMapAt(int left, int top)
  {
    // compute tile extents in tile coords
    final int tileLeft = left >> 4;
    final int tileTop = top >> 4;
    // The partly visible edge tiles are included: left 100 gives tiles 6 to 36, which is 31
    // columns, the buffer's full width (and 21 rows its height).
    final int tileRight = left + 480 >> 4;
    final int tileBottom = top + 320 >> 4;

    if (Board.phase == 11 || Board.phase == 12 || Board.phase == 13)
    {
      GameCanvas.screenGraphics.setColor(0);
      Draw.clip(GameCanvas.screenGraphics, 0, 0, 480, 320);
      Draw.fill(GameCanvas.screenGraphics, 0, 0, 480, 320);
    }

    if (GameCanvas.helpActive)
    {
      GameCanvas.helpActive = false;
      drawMapRegion(tileLeft, tileTop, tileRight, tileBottom);
      GameCanvas.helpTimerA = tileLeft;
      GameCanvas.helpTimerB = tileTop;
      GameCanvas.helpTimerC = tileRight;
      GameCanvas.helpTimerD = tileBottom;
    }
    else
    {
      // only draw the columns and rows that came into view
      if (GameCanvas.helpTimerA != tileLeft || GameCanvas.helpTimerC != tileRight)
      {
        int from;
        int to;
        // Moving right draws columns from the old right edge + 1 to the new one, and moving left
        // draws from the new left edge to the old left - 1. Rows are handled the same way below.
        if (GameCanvas.helpTimerA < tileLeft || GameCanvas.helpTimerC < tileRight)
        {
          from = GameCanvas.helpTimerC + 1;
          to = tileRight;
        }
        else
        {
          from = tileLeft;
          to = GameCanvas.helpTimerA - 1;
        }
        drawMapRegion(from, tileTop, to, tileBottom);
        GameCanvas.helpTimerA = tileLeft;
        GameCanvas.helpTimerC = tileRight;
      }
      if (GameCanvas.helpTimerB != tileTop || GameCanvas.helpTimerD != tileBottom)
      {
        int from;
        int to;
        if (GameCanvas.helpTimerB < tileTop || GameCanvas.helpTimerD < tileBottom)
        {
          from = GameCanvas.helpTimerD + 1;
          to = tileBottom;
        }
        else
        {
          from = tileTop;
          to = GameCanvas.helpTimerB - 1;
        }
        drawMapRegion(tileLeft, from, tileRight, to);
        GameCanvas.helpTimerB = tileTop;
        GameCanvas.helpTimerD = tileBottom;
      }
    }

    // copy the wrapped buffer to the screen in up to four pieces
    final int wrapX = left % 496;
    final int wrapY = top % 336;
    final int wrapRight = (left + 480) % 496;
    final int wrapBottom = (top + 320) % 336;
    final int tileSize = 16;
    final int flippedTop = 320 - wrapY;
    final int flippedBottom = 320 - wrapBottom;

    // wrapRight > wrapX means the view does not cross the buffer's right edge, so one horizontal
    // piece is enough.
    if (wrapRight > wrapX)
    {
      if (flippedTop > flippedBottom)
      {
        SoundRecordTool.drawClippedImage(flippedTop + tileSize - 320, wrapX, 320, 480, 0, 0);
      }
      else
      {
        SoundRecordTool.drawClippedImage(flippedBottom + tileSize, wrapX, 320 - flippedBottom, 480, 0, 0);
        SoundRecordTool.drawClippedImage(0, wrapX, flippedBottom, 480, 320 - flippedBottom, 0);
      }
    }
    else
    {
      if (flippedTop > flippedBottom)
      {
        SoundRecordTool.drawClippedImage(flippedTop + tileSize - 320, wrapX, 320, 480 - wrapRight, 0, 0);
        SoundRecordTool.drawClippedImage(flippedTop + tileSize - 320, 0, 320, wrapRight, 0, 480 - wrapRight);
      }
      else
      {
        SoundRecordTool.drawClippedImage(flippedBottom + tileSize, wrapX, 320 - flippedBottom, 480 - wrapRight, 0, 0);
        SoundRecordTool.drawClippedImage(0, wrapX, flippedBottom, 480 - wrapRight, 320 - flippedBottom, 0);
        SoundRecordTool.drawClippedImage(flippedBottom + tileSize, 0, 320 - flippedBottom, wrapRight, 0, 480 - wrapRight);
        SoundRecordTool.drawClippedImage(0, 0, flippedBottom, wrapRight, 320 - flippedBottom, 480 - wrapRight);
      }
    }
    Draw.clip(GameCanvas.screenGraphics, 0, 0, 480, 320);
  }

  /* ===== streaming helpers ===== */

  // Loads the pitch map of the chosen stadium (stadiumIndex): for each of the two layers, block 0 of its
  // archive holds the tiles and block 1 the flip bits, and a tile set draws them; then the wrapping
  // 496 x 336 map buffer is made and marked for a full redraw.
    static void loadMap() throws IOException
  {
    // 6 is the "random" stadium of the match settings; a quick match starts with it
    if (GameCanvas.stadiumIndex == 6) GameCanvas.stadiumIndex = GameHelper.randomInRange(0, 5);
    for (int layer = 0; layer < 2; layer++)
    {
      loadResource(layer == 0 ? GameCanvas.labelArray[GameCanvas.stadiumIndex] : GameCanvas.hintTexts[GameCanvas.stadiumIndex]);
      GameCanvas.frameA[layer] = readBlock(0);
      GameCanvas.frameB[layer] = readBlock(1);
      closeStream();
      GameCanvas.helpSprites[layer] = new Draw();
      GameCanvas.helpSprites[layer].setText(layer == 0 ? GameCanvas.helpTextC[GameCanvas.stadiumIndex] : GameCanvas.helpTextB[GameCanvas.stadiumIndex]);
    }
    GameCanvas.helpImage = Image.createImage(336, 496);
    GameCanvas.helpGraphics = GameCanvas.helpImage.getGraphics();
    GameCanvas.helpActive = true;
  }
  
    /**
     * Opens an archive by name unless it is already open. The header holds the total block count,
     * the segment count and each segment's first block index, all little-endian shorts. Segment 0
     * continues in the same file, and segment k lives in name + "." + k. It ends by reading
     * segment 0's offset table.
     */
    private static void loadResource(final String name) throws IOException
  {
    if (GameCanvas.currentName != null && name.compareTo(GameCanvas.currentName) == 0) return;
    if (GameCanvas.currentStream != null) closeStream();
    GameCanvas.currentName = name;
    GameCanvas.currentStream = openResource(name);
    GameCanvas.dataLength = (short)readUnsignedShort();
    GameCanvas.helpShortsA = new short[GameCanvas.helpShortB = (short)readUnsignedShort()];
    final int firstSegment = 0;
    int i = 0;
    while (true)
    {
      if (i < GameCanvas.helpShortB)
      {
        GameCanvas.helpShortsA[i] = (short)readUnsignedShort();
        ++i;
      }
      else
      {
        break;
      }
    }
    GameCanvas.currentSegment = firstSegment;
    loadSegment();
  }

  // reads the offset table of the current segment
  
    private static void loadSegment() throws IOException
  {
    int count;
    if (GameCanvas.currentSegment == GameCanvas.helpShortB - 1)
    {
      count = GameCanvas.dataLength - GameCanvas.helpShortsA[GameCanvas.currentSegment];
    }
    else
    {
      count = GameCanvas.helpShortsA[GameCanvas.currentSegment + 1] - GameCanvas.helpShortsA[GameCanvas.currentSegment];
    }
    GameCanvas.helpIntsA = new int[count + 1]; int i = 0;

    while (true)
    {
      while (i < count + 1)
      {
        if (true)
        {
          GameCanvas.helpIntsA[i] = (readUnsignedByte() & 0xFF | (readUnsignedByte() & 0xFF) << 8 | (readUnsignedByte() & 0xFF) << 16 | (readUnsignedByte() & 0xFF) << 24);
          ++i;
          continue;
        }
      }
      break;
    }
  }

    /**
     * Closes the stream and resets bytesRead. The archive name and tables stay, so readBlock can
     * reopen the file.
     */
    private static void closeStream() throws IOException
  {
    if (GameCanvas.currentStream != null)
    {
      currentStream.close(); GameCanvas.currentStream = null;
    }
    GameCanvas.bytesRead = 0; System.gc();
  }

    /**
     * Returns block blockIndex of the open archive. It finds the segment, reopens that segment's
     * file if it is not the current one (reading past segment 0's header), seeks forward to the
     * block's offset or reopens to go back, skips one byte and reads up to the next offset. An
     * offset gap of 1 gives an empty array and a gap of 0 gives null.
     */
    private static byte[] readBlock(int blockIndex) throws IOException
  {
    int segment;
    // Scans down from the last segment: with first blocks {0, 3}, block 4 is in segment 1 and
    // block 2 in segment 0.
    for (segment = GameCanvas.helpShortB - 1; segment >= 0 && GameCanvas.helpShortsA[segment] > blockIndex; --segment);
    if (GameCanvas.currentSegment != segment)
    {
      GameCanvas.currentSegment = segment; closeStream();
      if (GameCanvas.currentSegment == 0)
      {
        GameCanvas.currentStream = openResource(GameCanvas.currentName);
        readUnsignedShort();
        readUnsignedShort();
        for (int k = 0; k < GameCanvas.helpShortB; k++) readUnsignedShort();
      }
      else GameCanvas.currentStream = openResource(new StringBuffer().append(GameCanvas.currentName).append(".").append(GameCanvas.currentSegment).toString());
      loadSegment();
    }
    else if (GameCanvas.currentStream == null)
    {
      if (GameCanvas.currentSegment == 0) GameCanvas.currentStream = openResource(GameCanvas.currentName);
      else GameCanvas.currentStream = openResource(new StringBuffer().append(GameCanvas.currentName).append(".").append(GameCanvas.currentSegment).toString());
    }
    // Offsets count from the start of the segment file. The header and table bytes read after
    // reopening are counted in bytesRead, so the skip lands on the same position.
    int local = blockIndex - GameCanvas.helpShortsA[GameCanvas.currentSegment];
    int offset = GameCanvas.helpIntsA[local];
    int length = GameCanvas.helpIntsA[local + 1] - GameCanvas.helpIntsA[local] - 1;
    int skip = offset;
    if (GameCanvas.bytesRead != skip)
    {
      // going backwards needs the stream reopened
      if (GameCanvas.bytesRead > skip)
      {
        closeStream();
        if (GameCanvas.currentSegment == 0) GameCanvas.currentStream = openResource(GameCanvas.currentName);
        else GameCanvas.currentStream = openResource(new StringBuffer().append(GameCanvas.currentName).append(".").append(GameCanvas.currentSegment).toString());
      }
      else
      {
        skip -= GameCanvas.bytesRead;
      }
      skipBytes2(skip);
    }
    readUnsignedByte();

    if (length < 0) return null;

    byte[] data;
    readFully(data = new byte[length], 0, data.length);
    return data;
  }

    /**
     * Skips by reading 256-byte chunks into a scratch buffer, so bytesRead stays exact.
     */
    private static void skipBytes2(int count) throws IOException
  {
    if (count == 0) return;
    if (GameCanvas.helpBytesA == null) GameCanvas.helpBytesA = new byte[256];
    while (count > 256)
    {
      readFully(GameCanvas.helpBytesA, 0, 256); count -= 256;
    }
    if (count > 0) readFully(GameCanvas.helpBytesA, 0, count);
  }

    /**
     * At the end of the stream it returns -1 and leaves bytesRead unchanged.
     */
    private static int readUnsignedByte() throws IOException
  {
    int byte1;
    if ((byte1 = GameCanvas.currentStream.read()) >= 0) ++GameCanvas.bytesRead;
    return byte1;
  }

    private static int readUnsignedShort() throws IOException
  {
    return readUnsignedByte() & 0xFF | (readUnsignedByte() & 0xFF) << 8;
  }

    /**
     * Loops until length bytes have arrived, then adds length to bytesRead.
     */
    private static int readFully(final byte[] array, int offset, int length) throws IOException
  {
    int pos = 0; int remaining = length;

    while (true)
    {
      while (remaining > 0)
      {
        int read = GameCanvas.currentStream.read(array, pos, remaining);
        remaining -= read; pos += read;
      }

      break;
    }
    GameCanvas.bytesRead += length;
    return length;
  }

    private static InputStream openResource(final String s)
  {
    return new DataInputStream(s.getClass().getResourceAsStream(s));
  }

  // draw the given tiles of both layers into the wrapped back buffer
  
    private static void drawMapRegion(int left, int top, int right, int bottom)
  {
    int layer = 0;
    while (true)
    {
      while (layer < 2)
      {
        int cell = top * 180 + left;
        int rowSkip = 179 - right + left;
        int bufY = top * 16 % 336;
        int bufX = left * 16 % 496;

        for (int i = top; i <= bottom; i++)
        {
          int x = bufX;
          for (int j = left; j <= right; ++j)
          {
            if ((GameCanvas.frameA[layer][cell] & 0xFF) != 255)
            {
              int transform = 0;
              int tile = GameCanvas.frameA[layer][cell] & 0xFF;
              int flip;
              // Flip bits: four cells per byte, two bits each, cell 0 in the top bits. Cell 5 is
              // byte 1 at shift (3 - 1) * 2 = 4. Bit 0 of the pair sets transform 1 and bit 1 sets
              // 2.
              if ((flip = (GameCanvas.frameB[layer][cell >> 2] & 0xFF) >> (3 - (cell & 0x3)) * 2 & 0x3) != 0)
              {
                if ((flip & 0x1) != 0) transform = 1;
                if ((flip & 0x2) != 0) transform |= 0x2;
              }
              // The buffer image is turned a quarter: buffer row bufY goes to image x 320 - bufY
              // and buffer column x to image y, each tile clipped to its own 16 x 16 cell.
              int clipY = x;
              int clipX = 320 - bufY;
              GameCanvas.helpGraphics.setClip(clipX, clipY, 16, 16);
              GameCanvas.helpGraphics.drawRegion(GameCanvas.helpSprites[layer].frames[GameCanvas.helpSprites[layer].frameIndex()][tile], 0, 0, 16, 16, transform, clipX, clipY, 0);
            }
            x += 16;
            if (x >= 496) x -= 496;
            ++cell;
          }
          cell += rowSkip;
          bufY += 16;
          if (bufY >= 336) bufY -= 336;
        }
        ++layer;
      }
      break;
    }
  }

    /**
     * Turns up to eight ARGB pictures into palette-index frames in frameBuffers, -1 for
     * transparent and ending in width, height and type bytes, sharing up to 64 opaque colours.
     * Each palette colour then gets a 24 x 4 image shaded through helpIntsE and alphaTable, cut
     * into two 12 x 4 halves at digitImages[2n] and [2n + 1]. Both sources are freed at the end.
     */
    private static void buildImages(final int[][] array)
  {
    final int[] palette = new int[64];
    int colorCount = 0;
    for (int i = 0; i < 8; ++i)
    {
      if (array[i] != null)
      {
        final int[] source = array[i];
        GameCanvas.frameWidth2 = source[source.length - 3];
        GameCanvas.frameHeight2 = source[source.length - 2];
        GameCanvas.frameBuffers[i] = new byte[GameCanvas.frameWidth2 * GameCanvas.frameHeight2 + 3];
        GameCanvas.frameBuffers[i][GameCanvas.frameWidth2 * GameCanvas.frameHeight2] = (byte)GameCanvas.frameWidth2;
        GameCanvas.frameBuffers[i][GameCanvas.frameWidth2 * GameCanvas.frameHeight2 + 1] = (byte)GameCanvas.frameHeight2;
        GameCanvas.frameBuffers[i][GameCanvas.frameWidth2 * GameCanvas.frameHeight2 + 2] = (byte)array[i][array[i].length - 1];
        for (int j = 0; j < GameCanvas.frameHeight2; ++j)
        {
          for (int k = 0; k < GameCanvas.frameWidth2; ++k)
          {
            final int color = array[i][k + j * GameCanvas.frameWidth2];
            if ((color & 0xFF000000) != 0x0)
            {
              // map opaque pixels to a shared palette of at most 64 colours
              if (colorCount == 0)
              {
                palette[colorCount] = color;
                GameCanvas.frameBuffers[i][k + j * GameCanvas.frameWidth2] = (byte)colorCount; ++colorCount;
              }
              else
              {
                int l;
                for (l = 0; l < colorCount && palette[l] != color; ++l);
                // A colour beyond the 64th leaves the cell at its default 0, the first palette
                // colour.
                if (l < 64)
                {
                  if (l >= colorCount)
                  {
                    palette[l] = color;
                    ++colorCount;
                  }
                  GameCanvas.frameBuffers[i][k + j * GameCanvas.frameWidth2] = (byte)l;
                }
              }
            }
            else
            {
              GameCanvas.frameBuffers[i][k + j * GameCanvas.frameWidth2] = -1;
            }
          }
        }
      }
    }
    final int[] pixels = new int[GameCanvas.helpIntsE.length];
    GameCanvas.digitImages = new Image[colorCount << 1];

    for (int n = 0; n < colorCount; ++n)
    {
      final int color = palette[n];
      for (int p = 0; p < pixels.length; ++p)
      {
        int alpha;
        // Red/blue and green are scaled by alpha / 256 separately so the channels stay apart:
        // 0x804020 with alpha 128 gives 0x402010. Alpha -1 makes the pixel transparent.
        if ((alpha = GameCanvas.alphaTable[GameCanvas.helpIntsE[p]]) != -1)
        {
          int redBlue = (color & 0xFF00FF) * alpha >> 8 & 0xFF00FF;
          int green = (color & 0xFF00) * alpha >> 8 & 0xFF00;
          pixels[p] = (0xFF000000 | (redBlue | green));
        }
        else
        {
          pixels[p] = 0;
        }
      }

      final Image image = Image.createRGBImage(pixels, 24, 4, true);
      for (int k = 0; k < 2; ++k)
      {
        GameCanvas.digitImages[(n << 1) + k] = Image.createImage(image, k * 12, 0, 12, 4, 0);
      }
    }
    GameCanvas.helpIntsE = null;
    GameCanvas.alphaTable = null;
  }


    /**
     * Advances the stadium dissolve once helpTimeA has passed. For type-1 frames it takes up to 30
     * random pending cells from helpShortsB (helpShortsC when secondary), writes frame next's
     * value there (or -1 outside its size) and removes each cell by shifting the list down. When
     * the list is empty it waits 50 ticks, makes next current (four less when secondary) and
     * prepares the following dissolve.
     */
    static void setMirror(boolean secondary) {
        if (elapsedTicks >= helpTimeA || frameWidth2 == 0 || frameHeight2 == 0) {
            int next = nextFrameIndex();
            if (next >= 0) {
                byte[] frame = frameBuffers[next];
                // the last three bytes of a frame hold its width, height and type
                byte type = frameBuffers[next][frameBuffers[next].length - 1];
                byte width = frame[frame.length - 3];
                byte height = frame[frame.length - 2];
                boolean finished = false;
                if (type == 1) {
                    for(int step = 0; step < 30; ++step) {
                        if (secondary) {
                            if (helpCountB <= 0) {
                                finished = true;
                                break;
                            }

                            int pick = GameHelper.randomInRange(0, helpCountB - 1);
                            int cellX = helpShortsC[pick] >> 8 & 255;
                            int cellY = helpShortsC[pick] & 255;
                            if (cellX < width && cellY < height) {
                                setCell(cellX, cellY, frame[cellX + cellY * width], audioBufferB);
                            } else {
                                setCell(cellX, cellY, -1, audioBufferB);
                            }

                            for(int i = pick + 1; i < helpCountB; ++i) {
                                helpShortsC[i - 1] = helpShortsC[i];
                            }

                            --helpCountB;
                        } else {
                            if (helpCountA <= 0) {
                                finished = true;
                                break;
                            }

                            int pick = GameHelper.randomInRange(0, helpCountA - 1);
                            int cellX = helpShortsB[pick] >> 8 & 255;
                            int cellY = helpShortsB[pick] & 255;
                            if (cellX < width && cellY < height) {
                                setCell(cellX, cellY, frame[cellX + cellY * width], audioBufferA);
                            } else {
                                setCell(cellX, cellY, -1, audioBufferA);
                            }

                            for(int i = pick + 1; i < helpCountA; ++i) {
                                helpShortsB[i - 1] = helpShortsB[i];
                            }

                            --helpCountA;
                        }
                    }
                }

                if (finished) {
                    helpTimeA = elapsedTicks + 50L;
                    frameIndex = next;
                    prepareDissolve(frameBuffers[frameIndex]);
                    if (secondary) {
                        frameIndex -= 4;
                    }
                }

            }
        }
    }

    /**
     * Starts a two-frame cycle at frame first. Grid A is filled at once from frame first and grid
     * B from its pair four slots away, cells outside the picture are set to -1, and the dissolve
     * lists are prepared.
     */
    static void loadFrame(int first, int reserved) {
        helpTimeA = elapsedTicks + 50L;
        frameStart = first;
        frameCount = 2;
        frameIndex = frameStart;
        byte[] primary = frameBuffers[frameIndex];
        byte[] secondary = frameBuffers[frameIndex + 4 < 8 ? frameIndex + 4 : frameIndex - 4];
        prepareDissolve(primary);

        for(int row = 0; row < 25; ++row) {
            for(int col = 0; col < 56; ++col) {
                if (col < frameWidth2 && row < frameHeight2) {
                    setCell(col, row, primary[col + row * frameWidth2], audioBufferA);
                    setCell(col, row, secondary[col + row * frameWidth2], audioBufferB);
                } else {
                    setCell(col, row, -1, audioBufferA);
                    setCell(col, row, -1, audioBufferB);
                }
            }
        }

    }

    
    /**
     * Marks every cell of the larger of the current and next frames as pending, as x << 8 | y: for
     * frame next in helpShortsB and for its pair in helpShortsC. A 56 x 25 frame gives 1400
     * entries, the lists' full size.
     */
    private static void prepareDissolve(byte[] frame) {
        frameWidth2 = frame[frame.length - 3];
        frameHeight2 = frame[frame.length - 2];
        int next = nextFrameIndex();
        byte[] target;
        int width;
        int height;
        if ((target = frameBuffers[next]) != null) {
            width = target[target.length - 3];
            height = target[target.length - 2];
            if (width < frameWidth2) {
                width = frameWidth2;
            }

            if (height < frameHeight2) {
                height = frameHeight2;
            }

            helpCountA = width * height;

            // pending cells are packed as x << 8 | y
            for(int i = 0; i < helpCountA; ++i) {
                helpShortsB[i] = (short)(i % width << 8 | i / width & 255);
            }
        }

        if ((target = frameBuffers[next + 4 < 8 ? next + 4 : next - 4]) != null) {
            width = target[target.length - 3];
            height = target[target.length - 2];
            if (width < frameWidth2) {
                width = frameWidth2;
            }

            if (height < frameHeight2) {
                height = frameHeight2;
            }

            helpCountB = width * height;

            for(int i = 0; i < helpCountB; ++i) {
                helpShortsC[i] = (short)(i % width << 8 | i / width & 255);
            }
        }

    }

    /**
     * Cycles from frameStart to frameStart + frameCount - 1: with start 2 and count 2 it goes 2,
     * 3, 2.
     */
    private static int nextFrameIndex() {
        return frameIndex < frameStart + frameCount - 1 ? frameIndex + 1 : frameStart;
    }

    private static void setCell(int x, int y, int value, byte[] grid) {
        if (value != -1) {
            value |= GameHelper.randomInRange(0, 1) << 8;
        }

        // Grid rows are 56 cells wide, matching the loops in loadFrame and drawGrid.
        grid[x + y * 56] = (byte)value;
    }

    /**
     * Draws a 56 x 25 cell grid as a slanted field of dots from (x, y). Each column moves by
     * (colStepX, colStepY) and each row by (rowStepX, rowStepY), set by layout. Only layout 1
     * draws, using the second dot image of each cell's colour. With bonusX -3 and bonusY 1, layout
     * 1 steps 0 across and -4 down per column and 5 across per row.
     */
    static void drawGoal(int x, int y, int layout, byte[] grid) {
        try {
            int colStepX;
            int colStepY;
            int rowStepX;
            int rowStepY;
            if (layout == 1) {
                colStepX = 3 + bonusX;
                colStepY = -5 + bonusY;
                rowStepX = 5;
                rowStepY = 0;
            } else if (layout == 2) {
                colStepX = 3;
                colStepY = -5;
                rowStepX = 3;
                rowStepY = 3;
            } else {
                colStepX = 6;
                colStepY = 2;
                rowStepX = -3;
                rowStepY = 3;
            }

            int rowX = x;
            int rowY = y;
            int rowStart = 0;

            for(int row = 0; row < 25; ++row) {
                int cellX = rowX;
                int cellY = rowY;

                for(int col = 0; col < 56; ++col) {
                    byte cell;
                    if ((cell = grid[col + rowStart]) != -1) {
                        // Cells to the left of the screen or with a top at 289 or lower are
                        // skipped. One at x 480 or more, or ending above y 31, ends the row.
                        if (cellX + 12 < 0 || cellY + 31 >= 320) {
                            cellX += colStepX;
                            cellY += colStepY;
                            continue;
                        }

                        if (cellX >= 480 || cellY + 4 < 31) {
                            break;
                        }

                        if (layout == 1) {
                            Draw.drawImage(screenGraphics, digitImages[(cell & 255) << 1 | 1], cellX, cellY, 20);
                        }
                    }

                    cellX += colStepX;
                    cellY += colStepY;
                }

                rowX += rowStepX;
                rowY += rowStepY;
                rowStart += 56;
            }

        } catch (Exception e) {
        }
    }

    /**
     * Every 1 to 5 ticks it places Scene.ambientObject and restarts its animation. While the
     * view's bottom is above map y 393 (and the phase is 11 or lower) it tries a random on-screen
     * point and keeps it only if it projects into x -528 to 528, y -672 to -426. A rejected point
     * is tried again next tick. Otherwise it takes a fixed point from helpShortsD, from a range
     * chosen by the phase or by viewX.
     */
    static void spawnAmbientEvent() {
        if (elapsedTicks >= helpTimeB) {
            if (Board.phase <= 11 && viewY + 320 < 393) {
                Scene.ambientObject.screenX = GameHelper.randomInRange(viewX, viewX + 480 - 1);
                Scene.ambientObject.screenY = GameHelper.randomInRange(viewY, viewY + 320 - 1);
                projectToView(Scene.ambientObject.screenX, Scene.ambientObject.screenY);
                if (-528 < mappedPointX && mappedPointX < 528 && -672 < mappedPointY && mappedPointY < -426) {
                    helpTimeB = elapsedTicks + GameHelper.randomInRange(1, 5);
                    Scene.ambientObject.setAnimation(0, true);
                }
            } else {
                int first;
                int count;
                if (Board.phase == 11) {
                    first = 0;
                    count = 3;
                } else if (viewX < 716) {
                    first = 24;
                    count = 8;
                } else if (viewX < 1520) {
                    first = 3;
                    count = 9;
                } else if (viewX < 2323) {
                    first = 18;
                    count = 6;
                } else {
                    first = 12;
                    count = 6;
                }

                int pick = GameHelper.randomInRange(first, first + count - 1);
                Scene.ambientObject.screenX = helpShortsD[pick << 1];
                Scene.ambientObject.screenY = helpShortsD[(pick << 1) + 1];
                helpTimeB = elapsedTicks + GameHelper.randomInRange(1, 5);
                Scene.ambientObject.setAnimation(0, true);
            }

        }
    }

    /**
     * Sets up 60 particles. nextInt() % 100 runs from -99 to 99, so x falls in -475 to 475, y in
     * -316 to 316, speed in 1 to 11 and life in -1 to 7, and each colour is random.
     */
    static void initParticles() {
        for(int i = 0; i < 60; ++i) {
            particleX[i] = (short)(randomSource.nextInt() % 100 * 480 / 100);
            particleY[i] = (short)(randomSource.nextInt() % 100 * 320 / 100);
            particleSpeedX[i] = (byte)(6 + randomSource.nextInt() % 100 * 6 / 100);
            particleLife[i] = (byte)(3 + randomSource.nextInt() % 100 * 5 / 100);
            particleColors[i] = GameHelper.randomInRange(0, 16777215);
        }

    }

    /**
     * Draws the unit's name from playerNames, centred at its screen position minus the view and
     * labelOffsetY higher, when its side shows labels.
     */
    public static void drawCursor(Unit unit, boolean selected) {
        if (unit.side.showLabels != 0) {
            int labelY = 0 + unit.screenY - viewY - labelOffsetY;
            drawText(screenGraphics, playerNames[unit.side.sideIndex][unit.squadIndex], unit.screenX - viewX, labelY, 2, 18, 0);
        }
    }

    /**
     * Ten effect slots of four ints each, where a negative first int means free. An effect within
     * 20 px of the screen advances one frame per draw up to the last frame of sprite set 11's
     * animation 0, then stays on it.
     */
    private static void drawEffects() {
        int lastFrame = (Draw.sprites[11].frameCounts[0] & 255) - 1;

        for(int slot = 0; slot < 10; ++slot) {
            int base;
            // each effect takes four ints: flip and type, frame, x, y
            if (effects[base = slot << 2] >= 0) {
                int screenX = effects[base + 2] - viewX;
                int screenY = effects[base + 3] - viewY;
                if (screenX + 20 >= 0 && screenX - 20 <= 480 && screenY + 20 >= 0 && screenY - 20 <= 320) {
                    int flip = effects[base] >> 6 & 3;
                    int type = effects[base] & 63;
                    if (effects[base + 1] < lastFrame) {
                        ++effects[base + 1];
                    }

                    Draw.sprites[11].drawFrame(screenGraphics, type, effects[base + 1], screenX, screenY, flip, 0, 0);
                }
            }
        }

    }

    /**
     * Frees the ten effect slots and clears targetIndex for all 22 players.
     */
    public static void resetEffects() {
        for(int i = 0; i < 10; ++i) {
            effects[i << 2] = -1;
        }

        for(int i = 0; i < 11; ++i) {
            Board.sideA.unitSlots[i].targetIndex = -1;
            Board.sideB.unitSlots[i].targetIndex = -1;
        }

    }

    /**
     * Score bar during a match. The user's team is on the left (side A when userIsHome, else side
     * B's score goes left), with names from chosenLabels. A two-digit score widens its number area
     * by 4 px.
     */
    public static void drawHudBar(Graphics g) {
        if (4 == gameState) {
            Draw.setClip(g, 0, 0, 480, 320);
            int leftScore;
            int rightScore;
            if (userIsHome) {
                leftScore = Board.sideA.score;
                rightScore = Board.sideB.score;
            } else {
                rightScore = Board.sideA.score;
                leftScore = Board.sideB.score;
            }

            boolean leftWide = leftScore > 9;
            boolean rightWide = rightScore > 9;
            int leftWidth = leftWide ? 13 : 9;
            int rightWidth = rightWide ? 18 : 14;
            Draw.drawSprite(g, scoreBoardImage, 8, 24, 0, 0);
            drawText(g, chosenLabels[Board.leftIndex], 15, 17, 2, 17, 0);
            drawText(g, "" + leftScore, 27 + (leftWidth >> 1) + 13, 17, 2, 18, 0);
            drawText(g, " - " + rightScore, 53 + leftWidth + (rightWidth >> 1) - 11, 17, 2, 18, 0);
            drawText(g, chosenLabels[Board.rightIndex], 53 + leftWidth + (rightWidth >> 1) - 11 + 15, 17, 2, 17, 0);
            g.setColor(0);
        }
    }

    /**
     * A 42 x 14 black outline at row y with its corner pixels left open.
     */
    private static void drawClockFrame(Graphics g, int x, int y, int width, int height) {
        g.setColor(0);
        Draw.drawLine(g, 1, y, 41, y);
        Draw.drawLine(g, 0, y + 1, 0, y + 14 - 1);
        Draw.drawLine(g, 41, y + 1, 41, y + 14 - 1);
        Draw.drawLine(g, 1, y + 14 - 1, 41, y + 14 - 1);
    }

    /**
     * Renders the clock into clockImage. Row y 299 shows elapsed mm:ss, and with newRecord set row
     * y 311 shows the added time. remainingMinutes 3 and remainingSeconds 7 give "02:07". The
     * gradient call with colour 0 first clears the 42 x 28 area from y 292 to black.
     */
    public static void drawClock() {
        bufferGraphics.setClip(0, 0, 28, 42);
        drawGradientRect(bufferGraphics, 0, 292, 42, 28, 0, 0, false, 0);
        drawClockFrame(bufferGraphics, 0, 292, 42, 14);
        if (newRecord) {
            clockText.delete(0, clockText.length());
            // The shown extra minute is one less than remainingMinutes and never below zero, with a
            // leading zero added.
            clockText.append('0').append(String.valueOf(remainingMinutes - 1 < 0 ? 0 : remainingMinutes - 1)).append(':');
            if (remainingSeconds < 10) {
                clockText.append('0');
            }

            clockText.append(remainingSeconds);
            // The second row (y 306 to 320, which GameScreens.drawClock slides in under the first)
            // takes it as low as drawText draws a glyph of font 2 (its top plus 13 below 320).
            drawText(bufferGraphics, clockText.toString(), 21, 311, 2, 18, 0);
        }

        clockText.delete(0, clockText.length());
        // The clock stops at 45:00 in the first half (matchPeriod 1) and at 90:00 otherwise, even
        // if elapsedMinutes runs past that.
        if (elapsedMinutes >= (matchPeriod == 1 ? 45 : 90)) {
            clockText.append(String.valueOf(matchPeriod == 1 ? 45 : 90)).append(':').append(String.valueOf(0)).append(String.valueOf(0));
        } else {
            if (elapsedMinutes < 10) {
                clockText.append('0');
            }

            clockText.append(elapsedMinutes);
            clockText.append(':');
            if (elapsedSeconds < 10) {
                clockText.append('0');
            }

            clockText.append(elapsedSeconds);
        }

        drawText(bufferGraphics, clockText.toString(), 21, 299, 2, 18, 0);
    }

    /**
     * Status panel at the bottom right, from y 285, in every screenMode except 3. It draws the
     * panel image, a 99 x 15 band, a frame (lighter while statusHighlighted) and a text of at most
     * 13 characters at (415, 303). In phase 1 before sub-phase 4 the text is the latest goal's
     * label, for event index total goals - 1 capped at 99.
     */
    public static void drawScoreboard() {
        if (screenMode != 3) {
            Draw.setClip(screenGraphics, 362, 284 + statusPanelOffset, 140, 37);
            int baseY = 301 + statusPanelOffset + 16;
            Draw.drawSprite(screenGraphics, statusPanelImage, 372, baseY, 0, 0);
            screenGraphics.setColor(7730942);
            Draw.fillRect(screenGraphics, 372, baseY - 29, 99, statusBarHeight / 2);
            if (statusHighlighted) {
                screenGraphics.setColor(12960964);
            } else {
                screenGraphics.setColor(4608860);
            }

            Draw.fillRect(screenGraphics, 371, baseY, 102, 3);
            Draw.fillRect(screenGraphics, 471, baseY - 29, 2, 30);
            Draw.fillRect(screenGraphics, 371, baseY - 29, 2, 30);
            Draw.fillRect(screenGraphics, 372, baseY - 29 - 1, 99, 1);
            // Latches once side A's progress passes 107. Nothing here clears it.
            if (!progressLimitReached && Board.sideA.progress > 107) {
                progressLimitReached = true;
            }

            String text = hoverTarget;
            if (Board.phase == 1 && Board.subPhase < 4 && screenMode != 6 && screenMode != 2) {
                int eventIndex;
                if ((eventIndex = Board.sideA.score + Board.sideB.score - 1) > 99) {
                    eventIndex = 99;
                }

                text = GameScreen2.labelFor(eventIndex, eventTable[eventIndex * 6 + 2]);
            }

            if (text != null && text.length() > 13) {
                text = truncate(text, 13);
            }

            drawText(screenGraphics, text, 415, 303, 2, 18, 0);
        }
    }

    public static void setStatusText(String text) {
        hoverTarget = text;
    }

    /**
     * Shows row level of the flags strip in a 21 x 14 clip at (x, y). drawImage gets 320 - (y -
     * (level + 1) * 14) - the image width as its x and x as its y.
     */
    public static void drawTeamFlag(Graphics g, int level, int x, int y) {
        Draw.setClip(g, x, y, 21, 14);
        int imageX = 320 - (y - (level + 1) * 14) - flagsImage.getWidth();
        g.drawImage(flagsImage, imageX, x, 0);
    }

    /**
     * A bottom line and a 2-px right edge of a 23 x 15 box that is centred vertically on y.
     */
    public static void drawCounter(Graphics g, int value, int x, int y, int max, int flags) {
        y -= 7;
        Draw.setClip(g, x, y, 23, 15);
        g.setColor(0);
        Draw.drawLine(g, x + 1, y + 14, x + 21, y + 14);
        Draw.fillRect(g, x + 21, y + 1, 2, 14);
    }

    /**
     * Black 23 x 16 background, a 22 x 15 outline one pixel outside (x, y), then the team flag.
     */
    public static void drawBorderedBox(Graphics g, int level, int x, int y) {
        Draw.setClip(g, 0, 0, 480, 320);
        g.setColor(0);
        Draw.fillRect(g, x + 1, y + 1, 23, 16);
        Draw.drawRect(g, x - 1, y - 1, 22, 15);
        drawTeamFlag(g, level, x, y);
    }

    public static void drawHighlight(Graphics g, int value, int x, int y) {
        Draw.setClip(g, x - 1, y - 1, 23, 16);
        g.setColor(0);
        Draw.drawRect(g, x - 1, y - 1, 22, 15);
        Draw.drawRect(g, x - 1, y - 1, 22, 15);
    }

    /**
     * The same outline in the given colour. drawScoreMenu draws it over each row's flag.
     */
    public static void drawTintedIcon(Graphics g, int value, int x, int y, int color) {
        Draw.setClip(g, x - 1, y - 1, 23, 16);
        g.setColor(color);
        Draw.drawRect(g, x - 1, y - 1, 22, 15);
    }

    /**
     * The 9 x 7 cell of row level of the flags strip, at the left edge.
     */
    public static void drawSideIcon(Graphics g, int level, int x, int y) {
        Draw.setClip(g, 0, y, 9, 7);
        Draw.drawImage(g, flagsImage, 0, y - (level + 1) * 7, 0);
    }

    public static void drawIconSlot(int level, int x, int y) {
        drawHighlight(screenGraphics, level, x, y);
        drawSlotIcon(level, x, y, 0);
    }

    /**
     * Anchor bit 16 centres vertically (7 px up). The match flags image is offset by (level - 1)
     * rows of 14 plus its width.
     */
    public static void drawSlotIcon(int level, int x, int y, int anchor) {
        if ((anchor & 16) != 0) {
            y -= 7;
        }

        Draw.setClip(screenGraphics, x, y, 21, 14);
        Draw.drawSprite(screenGraphics, matchFlagsImage, x, y + (level - 1) * 14 + matchFlagsImage.getWidth(), 0, 0);
    }

    public static void drawMenu(int x, int y, int width, int height, int color, boolean focused) {
        screenGraphics.setColor(16777215);
        drawThickRect(129, 35, 222, 150);
        Scene.assets.sheet.paint(screenGraphics, 41, 0, 18, 6, 0, 0);
        drawThickRect(174, 35, 132, 60);
        drawThickRect(213, 35, 54, 18);
        Draw.fillArc(screenGraphics, 216, 86, 50, 22, 0, -180);
        Draw.fillArc(screenGraphics, 210, 158, 60, 54, 0, 180);
    }

    /**
     * The cells behind the two arrows that Hud.drawArrowPair paints around (x, y): menus paint their
     * backdrop once, so each cell is filled before the animated arrow frame is drawn over it. The
     * arrows sit spread pixels left and right of x (kinds 1 to 4), above and below y (kinds 0, 5,
     * 6 and 11, the lower one 20 pixels higher) or diagonally (kind 7); show 0 is the greyed look.
     */
    public static void drawArrowBox(int x, int y, int spread, int kind, int show) {
        int x1 = x, y1 = y, x2 = x, y2 = y;
        if (kind == 0 || kind == 5 || kind == 6 || kind == 11) {
            y1 = y - spread;
            y2 = y + spread - 20;
        } else if (kind == 7) {
            x1 = x - 7;
            y1 = y - spread - 4;
            x2 = x + 7;
            y2 = y - spread + 4;
        } else {
            x1 = x - spread;
            x2 = x + spread;
        }
        Draw.setClip(screenGraphics, 0, 0, 480, 320);
        screenGraphics.setColor(show == 0 ? 0x7f8c91 : 0x515151);
        Draw.fillRect(screenGraphics, x1, y1, 20, 20);
        Draw.fillRect(screenGraphics, x2, y2, 20, 20);
    }

    /**
     * Two nested outlines, giving a 2-px border.
     */
    private static void drawThickRect(int x, int y, int width, int height) {
        Draw.drawRect(screenGraphics, x, y, width, height);
        Draw.drawRect(screenGraphics, x + 1, y + 1, width - 2, height - 2);
    }

    /**
     * Draws text in font font with alignment flags: 4 right-aligns and 2 centres on x; 8 moves y
     * up a full font height and 16 by half the height less leading. Align 18 therefore centres
     * both ways. color picks the palette, except that font 0 always uses palette 0. Returns the
     * measured width, and 0 for null.
     */
    public static int drawText(Graphics g, String text, int x, int y, int font, int align, int color) {
        if (text == null) {
            return 0;
        } else {
            Draw.setClip(g, 0, 0, 480, 320);
            return drawTextRun(g, text, 0, text.length(), x, y, align, font, color);
        }
    }


    // '!' toggles between the normal and the highlight palette
    
    private static int drawTextLine(Graphics g, String text, int x, int y, int align, int style, int lineIndex, int fontIndex) {
        if (text == null) return 0;
        Draw.setClip(g, 0, 0, 480, 320);
        int textLen = text.length();
        int color2 = 0;
        int i = 0;
        int type = 2;
        int color1 = lineIndex;
        if (type == 0) {
            color1 = 0;
        }
        Draw ll = Draw.sprites[type + 19];
        ll.setPalette(color1);
        int fontH = fontHeights[type];
        // mH is the font height minus the fontLeading value for the same font; the 0x10 style flag
        // shifts y up by half of it.
        int mH = fontHeights[type] - fontLeading[type];
        textWidth = GameFlowKt.measureText(text, type);
        if ((style & 4) != 0) {
            x -= textWidth;
        } else if ((style & 2) != 0) {
            x -= textWidth >> 1;
        }
        if ((style & 8) != 0) {
            y -= fontH;
        } else if ((style & 16) != 0) {
            y -= mH >> 1;
        }
        int colCount = 0;
        for (i = 0; i < textLen; ++i) {
            int glyphIdx;
            char _char = text.charAt(i);
            switch (_char) {
                // '~' and '|' are markers rather than glyphs: '|' draws a text cursor 2 px left of
                // the pen, and '~' draws frame 13 of the text renderer. Neither moves the pen.
                case '~':
                case '|': {
                    if (_char == '|') {
                        // While textClipActive is set, anything that would start at or cross
                        // textClipLeft..textClipRight is skipped, so text is clipped to that span.
                        if (textClipActive && (x - 3 <= textClipLeft || x - 3 + 6 >= textClipRight)) continue;
                        Hud.drawCursor(x - 2, y + 2, 16753664, 16740608);
                        continue;
                    }
                    boolean begin = _char == '~';
                    Actor.textRenderer.sheet.draw(g, begin ? 13 : 33, 0, x + 2 + (begin ? 0 : 3), y + (begin ? 9 : 2), 0, 0, 0);
                    continue;
                }
                case '!': {
                    ++colCount;
                    if (colCount % 2 == 1) {
                        ll.setPalette(color2);
                    } else {
                        ll.setPalette(color1);
                    }
                    continue;
                }
                default: {
                    glyphIdx = GameScreens.charIndex(_char);
                    break;
                }
            }
            // A character with no glyph advances the pen 4 px plus the font's spacing adjust from
            // ditherPattern (-1 for font 0, 0 for fonts 1 and 2).
            if (glyphIdx == -1) {
                x += 4 + ditherPattern[type];
                continue;
            }
            int gw = GameFlowKt.glyphWidth(ll, glyphIdx) + ditherPattern[type];
            // A glyph is drawn only when it lies fully on screen and inside the clip span. The pen
            // advances for skipped glyphs too.
            if (!textClipActive || x > textClipLeft && x + gw < textClipRight) {
                if (x + gw < 480 && x > 0 && y > 0 && y + fontH < 320 && x > 0) {
                    ll.render(g, glyphIdx, x, y, 0, 0, 0);
                }
            }
            x += gw;
        }
        return textWidth;
    }


    public static int drawBannerText(Graphics g, String text, int x, int y, int p, int style, int lineIndex, int fontIndex, int limit) {
        // The y argument is ignored and the banner is always drawn at y 73. The clip is reset to
        // the full screen after the text has been drawn.
        int width = GameCanvas.drawText(g, text, x, 73, 2, 2, 1);
        Draw.setClip(g, 0, 0, 480, 320);
        return width;
    }

    /**
     * While the board is not paused, lists the current sub-phase's key hints above y 276: strings
     * 288 and 289 in sub-phase 5 when ready, 298, 299 and (when ready) 293 in sub-phase 6, and 294
     * and 292 in sub-phase 9. Heading string 250 sits one 14-px row above them, so with two hints
     * it is at 234 and the hints at 248 and 262.
     */
    public static void drawOptions() {
        if (Board.pauseFlag == 0) {
            int[] ints = {0, 0, 0, 0};
            int count = 0;
            switch (Board.subPhase) {
                case 5: {
                    if (Board.isPlayerReady()) {
                        int n = count++;
                        ints[n] = 288;
                        n = count++;
                        ints[n] = 289;
                        break;
                    }
                    break;
                }
                case 6: {
                    int n = count++;
                    ints[n] = 298;
                    n = count++;
                    ints[n] = 299;
                    if (Board.isPlayerReady()) {
                        n = count++;
                        ints[n] = 293;
                        break;
                    }
                    // When not ready in sub-phase 6, the selected player's name is drawn once and
                    // the selection is cleared.
                    if (Board.selectedSlot == -1) break;
                    GameCanvas.drawCursor(Board.sideA.unitSlots[Board.selectedSlot], true);
                    Board.selectedSlot = -1;
                    break;
                }
                case 9: {
                    int n = count++;
                    ints[n] = 294;
                    n = count++;
                    ints[n] = 292;
                    break;
                }
            }
            if (count > 0) {
                GameCanvas.drawText(GameCanvas.screenGraphics, getString(250), 13, 276 - (count + 1) * 14, 2, 1, 0);
                for (int i = 0; i < count; ++i) {
                    GameCanvas.drawText(GameCanvas.screenGraphics, getString(ints[i]), 13, 276 + (i - count) * 14, 2, 1, 0);
                }
            }
        }
    }

    
    /**
     * Cuts the text to maxLength characters with the last one replaced by '.': "Wanderers" with 5
     * gives "Wand.".
     */
    public static String truncate(String text, int maxLength) {
        if (text.length() <= maxLength) {
            return text;
        }
        return new StringBuffer().append(text.substring(0, maxLength - 1)).append(".").toString();
    }

    // '$' draws a currency icon in place of a glyph
    
    private static int drawTextRun(Graphics g, String text, int start, int count, int x, int y, int font, int colIndex0, int lineIndex) {
        int color = lineIndex;
        if (colIndex0 == 0) {
            color = 0;
        }
        Draw ll = Draw.sprites[colIndex0 + 19];
        ll.setPalette(color);
        int fontH = fontHeights[colIndex0];
        int mH = fontHeights[colIndex0] - fontLeading[colIndex0];
        textWidth = GameFlowKt.measureText(text, colIndex0);
        if ((font & 4) != 0) {
            x -= textWidth;
        } else if ((font & 2) != 0) {
            x -= textWidth >> 1;
        }
        if ((font & 8) != 0) {
            y -= fontH;
        } else if ((font & 0x10) != 0) {
            y -= mH >> 1;
        }
        for (int i = 0; i < count; ++i) {
            int glyphIdx;
            char ch = text.charAt(i);
            if (ch == '$') {
                Draw.sprites[17].render(g, 0, x + 7, y + 7, 0, 0, 0);
                x += 17;
                continue;
            }
            switch (ch) {
                case '~':
                case '|': {
                    if (ch == '|') {
                        if (textClipActive && (x - 3 <= textClipLeft || x - 3 + 6 >= textClipRight)) continue;
                        Hud.drawCursor(x - 2, y + 2, 16753664, 16740608);
                        continue;
                    }
                    boolean begin = ch == '~';
                    Actor.textRenderer.sheet.draw(g, begin ? 13 : 33, 0, x + 2 + (begin ? 0 : 3), y + (begin ? 9 : 2), 0, 0, 0);
                    continue;
                }
                default: {
                    glyphIdx = GameScreens.charIndex(ch);
                    break;
                }
            }
            if (glyphIdx == -1) {
                x += 4 + ditherPattern[colIndex0];
                continue;
            }
            int gw = GameFlowKt.glyphWidth(ll, glyphIdx) + ditherPattern[colIndex0];
            if (!textClipActive || x > textClipLeft && x + gw < textClipRight) {
                if (x + gw < 480 && x > 0 && y > 0 && y + fontH < 320 && x > 0) {
                    ll.render(g, glyphIdx, x, y, 0, 0, 0);
                }
            }
            x += gw;
        }
        return textWidth;
    }

    public static void drawResult() {
        Actor actor = Actor.player;
        if (!venueBannerShown) {
            // Setup runs once per showing: it starts the weather's animation, then shows the screen for
            // 100 calls.
            actor.setAnimation(weatherType + 1, true);
            venueBannerShown = true;
            keyRepeat = 100;
        }
        // The check is a post-decrement, so keyRepeat keeps going below zero after the display
        // ends, until the first half's kick-off clears venueBannerShown for the next showing.
        if (keyRepeat-- > 0) {
            // Sprite frame 0 shows the compact form at (303, 31) with the stadium name. Other
            // frames draw the row at weatherRowY (264): stadium name, weather sprite, weather
            // string 142 + weatherType, keyTimerA, keyTimerB with " C", and a small round mark at
            // x 226.
            if (actor.spriteFrame == 0) {
                Draw.sprites[14].drawSubFrame(GameCanvas.screenGraphics, actor.spriteFrame, actor.spriteVariant, 303, 31, 0, 0);
                GameCanvas.drawText(GameCanvas.screenGraphics, getString(127 + stadiumIndex), 392, 46, 2, 18, 0);
                return;
            }
            GameCanvas.drawText(GameCanvas.screenGraphics, getString(127 + stadiumIndex), 1, weatherRowY, 2, 17, 0);
            Draw.sprites[14].drawSubFrame(GameCanvas.screenGraphics, actor.spriteFrame, actor.spriteVariant, 85, 260 - borderWidth, 0, 0);
            GameCanvas.drawText(GameCanvas.screenGraphics, getString(142 + weatherType), 115, weatherRowY, 2, 17, 0);
            GameCanvas.drawText(GameCanvas.screenGraphics, new StringBuffer().append("").append(keyTimerA).toString(), 180, weatherRowY, 2, 17, 0);
            GameCanvas.drawText(GameCanvas.screenGraphics, new StringBuffer().append(keyTimerB).append(" C").toString(), 236, weatherRowY, 2, 20, 0);
            GameCanvas.screenGraphics.setColor(255);
            Draw.fillRoundRect(GameCanvas.screenGraphics, 226, weatherRowY - 6, 5, 5, 3, 3);
            GameCanvas.screenGraphics.setColor(0xFFFFFF);
            Draw.drawRoundRect(GameCanvas.screenGraphics, 227, weatherRowY - 5, 3, 3, 2, 2);
        }
    }

    // each record: sprite<<8|frame, x<<1|flipX, y<<1|flipY, extra
    
    public static void drawSprites() {
        // Records 1 and 2 select the slots to draw. Sprite records start at index 3 and are 4
        // shorts each, and a record is read only when at least two of its shorts lie below
        // recordLength.
        drawMapAt(recordBuffer[1], recordBuffer[2]);
        int n = 3;
        while (n < recordLength - 1) {
            int sprIdx = recordBuffer[n] >> 8;
            int frm = recordBuffer[n] & 0xFF;
            // x and y carry a flip flag in bit 0, so a stored 201 means x 100, flipped.
            int x = recordBuffer[n + 1] >> 1;
            int y = recordBuffer[n + 2] >> 1;
            boolean b = (recordBuffer[n + 1] & 1) == 1;
            boolean b2 = (recordBuffer[n + 2] & 1) == 1;
            short r = recordBuffer[n + 3];
            Draw.sprites[sprIdx].drawFlipped(screenGraphics, x, y, b, b2, r, frm);
            n += 4;
        }
    }

    // Once a frame, before the frame reads keys: the keys held now (heldKeys), pressed (pressedKeys)
    // and released (releasedKeys) since the last frame. A press that keyPressed did not pass on is
    // taken from keysDown here.
    static void latchKeys() {
        GameHelper.updateKeys(keysDown);
        heldKeys = lastSeenKeys;
        pressedKeys = pendingPresses;
        releasedKeys = pendingReleases;
        pendingPresses = 0;
        pendingReleases = 0;
    }

    /**
     * Clears every key mask. hideNotify and showNotify call it so no key stays held across a
     * pause.
     */
    static void resetKeys() {
        heldKeys = 0;
        pressedKeys = 0;
        releasedKeys = 0;
        lastSeenKeys = 0;
        pendingReleases = 0;
        pendingPresses = 0;
        keysDown = 0;
    }

    static boolean isDirectionHeld(int n) {
        int n2 = n;
        // In state 2 with menuScreen at 50, each base key bit also matches its alternate bit: 1
        // with 0x4000, 4 with 0x8000, 0x10 with 0x10000 and 0x40 with 0x20000.
        if (gameState == 2 && menuScreen == 50) {
            if ((n & 1) != 0) {
                n2 = (n | 0x4000);
            }
            if ((n2 & 0x4) != 0) {
                n2 |= 0x8000;
            }
            if ((n2 & 0x10) != 0) {
                n2 |= 0x10000;
            }
            if ((n2 & 0x40) != 0) {
                n2 |= 0x20000;
            }
        }
        return (heldKeys & n2) != 0x0;
    }

    /**
     * Tests the raw mask lastSeenKeys rather than the per-frame snapshot.
     */
    static boolean isEventFlagSet(int n) {
        final boolean b = (lastSeenKeys & n) != 0x0;
        return b;
    }

    /**
     * Keys pressed since the last frame. Outside the match, or with Board.modeFlag set, each base
     * bit also matches its alternate bit, as in isDirectionHeld. So isKeyPressed(4) is true after
     * a press with mask 0x8000 (code -244).
     */
    static boolean isKeyPressed(int n) {
        int n2 = n;
        if (gameState != 4 || Board.modeFlag != 0) {
            if ((n & 1) != 0) {
                n2 = (n | 0x4000);
            }
            if ((n2 & 0x4) != 0) {
                n2 |= 0x8000;
            }
            if ((n2 & 0x10) != 0) {
                n2 |= 0x10000;
            }
            if ((n2 & 0x40) != 0) {
                n2 |= 0x20000;
            }
        }
        return (pressedKeys & n2) != 0x0;
    }

    /**
     * The same bit mapping, for keys released since the last frame.
     */
    static boolean isSpecialDown(int n) {
        int n2 = n;
        if (gameState != 4 || Board.modeFlag != 0) {
            if ((n & 1) != 0) {
                n2 = (n | 0x4000);
            }
            if ((n2 & 0x4) != 0) {
                n2 |= 0x8000;
            }
            if ((n2 & 0x10) != 0) {
                n2 |= 0x10000;
            }
            if ((n2 & 0x40) != 0) {
                n2 |= 0x20000;
            }
        }
        return (releasedKeys & n2) != 0x0;
    }

    /**
     * A repeat of the key already down is ignored. A different key first releases the previous
     * one, so only one key is tracked at a time. During the first frames (animationStep 3 or less)
     * a press is dropped but still becomes menuTop.
     */
    protected final void keyPressed(int keyCode) {
        if (menuTop == keyCode) {
            return;
        }
        this.keyReleased(menuTop);
        menuTop = keyCode;
        if (animationStep <= 3) {
            return;
        }
        keysDown |= keyMask(keyCode);
        // Press time is recorded only while heldKeys is 0, so elapsedSince measures from the
        // press made at that time.
        if (heldKeys == 0) {
            // When none of the alternate bits 0x4000 to 0x20000 are down, the unit focus is
            // cleared.
            if (Unit.focusIndex != -1 && (keysDown & 0x3C000) == 0x0) {
                Unit.focusIndex = -1;
            }
            GameHelper.updateKeys(keysDown);
            keyTimestamps[GameHelper.keyIndex(keysDown)] = elapsedTicks;
        }
        // soft keys are released at once
        switch (keyCode) {
            case -6:
            case -7: {
                this.keyReleased(keyCode);
                break;
            }
        }
    }

    /**
     * Clears the key's bit. menuTop goes back to -256 whatever key was released.
     */
    protected final void keyReleased(final int n) {
        keysDown &= ~keyMask(n);
        menuTop = -256;
        GameHelper.updateKeys(keysDown);
    }

    /**
     * Ticks since the fresh press of key group n, as stamped by keyPressed.
     */
    public static long elapsedSince(int n) {
        return elapsedTicks - keyTimestamps[GameHelper.keyIndex(n)];
    }

    /**
     * Maps the soft keys (-6 to 8192, -7 to 4096) and the synthetic codes -255 to -244 that touch
     * handling sends to single-bit masks. Any other code gives 0 and changes nothing.
     */
    private static int keyMask(int n) {
        switch (n) {
            case -255: {
                return 131072;
            }
            case -254: {
                return 65536;
            }
            case -253: {
                return 16384;
            }
            case -252: {
                return 256;
            }
            case -251: {
                return 1024;
            }
            case -250: {
                return 128;
            }
            case -249: {
                return 2;
            }
            case -248: {
                return 32;
            }
            case -247: {
                return 8;
            }
            case -246: {
                return 2048;
            }
            case -245: {
                return 512;
            }
            case -244: {
                return 32768;
            }
            case -7: {
                return 4096;
            }
            case -6: {
                return 8192;
            }
            default: {
                return 0;
            }
        }
    }

    // lowers each RGB channel by 128, clamped at 0
    
    public static int dimColor(int n) {
        // Example: 0xC08040 gives 0x400000. The alpha byte is dropped.
        int n3 = n >> 16 & 0xFF;
        if (n3 > 128) {
            n3 -= 128;
        } else {
            n3 = 0;
        }
        int n4 = n >> 8 & 0xFF;
        if (n4 > 128) {
            n4 -= 128;
        } else {
            n4 = 0;
        }
        int n5 = n & 0xFF;
        if (n5 > 128) {
            n5 -= 128;
        } else {
            n5 = 0;
        }
        return (n3 << 16) | (n4 << 8) | n5;
    }

    /**
     * Mini pitch: an 88 x 56 outline centred on miniMapCenterX (239) from y 262, with halfway
     * line, two 16 x 30 boxes and a circle. Over it go markers for side B's and then side A's
     * players in state 0, the primary actor and the selected unit.
     */
    static void drawMiniMap() {
        GameCanvas.screenGraphics.setColor(Integer.MAX_VALUE);
        Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
        Draw.drawRect(GameCanvas.screenGraphics, miniMapCenterX - 44, 262, 88, 56);
        Draw.drawLine(GameCanvas.screenGraphics, miniMapCenterX, 262, miniMapCenterX, 318);
        Draw.drawRect(GameCanvas.screenGraphics, miniMapCenterX - 44, 275, 16, 30);
        Draw.drawRect(GameCanvas.screenGraphics, miniMapCenterX + 44 - 16, 275, 16, 30);
        Draw.fillArc(GameCanvas.screenGraphics, miniMapCenterX - 10, 280, 20, 20, 0, 360);
        for (int i = 0; i < 11; ++i) {
            final Unit unit = Board.sideB.unitSlots[i];
            final Actor actor = unit;
            if (unit.state == 0) {
                if (actor != null) {
                    // Positions are 8.8 fixed point, drawn at 1/12 scale around miniMapCenterX and y
                    // 290. posX 0x0C00 gives 12/12=1, one pixel right of center after the -1.
                    final int n2 = miniMapCenterX + (actor.posX >> 8) / 12 - 1;
                    final int n3 = 290 + (actor.posY >> 8) / 12 - 1;
                    GameCanvas.screenGraphics.setColor(miniMapOutlineColor);
                    Draw.drawRect(GameCanvas.screenGraphics, n2 - 1, n3 - 1, 3, 3);
                    GameCanvas.screenGraphics.setColor(miniMapColorB);
                    Draw.fillShape(GameCanvas.screenGraphics, n2, n3, 2, 2);
                }
            }
        }
        for (int i = 0; i < 11; ++i) {
            final Unit unit = Board.sideA.unitSlots[i];
            final Actor actor = unit;
            if (unit.state == 0) {
                if (actor != null) {
                    final int n4 = miniMapCenterX + (actor.posX >> 8) / 12 - 1;
                    final int n5 = 290 + (actor.posY >> 8) / 12 - 1;
                    GameCanvas.screenGraphics.setColor(miniMapOutlineColor);
                    Draw.drawRect(GameCanvas.screenGraphics, n4 - 1, n5 - 1, 3, 3);
                    GameCanvas.screenGraphics.setColor(miniMapColorA);
                    Draw.fillShape(GameCanvas.screenGraphics, n4, n5, 2, 2);
                }
            }
        }
        // blink the highlighted markers every frame
        if (keyPendingFlag) {
            keyPendingFlag = false;
            GameCanvas.screenGraphics.setColor(16768134);
        } else {
            keyPendingFlag = true;
            GameCanvas.screenGraphics.setColor(15310398);
        }
        final Actor cursorActor = Actor.primaryActor;
        final int n6 = miniMapCenterX + (cursorActor.posX >> 8) / 12 - 1;
        final int n7 = 290 + (cursorActor.posY >> 8) / 12 - 1;
        Draw.fillShape(GameCanvas.screenGraphics, n6 - 1, n7 - 1, 4, 4);
        GameCanvas.screenGraphics.setColor(13193474);
        Draw.drawRect(GameCanvas.screenGraphics, n6 - 1, n7 - 1, 5, 5);
        if (Unit.selected != null) {
            if (keyPendingFlag) {
                GameCanvas.screenGraphics.setColor(4494062);
            } else {
                GameCanvas.screenGraphics.setColor(4486894);
            }
            final int n8 = miniMapCenterX + (Unit.selected.posX >> 8) / 12 - 1;
            final int n9 = 290 + (Unit.selected.posY >> 8) / 12 - 1;
            Draw.fillShape(GameCanvas.screenGraphics, n8, n9, 4, 4);
            GameCanvas.screenGraphics.setColor(20172);
            Draw.drawRect(GameCanvas.screenGraphics, n8 - 1, n9 - 1, 5, 5);
        }
    }

    // big-endian
    
    public static short readShortAt(final byte[] array, final int n) {
        // The result is signed: bytes 0xFF 0xFE give -2.
        return (short) ((array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF));
    }

    // little-endian
    
    public static int readIntAt(final byte[] array, final int n) {
        // Bytes 01 02 03 04 give 0x04030201.
        return (array[n + 3] & 0xFF) << 24 | (array[n + 2] & 0xFF) << 16 | (array[n + 1] & 0xFF) << 8 | (array[n] & 0xFF);
    }

    /**
     * The upper bound is checked first, so it wins when low > high: clamp(5, 10, 3) is 3.
     */
    public static int clamp(final int n, final int n2, final int n3) {
        if (n > n3) {
            return n3;
        }
        if (n < n2) {
            return n2;
        }
        return n;
    }

    public static void incrementCount(int row, int col) {
        ++gridCells[row][col];
    }

    // stores a 6-byte record per event, at most 100 records
    
    public static void recordEvent(final int n) {
        // The credited unit is the shootout taker in period 99, else Unit.actorUnit, else the last
        // toucher. The previous toucher is used instead when the last one has scorerKey 0 and the
        // previous one is on team n.
        ++randomIndex;
        Unit unit;
        if (matchPeriod == 99) {
            unit = Board.shootoutTaker;
        } else if (Unit.actorUnit != null) {
            unit = Unit.actorUnit;
        } else if (Unit.lastTouch != null && Unit.lastTouch.scorerKey == 0 && Unit.prevTouch != null && Unit.prevTouch.team == n) {
            unit = Unit.prevTouch;
        } else {
            unit = Unit.lastTouch;
        }
        // The slot is the goal count minus one, so this runs after the score has gone up. The
        // 101st goal and later are not logged.
        final int slot = Board.sideA.score + Board.sideB.score - 1;
        if (slot >= 100) {
            return;
        }
        // Record layout: [0] scoring team n, [1] scorer id, [2] the credited unit's team, [3]
        // minute, [4] second, [5] assister id or -1.
        goalLog[slot * 6] = (byte)n;
        goalLog[slot * 6 + 2] = (byte)unit.team;
        // Extra-time periods 3 and 4 add 90 minutes. Period 99 stores minute -2 in a shootout and
        // -1 otherwise.
        if (matchPeriod != 3 && matchPeriod != 4) {
            if (matchPeriod == 99) {
                if (penaltyShootout) {
                    goalLog[slot * 6 + 3] = -2;
                }
                else {
                    goalLog[slot * 6 + 3] = -1;
                }
            }
            else {
                goalLog[slot * 6 + 3] = (byte)elapsedMinutes;
            }
        }
        else {
            goalLog[slot * 6 + 3] = (byte)(elapsedMinutes + 90);
        }
        goalLog[slot * 6 + 4] = (byte)elapsedSeconds;
        final int[] array = {45, 90, 15, 30};
        // Goals in added time are stamped at the period's end with 0 seconds: 45, 90, 105 or 120.
        // A goal at 47:12 of period 1 is logged as 45:00.
        if (matchPeriod >= 1 && matchPeriod <= 4 && elapsedMinutes >= array[matchPeriod - 1]) {
            goalLog[slot * 6 + 3] = (byte)(array[matchPeriod - 1] + ((matchPeriod >= 3) ? 90 : 0));
            goalLog[slot * 6 + 4] = 0;
        }
        // For team 0 the scorer and assister are found by matching name String objects (reference
        // equality) against the 16 squad names, and byte 8 of the matching squad record is stored.
        if (unit.team == 0) {
            goalLog[slot * 6 + 5] = -1;
            for (int i = 0; i < 16; ++i) {
                if (onPitchNames[unit.scorerKey] == nameGrid[0][i]) {
                    goalLog[slot * 6 + 1] = squadRecords[0 + i * 13 + 8];
                }
                if (Unit.passer != null && onPitchNames[Unit.passer.scorerKey] == nameGrid[0][i] && Unit.passer != unit) {
                    goalLog[slot * 6 + 5] = squadRecords[0 + i * 13 + 8];
                }
            }
        }
        else {
            goalLog[slot * 6 + 1] = (byte)unit.scorerKey;
        }
    }

    /**
     * Copies byte 9 of each of side 0's 16 squad records into textInts.
     */
    public static void finishTeamLoad() {
        for (byte b = 0; b < 16; ++b) {
            // byte 9 of each 13-byte record
            textInts[b] = squadRecords[b * 13 + 9];
        }
    }

    /**
     * For n2 6, n maps to a band: up to 3 gives 0, 4 to 6 gives 1, 7 to 10 gives 2, above 10 gives
     * 3. For n2 7, n is divided by 5 (12 gives 2). Any other n2 gives 0.
     */
    static int decodeOption(int n, final int n2) {
        if (n2 == 6) {
            if (n < 7) {
                if (n > 3) {
                    n = 1;
                }
                else {
                    n = 0;
                }
            }
            else if (n > 10) {
                n = 3;
            }
            else {
                n = 2;
            }
        }
        else if (n2 == 7) {
            n /= 5;
        }
        else {
            n = 0;
        }
        return n;
    }

    /**
     * Builds identity orders 0 to intBuffer[n] - 1 in both row arrays of side n, clears the side's
     * six substitution pairs to -1 and gives it 3 substitutions.
     */
    public static void prepareTeam(final int n) {
        final int n2 = intBuffer[n];
        rowBytesA[n] = new byte[n2];
        rowBytesB[n] = new byte[n2];
        for (byte b = 0; b < n2; ++b) {
            rowBytesA[n][b] = b;
            rowBytesB[n][b] = b;
        }
        if (substitutionPairs == null) {
            substitutionPairs = new byte[12];
        }
        for (byte b = 0; b < 6; ++b) {
            substitutionPairs[b + n * 6] = -1;
        }
        // subsRemaining and subsRemainingShown must already be allocated.
        subsRemaining[n] = (subsRemainingShown[n] = 3);
    }

    // Both sides start a fresh match with no substitutions made (resetPlayers drops Board.byteBufferB).
    public static void clearSlots() {
        prepareTeam(0);
        prepareTeam(1);
    }

    // A side's line-up back to the squad order, codes 0..15, with no substitutions made: what
    // the friendly set-up does for both sides before the tactics screen.
    public static void resetTeam(int side) {
        for (int i = 0; i < 16; ++i) {
            lineupOrder[(side << 4) + i] = byteBufferF[(side << 4) + i] = (byte) i;
        }
        prepareTeam(side);
    }

    // League: plays the other pairings of round currentRound, then ranks the table (rankOrder, bestRank).
    public static void updateStandings() {
        countScores();
        rankStandings();
    }


    // Keeps a world coordinate within [low, high]: a value outside is moved to the nearer end.
    static int wrapPosition(int value, int low, int high) {
        return value < low ? low : value > high ? high : value;
    }

    /**
     * True for codes 7 to 10, 12, 13 and 16.
     */
    public static boolean isActionCode(int j) {
        return j == 0xc || j == 0xd || j == 7 || j == 8 || j == 9 || j == 0xa
                || j == 0x10;
    }

    public static boolean isNotActionCode(int j) {
        return !isActionCode(j);
    }

    /**
     * True only when musicPlayer exists and is in the STARTED state. Any error counts as false.
     */
    static boolean isPlayerReady() {
        if (musicPlayer != null) {
            try {
                if (musicPlayer.getState() != Player.STARTED) {
                    return false;
                } else {
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Fills the slots of slotTeams that hold -1 among the first usedCards. It counts the present,
     * not-unlocked teams in columns startColumn to endColumn - 1, starts each empty slot at a
     * random position below that count, and walks the grid to the next team that is present, not
     * unlocked and not already placed.
     */
    public static void fillCompetitionSlots(boolean flag, int usedCards) {
        int count = 0;
        for (int i = startColumn; i < endColumn; i++) {
            for (int j = 0; j < 4; j++) {
                if (teamGrid[j][i] != -1) {
                    if (!SoundRecordTool.isUnlocked(teamGrid[j][i])) {
                        count++;
                    }
                }
            }
        }
        int if1;
        int pos;
        // Grid mode 1 over columns 0 to 7 with 16 cards places teams 13 and 23 first. If the
        // user's slot holds one of them, the other goes to a random slot from 4 on. Otherwise 13
        // goes to a random slot and 23 to a slot in a different group of four.
        if (gridMode == 1) {
            if (endColumn == 7 && startColumn == 0) {
                if (usedCards == 16) {
                    if1 = slotTeams[userTeamSlot >= 0 ? userTeamSlot : 0] == 13
                            || slotTeams[userTeamSlot >= 0 ? userTeamSlot : 0] == 23 ? 1
                            : 0;

                    pos = GameHelper.randomInRange(if1 != 0 ? 4 : 0, usedCards - 1);
                    int rt = -1;
                    if (pos < usedCards - 1) {
                        rt = pos + 1;
                    } else {
                        rt = pos - 1;
                    }
                    if (if1 != 0) {
                        slotTeams[pos] = (byte) (slotTeams[userTeamSlot] == 13 ? 23
                                : 0xd);
                    } else {
                        slotTeams[pos] = 0xd;
                        while (pos / 4 == rt / 4) {
                            rt = GameHelper.randomInRange(1, usedCards - 1);
                        }
                        slotTeams[rt] = 23;
                    }
                }
            }
        }
        int j2;
        for (int h2 = 0; h2 < usedCards; h2++) {
            if (slotTeams[h2] == -1) {
                j2 = GameHelper.randomInRange(0, count - 1);
                byte byte5 = teamGrid[j2
                        / (endColumn - startColumn + 1)][startColumn
                        + (j2 % (endColumn - startColumn + 1))];
                do {
                    boolean flag2 = false;
                    for (int j9 = 0; j9 < usedCards; j9++) {
                        if (slotTeams[j9] == byte5
                                || byte5 == -1
                                || SoundRecordTool.isUnlocked(byte5)) {
                            j2++;
                            j2 %= ((endColumn - startColumn + 1) * 4);
                            byte5 = teamGrid[j2
                                    / (endColumn - startColumn + 1)][startColumn
                                    + (j2 % (endColumn - startColumn + 1))];

                            flag2 = true;
                            break;
                        }
                    }
                    if (!flag2) {
                        slotTeams[h2] = byte5;

                        break;
                    }
                } while (true);
                // While filledSlotCount is 0, userTeamSlot is drawn again at random after each
                // placement.
                if (filledSlotCount == 0) {
                    userTeamSlot = GameHelper.randomInRange(0, usedCards - 1);
                }
            }
        }
        if (teamData == null) {
            GameScreen.loadTeamData();
        }

        // Each card's first stat byte is taken from teamData. Names are loaded next, and
        // filledSlotCount becomes competitionSize.
        for (int j1 = 0; j1 < competitionSize; j1++) {
            // Each card's first stat byte comes from teamData, looked up by its assigned id,
            // so slotTeams entries have to be valid indices at this point.
            teamStandings[j1][0] = teamData[(int) slotTeams[j1]];
        }

        GameHelper.loadSlotTeamNames();

        filledSlotCount = competitionSize;
    }

    public static boolean needsRefill() {
        int howL;
        if (gameType == 1) {
            howL = 4;
        } else {
            // Any grid mode other than 4 needs more than 8 cards on a side, for example competitionSize
            // = 18 gives 9, which triggers a refill.
            howL = competitionSize >> 1;
        }
        if (howL <= 8 && gridMode != 4) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Saves (flag true) or loads the nine team-lock bits in record store "lockinfo". When the
     * store is empty, the record is created from the current mask.
     */
    public static void syncLockInfo(boolean flag) {
        try {

            // Nine bytes, one for each of bits 0 to 8 of teamLockMask, each stored as 0 or 1.
            byte abyte0[] = new byte[0x09];
            recordStore = RecordStore.openRecordStore("lockinfo", true);
            if (flag) {
                for (int i = 0; i < abyte0.length; i++) {
                    if ((teamLockMask & (1 << i)) != 0) {
                        abyte0[i] = 1;
                    } else {
                        abyte0[i] = 0;
                    }
                }

                // Writing assumes record 1 exists, and any failure is silently ignored.
                recordStore.setRecord(1, abyte0, 0, abyte0.length);
            } else if (recordStore.getNumRecords() > 0) {
                // Reading rebuilds teamLockMask from scratch, so bits above 8 are lost.
                recordStore.getRecord(1, abyte0, 0);

                teamLockMask = 0;
                for (int j = 0; j < abyte0.length; j++) {
                    if (abyte0[j] == 1) {
                        teamLockMask |= 1 << j;
                    }
                }
            } else {

                for (int k = 0; k < abyte0.length; k++) {
                    if ((teamLockMask & (1 << k)) != 0) {
                        abyte0[k] = 1;
                    } else {
                        abyte0[k] = 0;
                    }
                }

                recordStore.addRecord(abyte0, 0, abyte0.length);
            }
        } catch (Exception h2) {
        } finally {
            try {
                recordStore.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    // serializes the current match state into saveBuffer
    
    public static void packGameState() {
        // Writes the competition to saveBuffer in the order unpackGameState reads: round, user
        // slot and size, 32 x 8 standings, 32 glyphWidths, match length index, textCount, 32 slot
        // teams, five flag and score bytes, 10 glyphOffsets, then goals and assists (16 each) and
        // average ratings (11) as little-endian shorts. That is 426 bytes in all.
        int i = 0;

        saveBuffer[i++] = (byte) currentRound;
        saveBuffer[i++] = (byte) userTeamSlot;
        saveBuffer[i++] = (byte) competitionSize;

        for (int j = 0; j < 32; j++) {
            // Standings go to the fixed offset 3 + 8j while i advances separately, and both reach
            // 259 after the loop.
            System.arraycopy(teamStandings[j], 0, saveBuffer, 3 + (j << 3), 8);
            i += 8;
        }

        System.arraycopy(glyphWidths, 0, saveBuffer, i, 32);
        i += 32;

        saveBuffer[i++] = (byte) matchLengthIndex;
        saveBuffer[i++] = (byte) textCount;

        for (int b4 = 0; b4 < 32; b4++) {
            saveBuffer[i++] = slotTeams[b4];
        }
        if (userEliminated) {
            saveBuffer[i++] = 1;
        } else {
            saveBuffer[i++] = 0;
        }
        saveBuffer[i++] = lastMatchResult;
        saveBuffer[i++] = (byte) (isSecondLeg ? 1 : 0);
        saveBuffer[i++] = (byte) scoreBonusA;
        saveBuffer[i++] = (byte) losses;

        for (int n2 = 0; n2 < 10; n2++) {
            saveBuffer[i++] = glyphOffsets[n2];
        }
        for (int r2 = 0; r2 < 16; r2++) {
            saveBuffer[i++] = (byte) squadGoals[r2];
            saveBuffer[i++] = (byte) ((squadGoals[r2] >> 8) & 0xFF);
        }
        for (int k5 = 0; k5 < 16; k5++) {
            saveBuffer[i++] = (byte) squadAssists[k5];
            saveBuffer[i++] = (byte) ((squadAssists[k5] >> 8) & 0xFF);
        }
        for (int r5 = 0; r5 < 11; r5++) {
            saveBuffer[i++] = (byte) squadAvgRatings[r5];
            saveBuffer[i++] = (byte) ((squadAvgRatings[r5] >> 8) & 0xFF);
        }
    }

    // restores the match state written by packGameState
    
    public static void unpackGameState() {
        // Reads packGameState's layout back. The high byte of each short is sign-extended when
        // shifted, so the low byte is masked before the OR: bytes 0x2C 0x01 give 300.
        int i = 0;

        currentRound = saveBuffer[i++];
        // The restored userTeamSlot also becomes matchTeams[0], which prepareNextRound and rankStandings
        // compare card indices against.
        matchTeams[0] = userTeamSlot = saveBuffer[i++];

        competitionSize = saveBuffer[i++];
        for (int j = 0; j < 32; j++) {
            System.arraycopy(saveBuffer, 3 + (j << 3), teamStandings[j], 0, 8);
            i += 8;

        }

        System.arraycopy(saveBuffer, i, glyphWidths, 0, 32);
        i += 32;

        matchLengthIndex = saveBuffer[i++];
        // matchLengths[matchLengthIndex] is read as minutes and converted to milliseconds, so a cost of 3
        // gives 180000.
        matchDurationMs = (matchLengths[matchLengthIndex] * 60) * 1000;

        textCount = saveBuffer[i++];
        for (int b1 = 0; b1 < 32; b1++) {
            slotTeams[b1] = saveBuffer[i++];
        }
        userEliminated = saveBuffer[i++] == 1;
        lastMatchResult = saveBuffer[i++];
        isSecondLeg = saveBuffer[i++] == 1;
        scoreBonusA = saveBuffer[i++];
        losses = (int) (saveBuffer[i++]);

        for (int z2 = 0; z2 < 10; z2++) {
            glyphOffsets[z2] = saveBuffer[i++];
        }
        for (int a6 = 0; a6 < 16; a6++) {
            squadGoals[a6] = (short) (saveBuffer[i++] & 0xff);
            squadGoals[a6] |= saveBuffer[i++] << 8;
        }
        for (int a2 = 0; a2 < 16; a2++) {
            squadAssists[a2] = (short) (saveBuffer[i++] & 0xff);
            squadAssists[a2] |= saveBuffer[i++] << 8;
        }
        for (int b6 = 0; b6 < 11; b6++) {
            squadAvgRatings[b6] = (short) (saveBuffer[i++] & 0xff);
            squadAvgRatings[b6] |= saveBuffer[i++] << 8;
        }
        // Grid modes above 2 rebuild their buffers and the round-robin table after loading.
        if (gridMode > 2) {
            SoundRecordTool.allocateBuffers();
            buildPairTable();
        }
        animFrame = 5;
        animLimit = 5;
        animSpeed = 2;
    }

    // assigns each pairing (i, j) the round in which it is played
    
    public static void buildPairTable() {
        int g2 = competitionSize >> 1;

        for (int i = 0; i < g2; i++) {
            for (int k3 = 0; k3 < g2; k3++) {
                pairTable[i][k3] = 0;
            }
        }
        byte byte2 = 1;
        for (byte byte1 = byte2; byte1 < g2; byte1++) {
            pairTable[(int) byte2 - 1][(int) byte1] = byte1;
        }

        for (byte2 = 1; byte2 < g2 - 1; byte2++) {
            for (byte byte3 = (byte) (byte2 + 1); byte3 < g2; byte3++) {
                byte k = (byte) (pairTable[(int) byte2 - 1][(int) byte3] + 1);
                boolean flag = false;
                while (!flag) {
                    if (k > g2 - 1) {
                        k -= (byte) (g2 - 1);
                    }
                    boolean flag2 = false;
                    for (int b7 = 0; b7 < byte2; b7++) {
                        if (pairTable[b7][(int) byte2] == k) {
                            k++;
                            flag2 = true;
                            break;
                        }
                    }
                    if (!flag2) {
                        flag = true;
                    }
                }
                pairTable[(int) byte2][(int) byte3] = k;
            }
        }
    }

    public static void prepareNextRound() {
        // Every group takes 4 slots, so twice competitionSize bytes covers both halves; unused slots
        // stay -1.
        for (int i = 0; i < competitionSize << 1; i++) {
            roundFixtures[i] = -1;
        }
        int k1 = 0;
        for (int i1 = 0; i1 < 2; i1++) {
            for (int k = 0; k < competitionSize >> 1; k++) {
                for (int l = 0; l < competitionSize >> 1; l++) {
                    if (pairTable[k][l] == currentRound + 1) {
                        // The second group's cards are numbered from 16, so its pair (1, 3) is
                        // cards 17 and 19. Each fixture takes 4 bytes, and only the first two are
                        // set here.
                        roundFixtures[k1 * 4] = (byte) (i1 == 0 ? k : (k + 16));
                        roundFixtures[k1 * 4 + 1] = (byte) (i1 == 0 ? l : (l + 16));
                        // The pairing that includes matchTeams[0] picks the opponent into
                        // matchTeams[1], and userIsHome records whether the selected card was on
                        // the first side.
                        if (roundFixtures[k1 << 2] == matchTeams[0]) {
                            matchTeams[1] = roundFixtures[(k1 << 2) + 1];
                            userIsHome = true;
                        } else if (roundFixtures[(k1 << 2) + 1] == matchTeams[0]) {
                            matchTeams[1] = roundFixtures[k1 << 2];
                            userIsHome = false;
                        }
                        k1++;
                    }
                }

            }

        }
        // matchTeams[1] has to be set by the loop above; if no pairing matches currentRound + 1 it keeps
        // its previous value.
        GameScreen.loadTeam(1, slotTeams[matchTeams[1]], 0);
    }

    /**
     * Plays every pairing of currentRound in both groups through GameScreen2.resolvePairing. For
     * scores 1 to 3, score 3 gives the first card 3 points, 2 gives both cards 1, and 1 gives the
     * second card 3. Byte 2 counts results worth 3 points, byte 3 draws and byte 4 results worth
     * none.
     */
    public static void countScores() {
        roundFixtureCount = 0;

        int len = competitionSize >> 1;
        int enhance;
        for (int i = 0; i < 2; i++) {
            enhance = i == 0 ? 0 : 16;
            for (int j = 0; j < len; j++) {
                for (int k = 0; k < len; k++) {
                    // Pairings whose stored round equals currentRound are scored; prepareNextRound looks at
                    // the following round instead.
                    if (pairTable[j][k] == currentRound) {

                        byte score = GameScreen2.resolvePairing(j + enhance, k + enhance);

                        teamStandings[j + enhance][(5 - score)]++;

                        teamStandings[k + enhance][score + 1]++;

                        if (score == 3) {
                            teamStandings[j + enhance][1] += 3;
                        } else if (score == 2) {
                            teamStandings[j + enhance][1]++;
                            teamStandings[k + enhance][1]++;
                        } else {
                            teamStandings[k + enhance][1] += 3;
                        }
                    }
                }
            }
        }
    }

    /**
     * Orders each group (cards 0 to half - 1 and from 16) by points in byte 1, then by the
     * big-endian short at bytes 5 and 6, highest first, swapping card numbers in rankOrder.
     * bestRank is the user's index in the whole array, so 16 means top of the second group.
     */
    public static void rankStandings() {
        int half = competitionSize >> 1;
        byte abyte0[] = new byte[competitionSize];

        short word0[] = new short[competitionSize];

        for (int i = 0; i < competitionSize; i++) {
            rankOrder[i] = (byte) i;
            abyte0[i] = teamStandings[i][1];
            word0[i] = readShortAt(teamStandings[i], 5);
        }

        for (int i1 = 0; i1 < 2; i1++) {
            for (int j = i1 == 0 ? 0 : 16; j < half + (i1 == 0 ? 0 : 16); j++) {
                for (int k = j + 1; k < half + (i1 == 0 ? 0 : 16); k++) {
                    if ((abyte0[j] < abyte0[k])
                            || ((abyte0[j] == abyte0[k]) && (word0[j] < word0[k]))) {
                        byte byte0 = abyte0[j];
                        abyte0[j] = abyte0[k];
                        abyte0[k] = byte0;
                        byte byte1 = rankOrder[j];
                        rankOrder[j] = rankOrder[k];
                        rankOrder[k] = byte1;
                        short word1 = word0[j];
                        word0[j] = word0[k];
                        word0[k] = word1;
                    }
                }
            }
        }
        for (int i2 = 0; i2 < competitionSize; i2++) {
            if (rankOrder[i2] == matchTeams[0]) {
                bestRank = i2;
            }
        }
    }

    
    public static void syncRedcardRecord(boolean flag, int type, int n2) {
        try {
            recordStore = RecordStore.openRecordStore("record_redcard", true);
            byte hr[] = new byte[220];
            int k = 0;
            if (type == 1) {
                if (n2 == 0) {
                    k = 1;
                } else if (n2 == 2) {
                    k = 2;
                }
            } else if (type == 2) {
                if (n2 == 3) {
                    k = 3;
                } else if (n2 == 4) {
                    k = 4;
                }
            }
            if (flag) {
                int i = 0;
                // The other blocks are kept as they are stored.
                recordStore.getRecord(1, hr, 0);
                for (int l = 0; l < 11; l++) {
                    achieveCounts[l + k * 11] = Board.sideA.unitSlots[l].cards;

                    // Each entry gets 4 bytes at offset 4*l + 44*k: block k takes bytes 44k to
                    // 44k + 43.
                    i = l << 2;
                    i += k * 44;

                    writeIntBytes(hr, i, achieveCounts[l + k * 11]);
                }

                // getRecord and setRecord assume record 1 already exists; if the store is empty
                // the exception is swallowed and nothing is written.
                recordStore.setRecord(1, hr, 0, hr.length);
            } else if (recordStore.getNumRecords() > 0) {
                recordStore.getRecord(1, hr, 0);
                int i = 0;
                for (int l = 0; l < 11; l++) {
                    i = l << 2;
                    i += k * 44;
                    achieveCounts[l + k * 11] = readIntBytes(hr, i);
                }
            } else {
                int i = 0;
                for (int l = 0; l < 11; l++) {
                    i = l << 2;
                    i += k * 44;
                    writeIntBytes(hr, i, achieveCounts[l + k * 11]);
                }

                recordStore.addRecord(hr, 0, hr.length);
            }
        } catch (Exception e) {
        } finally {
            try {
                recordStore.closeRecordStore();
            } catch (Exception e) {
            }
        }

    }

    public static int getRedcardValue(int type, int n5, int n2) {
        int k = 0;
        if (n5 == 1) {
            if (n2 == 0) {
                k = 1;
            } else if (n2 == 2) {
                k = 2;
            }
        } else if (n5 == 2) {
            if (n2 == 3) {
                k = 3;
            } else if (n2 == 4) {
                k = 4;
            }
        }
        return achieveCounts[type + k * 11];
    }

    protected final void hideNotify() {

        resetKeys();

        lastTouchX = lastTouchY = -1000;
        hasSelection = false;
        notifyHidden = true;
        heldKeys = 0;
        boolean flag = gameState == STATE_STORE && menuScreen == 50;
        if ((gameState == STATE_NEWGAME) || flag) {
            if (!flag) {
                GameScreens.setState(2);
                GameScreen.setMenuScreen(3);

                matchPaused = true;
            }
        }
        if (menuScreen == 120 && gameState == STATE_STORE) {
            GameFlowKt.syncSaveRecord(true);
        }

        try {
            if ((lastKeyCode == 13 || lastKeyCode == 11
                    || lastKeyCode == 7 || lastKeyCode == 7)) {
                instanceFlag = true;
                instanceCounter = lastKeyCode;
            }

            if (menuScreen == 101 && gameState == STATE_STORE) {
                instanceFlag = true;
                instanceCounter = lastKeyCode;
            }

            GameHelper.stopSound();
        } catch (Exception e) {
        }

        if (menuScreen == 139 && gameMode == 3) {
            exitRequested2 = true;
        }
    }

    protected final void showNotify() {

        resetKeys();

        lastTouchX = lastTouchY = -1000;
        hasSelection = false;
        notifyHidden = false;
        GameHelper.clearQueue();
        redrawScreen = true;
        if ((gameState == STATE_LOADING || gameState == 10)
                && !outsideMatch) {
            clearBackground = true;
        }
        if (menuScreen == 101) {
            enemyDir = selectedIndex = menuFrameCount = enemySpeed = comboCount2 = bestCombo = listScroll = 0;
            menuChoicePending = false;
        }

        if (menuScreen == 101) {
            cursorPos = 0;
        }
        if (gameState == STATE_MENU) {
            selectedIndex = 1;
        }
        if (((gameState == STATE_STORE && (menuScreen == 124
                || menuScreen == 139 || menuScreen == 53) && selectedIndex == 0) || (gameState == 9))) {
            selectedIndex = 1;
        }

        if (soundOn && instanceFlag) {
            if ((instanceCounter == 13 && gameState != STATE_GAMING
                    && gameState != STATE_NEWGAME && menuScreen != 3 && gameState != 10)) {
                GameHelper.playSound(instanceCounter);
            }
            instanceFlag = false;
        }

        if (menuScreen == 139 && gameMode == 3) {
            exitRequested2 = true;
        }
    }

    public static void toggleAchievement(int i) {
        if ((achieveBits & (1 << i)) != 0) {
            achieveBits ^= (1 << i);
        }
        if (achieveBits == 256) {
            achieveBits = 0;
        }
        syncAchieveRecord(true);
    }

    public static void unlockAchievement(int k, boolean flag) {
        switch (k) {
            case 0:
                toggleAchievement(0x03);
                break;

            case 1:
                toggleAchievement(0x04);
                break;

            case 2:
                toggleAchievement(0x05);
                break;

            case 3:
                toggleAchievement(0x06);

                break;
            default:
                break;

            case 4:
                toggleAchievement(0x07);
                break;

        }

    }

    private static void syncAchieveRecord(boolean flag) {
        try {
            byte abyte0[] = new byte[0x09];
            achieveStore = RecordStore.openRecordStore("lockachieve", true);
            if (flag) {
                for (int i = 0; i < abyte0.length; i++) {
                    if ((achieveBits & (1 << i)) != 0) {
                        abyte0[i] = 1;
                    } else {
                        abyte0[i] = 0;
                    }
                }

                achieveStore.setRecord(1, abyte0, 0, abyte0.length);
            } else if (achieveStore.getNumRecords() > 0) {
                achieveStore.getRecord(1, abyte0, 0);

                achieveBits = 0;
                for (int j = 0; j < abyte0.length; j++) {
                    if (abyte0[j] == 1) {
                        achieveBits |= 1 << j;
                    }
                }
            } else {

                for (int k = 0; k < abyte0.length; k++) {
                    if ((achieveBits & (1 << k)) != 0) {
                        abyte0[k] = 1;
                    } else {
                        abyte0[k] = 0;
                    }
                }

                achieveStore.addRecord(abyte0, 0, abyte0.length);
            }
        } catch (Exception h2) {
        } finally {
            try {
                achieveStore.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    public static void syncCashRecord(boolean flag) {

        try {

            achieveStore = RecordStore.openRecordStore("cash_pack", true);

            byte hr[] = new byte[4];
            if (flag) {
                writeIntBytes(hr, 0, cashBalance);

                if (achieveStore.getNumRecords() == 0) {
                    achieveStore.addRecord(hr, 0, hr.length);
                } else {
                    achieveStore.setRecord(1, hr, 0, hr.length);
                }

            } else {
                if (achieveStore.getNumRecords() > 0) {
                    achieveStore.getRecord(1, hr, 0);

                    cashBalance = readIntBytes(hr, 0);
                } else {
                    writeIntBytes(hr, 0, cashBalance);

                    achieveStore.addRecord(hr, 0, hr.length);
                }
            }

        } catch (Exception e) {
        } finally {
            try {
                achieveStore.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    private static void writeIntBytes(byte kt[], int l, int i1) {

        kt[l] = (byte) (i1 >> 24);
        kt[l + 1] = (byte) ((i1 >> 16) & 0xff);
        kt[l + 2] = (byte) ((i1 >> 8) & 0xff);
        kt[l + 3] = (byte) i1;

    }

    private static int readIntBytes(byte kt[], int n2) {

        int l = 0;
        l = ((kt[n2] & 0xff) << 24) | ((kt[n2 + 1] & 0xff) << 16)
                | ((kt[n2 + 2] & 0xff) << 8) | (kt[n2 + 3] & 0xff);
        return l;

    }

}
