import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

final class SoundRecordTool
{
	public static void drawScrollingText(String text, int ignored)
	{
		Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);

		if (GameCanvas.menuScreen != 113) {
			if (GameCanvas.menuScreen == 121) {
				LevelSetup.drawBannerFrame(5, 61, 470, 200, true);//draw message box
			} else {
				LevelSetup.drawBannerFrame(5, 66, 470, 185, true);
			}
		}

		Draw.setClip(GameCanvas.screenGraphics, 5, 76, 470, 163); //keep the scrolling text inside the box
		GameCanvas.screenGraphics.setColor(Integer.MAX_VALUE);
		int lineCount = GameCanvas.drawParagraph(GameCanvas.wrapText(text, 420), GameCanvas.menuScreen != 121 ? 240 : 33, GameCanvas.autoScrollY, 12, 1, GameCanvas.menuScreen != 121 ? 2 : 1, 0, -1, false, true);

		// scroll the text upwards and restart it once it has left the box
		if ((GameCanvas.autoScrollY -= GameCanvas.actionCode) + lineCount * 12 < 60) {
			GameCanvas.autoScrollY = 255;
		}
	}

	public static void applyLineupSubstitutions(int team)
	{
		int remaining = GameCanvas.subsRemaining[team];
		int base = team * 16;

		int k;

		for (k = 0; k < 5; ++k) {
			if (GameCanvas.lineupOrder[base + 11 + k] < 11) {
				// A low code (below 11) in one of the five trailing cells is moved out: it fills
				// the next pick slot from the front (team*3 + 3 - free count) and the matching
				// order slot, then the cell is marked with 43 + k. With 3 free slots, the first
				// pick lands at team*3 + 0.
				GameCanvas.byteBufferE[team * 3 + 3 - GameCanvas.subsRemaining[team]] = GameCanvas.lineupOrder[base + 11 + k];
				GameCanvas.substitutionPairs[team * 6 + 6 - GameCanvas.subsRemaining[team]] = GameCanvas.lineupOrder[base + 11 + k];
				--GameCanvas.subsRemaining[team];
				GameCanvas.lineupOrder[base + 11 + k] = (byte) (43 + k);
			} else if (GameCanvas.lineupOrder[base + 11 + k] < 32) {
				// Codes from 11 to 31 are put back to their home value 11 + k; codes of 32 and up,
				// including the 43 + k marks, stay as they are.
				GameCanvas.lineupOrder[base + 11 + k] = (byte) (11 + k);
			}
		}

		for (k = 0; k < 11; ++k) {
			if (GameCanvas.lineupOrder[base + k] > 10) {
				// Any of the first eleven cells holding a code above 10 is queued into the order
				// slots counted from the free count taken before the first loop, so the
				// trailing-cell pass above does not shift these positions.
				GameCanvas.substitutionPairs[team * 6 + 3 - remaining] = GameCanvas.lineupOrder[base + k];
				--remaining;
			}

			// Afterwards each of the first eleven cells holds its own index again.
			GameCanvas.lineupOrder[base + k] = (byte) k;
		}

	}

	public static void buildLastGoalMessage()
	{
		int entry;
		// Entry is the combined score minus one, capped at 99 so the six-byte record stays inside
		// the buffer; a combined score of 0 gives -1 and a negative index.
		if ((entry = Board.sideA.score + Board.sideB.score - 1) > 99) {
			entry = 99;
		}

		// When bytes 0 and 2 of the record differ, byte 2 picks the owner and a suffix string is
		// added; when they match, byte 0 picks the owner.
		if (GameCanvas.goalLog[entry * 6] != GameCanvas.goalLog[entry * 6 + 2]) {
			if (GameCanvas.goalLog[entry * 6 + 2] == 0) {
				GameCanvas.scorerSide = 0;
				GameCanvas.lastMessage = GameScreen2.labelFor(entry, GameCanvas.scorerSide);
			} else {
				GameCanvas.scorerSide = 1;
				GameCanvas.lastMessage = GameCanvas.nameGrid[1][GameCanvas.goalLog[entry * 6 + 1]];
			}

			GameCanvas.lastMessage = GameCanvas.lastMessage + GameCanvas.getString(429);
		} else if (GameCanvas.goalLog[entry * 6] == 0) {
			GameCanvas.scorerSide = 0;
			GameCanvas.lastMessage = GameScreen2.labelFor(entry, GameCanvas.scorerSide);
		} else {
			GameCanvas.scorerSide = 1;
			GameCanvas.lastMessage = GameCanvas.nameGrid[1][GameCanvas.goalLog[entry * 6 + 1]];
		}

		// Byte 4 at 30 or more rounds byte 3 up by one before it is shown with a trailing
		// apostrophe, so 12 with 45 shows as 13'.
		if (GameCanvas.goalLog[entry * 6 + 4] >= 30) {
			GameCanvas.lastMessage = GameCanvas.lastMessage + " " + (GameCanvas.goalLog[entry * 6 + 3] + 1) + "\'";
		} else {
			GameCanvas.lastMessage = GameCanvas.lastMessage + " " + GameCanvas.goalLog[entry * 6 + 3] + "\'";
		}
	}

	public static void drawBackdrop(boolean skipMap, boolean striped)
	{
		Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);

		if (!skipMap && GameCanvas.matchPaused) {
			GameCanvas.drawMapAt(GameCanvas.viewX, GameCanvas.viewY);
			GameScreen.drawActors();
		}

		if (striped) {
			for (int y = 0; y < 320; y += 2) {
				GameCanvas.screenGraphics.setColor(16777215);
				Draw.drawLine(GameCanvas.screenGraphics, 0, y, 480, y);
			}
		}

	}

	public static void drawStatHexagonFrame(byte kind, int centerX, int centerY, int size, boolean flag)
	{
		Actor.sprite.sheet.drawFrame(GameCanvas.screenGraphics, 47, 0, centerX - 28, centerY - 28, 0, 0);
		int[] xs = GameCanvas.statHexagonX[0];
		GameCanvas.statHexagonX[0][3] = centerX;
		xs[0] = centerX;
		GameCanvas.statHexagonY[0][0] = centerY - 28 - 3;
		// The six points form a hexagon around the centre with radius 28; sin30 and cos30 are the
		// sine and cosine of 30 degrees scaled by 256, so the side points are moved by 28 * value >> 8.
		GameCanvas.statHexagonX[0][1] = GameCanvas.statHexagonX[0][2] = centerX + (28 * GameCanvas.cos30 >> 8);
		GameCanvas.statHexagonY[0][1] = GameCanvas.statHexagonY[0][5] = centerY - (28 * GameCanvas.sin30 >> 8);
		GameCanvas.statHexagonY[0][2] = GameCanvas.statHexagonY[0][4] = centerY + (28 * GameCanvas.sin30 >> 8);
		GameCanvas.statHexagonY[0][3] = centerY + 28 + 3;
		GameCanvas.statHexagonX[0][4] = GameCanvas.statHexagonX[0][5] = centerX - (28 * GameCanvas.cos30 >> 8);
		// Each label is placed beside its hexagon point and pushed outward by the text height in
		// fontHeights[2] so it does not overlap the frame.
		GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.getString(160), GameCanvas.statHexagonX[0][0], GameCanvas.statHexagonY[0][0] - GameCanvas.fontHeights[2] + GameCanvas.fontLeading[2], 2, 2, 1);
		GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.getString(158), GameCanvas.statHexagonX[0][0] + 56 - 8, GameCanvas.statHexagonY[0][1] - GameCanvas.fontHeights[2], 2, 4, 1);
		GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.getString(437), GameCanvas.statHexagonX[0][0] + 56 - 8, GameCanvas.statHexagonY[0][2] + (GameCanvas.fontHeights[2] >> 1), 2, 4, 1);
		GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.getString(161), GameCanvas.statHexagonX[0][3], GameCanvas.statHexagonY[0][3], 2, 2, 1);
		GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.getString(438), GameCanvas.statHexagonX[0][0] - 56 + 4, GameCanvas.statHexagonY[0][4] + 7, 2, 1, 1);
		GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.getString(163), GameCanvas.statHexagonX[0][0] - 56 + 4, GameCanvas.statHexagonY[0][5] - GameCanvas.fontHeights[2], 2, 1, 1);
	}

	public static void drawPolygonOutline(int x, int y, int size, byte[] stats, int offset, int row, int color)
	{
		int scale = 2;
		byte[] order;
		// The two stat rows in teamRatings use the names order for picking the six values; every
		// other array uses the descriptions order.
		if (stats != GameCanvas.teamRatings[0] && stats != GameCanvas.teamRatings[1]) {
			order = GameCanvas.descriptions;
		} else {
			order = GameCanvas.names;
		}

		byte top = stats[order[0] + offset];
		byte bottom = stats[order[1] + offset];
		byte upperLeft = stats[order[2] + offset];
		byte upperRight = stats[order[3] + offset];
		byte lowerRight = stats[order[4] + offset];
		byte lowerLeft = stats[order[5] + offset];
		// each corner of the hexagon moves towards the center as its value gets larger
		GameCanvas.statHexagonX[row][0] = x;
		// A value of 10 puts its corner at the centre, and each point below 10 moves it 2 pixels
		// outward; a value of 0 gives 20 pixels.
		GameCanvas.statHexagonY[row][0] = y - (10 - top) * scale;
		GameCanvas.statHexagonX[row][1] = x + ((10 - upperRight) * scale * GameCanvas.cos30 >> 8);
		GameCanvas.statHexagonY[row][1] = y - ((10 - upperRight) * scale * GameCanvas.sin30 >> 8);
		GameCanvas.statHexagonX[row][2] = x + ((10 - lowerRight) * scale * GameCanvas.cos30 >> 8);
		GameCanvas.statHexagonY[row][2] = y + ((10 - lowerRight) * scale * GameCanvas.sin30 >> 8);
		GameCanvas.statHexagonX[row][3] = x;
		GameCanvas.statHexagonY[row][3] = y + (10 - bottom) * scale;
		GameCanvas.statHexagonX[row][4] = x - ((10 - lowerLeft) * scale * GameCanvas.cos30 >> 8);
		GameCanvas.statHexagonY[row][4] = y + ((10 - lowerLeft) * scale * GameCanvas.sin30 >> 8);
		GameCanvas.statHexagonX[row][5] = x - ((10 - upperLeft) * scale * GameCanvas.cos30 >> 8);
		GameCanvas.statHexagonY[row][5] = y - ((10 - upperLeft) * scale * GameCanvas.sin30 >> 8);
		GameCanvas.screenGraphics.setColor(color);

		// outline drawn two pixels thick
		for (int k = 0; k < GameCanvas.statHexagonX[0].length; ++k) {
			Draw.drawLine(GameCanvas.screenGraphics, GameCanvas.statHexagonX[row][k % GameCanvas.statHexagonX[0].length], GameCanvas.statHexagonY[row][k % GameCanvas.statHexagonX[0].length], GameCanvas.statHexagonX[row][(k + 1) % GameCanvas.statHexagonX[0].length], GameCanvas.statHexagonY[row][(k + 1) % GameCanvas.statHexagonX[0].length]);
			Draw.drawLine(GameCanvas.screenGraphics, GameCanvas.statHexagonX[row][k % GameCanvas.statHexagonX[0].length], GameCanvas.statHexagonY[row][k % GameCanvas.statHexagonX[0].length] - 1, GameCanvas.statHexagonX[row][(k + 1) % GameCanvas.statHexagonX[0].length], GameCanvas.statHexagonY[row][(k + 1) % GameCanvas.statHexagonX[0].length] - 1);
		}

	}

	public static void setViewBounds(int left, int top, int width, int height, int padding, boolean flag)
	{
		GameCanvas.formationLeft = left;
		GameCanvas.formationTop = top;
		GameCanvas.formationWidth = width;
		GameCanvas.formationHeight = height;
		GameCanvas.sfxE = GameCanvas.formationTop;
		GameCanvas.sfxF = GameCanvas.formationWidth - (padding << 1);
		GameCanvas.sfxG = GameCanvas.formationTop + GameCanvas.formationHeight - 5;
		GameCanvas.sfxH = GameCanvas.formationWidth;
	}

	public static boolean isRoundFinished()
	{
		boolean finished = false;
		if (GameCanvas.matchPeriod == 2) {
			// In periods 2 and 4 the round goes on only while its flag is set and the scores stay
			// level, or, in a second leg, while both scores still match the stored ones.
			finished = !GameCanvas.extraTimeOn || Board.sideA.score != Board.sideB.score && !GameCanvas.isSecondLeg || GameCanvas.isSecondLeg && (Board.sideB.score != GameCanvas.scoreBonusA || Board.sideA.score != GameCanvas.losses);
		} else if (GameCanvas.matchPeriod == 4) {
			finished = !GameCanvas.penaltiesOn || Board.sideA.score != Board.sideB.score && !GameCanvas.isSecondLeg || GameCanvas.isSecondLeg && (Board.sideB.score != GameCanvas.scoreBonusA || Board.sideA.score != GameCanvas.losses);
		} else if (GameCanvas.matchPeriod == 99) {
			finished = true;
		} else if (GameCanvas.matchPeriod == 100) {
			finished = true;
		}

		return finished;
	}

	public static void endPeriod()
	{
		if (isRoundFinished()) {
			// Only the first eleven units are checked; indices 11 to 15 are skipped.
			for (int k = 0; k < 16; ++k) {
				if (k < 11 && Board.sideA.unitSlots[k].flag == 1) {
					Board.sideA.unitSlots[k].flag = 0;
				}
			}

			// instanceReady makes sure the reward of 200 for a win, 100 for a draw or 50 for a
			// loss is paid and stored once per round.
			if (GameCanvas.instanceReady) {
				if (Board.sideA.score > Board.sideB.score) {
					GameCanvas.matchReward = 200;
				} else if (Board.sideA.score < Board.sideB.score) {
					GameCanvas.matchReward = 50;
				} else {
					GameCanvas.matchReward = 100;
				}

				GameCanvas.cashBalance += GameCanvas.matchReward;
				GameCanvas.syncCashRecord(true);
				GameCanvas.instanceReady = false;
			}

			if (GameCanvas.gameType == 1 || GameCanvas.gameType == 2) {
				GameCanvas.syncRedcardRecord(true, GameCanvas.gameType, GameCanvas.gridMode);
			}

			if (GameCanvas.gridCells[GameCanvas.userIsHome ? Board.leftIndex : Board.rightIndex][4] == 0) {
				GameCanvas.toggleAchievement(1);
			}

			GameCanvas.resultPending = true;
			if (GameCanvas.menuScreen != 139) {
				GameScreens.stopMatch();
			}

			GameCanvas.postMatchScreen = 106;
			// matchesPlayed stops at 255 so it never grows past that value.
			if (GameCanvas.matchesPlayed < 255) {
				++GameCanvas.matchesPlayed;
			}
		} else if (GameCanvas.matchPeriod == 4) {
			// Period 4 switches to period 99, which isRoundFinished always treats as finished, so the
			// next call takes the round-end branch.
			GameCanvas.matchPeriod = 99;
			Board.turnIndex = 0;
			Board.activeSide = 0;
			Board.sideA.flipped = true;
			Board.sideB.flipped = false;
			Sound.startPhase(8, Board.activeSide, GameCanvas.drawX << 8, 0);
		} else if (GameCanvas.matchPeriod == 1) {
			GameHelper.enqueue(14);
			GameScreen.setMenuScreen(106);
			GameScreens.setState(2);
		} else {
			// The player and opponent active flags are both flipped so exactly one stays active,
			// provided exactly one was active before.
			Board.activeSide = 1 - Board.activeSide;
			Board.sideA.flipped = !Board.sideA.flipped;
			Board.sideB.flipped = !Board.sideB.flipped;
			Sound.startPhase(2, Board.activeSide, 0, 1536);
			GameFlowKt.advancePeriod();
		}

		if (!GameCanvas.isPlayerReady() || !GameCanvas.isNotActionCode(GameCanvas.lastKeyCode)) {
			// A failure while stopping the sound is ignored so the turn change itself still goes
			// through.
			try {
				GameHelper.stopSound();
			} catch (Exception e) {
				;
			}
		}
	}

	public static void drawClippedImage(int srcX, int srcY, int width, int height, int destX, int destY)
    {
        if (Board.screenMode == 11) {
        	Draw.setClip(GameCanvas.screenGraphics, 0, 31, 480, 258);
        } else {
        	Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
        }
        // The clip is narrowed to the target area and the image is shifted by the source offset,
        // so only the chosen part of helpImage shows; the clip is left set for later drawing.
        GameCanvas.screenGraphics.clipRect(destX, destY, width, height);
        GameCanvas.screenGraphics.drawImage(GameCanvas.helpImage, destX - srcX, destY - srcY, 0);
    }

	public static void createIcons()
	{
		// Nothing is built in this case, so matchFlagsImage and bgImageK keep whatever they held before.
		if (GameCanvas.matchMode == 2) {
			return;
		}

		GameCanvas.matchFlagsImage = Image.createImage(28, 21);
		GameCanvas.bufferGraphicsD = GameCanvas.matchFlagsImage.getGraphics();
		if (GameCanvas.gameType == 0) {
			GameCanvas.drawTeamFlag(GameCanvas.bufferGraphicsD, GameCanvas.matchTeams[0], 0, 306);
			GameCanvas.drawTeamFlag(GameCanvas.bufferGraphicsD, GameCanvas.matchTeams[1], 0, 292);
		} else {
			// Outside game type 0, matchTeams entries go through slotTeams before they are drawn;
			// resetSlots fills that map with -1, which would be an invalid index here.
			GameCanvas.drawTeamFlag(GameCanvas.bufferGraphicsD, GameCanvas.slotTeams[GameCanvas.matchTeams[0]], 0, 306);
			GameCanvas.drawTeamFlag(GameCanvas.bufferGraphicsD, GameCanvas.slotTeams[GameCanvas.matchTeams[1]], 0, 292);
		}

		GameCanvas.bgImageK = Image.createImage(9, 14);
		GameCanvas.bufferGraphicsD = GameCanvas.bgImageK.getGraphics();
		GameCanvas.bufferGraphicsD.setColor(3804419);
		Draw.setClip(GameCanvas.bufferGraphicsD, 0, 0, 9, 14);
		Draw.fillRect(GameCanvas.bufferGraphicsD, 0, 0, 9, 14);
		if (GameCanvas.gameType == 0) {
			GameCanvas.drawSideIcon(GameCanvas.bufferGraphicsD, GameCanvas.matchTeams[0], 0, 0);
			GameCanvas.drawSideIcon(GameCanvas.bufferGraphicsD, GameCanvas.matchTeams[1], 0, 7);
		} else {
			GameCanvas.drawSideIcon(GameCanvas.bufferGraphicsD, GameCanvas.slotTeams[GameCanvas.matchTeams[0]], 0, 0);
			GameCanvas.drawSideIcon(GameCanvas.bufferGraphicsD, GameCanvas.slotTeams[GameCanvas.matchTeams[1]], 0, 7);
		}
	}

	public static void clearStandings()
	{
		GameCanvas.currentRound = 0;

		int k;
		for (k = 0; k < GameCanvas.teamStandings.length; ++k) {
			for (int column = 0; column < 8; ++column) {
				GameCanvas.teamStandings[k][column] = 0;
			}
		}

		for (k = 0; k < GameCanvas.glyphWidths.length; ++k) {
			// -1 marks a bracket slot entry as not set yet.
			GameCanvas.glyphWidths[k] = -1;
		}

	}

	public static void clearCounters()
	{
		int k;
		for (k = 0; k < GameCanvas.squadGoals.length; ++k) {
			GameCanvas.squadGoals[k] = 0;
		}

		for (k = 0; k < GameCanvas.squadAssists.length; ++k) {
			GameCanvas.squadAssists[k] = 0;
		}

		for (k = 0; k < GameCanvas.squadAvgRatings.length; ++k) {
			GameCanvas.squadAvgRatings[k] = 0;
		}

		for (k = 0; k < GameCanvas.glyphOffsets.length; ++k) {
			GameCanvas.glyphOffsets[k] = 0;
		}

	}

	public static boolean isUnlocked(int code)
	{
		// Codes 43 to 51 each map to one bit of teamLockMask, from bit 0 to bit 8; any other code is
		// locked.
		if (code >= 43 && code < 52 && (GameCanvas.teamLockMask & 1 << code - 43) != 0) {
			return true;
		}
		return false;
	}

	public static void accessRecordStore(boolean save, String storeName)
	{
		try {
			int mode = GameCanvas.gridMode;
			// The save buffer holds 426 bytes and is allocated fresh on every call; it is set to
			// null once the store is closed, but stays allocated if an exception is thrown first.
			GameCanvas.saveBuffer = new byte[426];
			if (save) {
				GameCanvas.recordStore = RecordStore.openRecordStore(storeName, true);
				// The game state is always kept in record 1; it is overwritten if the store
				// already has records and added otherwise.
				if (GameCanvas.recordStore.getNumRecords() > 0) {
					GameCanvas.packGameState();
					GameCanvas.recordStore.setRecord(1, GameCanvas.saveBuffer, 0, GameCanvas.saveBuffer.length);
				} else {
					GameCanvas.packGameState();
					GameCanvas.recordStore.addRecord(GameCanvas.saveBuffer, 0, GameCanvas.saveBuffer.length);
				}
			} else {
				try {
					GameCanvas.recordStore = RecordStore.openRecordStore(storeName, false);
				} catch (Exception e) {
					GameCanvas.saveOpen = false;
					return;
				}

				if (GameCanvas.recordStore.getNumRecords() > 0) {
					GameCanvas.recordStore.getRecord(1, GameCanvas.saveBuffer, 0);
					GameCanvas.unpackGameState();
					GameCanvas.saveOpen = true;
				}
			}

			GameCanvas.recordStore.closeRecordStore();
			GameCanvas.saveBuffer = null;
		} catch (Exception e) {
			try {
				GameCanvas.recordStore.closeRecordStore();
			} catch (Exception e2) {
			}
		}
	}

	// A fresh league table: the pairing and ranking arrays sized for competitionSize, then every
	// team's results, the round and the bracket cleared.
	public static void initGrid()
	{
		allocateBuffers();
		clearStandings();
	}

	public static void allocateBuffers()
	{
		// pairTable is a square grid with half as many rows and columns as there are teams, and
		// competitionSize must be set before this call.
		GameCanvas.pairTable = new byte[GameCanvas.competitionSize >> 1][GameCanvas.competitionSize >> 1];
		GameCanvas.rankOrder = new byte[GameCanvas.competitionSize];
	}

	public static void clearGrid()
	{
		GameCanvas.currentRound = 0;

		for (int k = 0; k < GameCanvas.competitionSize; ++k) {
			for (int column = 0; column < 8; ++column) {
				GameCanvas.teamStandings[k][column] = 0;
			}
		}

	}

	public static void resetSlots()
	{
		for (int k = 0; k < GameCanvas.competitionSize; ++k) {
			GameCanvas.slotTeams[k] = -1;
		}

	}

	public static void recordTrophy()
	{
		int mode = GameCanvas.gridMode;
		GameCanvas.trophyRoom[mode << 1] = 1;
		// Each grid mode uses two bytes of trophyRoom: a set marker and the mapped value of the
		// first item.
		GameCanvas.trophyRoom[(mode << 1) + 1] = GameCanvas.slotTeams[GameCanvas.matchTeams[0]];
		GameCanvas.lastWonCompetition = mode;
		GameFlowKt.syncSaveRecord(true);
	}
}
