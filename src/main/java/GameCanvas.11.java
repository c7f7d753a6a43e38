import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable {

    public static int cellSize2 = 8;

    public static int cellSize3 = 12;

    public static int buttonGap = 6;

    public static int columnCount = 3;

    public static int maxLevel = 35;

    public static int menuIndex = 17;

    public static int itemCount = 33;

    public static int gameState;

    private boolean instanceFlag = false;

    private int instanceCounter;

    public static boolean exitRequested;

    public static boolean exitRequested2;

    public static byte[][] animData;

    public static int startColumn;

    public static int endColumn;

    public static int[] cardValues;

    public static byte[] buffer;

    public static int bonusCount2;

    public static int cursorPos;

    public static Image barImage;

    public static int gameMode;

    public static boolean dialogShown;

    public static boolean clearBackground;

    static final int STATE_MENU = 1;

    static final int STATE_STORE = 2;

    private static final int STATE_NEWGAME = 4;

    private static final int STATE_LOADING = 5;

    private static final int STATE_GAMING = 6;

    public static byte activeAnimation;

    public static int cashBalance;

    public static boolean mapBlocked;

    public static int enemyX;

    public static int selectedIndex;

    public static int enemySpeed;

    public static int enemyDir;

    public static int comboCount2;

    public static int bestCombo;

    public static byte[] costs;

    public static int idleTimeout;

    public static int currentLevel2;

    public static int[] itemValues;

    public static int bulletSpeed;

    public static int animSpeed;

    public static int animFrame;

    public static int animLimit;

    public static boolean editMode;

    public static boolean cursorVisible;

    private static int lastTouchX;

    private static int lastTouchY;

    public static boolean hasSelection;

    private static InputStream currentStream;

    public static int edgeCount;

    static byte[] randomBytesC;

    public static boolean soundOn;

    public static Player musicPlayer;

    public static int lastKeyCode;

    public static int textCount;

    public static byte[][] cardStats;

    public static byte[] glyphWidths;

    public static byte[] alternateMap;

    public static byte[] glyphOffsets;

    public static short[] scoreTable1;

    public static short[] scoreTable2;

    public static short[] scoreTable3;

    public static int bonusA;

    public static int colCount;

    public static byte[] pixelBuffer;

    public static int rankCount;

    public static byte difficulty4;

    public static boolean tileFlag;

    public static int cardTotal;

    public static int gameType;

    public static int errorCode;

    public static int gridMode;

    public static boolean hasSaveSlot;

    public static int scoreBonusA;

    public static int losses;

    public static int clipMask;

    public static boolean isClipped;

    static RecordStore clipRegion;

    public static byte saveBuffer[];

    public static byte pairTable[][];

    public static byte rankOrder[];

    public static int bestRank;

    private static int achieveCounts[];

    private static boolean notifyHidden = false;

    public static boolean isActionCode(int j) {
        return j == 0xc || j == 0xd || j == 7 || j == 8 || j == 9 || j == 0xa
                || j == 0x10;
    }

    public static boolean isNotActionCode(int j) {
        return !isActionCode(j);
    }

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

    public static void layoutCards(boolean flag, int usedCards) {
        int count = 0;
        for (int i = startColumn; i < endColumn; i++) {
            for (int j = 0; j < 4; j++) {
                if (animData[j][i] != -1) {
                    if (!Cards.isUnlocked(animData[j][i])) {
                        count++;
                    }
                }
            }
        }
        int if1;
        int pos;
        if (gridMode == 1) {
            if (endColumn == 7 && startColumn == 0) {
                if (usedCards == 16) {
                    // The chosen slot is checked for the values 13 or 23; if it holds one, random
                    // placement starts at position 4 and the other value goes there.
                    if1 = alternateMap[colCount >= 0 ? colCount : 0] == 13
                            || alternateMap[colCount >= 0 ? colCount : 0] == 23 ? 1
                            : 0;

                    pos = Tools.randomInRange(if1 != 0 ? 4 : 0, usedCards - 1);
                    int rt = -1;
                    if (pos < usedCards - 1) {
                        rt = pos + 1;
                    } else {
                        rt = pos - 1;
                    }
                    if (if1 != 0) {
                        alternateMap[pos] = (byte) (alternateMap[colCount] == 13 ? 23
                                : 0xd);
                    } else {
                        alternateMap[pos] = 0xd;
                        // Picks again until the 23 lands in a different group of four from the 13.
                        while (pos / 4 == rt / 4) {
                            rt = Tools.randomInRange(1, usedCards - 1);
                        }
                        alternateMap[rt] = 23;
                    }
                }
            }
        }
        int j2;
        for (int h2 = 0; h2 < usedCards; h2++) {
            if (alternateMap[h2] == -1) {
                // Begins at a random occupied cell and steps forward cyclically until it finds a
                // card that is not yet used and not unlocked; if there is none, this loop never
                // ends.
                j2 = Tools.randomInRange(0, count - 1);
                byte byte5 = animData[j2
                        / (endColumn - startColumn + 1)][startColumn
                        + (j2 % (endColumn - startColumn + 1))];
                do {
                    boolean flag2 = false;
                    for (int j9 = 0; j9 < usedCards; j9++) {
                        if (alternateMap[j9] == byte5
                                || byte5 == -1
                                || Cards.isUnlocked(byte5)) {
                            j2++;
                            j2 %= ((endColumn - startColumn + 1) * 4);
                            byte5 = animData[j2
                                    / (endColumn - startColumn + 1)][startColumn
                                    + (j2 % (endColumn - startColumn + 1))];

                            flag2 = true;
                            break;
                        }
                    }
                    if (!flag2) {
                        alternateMap[h2] = (byte) byte5;

                        break;
                    }
                } while (true);
                if (errorCode == 0) {
                    colCount = Tools.randomInRange(0, usedCards - 1);
                }
            }
        }
        if (randomBytesC == null) {
            Assets.loadStrings();
        }

        for (int j1 = 0; j1 < cardTotal; j1++) {
            // Each card's first stat byte comes from randomBytesC, looked up by its assigned id,
            // so alternateMap entries have to be valid indices at this point.
            cardStats[j1][0] = randomBytesC[(int) alternateMap[j1]];
        }

        Tools.loadStrings();

        errorCode = cardTotal;
    }

    public static boolean needsRefill() {
        int howL;
        if (gameType == 1) {
            howL = 4;
        } else {
            // Any grid mode other than 4 needs more than 8 cards on a side, for example cardTotal
            // = 18 gives 9, which triggers a refill.
            howL = cardTotal >> 1;
        }
        if (howL <= 8 && gridMode != 4) {
            return false;
        } else {
            return true;
        }
    }

    public static void syncLockInfo(boolean flag) {
        try {

            // Nine bytes, one for each of bits 0 to 8 of clipMask, each stored as 0 or 1.
            byte abyte0[] = new byte[0x09];
            clipRegion = RecordStore.openRecordStore("lockinfo", true);
            if (flag) {
                for (int i = 0; i < abyte0.length; i++) {
                    if ((clipMask & (1 << i)) != 0) {
                        abyte0[i] = 1;
                    } else {
                        abyte0[i] = 0;
                    }
                }

                // Writing assumes record 1 exists, and any failure is silently ignored; this store
                // is not closed here.
                clipRegion.setRecord(1, abyte0, 0, abyte0.length);
            } else if (clipRegion.getNumRecords() > 0) {
                // Reading rebuilds clipMask from scratch, so bits above 8 are lost.
                clipRegion.getRecord(1, abyte0, 0);

                clipMask = 0;
                for (int j = 0; j < abyte0.length; j++) {
                    if (abyte0[j] == 1) {
                        clipMask |= 1 << j;
                    }
                }
            } else {

                for (int k = 0; k < abyte0.length; k++) {
                    if ((clipMask & (1 << k)) != 0) {
                        abyte0[k] = 1;
                    } else {
                        abyte0[k] = 0;
                    }
                }

                clipRegion.addRecord(abyte0, 0, abyte0.length);
            }
        } catch (Exception h2) {
        }
    }

    // serializes the current match state into saveBuffer
    public static void packGameState() {
        int i = 0;

        saveBuffer[i++] = (byte) bonusA;
        saveBuffer[i++] = (byte) colCount;
        saveBuffer[i++] = (byte) cardTotal;

        for (int j = 0; j < 32; j++) {
            // Each card occupies 8 bytes starting at offset 3, so card j lands at 3 + 8*j; 32
            // cards fill bytes 3 to 258 and i ends at 259, matching the running index.
            System.arraycopy(cardStats[j], 0, saveBuffer, 3 + (j << 3), 8);
            i += 8;
        }

        // The fixed 32-byte copy requires glyphWidths to hold at least 32 entries and saveBuffer
        // to have room past offset 259.
        System.arraycopy(glyphWidths, 0, saveBuffer, i, 32);
        i += 32;

        saveBuffer[i++] = (byte) currentLevel2;
        saveBuffer[i++] = (byte) textCount;

        for (int b4 = 0; b4 < 32; b4++) {
            saveBuffer[i++] = alternateMap[b4];
        }
        if (tileFlag) {
            saveBuffer[i++] = 1;
        } else {
            saveBuffer[i++] = 0;
        }
        saveBuffer[i++] = difficulty4;
        saveBuffer[i++] = (byte) (hasSaveSlot ? 1 : 0);
        saveBuffer[i++] = (byte) scoreBonusA;
        saveBuffer[i++] = (byte) losses;

        // Field order here must match unpackGameState exactly, since neither side stores lengths
        // or tags.
        for (int n2 = 0; n2 < 10; n2++) {
            saveBuffer[i++] = glyphOffsets[n2];
        }
        for (int r2 = 0; r2 < 16; r2++) {
            // Shorts are stored low byte first, then high byte; unpackGameState reads them back in
            // the same order.
            saveBuffer[i++] = (byte) scoreTable1[r2];
            saveBuffer[i++] = (byte) ((scoreTable1[r2] >> 8) & 0xFF);
        }
        for (int k5 = 0; k5 < 16; k5++) {
            saveBuffer[i++] = (byte) scoreTable2[k5];
            saveBuffer[i++] = (byte) ((scoreTable2[k5] >> 8) & 0xFF);
        }
        for (int r5 = 0; r5 < 11; r5++) {
            saveBuffer[i++] = (byte) scoreTable3[r5];
            saveBuffer[i++] = (byte) ((scoreTable3[r5] >> 8) & 0xFF);
        }
    }

    // restores the match state written by packGameState
    public static void unpackGameState() {
        int i = 0;

        bonusA = saveBuffer[i++];
        // The restored colCount also becomes itemValues[0], which computeRoutes and rankCards
        // compare card indices against.
        itemValues[0] = colCount = saveBuffer[i++];

        cardTotal = saveBuffer[i++];
        for (int j = 0; j < 32; j++) {
            System.arraycopy(saveBuffer, 3 + (j << 3), cardStats[j], 0, 8);
            i += 8;

        }

        System.arraycopy(saveBuffer, i, glyphWidths, 0, 32);
        i += 32;

        currentLevel2 = saveBuffer[i++];
        // costs[currentLevel2] is read as minutes and converted to milliseconds, so a cost of 3
        // gives 180000.
        idleTimeout = (costs[currentLevel2] * 60) * 1000;

        textCount = saveBuffer[i++];
        for (int b1 = 0; b1 < 32; b1++) {
            alternateMap[b1] = saveBuffer[i++];
        }
        tileFlag = saveBuffer[i++] == 1;
        difficulty4 = saveBuffer[i++];
        hasSaveSlot = saveBuffer[i++] == 1;
        scoreBonusA = saveBuffer[i++];
        losses = (int) (saveBuffer[i++]);

        for (int z2 = 0; z2 < 10; z2++) {
            glyphOffsets[z2] = saveBuffer[i++];
        }
        for (int a6 = 0; a6 < 16; a6++) {
            // Masking the low byte with 0xff stops sign extension; the high byte is shifted into
            // bits 8 to 15 and the short cast keeps the sign of the stored value.
            scoreTable1[a6] = (short) (saveBuffer[i++] & 0xff);
            scoreTable1[a6] |= saveBuffer[i++] << 8;
        }
        for (int a2 = 0; a2 < 16; a2++) {
            scoreTable2[a2] = (short) (saveBuffer[i++] & 0xff);
            scoreTable2[a2] |= saveBuffer[i++] << 8;
        }
        for (int b6 = 0; b6 < 11; b6++) {
            scoreTable3[b6] = (short) (saveBuffer[i++] & 0xff);
            scoreTable3[b6] |= saveBuffer[i++] << 8;
        }
        // Grid modes above 2 need the card buffers and pairing table rebuilt, because pairTable is
        // not part of the saved bytes.
        if (gridMode > 2) {
            Cards.allocateBuffers();
            buildPairTable();
        }
        animFrame = 5;
        animLimit = 5;
        animSpeed = 2;
    }

    // assigns each pairing (i, j) the round in which it is played
    public static void buildPairTable() {
        // g2 is the number of cards on one side; pairings are only built among indices 0 to g2-1.
        int g2 = cardTotal >> 1;

        for (int i = 0; i < g2; i++) {
            for (int k3 = 0; k3 < g2; k3++) {
                pairTable[i][k3] = 0;
            }
        }
        byte byte2 = 1;
        // Row 0 pairs card 0 with card j in round j, so with g2 = 4 its rounds are 1, 2, 3.
        for (byte byte1 = byte2; byte1 < g2; byte1++) {
            pairTable[(int) byte2 - 1][(int) byte1] = byte1;
        }

        // Each later cell starts one round past the cell above it, wraps into the range 1 to g2-1,
        // and skips any round already used in column byte2 by earlier rows.
        for (byte2 = 1; byte2 < g2 - 1; byte2++) {
            for (byte byte3 = (byte) (byte2 + 1); byte3 < g2; byte3++) {
                byte k = (byte) (pairTable[(int) byte2 - 1][(int) byte3] + 1);
                boolean flag = false;
                while (!flag) {
                    if (k > g2 - 1) {
                        // The wrap keeps k in 1..g2-1; with g2 = 4, k = 4 becomes 1.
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

    public static void computeRoutes() {
        // Every group takes 4 slots, so twice cardTotal bytes covers both halves; unused slots
        // stay -1.
        for (int i = 0; i < cardTotal << 1; i++) {
            pixelBuffer[i] = -1;
        }
        int k1 = 0;
        for (int i1 = 0; i1 < 2; i1++) {
            for (int k = 0; k < cardTotal >> 1; k++) {
                for (int l = 0; l < cardTotal >> 1; l++) {
                    if (pairTable[k][l] == bonusA + 1) {
                        // The second pass handles the other half of the cards, whose indices are
                        // offset by 16.
                        pixelBuffer[k1 * 4] = (byte) (i1 == 0 ? k : (k + 16));
                        pixelBuffer[k1 * 4 + 1] = (byte) (i1 == 0 ? l : (l + 16));
                        // The pairing that includes itemValues[0] picks the opponent into
                        // itemValues[1], and isClipped records whether the selected card was on
                        // the first side.
                        if (pixelBuffer[k1 << 2] == itemValues[0]) {
                            itemValues[1] = pixelBuffer[(k1 << 2) + 1];
                            isClipped = true;
                        } else if (pixelBuffer[(k1 << 2) + 1] == itemValues[0]) {
                            itemValues[1] = pixelBuffer[k1 << 2];
                            isClipped = false;
                        }
                        k1++;
                    }
                }

            }

        }
        // itemValues[1] has to be set by the loop above; if no pairing matches bonusA + 1 it keeps
        // its previous value.
        Assets.loadUnit(1, alternateMap[itemValues[1]], 0);
    }

    public static void countScores() {
        rankCount = 0;

        int len = cardTotal >> 1;
        int enhance;
        for (int i = 0; i < 2; i++) {
            enhance = i == 0 ? 0 : 16;
            for (int j = 0; j < len; j++) {
                for (int k = 0; k < len; k++) {
                    // Pairings whose stored round equals bonusA are scored; computeRoutes looks at
                    // the following round instead.
                    if (pairTable[j][k] == bonusA) {

                        byte score = MatchEngine.resolvePairing(j + enhance, k + enhance);

                        // score indexes the columns from both ends: column 5 - score for the first
                        // card and score + 1 for the second, so the two tallies mirror each other.
                        cardStats[j + enhance][(5 - score)]++;

                        cardStats[k + enhance][score + 1]++;

                        // Score 3 gives the first card 3 points, score 2 gives both cards 1 point,
                        // and any other score gives the second card 3 points, all added to column
                        // 1.
                        if (score == 3) {
                            cardStats[j + enhance][1] += 3;
                        } else if (score == 2) {
                            cardStats[j + enhance][1]++;
                            cardStats[k + enhance][1]++;
                        } else {
                            cardStats[k + enhance][1] += 3;
                        }
                    }
                }
            }
        }
    }

    public static void rankCards() {
        int half = cardTotal >> 1;
        byte abyte0[] = new byte[cardTotal];

        short word0[] = new short[cardTotal];

        for (int i = 0; i < cardTotal; i++) {
            rankOrder[i] = (byte) i;
            abyte0[i] = cardStats[i][1];
            // The tie-breaker is a short read from offset 5 of the card's stats row.
            word0[i] = readShortAt(cardStats[i], 5);
        }

        // Each half is sorted only within itself (0..half-1 and 16..16+half-1), using points first
        // and then the tie-breaker, both descending.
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
        // bestRank becomes the sorted position of the selected card, counted across the whole
        // rankOrder array.
        for (int i2 = 0; i2 < cardTotal; i2++) {
            if (rankOrder[i2] == itemValues[0]) {
                bestRank = i2;
            }
        }
    }

    /**
     * k chooses one of five 11-entry blocks in achieveCounts; combinations of type and n2 not
     * listed fall back to block 0.
     */
    public static void syncRedcardRecord(boolean flag, int type, int n2) {
        try {
            clipRegion = RecordStore.openRecordStore("record_redcard", true);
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
                for (int l = 0; l < 11; l++) {
                    achieveCounts[l + k * 11] = Team.playerTeam.players[l].redCards;

                    // Each entry gets 4 bytes at offset 4*l + 11*k, so blocks that sit next to
                    // each other overlap in hr, because their strides are 44 bytes apart in
                    // entries but only 11 apart in the byte offset.
                    i = l << 2;
                    i += k * 11;

                    writeIntBytes(hr, i, achieveCounts[l + k * 11]);
                }

                // setRecord assumes record 1 already exists; if the store is empty the exception
                // is swallowed and nothing is written.
                clipRegion.setRecord(1, hr, 0, hr.length);
            } else if (clipRegion.getNumRecords() > 0) {
                clipRegion.getRecord(1, hr, 0);
                int i = 0;
                for (int l = 0; l < 11; l++) {
                    i = l << 2;
                    i += k * 11;
                    achieveCounts[l + k * 11] = readIntBytes(hr, i);
                }
            } else {
                int i = 0;
                for (int l = 0; l < 11; l++) {
                    i = l << 2;
                    i += k * 11;
                    writeIntBytes(hr, i, achieveCounts[l + k * 11]);
                }

                clipRegion.addRecord(hr, 0, hr.length);
            }
        } catch (Exception e) {
        } finally {
            try {
                clipRegion.closeRecordStore();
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
        // type is used as the entry within the block, so it has to fall between 0 and 10.
        return achieveCounts[type + k * 11];
    }

    protected final void hideNotify() {

        resetKeys();

        lastTouchX = lastTouchY = -1000;
        hasSelection = false;
        notifyHidden = true;
        edgeCount = 0;
        // While the store screen is in substate 50, the screen-state reset below is skipped.
        boolean flag = gameState == STATE_STORE && bonusCount2 == 50;
        if ((gameState == STATE_NEWGAME) || flag) {
            if (!flag) {
                Screen.setState(2);
                Assets.setState(3);

                editMode = true;
            }
        }
        if (bonusCount2 == 120 && gameState == STATE_STORE) {
            SaveGame.syncSaveRecord(true);
        }

        try {
            // Only these key codes, or store substate 101, are remembered so that showNotify can
            // replay the sound after the canvas is shown again.
            if ((lastKeyCode == 13 || lastKeyCode == 11
                    || lastKeyCode == 7 || lastKeyCode == 7)) {
                instanceFlag = true;
                instanceCounter = lastKeyCode;
            }

            if (bonusCount2 == 101 && gameState == STATE_STORE) {
                instanceFlag = true;
                instanceCounter = lastKeyCode;
            }

            Tools.stopSound();
        } catch (Exception e) {
        }

        if (bonusCount2 == 139 && gameMode == 3) {
            exitRequested2 = true;
        }
    }

    protected final void showNotify() {

        resetKeys();

        lastTouchX = lastTouchY = -1000;
        hasSelection = false;
        notifyHidden = false;
        Tools.clearQueue();
        cursorVisible = true;
        if ((gameState == STATE_LOADING || gameState == 10)
                && !dialogShown) {
            clearBackground = true;
        }
        if (bonusCount2 == 101) {
            enemyDir = selectedIndex = enemyX = enemySpeed = comboCount2 = bestCombo = bulletSpeed = 0;
            mapBlocked = false;
        }

        if (bonusCount2 == 101) {
            cursorPos = 0;
        }
        if (gameState == STATE_MENU) {
            selectedIndex = 1;
        }
        if (((gameState == STATE_STORE && (bonusCount2 == 124
                || bonusCount2 == 139 || bonusCount2 == 53) && selectedIndex == 0) || (gameState == 9))) {
            selectedIndex = 1;
        }

        // The remembered sound plays again only for code 13 outside gameplay and loading states;
        // the flag is cleared either way.
        if (soundOn && instanceFlag) {
            if ((instanceCounter == 13 && gameState != STATE_GAMING
                    && gameState != STATE_NEWGAME && bonusCount2 != 3 && gameState != 10)) {
                Tools.playSound(instanceCounter);
            }
            instanceFlag = false;
        }

        if (bonusCount2 == 139 && gameMode == 3) {
            exitRequested2 = true;
        }
    }

    public static void toggleAchievement(int i) {
        // This only clears a bit that is set; it never sets one. A mask of exactly bit 8 is reset
        // to 0.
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

    private static int achieveBits = 0x00;

    private static RecordStore achieveStore;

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
        }
    }

    public static void syncCashRecord(boolean flag) {

        try {

            achieveStore = RecordStore.openRecordStore("cash_pack", true);

            byte hr[] = new byte[4];
            if (flag) {
                writeIntBytes(hr, 0, cashBalance);

                // When saving, the first save adds record 1 and later saves overwrite it.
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

        // Big-endian: the most significant byte goes first, and readIntBytes reverses it, for
        // example 300 becomes 0,0,1,44.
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
