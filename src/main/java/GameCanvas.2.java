import java.util.Random;

import javax.microedition.lcdui.Canvas;

/**
 * Game canvas whose static initializer seeds every layout, state, input and buffer field in one
 * place; many fields are initialized from earlier ones, so the textual order of assignments
 * matters.
 */
public final class GameCanvas extends Canvas implements Runnable {

    private static int menuPadding;
    private static int rowHeight;
    public static int gridOffsetY;
    public static int buttonWidth;
    public static int listWidth;
    public static int cellSize3;
    private static int borderWidth;
    private static int flagThree;
    private static int gradientStartLevel;
    private static int gradientMidLevel;
    private static int gradientEndLevel;
    private static int bottomMargin2;
    public static int keyPressed;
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
    private static boolean loadingFlag;
    public static long currentTime;
    private static long lastTickTime;
    public static int gameState;
    public static boolean dirty;
    public static int animationStep;
    public static boolean paused;
    public static boolean fullScreen;
    public static boolean exitRequested;
    public static boolean demoMode;
    public static boolean exitRequested2;
    public static boolean inputLocked;
    public static int lastKey;
    private static String[] labelArray;
    private static String[] hintTexts;
    private static int[] colorTable;
    public static int frameCounter;
    public static boolean hasBoss;
    private static boolean keyLocked;
    private static short[] shortTable;
    public static int[] cardValues;
    public static final byte[] fixedTable;
    public static boolean cancelled;
    public static int bonusMax;
    public static int cursorPos;
    public static int exitCount;
    public static int difficulty;
    public static boolean hasMenu;
    public static boolean hasOverlay;
    public static int gameMode;
    static int lastMenuIndex;
    public static int actionCode;
    public static int actionTimer;
    public static int actionTarget;
    public static int actionFlags;
    private static int[] colorTable2;
    private static int[] colorCache;
    public static int bufferOffset;
    public static byte[] slotTypes;
    public static byte[] slotLevels;
    public static byte[] byteBufferE;
    private static byte[][] rowBytesA;
    private static byte[][] rowBytesB;
    public static int currentTile;
    private static Unit resourceLoader;
    public static int bulletCount;
    public static int bulletX;
    public static int bulletY;
    public static boolean isBulletActive;
    public static int bulletOwner;
    public static int explosionCount;
    public static int explosionTimer;
    static boolean isDirty;
    static boolean isBossActive;
    public static boolean isBossDefeated;
    public static int bossHealth;
    public static int bossPhase;
    public static String caption;
    public static boolean dialogShown;
    public static boolean clearBackground;
    public static int animTicks;
    public static int[] frameOffsets;
    public static int frameWidth;
    public static int frameHeight;
    public static int frameX;
    public static int frameDelay2;
    public static int[][] enemyPositions;
    public static int[][] enemyVelocities;
    public static byte activeAnimation;
    public static int cameraX;
    public static int cameraY;
    static int dirX;
    static int dirY;
    public static int mapWidth;
    public static int mapOffset;
    public static boolean isMapLoaded;
    public static String currentText;
    public static boolean isTextVisible;
    public static byte[] inputBuffer;
    public static int cashBalance;
    public static boolean isCursorBlinking;
    public static int enemyIndex;
    public static boolean enemyAlive;
    public static boolean enemyHit;
    public static int enemySpeed;
    public static int currentLevel2;
    public static int itemType;
    public static int[] itemValues;
    public static String bulletName;
    public static StringBuffer textBuilder;
    public static boolean isLogOpen;
    static boolean spyMode;
    private static int bannerY;
    public static int bannerX;
    public static final int bannerWidth2;
    public static int animSpeed;
    public static int animFrame;
    public static int animLimit;
    public static String[] labelArray2;
    public static final int labelHeight;
    public static boolean editMode;
    public static boolean isFadeIn;
    public static int cursorX;
    public static int cursorY;
    public static int cursorMax;
    public static boolean cursorVisible;
    public static int cursorFrame;
    public static int cursorTimer;
    public static int[] cursorStops;
    public static boolean isJumping;
    private static int menuTop;
    private static int lastTouchX;
    private static int lastTouchY;
    private static int lastX1;
    private static int bottomBound;
    private static int dragStartY;
    private static int dragStartX;
    private static int dragY;
    private static int dragX;
    private static int frameCounter2;
    private static int clickCount;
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
    private static int choiceL;
    private static int choiceM;
    public static int itemWidth;
    private static int armorTimer;
    public static int ammoCount;
    public static int ammoMax;
    public static int ammoReserve;
    private static int reloadTimer;
    private static int dialogWidth;
    private static int dialogHeight;
    private static int dialogPadding;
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
    public static long pauseStartTime;
    public static long pausedDuration;
    public static byte[][] frameA;
    public static byte[][] frameB;
    private static int[] frameIndex2;
    public static Draw[] helpSprites;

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
        int[] paletteA = {gradientStartLevel, gradientMidLevel, gradientEndLevel};
        // Derived from values set above: 90 + 34 + 4 + 1 = 129. Reordering so buttonWidth or
        // gridOffsetY is assigned later would change the result silently.
        bottomMargin2 = buttonWidth + gridOffsetY + 4 + 1;
        keyPressed = 102;
        // Final field computed from menuPadding, so it is fixed at 16 + 3 = 19 once class
        // initialization finishes; menuPadding must be set before this line.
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
        // Depends on borderWidth being assigned first: 259 - 7 = 252.
        fieldHeight = 259 - borderWidth;
        fieldWidth = 769;
        fieldBottom = 626;
        soundVolume = 2225;
        hiScore = 825;
        drawX = 395;
        drawY = 136;
        loadingFlag = true;
        currentTime = 0;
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
        // Six entries, matching the six-entry hintTexts, helpTextB, helpTextC, helpIntsA,
        // helpIntsC and helpIntsD arrays; keep these lengths in step when adding an entry.
        labelArray = new String[]{"/o1", "/o2", "/o2", "/o1", "/o2", "/o1"};
        hintTexts = new String[]{"/o11", "/o21", "/o21", "/o11", "/o21", "/o11"};
        // Lookup table indexed by position, so inserting or removing an entry shifts every later
        // index. Some values repeat, so a value does not identify a unique slot.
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
        // Thirty-two distinct values from 0 to 42; code that indexes by position relies on this
        // exact order.
        shortTable = new short[]{39, 31, 34, 8, 30, 40, 26, 13, 1, 32, 42, 23, 0, 24, 3, 38, 4, 12, 25, 41, 6, 29, 28, 21, 33, 27, 37, 5, 10, 9, 35, 36};
        cardValues = new int[4];
        // Final reference, but the array contents stay writable.
        fixedTable = new byte[]{4, 120, 124, 124};
        cancelled = false;
        bonusMax = 101;
        cursorPos = 0;
        exitCount = 0;
        difficulty = 0;
        hasMenu = false;
        hasOverlay = false;
        gameMode = 101;
        lastMenuIndex = -1;
        actionCode = 1;
        actionTimer = 0;
        actionTarget = 0;
        actionFlags = 0;
        int[] paletteB = {16772608, 4052227, 685011, 16714244};
        colorTable2 = new int[]{1649895, 0, 16714244, 16715520, 16776704, 4052227};
        colorCache = new int[6];
        // -1 marks no buffer position selected yet; 0 is a valid position, so it cannot serve as
        // the marker.
        bufferOffset = -1;
        slotTypes = new byte[]{3, 3};
        slotLevels = new byte[]{3, 3};
        byteBufferE = new byte[6];
        rowBytesA = new byte[2][];
        rowBytesB = new byte[2][];
        // -1 marks no current tile, as with bufferOffset.
        currentTile = -1;
        resourceLoader = new Unit();
        bulletCount = 0;
        bulletX = 0;
        bulletY = 0;
        isBulletActive = false;
        // -1 means no owner, keeping 0 free as a real owner index.
        bulletOwner = -1;
        explosionCount = 0;
        explosionTimer = 0;
        isDirty = false;
        isBossActive = false;
        isBossDefeated = false;
        bossHealth = 0;
        bossPhase = 0;
        caption = null;
        dialogShown = true;
        clearBackground = false;
        animTicks = 0;
        frameOffsets = new int[1];
        frameWidth = 0;
        frameHeight = 0;
        frameX = 0;
        frameDelay2 = 0;
        // Three rows of six values each; enemyVelocities uses the same shape so both can share an
        // index pair.
        enemyPositions = new int[3][6];
        enemyVelocities = new int[3][6];
        activeAnimation = 0;
        cameraX = 128;
        cameraY = 222;
        dirX = 0;
        dirY = 0;
        mapWidth = 5;
        mapOffset = 0;
        char[][] charGrid = {{'A', 'B', 'C', 'D', 'E', 'F'}, {'G', 'H', 'I', 'J', 'K', 'L'}, {'M', 'N', 'O', 'P', 'Q', 'R'}, {'S', 'T', 'U', 'V', 'W', 'X'}, {'Y', 'Z', '1', '2', '3', '4'}, {'5', '6', '7', '8', '9', '0'}, {',', '*'}};
        int[] paletteC = {16763806, 15461355, 15987847};
        isMapLoaded = false;
        currentText = "";
        isTextVisible = false;
        inputBuffer = new byte[5];
        cashBalance = 0;
        isCursorBlinking = false;
        enemyIndex = 0;
        enemyAlive = false;
        enemyHit = false;
        enemySpeed = 0;
        currentLevel2 = 1;
        itemType = 0;
        itemValues = new int[2];
        bulletName = "";
        // The returned time is discarded, so this call only has side effects, if any, inside the
        // platform.
        System.currentTimeMillis();
        new StringBuffer("");
        StringBuffer[] textBuffers = {new StringBuffer(""), new StringBuffer(""), new StringBuffer("")};
        textBuilder = new StringBuffer();
        isLogOpen = false;
        spyMode = false;
        // 34 + 90 + 4 + 4 = 132, one row below bottomMargin2 (129) plus 3.
        bannerY = gridOffsetY + buttonWidth + 4 + 4;
        bannerX = 0;
        // Final: 34 + 40 = 74, fixed once gridOffsetY is set above.
        bannerWidth2 = gridOffsetY + 40;
        animSpeed = 2;
        animFrame = 5;
        animLimit = 5;
        labelArray2 = new String[2];
        // Final: 48 + 28 = 76.
        labelHeight = 48 + rowHeight;
        editMode = false;
        isFadeIn = false;
        cursorX = 0;
        cursorY = 0;
        cursorMax = 0;
        cursorVisible = true;
        // Starts negative, so the cursor animation runs four ticks before reaching frame 0.
        cursorFrame = -4;
        cursorTimer = 8;
        cursorStops = new int[17];
        isJumping = false;
        // Negative start keeps the menu above the visible area until it is moved in.
        menuTop = -256;
        // -1000 is a sentinel for no touch or drag position recorded yet. It lies far outside the
        // screen, so a real coordinate is never mistaken for it.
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
        holdMax = 60;
        cornerSize = 60;
        blinkInterval = 5;
        blinkCount = 10;
        blinkState = 0;
        holdLatched = false;
        holdFlag = false;
        choiceLatched = false;
        choiceFlag = false;
        choiceL = 174;
        // Uses blinkCount, so this must come after blinkCount is set: 23 + 10 = 33.
        choiceM = 23 + blinkCount;
        // 480 - (12 << 1) = 480 - 24 = 456; the shift doubles cellSize3 to reserve a margin on
        // both sides.
        itemWidth = 480 - (cellSize3 << 1);
        armorTimer = 30;
        // 480 - 98 = 382.
        ammoCount = 480 - listWidth;
        ammoMax = 55;
        ammoReserve = 0;
        reloadTimer = 2;
        dialogWidth = 142;
        dialogHeight = 95;
        dialogPadding = 18;
        comboActive = false;
        comboLatched = false;
        comboReset = false;
        centerPressed = false;
        isQuit = false;
        helpPressed = false;
        isDirtyFlag = false;
        menuCursor = 0;
        menuScroll = 0;
        menuSelection = 0;
        menuLevel = 0;
        isMenuActive = false;
        difficulty2 = 0;
        difficultyLatched = false;
        difficultyChanged = false;
        difficultyLocked = false;
        helpPage = 0;
        cooldown = 0;
        pauseStartTime = 0L;
        pausedDuration = 0L;
        frameA = new byte[2][];
        frameB = new byte[2][];
        frameIndex2 = new int[2];
        helpSprites = new Draw[2];
        // Eighteen entries; code indexing this by step count must stay below 18.
        animationSteps = new byte[]{2, 0, 0, 0, 1, 0, 1, 4, 1, 2, 3, 1, 2, 2, 2, 1, 5, 2};
        helpTextB = new String[]{"/2", "/2", "/2", "/2", "/2", "/2"};
        helpTextC = new String[]{"/1", "/3", "/3", "/1", "/3", "/1"};
        helpIntsC = new int[]{0, 0, 0, 0, 0, 0};
        helpIntsD = new int[]{0, 0, 0, 0, 0, 0};
        // Eight slots, matching frameCount below; frameIndex and frameStart both start at 0.
        frameBuffers = new byte[8][];
        frameIndex = 0;
        frameStart = 0;
        frameCount = 8;
        helpTimeA = 0;
        // These four buffers share a length of 1400, so one index can walk all of them together.
        audioBufferA = new byte[1400];
        audioBufferB = new byte[1400];
        helpShortsB = new short[1400];
        helpShortsC = new short[1400];
        bonusX = -3;
        bonusY = 1;
        helpTimeB = 0;
        // Seventy values, read as pairs, giving thirty-five two-value entries; keep the count
        // even.
        helpShortsD = new short[]{880, 325, 912, 309, 928, 309, 799, 929, 829, 961, 847, 963, 895, 979, 960, 997, 973, 1010,
                1007, 1010, 1232, 994, 2418, 307, 2449, 306, 2543, 338, 2641, 369, 2691, 386, 2722, 419, 2737, 514,
                2703, 515, 1682, 50, 1727, 66, 1778, 82, 1873, 114, 1922, 130, 1938, 146, 29, 595, 96, 690, 111, 722,
                143, 722, 175, 738, 192, 738, 255, 771, 289, 771, 336, 786};
        animTimer = 0;
        animStart = 2;
        animEnd = 6;
        helpIntsA = new int[]{1, 1, 1, 1, 1, 1};
        animSpeed2 = 4;
        animLoop = 5;
        // All particle arrays have 60 entries and share one index per particle. Positions are
        // shorts and speed and life are bytes, so values must fit those ranges.
        particleX = new short[60];
        particleY = new short[60];
        particleSpeedX = new byte[60];
        particleLife = new byte[60];
        particleColors = new int[60];
        musicNotes = new int[40];
        isParticleActive = false;
        isParticleVisible = true;
        musicTitle = null;
        isItemUsed = false;
        // 369 + 2 = 371, using flagThree set earlier.
        dialogTimer = 369 + flagThree;
        dialogDelay = 269;
        dialogIndex = 0;
        dialogText = new StringBuffer();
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
        // 67584 is 0x10800, so only bits 11 and 16 are set.
        codeMapMask = 67584;
        // Positions of '0', 'A' and the end of 'Z' in the font's character set
        charsetA = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789,.;:!?+-/>\"'%#*()=\u00A9@\u00C0\u00C1\u00C2\u00C3\u00C4\u00C5\u00C6\u00C7\u00C8\u00C9\u00CA\u00CB\u00CC\u00CD\u00CE\u00CF\u00D1\u00D2\u00D3\u00D4\u00D5\u00D6\u00D9\u00DA\u00DB\u00DC\u00E0\u00E1\u00E2\u00E3\u00E4\u00E6\u00E7\u00E8\u00E9\u00EA\u00EB\u00EC\u00ED\u00EE\u00EF\u00F1\u00F2\u00F3\u00F4\u00F5\u00F6\u00F9\u00FA\u00FB\u00FC\u00A1\u00BF\u00DF\u06FF\u011E\u0130\u015E\u011F\u0131\u015F\u0104\u0106\u0118\u0141\u0143\u015A\u0179\u017B\u0105\u0107\u0119\u0142\u0144\u015B\u017A\u017C\u010C\u010E\u011A\u0147\u0158\u0160\u0164\u016E\u00DD\u017D\u010D\u010F\u011B\u0148\u0159\u0161\u0165\u016F\u00FD\u017E&$$\u20AC\u00A3".indexOf('0');
        // Index of 'A', which is 0 because the charset starts with the uppercase letters.
        charsetB = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789,.;:!?+-/>\"'%#*()=\u00A9@\u00C0\u00C1\u00C2\u00C3\u00C4\u00C5\u00C6\u00C7\u00C8\u00C9\u00CA\u00CB\u00CC\u00CD\u00CE\u00CF\u00D1\u00D2\u00D3\u00D4\u00D5\u00D6\u00D9\u00DA\u00DB\u00DC\u00E0\u00E1\u00E2\u00E3\u00E4\u00E6\u00E7\u00E8\u00E9\u00EA\u00EB\u00EC\u00ED\u00EE\u00EF\u00F1\u00F2\u00F3\u00F4\u00F5\u00F6\u00F9\u00FA\u00FB\u00FC\u00A1\u00BF\u00DF\u06FF\u011E\u0130\u015E\u011F\u0131\u015F\u0104\u0106\u0118\u0141\u0143\u015A\u0179\u017B\u0105\u0107\u0119\u0142\u0144\u015B\u017A\u017C\u010C\u010E\u011A\u0147\u0158\u0160\u0164\u016E\u00DD\u017D\u010D\u010F\u011B\u0148\u0159\u0161\u0165\u016F\u00FD\u017E&$$\u20AC\u00A3".indexOf('A');
        // One past 'Z', so 'A' up to here covers the 26 uppercase letters: 25 + 1 = 26.
        charsetLength = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789,.;:!?+-/>\"'%#*()=\u00A9@\u00C0\u00C1\u00C2\u00C3\u00C4\u00C5\u00C6\u00C7\u00C8\u00C9\u00CA\u00CB\u00CC\u00CD\u00CE\u00CF\u00D1\u00D2\u00D3\u00D4\u00D5\u00D6\u00D9\u00DA\u00DB\u00DC\u00E0\u00E1\u00E2\u00E3\u00E4\u00E6\u00E7\u00E8\u00E9\u00EA\u00EB\u00EC\u00ED\u00EE\u00EF\u00F1\u00F2\u00F3\u00F4\u00F5\u00F6\u00F9\u00FA\u00FB\u00FC\u00A1\u00BF\u00DF\u06FF\u011E\u0130\u015E\u011F\u0131\u015F\u0104\u0106\u0118\u0141\u0143\u015A\u0179\u017B\u0105\u0107\u0119\u0142\u0144\u015B\u017A\u017C\u010C\u010E\u011A\u0147\u0158\u0160\u0164\u016E\u00DD\u017D\u010D\u010F\u011B\u0148\u0159\u0161\u0165\u016F\u00FD\u017E&$$\u20AC\u00A3".indexOf('Z') + 1;
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789,.;:!?+-/>\"'%#*()=\u00A9@\u00C0\u00C1\u00C2\u00C3\u00C4\u00C5\u00C6\u00C7\u00C8\u00C9\u00CA\u00CB\u00CC\u00CD\u00CE\u00CF\u00D1\u00D2\u00D3\u00D4\u00D5\u00D6\u00D9\u00DA\u00DB\u00DC\u00E0\u00E1\u00E2\u00E3\u00E4\u00E6\u00E7\u00E8\u00E9\u00EA\u00EB\u00EC\u00ED\u00EE\u00EF\u00F1\u00F2\u00F3\u00F4\u00F5\u00F6\u00F9\u00FA\u00FB\u00FC\u00A1\u00BF\u00DF\u06FF\u011E\u0130\u015E\u011F\u0131\u015F\u0104\u0106\u0118\u0141\u0143\u015A\u0179\u017B\u0105\u0107\u0119\u0142\u0144\u015B\u017A\u017C\u010C\u010E\u011A\u0147\u0158\u0160\u0164\u016E\u00DD\u017D\u010D\u010F\u011B\u0148\u0159\u0161\u0165\u016F\u00FD\u017E&$$\u20AC\u00A3".length();
        // -1 is all bits set as a byte, so the first row of the pattern is fully on and the other
        // two are off.
        ditherPattern = new byte[]{-1, 0, 0};
        charHeights = new byte[3];
        charBaselines = new byte[3];
        isDithering = false;
        // Relies on fieldHeight already holding 252: 252 + 15 - 3 = 264.
        keyTimerC = fieldHeight + 15 - 3;
        keyShortsB = new short[228];
        isVertexSorted = true;
        keyCountA = 0;
        keyTimestamps = new long[18];
        edgeCount = 0;
        faceCount = 0;
        faceIndex = 0;
        colorCycle = new int[6];
        keyLongsA = new long[6];
        keyValueA = 4;
        // 145 + 14 + 80 = 239, taking menuCursorA from above.
        horizonLine = 145 + menuCursorA + 80;
        cameraAngleX = 0;
        cameraAngleY = 0;
        cameraAngleZ = 0;
        keyIntsB = new int[44];
        randomSource = new Random();
        randomSeed = 0;
        gridCells = new short[2][12];
        commandBuffer = new byte[600];
        slotCapacities = new int[2];
        chosenLabels = new String[2];
        labels = new String[2];
        nameGrid = new String[2][16];
        labelPool = new String[11];
        keyBuffer2 = new byte[2][8];
        unitTable = new byte[416];
        unitSlotIds = new int[16];
        pairBuffer = new byte[2];
        // -1 means no key recorded, since key codes can be zero or positive.
        lastKeyCode = -1;
        // 300000 ms, five minutes, when compared against millisecond timestamps such as
        // currentTime.
        idleTimeout = 300000;
        fileBuffer = new byte[693];
        // Thirty-two rows of eight bytes; glyphWidths and alternateMap also have 32 entries, one
        // per row.
        cardStats = new byte[32][8];
        glyphWidths = new byte[32];
        alternateMap = new byte[32];
        glyphOffsets = new byte[10];
        scoreTable1 = new short[16];
        scoreTable2 = new short[16];
        scoreTable3 = new short[11];
        bonusA = 0;
        bonusB = 0;
        colCount = 0;
        lineCount = 0;
        pixelBuffer = new byte[64];
        rankCount = 0;
        difficulty4 = 0;
        cardTotal = 0;
        tailIndex = 0;
        gameType = 0;
        isInShop = false;
        isAwarded = false;
        isBlocked = false;
        retryCount = 0;
        maxRetries = 6;
        errorCode = 0;
        errorLevel = 0;
        // 511 is 0x1FF, the low nine bits; achieveBits uses the same mask.
        clipMask = 511;
        isClipped = true;
        clipRegion = null;
        bestRank = 0;
        clipY = 0;
        clipBufferA = new byte[310];
        clipBufferB = new byte[310];
        clipIndex = 0;
        clipFlags = new byte[10];
        achieveCounts = new int[55];
        achieveBits = 511;
        int[] slotCosts = {30, 30, 30, 50, 20, 20, 20};
        achieveStore = null;
    }

}
