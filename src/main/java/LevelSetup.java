/**
 * Resets the board, both sides and shared match state for a new match, and places units, actors
 * and the ball according to matchMode; it also holds small drawing and string helpers. startGame
 * runs resetPlayers first, because the setup after it reads the activeSide and flipped flags that
 * resetPlayers sets. It then branches on matchMode, lets a penalty shoot-out override the result,
 * and finally allocates a fresh replay ring.
 */
final class LevelSetup {
	/**
	 * Fills a white strip from x 5 to x 475 at the given y and height.
	 */
	public static void drawBannerFrame(int x, int y, int width, int height, boolean z) {
		GameCanvas.drawFilledRect(5, y, 470, height, 16777215, true);
	}

	public static void drawTextAt(int x, int y, int width, int height) {
		GameCanvas.drawFilledRect(x, y, width, height, 16777215, true);
	}

	public static void resetScroll() {
		GameCanvas.frameWidth = 0;
		GameCanvas.frameX = 0;
		GameCanvas.frameHeight = 0;
	}

	/**
	 * Replaces only the first occurrence of c. For example, ("% left", '%', "5") gives "5 left",
	 * and a template without c comes back unchanged.
	 */
	public static String replaceChar(String template, char c, String replacement) {
		String text = template;
		String insertText = replacement;
		StringBuffer stringBuffer = new StringBuffer(text);

		int index;
		if ((index = text.indexOf(c)) != -1) {
			stringBuffer.deleteCharAt(index);
			return stringBuffer.insert(index, insertText).toString();
		} else {
			return text;
		}
	}

	public static boolean isDisabled() {
		return false;
	}

	/**
	 * Outlines a 232 by 68 box in the given color, with its left edge 40 pixels left of x and its
	 * top at y 191.
	 */
	public static void drawPanel(int x, int y, int width, int height, int i5, int color, int i7, int i8) {
		GameCanvas.screenGraphics.setColor(color);
		Draw.drawRect(GameCanvas.screenGraphics, x - 40, 191, 232, 68);
	}

	public static void resetPlayers() {
		// sideB always gets mode 1. sideA gets 0 unless matchMode 3 gives it 1 too, and matchMode
		// 2 copies the canvas cursor frame and timer to sideA.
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

		// The previous scores are saved into scoreBonusA and losses before both are zeroed, so
		// these lines must stay in this order.
		GameCanvas.scoreBonusA = Board.sideA.score;
		GameCanvas.losses = Board.sideB.score;
		Board.sideA.score = 0;
		Board.sideB.score = 0;
		GameCanvas.randomIndex = 0;
		Board.labelTexts = null;
		Board.byteBufferB = null;
		Unit.helpShorts = null;
		Board.maxLevel = -1;

		// Each side's 11 slots lose their behavior, per-match state and queued flag.
		for (int i = 0; i < 2; ++i) {
			for (int slot = 0; slot < 11; slot++) {
				Board.sides[i].unitSlots[slot].setBehavior(0);
				Board.sides[i].unitSlots[slot].resetForMatch();
				Board.sides[i].unitSlots[slot].queued = 0;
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
		// Difficulty below 2 starts training at step -2, and higher levels start at -1.
		Board.trainingStep = GameCanvas.difficulty < 2 ? -2 : -1;
		// A new match has no step action pending (the last match may leave it set).
		Board.actionPending = false;
		Unit homeUnit;
		Unit awayUnit;
		// matchMode 4 only places the ball and the camera. 83968 equals 328 << 8, the same scaling
		// as the (528 - drawY) << 8 terms below.
		if (GameCanvas.matchMode == 4) {
			Actor.placeBall(83968, 0);
			GameHud.updateCamera(true);
			Board.phase = 0;
		} else {
			// Modes 2 and 6 skip the walk-out line-up and only start phase 2, with side 0 kicking
			// off in game type 1 on grid mode 0.
			if (GameCanvas.matchMode != 2 && GameCanvas.matchMode != 6) {
				Sound.resetMatchFlow();
				Board.phase = -1;
				Board.pending = -1;
				// A cancelled match releases the current actor's sheet and requests garbage
				// collection before phase 2 starts.
				if (GameCanvas.cancelled) {
					if (Actor.currentActor != null && Actor.currentActor.sheet != null) {
						Actor.currentActor.sheet.release();
					}

					System.gc();
					Sound.startPhase(2, Board.activeSide, 0, 1536);
				} else if (!GameCanvas.penaltyShootout) {
					GameCanvas.scrollTo(true, 598, 140, 0, -1);
					GameHud.updateCamera(true);
					GameCanvas.loadFrame(0, 2);
					Sound.startPhase(11, Board.activeSide, 0, 1536);
					Actor.placeBall(0, 0);
				} else {
					Board.cancelled = false;
					Board.menuState = 0;
					// Shift binds looser than minus, so this is (528 - drawY) << 8; for example,
					// drawY 16 gives 131072.
					GameCanvas.unprojectToView(528 - GameCanvas.drawY << 8, 0, 0);
					GameCanvas.scrollTo(true, GameCanvas.mappedPointX, GameCanvas.mappedPointY, 0, -1);
					GameHud.updateCamera(true);
				}

				// In either layout, home units start 2560 to the left of away units: -1280 against
				// 1280, or 1280 against 3840.
				for (i = 0; i < 11; i++) {
					homeUnit = GameCanvas.userIsHome ? Board.sideA.unitSlots[i] : Board.sideB.unitSlots[i];
					// animFrames2[stadiumIndex] chooses one of two start layouts. Both sides and both
					// actors must use the same selector, or their positions will not match.
					homeUnit.posX = GameCanvas.animFrames2[GameCanvas.stadiumIndex] == 0 ? -1280 : 1280;
					homeUnit.posY = GameCanvas.animFrames2[GameCanvas.stadiumIndex] == 0 ? -106496 : -103936;
					homeUnit.runSpeed = GameCanvas.animFrames2[GameCanvas.stadiumIndex] == 0 ? 4 : 5;
					homeUnit.standStill(true);
					homeUnit.walkingOut = false;

					awayUnit = GameCanvas.userIsHome ? Board.sideB.unitSlots[i] : Board.sideA.unitSlots[i];
					awayUnit.posX = GameCanvas.animFrames2[GameCanvas.stadiumIndex] == 0 ? 1280 : 3840;
					awayUnit.posY = GameCanvas.animFrames2[GameCanvas.stadiumIndex] == 0 ? -106496 : -103936;
					awayUnit.runSpeed = GameCanvas.animFrames2[GameCanvas.stadiumIndex] == 0 ? 4 : 5;
					awayUnit.standStill(true);
					awayUnit.walkingOut = false;
				}
			} else if (GameCanvas.gameType == 1 && GameCanvas.gridMode == 0) {
				Sound.startPhase(2, 0, 0, 1536);
			} else {
				Sound.startPhase(2, Board.activeSide, 0, 1536);
			}

			// The period counter is zeroed before advancePeriod moves it on and the clock is
			// drawn.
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

		// The shoot-out branch runs after the normal setup and overrides the mode, the timers, the
		// sides and the music.
		if (GameCanvas.penaltyShootout) {
			GameCanvas.matchPeriod = 99;
			Board.turnIndex = 0;
			Board.activeSide = 0;
			Board.sideA.flipped = true;
			Board.sideB.flipped = false;
			Actor.placeBall(528 - GameCanvas.drawY << 8, 256);
			GameHud.updateCamera(true);
			Sound.startPhase(8, Board.activeSide, 528 - GameCanvas.drawY + 1 << 8, 1024);
		}

		// The replay ring: 2580 shorts of recorded frames (GameScreen.drawActors, stepReplay).
		GameCanvas.replayBuffer = new short[2580];
		GameCanvas.replayStart = 0;
		GameCanvas.replayEnd = 0;
		GameCanvas.replayWrapped = false;
		GameCanvas.hintShown = false;
		// Slots are cleared only for matchMode 0 or 3, and only outside a shoot-out or a cancelled
		// match.
		if ((GameCanvas.matchMode == 0 || GameCanvas.matchMode == 3) && !GameCanvas.penaltyShootout && !GameCanvas.cancelled) {
			GameCanvas.clearSlots();
		}

	}
}
