import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * All state lives in static fields, so every instance of this canvas shares it; only instanceFlag
 * and instanceCounter are per instance. The class is final, so no subclass can override its Canvas
 * callbacks.
 */
public final class GameCanvas extends Canvas implements Runnable
{
    public static String statusList;
    public static int cellSize = 30;
    private static int unusedOffsetA = -45;
    private static int menuPadding = 3;
    /**
     * Written as a sum, it evaluates to 28.
     */
    private static int rowHeight = 15 + 13;
    public static int hudMarginLeft = 85;
    public static int cellSize2 = 8;
    /**
     * Written as a product, it evaluates to 40.
     */
    public static int panelHeight2 = 10 * 4;
    public static int panelTop = 50;
    public static int gridOffsetY = 34;
    public static int screenWidth = 474;
    public static int buttonWidth = 90;
    public static int buttonHeight = 42;
    public static int gridStartY = 30;
    public static int iconStep = 3;
    /**
     * Fixed once, when the class initializes: 50 + 474 / 2 - 45 = 50 + 237 - 45 = 242. The
     * division is integer division, and 474 is even, so nothing is lost. Because centerX is final,
     * later changes to panelTop or screenWidth do not move it.
     */
    public static final int centerX = panelTop + screenWidth / 2 - 45;
    public static int listWidth = 98;
    public static int cellSize3 = 12;
    private static int borderWidth = 7;
    /**
     * Evaluates to 55 + 7 + 6 = 68 using the initial borderWidth. Changing borderWidth at run time
     * does not update this value.
     */
    public static int bottomBarY = 55 + borderWidth + 6;
    public static int tableWidth = 333;
    /**
     * Together with scrollStep, the first step down from 0 lands exactly on this minimum: 0 - 40 =
     * -40.
     */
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
    /**
     * The three jump velocities are negative, so a jump moves toward smaller y values.
     */
    public static int jumpVelocityA = -5;
    public static int jumpVelocityB = -10;
    public static int jumpVelocityC = -5;
    public static int playerStartX = 101;
    public static int itemCount = 33;
    /**
     * The camera bounds span 194 - (-25) = 219 horizontally and 80 - (-160) = 240 vertically. The
     * minimums are negative, so a camera position below zero is within range.
     */
    public static int cameraMaxX = 194;
    public static int cameraMaxY = 80;
    public static int cameraMinX = -25;
    public static int cameraMinY = -160;
    public static int scoreA = 0;
    public static int scoreB = 0;
    /**
     * Both speeds start negative. accelX is also negative, so it grows the horizontal magnitude
     * rather than reducing it; accelY starts at 0.
     */
    public static int speedX = -11;
    public static int speedY = -5;
    public static int accelX = -2;
    public static int accelY = 0;
    public static int hitRadius = 13;
    public static int hitPadding = 5;
    /**
     * Starts at -1 rather than 0, so "no direction yet" is told apart from a real value of 0.
     */
    public static int lastDirection = -1;
    public static int screenHeight = 155;
    private static int flagThree = 2;
    public static int frameDelay = 7;
    /**
     * The three gradient levels are 35 apart (85, 120, 155). The last one equals the initial
     * screenHeight of 155.
     */
    private static int gradientStartLevel = 85;
    private static int gradientMidLevel = 120;
    private static int gradientEndLevel = 155;
    /**
     * Fields below this point have no initializer. They start at 0, false or null until code
     * assigns them, so a read before loading sees those defaults.
     */
    private static int bottomMargin2;
    public static int keyPressed;
    /**
     * A blank static final. It must be assigned exactly once in a static initializer, or the class
     * does not compile; after that it cannot change.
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
    public static int drawX;
    public static int drawY;
    public static int backlightLevel;
    public static int pointerY;
    private static int fadeStepA;
    private static int fadeStepB;
    private static boolean loadingFlag;
    /**
     * Time values are kept as long because millisecond clock readings overflow an int.
     */
    public static long elapsedTicks;
    private static long lastTickTime;
    public static long elapsedMillis;
    private static long lastFrameMillis;
    private static long eventTime;
    private static long elapsedMillis2;
    public static int gameMode;
    public static boolean dirty;
    public static int animationStep;
    public static boolean paused;
    public static boolean fullScreen;
    public static boolean exitRequested;
    public static Actor fontLarge;
    public static Graphics screenGraphics;
    public static boolean drawingOverlay;
    private static boolean loadedFlag;
    private static int elapsedTicks2;
    public static Draw currentSprite;
    public static boolean demoMode;
    public static boolean isDoubleRow;
    public static boolean dirtyFlag;
    public static boolean exitRequested2;
    public static int activeMenu;
    public static boolean inputLocked;
    static int cameraShift;
    public static int lastKey;
    private static String[] labelTexts;
    private static String[] hintTexts;
    private static int[] colorTable;
    /**
     * A two-dimensional byte array starts as null. Each row also stays null until it is allocated
     * separately, so both levels need checking before indexing.
     */
    static byte dataBlocks[][];
    public static int loadStep;
    public static boolean loadDone;
    private static boolean loadPending;
    static byte frames[][];
    static int frameRects[][];
    static int frameWidths[];
    static int colOffsets[];
    public static Actor selectedUnit;
    static int gridCells[][];
    private static int imageSheetWidth;
    private static int imageHeight;
    private static int[] rawLevelData;
    private static byte[] keyBuffer;
    public static int[] pixelBuffer3;
    public static byte[][] layerData;
    private static short[] shortTable;
    public static int runTick;
    public static int renderTick;
    public static int worldX;
    public static int startColumn;
    public static int endColumn;
    public static int[] cardValues;
    public static byte[] pixelBuffer2;
    public static byte pixelBytes[];
    /**
     * Only the array reference is final. Its elements can still be rewritten at run time.
     */
    public static final byte offsetTable[];
    public static boolean cancelled;
    public static int difficulty;
    public static int bonusMax;
    public static boolean hasBonus;
    public static int coinCount;
    public static boolean hasCoin;
    public static int keyCount;
    public static int cursorPos;
    public static int exitCount;
    public static Draw backdrop;
    public static Image logoImage;
    public static Draw progressBar;
    public static Image backgroundImage;
    public static Image bgImageB;
    public static Image bgImageC;
    public static Image barImage;
    public static Image barImage2;
    public static Image bgImageF;
    public static Image bgImageG;
    public static Image bgImageH;
    public static Image bgImageI;
    public static Image bannerImage;
    public static Image bgImageK;
    static Graphics bufferGraphics;
    static Graphics backBuffer;
    static Graphics bufferGraphicsC;
    static Graphics bufferGraphicsD;
    public static int bonusCount2;
    public static boolean hasMenu;
    public static boolean hasOverlay;
    public static int gameMode2;
    static int lastMenuIndex;
    public static int actionCode;
    public static int actionArg;
    public static int actionTimer;
    public static int actionTarget;
    public static int actionFlags;
    private static int[] colorTable2;
    private static int colorCache[];
    public static int bufferOffset;
    public static byte byteBufferA[];
    public static byte byteBufferB[];
    public static byte byteBufferC[];
    public static byte byteBufferD[];
    public static byte byteBufferE[];
    public static byte byteBufferF[];
    private static byte[][] slotOrder;
    private static byte[][] slotIndex;
    public static int currentTile;
    private static Unit screenState;
    public static int bulletCount;
    public static int bulletX;
    public static int bulletY;
    public static boolean isBulletActive;
    public static String lastMessage;
    public static int messageIndex;
    public static int messageDuration;
    public static int explosionCount;
    public static int explosionTimer;
    public static int bulletOwner;
    static boolean isDirty;
    static boolean isBossActive;
    public static String playerName;
    public static boolean isBossDefeated;
    static int dialogChoice;
    static int dialogMax;
    public static int bossHealth;
    public static int dialogCount;
    public static boolean dialogOpen;
    public static int bossPhase;
    public static String caption;
    public static boolean dialogShown;
    public static boolean clearBackground;
    public static int animTicks;
    private static byte[][][] mapLayers;
    public static int frameOffsets[];
    public static int frameWidth;
    public static int frameHeight;
    public static int frameX;
    public static int frameY;
    public static int frameDelay2;
    public static int enemyPositions[][];
    public static int enemyVelocities[][];
    public static byte cursorCode;
    public static int cameraX;
    public static int cameraY;
    static int dirX;
    static int dirY;
    public static int mapWidth;
    public static int mapHeight;
    public static int mapOffset;
    static int mapLayer;
    public static boolean isMapLoaded;
    public static String currentText;
    public static boolean isTextVisible;
    public static boolean isClosing;
    public static byte[] inputBuffer;
    public static int cashBalance;
    public static boolean isCursorBlinking;
    public static boolean mapLocked;
    public static boolean mapBlocked;
    public static int enemyCount;
    public static int enemyIndex;
    public static boolean enemyAlive;
    public static boolean enemyHit;
    public static int enemyX;
    public static int selectedIndex;
    public static int enemySpeed;
    public static int enemyDir;
    public static int comboCount2;
    public static int enemyTimer;
    public static int bestCombo;
    public static int currentLevel2;
    public static int itemType;
    public static int itemValues[];
    public static boolean isLocked;
    public static int bulletCount2;
    public static int bulletIndex;
    public static String bulletName;
    public static int bulletCount3;
    public static boolean bulletActive;
    public static StringBuffer textBuilder;
    public static boolean isLogOpen;
    static boolean spyMode;
    private static int pressCount;
    public static int bannerX;
    /**
     * Like cellHeight, this is a blank static final that must be set exactly once during class
     * initialization.
     */
    public static final int bannerWidth2;
    public static int scoreBonus;
    public static int animSpeed;
    public static int animFrame;
    public static int animLimit;
    public static String[] menuLabels;
    /**
     * The same rule applies here: labelHeight is fixed after its single assignment in a static
     * initializer.
     */
    public static final int labelHeight;
    public static boolean editMode;
    public static boolean isFadeIn;
    public static int cursorX;
    public static int cursorY;
    public static int cursorMax;
    public static boolean cursorVisible;
    public static int[] cursorOffsets;
    public static int cursorFrame;
    public static int cursorTimer;
    public static int cursorStops[];
    private static boolean leftHit;
    private static boolean optionVibrate;
    private static boolean fireActionPending;
    private static boolean optionHints;
    private static boolean backPending;
    private static boolean backHit;
    public static boolean isPaused;
    public static boolean leftHeld;
    private static boolean highlighted;
    private static boolean musicPlaying;
    public static boolean menuOpen;
    public static boolean isDragging;
    private static int menuTop;
    private static int lastTouchX;
    private static int lastTouchY;
    private static int lastX1;
    public static boolean isJumping;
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
    private static int frameCounter2;
    private static int clickCount;
    private static boolean frameFlag;
    public static boolean isScrolling;
    private static int holdTimer;
    private static int holdMax;
    private static int cornerSize;
    private static int blinkInterval;
    private static int blinkCount;
    private static int blinkState;
    public static boolean holdLatched;
    public static boolean holdFlag;
    public static boolean choiceLatched;
    public static boolean choiceFlag;
    private static int choiceA;
    private static int choiceB;
    private static int choiceC;
    private static int anchorX;
    private static int anchorY;
    private static int anchor2X;
    private static int anchor2Y;
    private static int anchor3X;
    private static int anchor3Y;
    private static int choiceJ;
    private static int choiceK;
    private static int choiceL;
    private static int choiceM;
    public static int enemyHealth;
    public static int enemyMaxHealth;
    public static int playerHealth;
    public static int maxRowsB;
    public static int itemWidth;
    private static int armorTimer;
    public static int ammoCount;
    public static int ammoMax;
    public static int ammoReserve;
    private static int reloadTimer;
    private static int dialogWidth;
    private static int dialogHeight;
    private static int dialogPadding;
    private static long fireTimeA;
    private static long fireTimeB;
    public static int comboCount3;
    public static int comboMax;
    public static int comboTimer;
    public static boolean comboActive;
    public static boolean comboLatched;
    public static boolean comboReset;
    public static boolean centerPressed;
    public static boolean isQuit;
    public static boolean helpPressed;
    public static boolean isDirtyFlag;
    static int menuCursor;
    static int menuScroll;
    private static int menuSelection;
    static int menuLevel;
    public static boolean isMenuActive;
    public static int difficulty2;
    private static boolean difficultyLatched;
    public static boolean difficultyChanged;
    public static boolean difficultyLocked;
    public static int helpPage;
    private static int cooldown;
    public static int currentMode;
    public static long timerBase;
    public static long totalTimeB;
    public static int elapsedMinutes;
    public static int elapsedSeconds;
    public static int medalIndex;
    public static int trophyCount;
    public static int remainingHours;
    public static int remainingSeconds;
    public static int trophyBonus;
    public static long pauseStartTime;
    public static long pausedDuration;
    public static boolean newRecord;
    public static boolean recordBeaten;
    public static boolean recordSaved;
    public static int hiScore2;
    public static int hiLevel;
    protected static int cameraX2;
    protected static int cameraY2;
    public static int unlockCount;
    public static int unlockMax;
    public static int moveMode;
    public static boolean moving;
    public static boolean followCamera;
    public static Actor targetObject;
    public static boolean cameraLocked;
    public static int camX;
    public static int camY;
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
    private static int helpTimerA;
    private static int helpTimerB;
    private static int helpTimerC;
    private static int helpTimerD;
    static boolean helpActive;
    private static String currentName;
    private static InputStream currentStream;
    private static int bytesRead;
    private static short pendingShort;
    private static int helpIntsA[];
    private static short helpShortB;
    private static short helpShortsA[];
    private static int helpBytesOffset;
    private static byte helpBytesA[];
    public static byte audioBlocks[][];
    public static byte frameB[][];
    private static int frameIndex2[];
    public static Draw helpSprites[];
    static byte animationSteps[];
    private static String[] helpTextB;
    private static String[] helpTextC;
    private static int[] helpIntsC;
    private static int[] helpIntsD;
    static byte[][] frameBuffers;
    private static int frameIndex;
    private static int frameStart;
    private static int frameCount;
    private static long helpTimeA;
    private static int frameWidth2;
    private static int frameHeight2;
    static byte[] audioBufferA;
    static byte[] audioBufferB;
    private static short[] helpShortsB;
    private static short[] helpShortsC;
    private static int helpCountA;
    private static int helpCountB;
    private static int bonusX;
    private static int bonusY;
    static Image[] digitImages;
    private static int[] helpIntsE;
    private static int[] alphaTable;
    private static long helpTimeB;
    private static short[] helpShortsD;
    static int activeLevel;
    static int animStart;
    static int animEnd;
    static int[] animFrames2;
    static int animSpeed2;
    static int animLoop;
    /**
     * The particle arrays are final references. Their lengths are fixed once allocated, but the
     * per-particle values stay writable. Indexing past the allocated length throws
     * ArrayIndexOutOfBoundsException.
     */
    static final short particleX[];
    static final short particleY[];
    static final byte particleSpeedX[];
    static final byte particleLife[];
    static int instrumentA;
    static int instrumentB;
    /**
     * particleColors is declared "final static" rather than "static final". Both orders mean the
     * same thing in Java.
     */
    final static int particleColors[];
    static boolean soundMuted;
    static int trackA;
    static int trackB;
    static int trackC;
    public static int musicTempo;
    static boolean musicLoop;
    public static int[] musicNotes;
    public static int musicPos;
    public static boolean isParticleActive;
    public static boolean isParticleVisible;
    public static String musicTitle;
    public static boolean isItemUsed;
    public static int dialogTimer;
    public static int dialogDelay;
    public static int dialogIndex;
    private static StringBuffer dialogText;
    public static int dialogState;
    public static boolean hintShown;
    public static boolean isHudVisible;
    public static boolean isBackgroundVisible;
    public static boolean isGridVisible;
    public static boolean isBordersVisible;
    static String hoverTarget;
    public static int sfxA;
    public static int sfxB;
    public static int sfxC;
    public static int sfxD;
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
    public static int menuSoundC;
    public static int menuSoundD;
    public static int menuSoundE;
    public static int menuSoundF;
    public static int menuSoundG;
    public static int codeMapMask;
    public static boolean menuSoundOn;
    public static boolean menuSoundMuted;
    /**
     * These three charset values are blank static finals. Each must be assigned exactly once
     * during class initialization.
     */
    static final int charsetA;
    static final int charsetB;
    static final int charsetLength;
    private static int keyCodeD;
    /**
     * Only the reference is final; the spacing values themselves stay writable.
     */
    static final byte charSpacing[];
    static byte charHeights[];
    static byte charBaselines[];
    public static boolean isDithering;
    public static int keyRepeat;
    private static int keyTimerA;
    private static int keyTimerB;
    private static int keyTimerC;
    public static short keyShortsA[];
    public static int keyIndexA;
    public static int keyIndexB;
    public static int keyIndexC;
    public static boolean keyPressedLatch;
    public static short[] keyShortsB;
    public static int keyIndexD;
    public static boolean isVertexSorted;
    public static boolean keyReleasedLatch;
    public static int keyCountA;
    private static long keyTimestamps[];
    public static int edgeCount;
    public static int faceCount;
    public static int faceIndex;
    static int keyPosA;
    static int keyPosB;
    static int keyPosC;
    static int keyPosD;
    public static int[] colorCycle;
    public static long keyLongsA[];
    public static byte colorPhase;
    public static byte colorIndex;
    public static int keyValueA;
    public static int difficulty3;
    private static int horizonLine;
    public static int cameraAngleX;
    public static int cameraAngleY;
    public static int cameraAngleZ;
    public static int keyIntsB[];
    private static boolean keyPendingFlag;
    /**
     * Stays null until assigned, so any draw from it before setup throws NullPointerException.
     */
    public static Random randomSource;
    public static int randomSeed;
    public static byte[] randomBytesA;
    public static int randomIndex;
    public static short gridCells2[][];
    public static byte[] byteBuffer;
    static byte[] randomBytesC;
    private static int[] intBuffer;
    public static byte[] names;
    public static byte[] descriptions;
    public static String optionLabels[];
    public static String[] chosenLabels;
    public static String[] stringsC;
    static String[] labels;
    public static String[][] nameGrid;
    public static String labelPool[];
    public static byte rowBlocks[][];
    public static byte rawBuffer[];
    private static int[] textInts;
    public static byte[] pairBuffer;
    public static boolean soundOn;
    public static boolean soundOn2;
    /**
     * The music player starts as null. A Player must be realized and prefetched before it can
     * start, and it should be closed when it is no longer needed so the device can reclaim its
     * audio resources.
     */
    public static Player musicPlayer;
    public static byte textBytesTable[][];
    public static int lastKeyCode;
    public static String textStrings[];
    public static int textCount;
    public static byte[] stringBytes;
    public static int idleTimeout;
    public static boolean textFlag;
    public static boolean textFlagB;
    /**
     * Only the reference is final; the pair order contents can still change.
     */
    public static final byte pairOrder[];
    public static byte cardStats[][];
    public static byte glyphWidths[];
    public static byte[] icons;
    static short pathIndex[];
    public static byte alternateMap[];
    public static byte[] glyphOffsets;
    public static short stageShorts[][][];
    public static short scoreTable1[];
    public static short scoreTable2[];
    public static short scoreTable3[];
    public static byte tileByteA;
    public static byte tileByteB;
    public static int bonusA;
    public static int bonusB;
    public static int colCount;
    public static int lineCount;
    public static byte pixelBuffer[];
    public static int rankCount;
    public static byte alignmentB;
    public static boolean tileFlag;
    public static int cardTotal;
    public static int tailIndex;
    public static int gameType;
    public static boolean isInShop;
    public static boolean isAwarded;
    public static boolean isBlocked;
    public static int retryCount;
    public static int maxRetries;
    public static int errorCode;
    public static int errorLevel;
    public static int gridMode;
    public static boolean hasSaveSlot;
    public static int scoreBonusA;
    public static int losses;
    public static int clipMask;
    public static boolean isClipped;
    /**
     * The save store starts as null. An open RecordStore should be closed as many times as it was
     * opened, or the record store system keeps it open.
     */
    static RecordStore saveStore;
    public static byte[] saveBuffer;
    public static boolean saveOpen;
    public static byte pairTable[][];
    public static byte[] rankOrder;
    public static int bestRank;
    public static int clipY;
    public static byte clipBufferA[];
    public static byte clipBufferB[];
    public static int clipIndex;
    public static byte clipFlags[];
    private static int[] achieveCounts;
    private static boolean notifyHidden;
    /**
     * These two fields are per-instance. Every other field here is shared through static storage,
     * so creating a second canvas resets only these two.
     */
    private boolean instanceFlag = false;
    private int instanceCounter;
    private static int achieveBits;
    public static boolean instanceReady;
    /**
     * This is kept separate from saveStore, so it is a second record store handle with its own
     * open and close lifecycle.
     */
    private static RecordStore achieveStore;

}
