final class LevelSetup {
	public static void drawBannerFrame(int i, int i2, int i3, int i4, boolean z) {
		GameCanvas.drawFilledRect(5, i2, 470, i4, 16777215, true);
	}

	public static void drawTextAt(int i, int i2, int i3, int i4) {
		GameCanvas.drawFilledRect(i, i2, i3, i4, 16777215, true);
	}

	public static void resetScroll() {
		GameCanvas.frameWidth = 0;
		GameCanvas.frameX = 0;
		GameCanvas.frameHeight = 0;
	}

	public static String replaceChar(String string, char c, String string2) {
		String string3 = string;
		String s = string2;
		StringBuffer stringBuffer = new StringBuffer(string3);

		int i;
		// Only the first occurrence of c is replaced. If c is absent, the input string is returned
		// unchanged.
		if ((i = string3.indexOf(c)) != -1) {
			stringBuffer.deleteCharAt(i);
			return stringBuffer.insert(i, s).toString();
		} else {
			return string3;
		}
	}

	public static boolean isDisabled() {
		return false;
	}

	public static void drawPanel(int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
		GameCanvas.screenGraphics.setColor(i6);
		Draw.drawRect(GameCanvas.screenGraphics, i - 40, 191, 232, 68);
	}

	public static void resetPlayers() {
		Board.sideA.mode = 0;
		Board.sideB.mode = 1;
		if (GameCanvas.matchMode == 3) {
			Board.sideA.mode = 1;
		} else if (GameCanvas.matchMode == 2) {
			Board.sideA.cursorFrame = GameCanvas.cursorFrame;
			Board.sideA.cursorTimer = GameCanvas.cursorTimer;
		}

		// leftIndex and rightIndex (the home side first, as the score bars and reports show them)
		// are always 0/1 opposites; the home side kicks off, and each side's flipped flag mirrors
		// that choice.
		Board.activeSide = Board.leftIndex = GameCanvas.userIsHome ? 0 : 1;
		Board.rightIndex = 1 - Board.leftIndex;
		Board.sideA.flipped = GameCanvas.userIsHome;
		Board.sideB.flipped = !GameCanvas.userIsHome;
		Board.flashing = false;
		Board.flashTick = 0;

		for (int i = 0; i < 12; i++) {
			GameCanvas.gridCells[0][i] = 0;
			GameCanvas.gridCells[1][i] = 0;
		}

		// The last match counts are saved into scoreBonusA and losses before being zeroed, so this
		// must run before anything reads the totals.
		GameCanvas.scoreBonusA = Board.sideA.score;
		GameCanvas.losses = Board.sideB.score;
		Board.sideA.score = 0;
		Board.sideB.score = 0;
		GameCanvas.randomIndex = 0;
		Board.labelTexts = null;
		Board.byteBufferB = null;
		Unit.helpShorts = null;
		Board.maxLevel = -1;

		for (int i = 0; i < 2; ++i) {
			for (int i2 = 0; i2 < 11; i2++) {
				Board.sides[i].unitSlots[i2].setMode(0);
				Board.sides[i].unitSlots[i2].clearPending();
				Board.sides[i].unitSlots[i2].queued = 0;
			}
		}

	}

	public static void startGame() {
		resetPlayers();
		GameCanvas.benchSkill = new int[5];
		GameCanvas.pauseStartTime = 0L;
		GameCanvas.pausedDuration = 0L;
		GameCanvas.instanceReady = true;

		int i;
		for (i = 0; i < 2; ++i) {
			Board.sides[i].levelIndex = 0;
			Board.sides[i].bottomBarHeight = 0;
		}

		Board.dialogOpen = false;
		// This is the initial row, which depends on difficulty: -2 below difficulty 2, otherwise
		// -1.
		Board.lastRow = GameCanvas.difficulty < 2 ? -2 : -1;
		// A new challenge has no step action pending (leaving the last one left it set).
		Board.actionPending = false;
		Unit unit;
		Unit unit2;
		if (GameCanvas.matchMode == 4) {
			Actor.moveTo(83968, 0);
			GameHud.updateCamera(true);
			Board.phase = 0;
		} else {
			if (GameCanvas.matchMode != 2 && GameCanvas.matchMode != 6) {
				Sound.stopMusic();
				Board.phase = -1;
				Board.pending = -1;
				if (GameCanvas.cancelled) {
					// The current clip is released and a collection is requested before the music
					// loads, presumably to free memory first.
					if (Actor.currentActor != null && Actor.currentActor.sheet != null) {
						Actor.currentActor.sheet.release();
					}

					System.gc();
					Sound.play(2, Board.activeSide, 0, 1536);
				} else if (!GameCanvas.penaltyShootout) {
					GameCanvas.scrollTo(true, 598, 140, 0, -1);
					GameHud.updateCamera(true);
					GameCanvas.loadFrame(0, 2);
					Sound.play(11, Board.activeSide, 0, 1536);
					Actor.moveTo(0, 0);
				} else {
					Board.cancelled = false;
					Board.menuState = 0;
					GameCanvas.unprojectToView(528 - GameCanvas.drawY << 8, 0, 0);
					GameCanvas.scrollTo(true, GameCanvas.mappedPointX, GameCanvas.mappedPointY, 0, -1);
					GameHud.updateCamera(true);
				}

				for (i = 0; i < 11; i++) {
					unit = GameCanvas.userIsHome ? Board.sideA.unitSlots[i] : Board.sideB.unitSlots[i];
					// animFrames2[stadiumIndex] chooses one of two start layouts. Both sides and both
					// actors must use the same selector, or their positions will not match.
					unit.posX = GameCanvas.animFrames2[GameCanvas.stadiumIndex] == 0 ? -1280 : 1280;
					unit.posY = GameCanvas.animFrames2[GameCanvas.stadiumIndex] == 0 ? -106496 : -103936;
					unit.runSpeed = GameCanvas.animFrames2[GameCanvas.stadiumIndex] == 0 ? 4 : 5;
					unit.update(true);
					unit.moving = false;

					unit2 = GameCanvas.userIsHome ? Board.sideB.unitSlots[i] : Board.sideA.unitSlots[i];
					unit2.posX = GameCanvas.animFrames2[GameCanvas.stadiumIndex] == 0 ? 1280 : 3840;
					unit2.posY = GameCanvas.animFrames2[GameCanvas.stadiumIndex] == 0 ? -106496 : -103936;
					unit2.runSpeed = GameCanvas.animFrames2[GameCanvas.stadiumIndex] == 0 ? 4 : 5;
					unit2.update(true);
					unit2.moving = false;
				}
			} else if (GameCanvas.gameType == 1 && GameCanvas.gridMode == 0) {
				Sound.play(2, 0, 0, 1536);
			} else {
				Sound.play(2, Board.activeSide, 0, 1536);
			}

			GameCanvas.matchPeriod = 0;
			GameFlowKt.advancePeriod();
			GameCanvas.drawClock();
			Actor player;
			(player = Actor.playerActor).setAnimation(GameCanvas.animFrames2[GameCanvas.stadiumIndex] == 0 ? 2 : 3, false);
			player.posX = GameCanvas.animFrames2[GameCanvas.stadiumIndex] == 0 ? -8960 : -147968;
			player.posY = GameCanvas.animFrames2[GameCanvas.stadiumIndex] == 0 ? -89088 : -75776;
			// unprojectToView writes its results into mappedPointX and mappedPointY, which become
			// the actor's target, so this call must come directly before those reads.
			GameCanvas.unprojectToView(player.posX, player.posY, 0);
			player.screenX = GameCanvas.mappedPointX;
			player.screenY = GameCanvas.mappedPointY;
			Actor opponent;
			(opponent = Actor.opponentActor).setAnimation(GameCanvas.animFrames2[GameCanvas.stadiumIndex] == 0 ? 0 : 1, false);
			opponent.posX = GameCanvas.animFrames2[GameCanvas.stadiumIndex] == 0 ? 7680 : -133888;
			opponent.posY = GameCanvas.animFrames2[GameCanvas.stadiumIndex] == 0 ? -89088 : -91136;
			GameCanvas.unprojectToView(opponent.posX, opponent.posY, 0);
			opponent.screenX = GameCanvas.mappedPointX;
			opponent.screenY = GameCanvas.mappedPointY;
		}

		// The key-item branch runs after the normal setup and overrides the mode, the timers, the
		// sides and the music.
		if (GameCanvas.penaltyShootout) {
			GameCanvas.matchPeriod = 99;
			Board.turnIndex = 0;
			Board.activeSide = 0;
			Board.sideA.flipped = true;
			Board.sideB.flipped = false;
			Actor.moveTo(528 - GameCanvas.drawY << 8, 256);
			GameHud.updateCamera(true);
			Sound.play(8, Board.activeSide, 528 - GameCanvas.drawY + 1 << 8, 1024);
		}

		// The replay ring: 2580 shorts of recorded frames (GameScreen.drawActors, stepReplay).
		GameCanvas.replayBuffer = new short[2580];
		GameCanvas.replayStart = 0;
		GameCanvas.replayEnd = 0;
		GameCanvas.replayWrapped = false;
		GameCanvas.hintShown = false;
		// Slots are cleared only for a fresh start in modes 0 or 3.
		if ((GameCanvas.matchMode == 0 || GameCanvas.matchMode == 3) && !GameCanvas.penaltyShootout && !GameCanvas.cancelled) {
			GameCanvas.clearSlots();
		}

	}
}
