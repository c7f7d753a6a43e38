/**
 * Handles game-state changes and draws per-frame screen effects, all through shared static fields
 * of GameCanvas and Board rather than instance state. setState stores the new state and clears the
 * animation step. stopMatch calls setState(5), redraws the frozen field and pauses, clears
 * per-match unit flags, and counts goal-log entries into cursorStops to award achievements. The
 * sweep line, confetti, weather, flash and clock banner each advance their own counters on every
 * call, so their speed depends on how often they are called. charIndex maps a character to a font
 * index.
 */
final class GameScreens {
	/**
	 * State 13 restarts animTicks, and state 14 locks input and closes the active menu; each of
	 * these happens before the new state is stored, and every change zeroes animationStep.
	 */
	public static void setState(int gameState) {
		if (gameState == 13) {
			GameCanvas.animTicks = 0;
		}

		if (gameState == 14) {
			GameCanvas.inputLocked = true;
			GameCanvas.activeMenu = 0;
		}

		GameCanvas.gameState = gameState;
		GameCanvas.animationStep = 0;
		int i;
		if (gameState == 6) {
			for (i = 0; i < 1; ++i) {
				int offset;
				// Re-roll until the value differs from 13
				while ((offset = GameHelper.randomInRange(0, 4)) == 13) {
				}
				GameCanvas.frameOffsets[0] = offset;
			}
		}
	}

	public static final void fillScreen(int color) {
		Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
		GameCanvas.screenGraphics.setColor(color);
		Draw.fillRect(GameCanvas.screenGraphics, 0, 0, 480, 320);
	}

	/**
	 * frameWidth counts calls and is bumped on every call, and frameX holds the line position;
	 * LevelSetup.resetScroll clears both. Starting from frameX 0, calls 0 to 3 draw a 70-pixel
	 * line at y 262 starting at x 480, 267, 54 and 54, because the 213 step stops once 480 -
	 * frameX - 1 reaches 53. Call 5 parks frameX at 53. Calls 272 to 275 then draw from x 53, 266,
	 * 479 and 692, moving right.
	 */
	public static void drawSweepLine(int x, int y, int w, int h, int value) {
		if (GameCanvas.frameWidth < 4 && GameCanvas.frameWidth >= 0) {
			Draw.setClip(GameCanvas.screenGraphics, 0, 261, 480, 2);
			GameCanvas.screenGraphics.setColor(Integer.MAX_VALUE);
			Draw.drawLine(GameCanvas.screenGraphics, 480 - GameCanvas.frameX, 262, 480 - GameCanvas.frameX + 70, 262);
			if (480 - GameCanvas.frameX - 1 > 53) {
				GameCanvas.frameX += 213;
			}
		} else if (GameCanvas.frameWidth > 4 && GameCanvas.frameWidth < 6) {
			GameCanvas.frameX = 53;
		} else if (GameCanvas.frameWidth < 276 && GameCanvas.frameWidth >= 272) {
			Draw.setClip(GameCanvas.screenGraphics, 0, 261, 480, 2);
			GameCanvas.screenGraphics.setColor(Integer.MAX_VALUE);
			Draw.drawLine(GameCanvas.screenGraphics, GameCanvas.frameX, 262, GameCanvas.frameX + 70, 262);
			if (GameCanvas.frameX < 480) {
				GameCanvas.frameX += 213;
			}
		}

		++GameCanvas.frameWidth;
	}

	public static void stopMatch() {
		int i;
		setState(5);
		GameCanvas.drawMapAt(GameCanvas.viewX, GameCanvas.viewY);
		GameScreen.drawActors();
		SoundRecordTool.drawBackdrop(false, false);
		GameCanvas.paused = true;
		Unit.lastStamp = 0L;
		Unit.total = 0;
		int j;
		if (GameCanvas.gameType == 1 || GameCanvas.gameType == 2) {
			for (i = 0; i < 5; ++i) {
				GameCanvas.redCards[i] = 0;
			}
		}

		for (i = 0; i < 16; ++i) {
			GameScreen2.randomizeForm(0, i);
			if (i < 11) {
				// In game types 1 and 2, a sideA moveX is cleared only when it equals 1, so other
				// values carry over; sideB is always cleared.
				if (GameCanvas.gameType != 1 && GameCanvas.gameType != 2) {
					Board.sideB.unitSlots[i].moveX = 0;
					Board.sideA.unitSlots[i].moveX = 0;
				} else {
					if (Board.sideA.unitSlots[i].moveX == 1) {
						Board.sideA.unitSlots[i].moveX = 0;
					}

					Board.sideB.unitSlots[i].moveX = 0;
				}

				Board.sideA.unitSlots[i].setBehavior(0);
				Board.sideB.unitSlots[i].setBehavior(0);
			}
		}

		GameCanvas.currentTile = -1;
		if (GameCanvas.stageNumber == 5 && GameCanvas.isPlayerAhead()) {
			GameCanvas.toggleAchievement(0);
		}

		// Each entry spans 6 bytes, with byte 1 as the key and byte 2 as the flag. Because the
		// bound uses <=, j + 1 entries are scanned, so goalLog must hold at least (j + 1) * 6 +
		// 3 bytes.
		j = 6 * (Board.sideA.score + Board.sideB.score);

		for (i = 0; i <= j; ++i) {
			if (GameCanvas.goalLog[i * 6 + 2] == 0) {
				for (int squadIndex = 0; squadIndex < 16; ++squadIndex) {
					// squadRecords is read as 16 records of 13 bytes, matched on byte 8. Only the
					// first match is counted.
					if (GameCanvas.goalLog[i * 6 + 1] == GameCanvas.squadRecords[0 + squadIndex * 13 + 8]) {
						if (squadIndex < 17) {
							GameCanvas.cursorStops[squadIndex] = GameCanvas.cursorStops[squadIndex] + 1;
						}
						break;
					}
				}
			}
		}

		j = 0;

		// Achievement 2 is granted when any of cursorStops[1] to cursorStops[16] exceeds 2, for
		// example three scanned entries matching the same squad record.
		for (i = 1; i < 17; ++i) {
			if (GameCanvas.cursorStops[i] > 2) {
				j = 1;
			}
		}

		if (j != 0) {
			GameCanvas.toggleAchievement(2);
		}

		GameCanvas.elapsedMinutes = 0;
		GameCanvas.elapsedSeconds = 0;
	}

	/**
	 * Moves and draws 60 confetti flakes. Each flake falls by its particleSpeedX and drifts
	 * sideways by its particleLife plus the shared windDrift.
	 */
	static void drawConfetti() {
		GameCanvas.isParticleActive = true;
		int randomDigits = 0;
		if (GameCanvas.windChangeTimer > 1) {
			--GameCanvas.windChangeTimer;
		} else {
			// nextInt() % 100 lies in -99..99, so the rearmed countdown is 200 plus -79..79, which
			// is 121 to 279 calls, and windDrift becomes -9..9.
			GameCanvas.windChangeTimer = 200 + GameCanvas.randomSource.nextInt() % 100 * 80 / 100;
			GameCanvas.windDrift = GameCanvas.randomSource.nextInt() % 100 / 10;
		}

		for (int i = 0; i < 60; ++i) {
			if (i % 9 == 0) {
				randomDigits = GameCanvas.randomSource.nextInt();
			}

			GameCanvas.particleY[i] += GameCanvas.particleSpeedX[i];
			if (GameCanvas.particleY[i] > 320) {
				GameCanvas.particleY[i] = 0;
			}

			GameCanvas.particleX[i] += GameCanvas.particleLife[i] + GameCanvas.windDrift;
			if (GameCanvas.particleX[i] > 480) {
				GameCanvas.particleX[i] = 0;
			}

			// This wraps a leftward overshoot caused by a negative windDrift. The right edge
			// resets to 0 instead of subtracting 480.
			if (GameCanvas.particleX[i] < 0) {
				GameCanvas.particleX[i] += 480;
			}

			// One random int feeds nine particles, peeling off one decimal digit per particle, and
			// it is refreshed when i is a multiple of 9. A negative int yields digits in -9..0,
			// which only ever pass the "< 2" test.
			int digit = randomDigits % 10;
			randomDigits /= 10;
			if (digit > 8) {
				++GameCanvas.particleLife[i];
			}

			if (digit < 2) {
				--GameCanvas.particleLife[i];
			}

			// These clamps keep particleLife in 0..5: a value of 6 is pulled back to 4, while 5 is
			// kept.
			if (GameCanvas.particleLife[i] < 0) {
				GameCanvas.particleLife[i] = 0;
			}

			if (GameCanvas.particleLife[i] > 5) {
				GameCanvas.particleLife[i] = 4;
			}

			GameCanvas.screenGraphics.setColor(GameCanvas.particleColors[i]);
			// Size is re-rolled on every call, so a flake changes size from frame to frame.
			int width = GameHelper.randomInRange(1, 4);
			int height = GameHelper.randomInRange(1, 4);
			Draw.fillRect(GameCanvas.screenGraphics, GameCanvas.particleX[i], GameCanvas.particleY[i], width, height);
		}
	}

	static void drawWeather() {
		if (GameCanvas.windChangeTimer > 1) {
			--GameCanvas.windChangeTimer;
		} else {
			GameCanvas.windChangeTimer = 200 + GameCanvas.randomSource.nextInt() % 100 * 80 / 100;
			GameCanvas.windDrift = GameCanvas.randomSource.nextInt() % 100 / 10;
		}

		int stepX;
		int stepY;
		int driftX;
		GameCanvas.screenGraphics.setColor(-1);
		// On menu screen 50 with no replay playing, particles move only while key 4 (positive
		// step) or key 64 (negative step and drift) is held, and only if replayPos is at neither
		// end and replayStep is positive. In every other case they move one positive step per
		// call.
		if (GameCanvas.menuScreen == 50 && !GameCanvas.replayPlaying) {
			if (GameCanvas.replayPos != GameCanvas.replayEnd && GameCanvas.replayPos != GameCanvas.replayStart && GameCanvas.replayStep > 0) {
				if (GameCanvas.isKeyPressed(64) || GameCanvas.isDirectionHeld(64)) {
					stepX = -1;
					stepY = -1;
					driftX = -GameCanvas.windDrift;
				} else if (!GameCanvas.isKeyPressed(4) && !GameCanvas.isDirectionHeld(4)) {
					stepX = 0;
					stepY = 0;
					driftX = 0;
				} else {
					stepX = 1;
					stepY = 1;
					driftX = GameCanvas.windDrift;
				}
			} else {
				stepX = 0;
				stepY = 0;
				driftX = 0;
			}
		} else {
			stepX = 1;
			stepY = 1;
			driftX = GameCanvas.windDrift;
		}

		// particleCount sets how many particles move. It must not exceed the length of the particle
		// arrays, and those arrays hold at least 60 entries in GameCanvas.
		for (int i = 0; i < GameCanvas.particleCount; ++i) {
			int x;
			// The sign of particleLife sets the direction here: a positive value moves with the
			// step, and zero or less moves against it.
			if (GameCanvas.particleLife[i] > 0) {
				GameCanvas.particleX[i] += stepX;
			} else {
				GameCanvas.particleX[i] -= stepX;
			}

			// An arithmetic shift halves the drift rounding down, so a drift of -9 adds -5 and a
			// drift of 9 adds 4.
			GameCanvas.particleX[i] += driftX >> 1;
			GameCanvas.particleY[i] += stepY;

			// Wrap the particle into the visible area around the camera
			for (int y = GameCanvas.particleY[i]; y < GameCanvas.viewY; y = GameCanvas.particleY[i]) {
				GameCanvas.particleY[i] += 320;
			}

			while (GameCanvas.particleY[i] > GameCanvas.viewY + 320) {
				GameCanvas.particleY[i] -= 320;
			}

			for (x = GameCanvas.particleX[i]; x > GameCanvas.viewX + 480; x = GameCanvas.particleX[i]) {
				GameCanvas.particleX[i] -= 480;
			}

			while (GameCanvas.particleX[i] < GameCanvas.viewX) {
				GameCanvas.particleX[i] += 480;
			}

			// After the wrap loops the particle lies within viewX..viewX+480 and viewY..viewY+320,
			// so the 1x1 dot lands on screen.
			Draw.fillRect(GameCanvas.screenGraphics, GameCanvas.particleX[i] - GameCanvas.viewX, GameCanvas.particleY[i] - GameCanvas.viewY, 1, 1);
			// A 2x2 companion dot sits 28 to the right and 36 below, pulled back once if it passes
			// the far edge. For example, particleY = viewY + 300 gives y = viewY + 336, which
			// becomes viewY + 16.
			x = GameCanvas.particleX[i] + 28;
			int y = GameCanvas.particleY[i] + 36;
			if (x > GameCanvas.viewX + 480) {
				x -= 480;
			}

			if (y > GameCanvas.viewY + 320) {
				y -= 320;
			}

			Draw.fillRect(GameCanvas.screenGraphics, x - GameCanvas.viewX, y - GameCanvas.viewY, 2, 2);
		}
	}

	/**
	 * While flashing, covers the screen with a 31 by 21 grid of black squares on a 16-pixel pitch,
	 * and their size rises and falls with flashTick. Tick 4 gives 8, tick 8 gives 16 so the
	 * squares meet, tick 12 gives 8 again, and tick 16 gives 0.
	 */
	public static void drawFlash() {
		if (Board.flashing) {
			GameCanvas.screenGraphics.setColor(0, 0, 0);
			int i;
			if ((i = Board.flashTick) > 0) {
				int cellSize = i % 16 < 8 ? i % 16 << 1 : 32 - (i % 16 << 1);

				for (i = 0; i < 31; ++i) {
					for (int j = 0; j < 21; ++j) {
						Draw.fillRect(GameCanvas.screenGraphics, (i << 4) + 8 - (cellSize >> 1), (j << 4) + 8 - (cellSize >> 1), cellSize, cellSize);
					}
				}
			}

			// The selection switches at tick 8, the frame where the squares cover the whole
			// screen.
			if (Board.flashTick == 8) {
				Board.hasSelection = Board.itemCount;
			}

			if (Board.flashTick == 16) {
				Board.pendingIndex = 0;
				Board.flashing = false;
			}

			++Board.flashTick;
		}
	}

	public static void drawClock() {
		if (4 != GameCanvas.gameState) {
			return;
		} else {
			Draw.setClip(GameCanvas.screenGraphics, 123, 10, 42, 14);
			Draw.drawImage(GameCanvas.screenGraphics, GameCanvas.clockImage, 123, 10 + GameCanvas.clockImage.getWidth(), 0, 0);
			// With newRecord set, a second copy slides up 2 pixels per frame. The clip top is 38
			// minus addedTimeSlide capped at 14, so slide 2 puts it at 36 and any slide from 14 on
			// holds it at 24.
			if (GameCanvas.newRecord) {
				GameCanvas.addedTimeSlide += 2;
				Draw.setClip(GameCanvas.screenGraphics, 122, 38 - (GameCanvas.addedTimeSlide > 14 ? 14 : GameCanvas.addedTimeSlide), 42, 14);
				Draw.drawImage(GameCanvas.screenGraphics, GameCanvas.clockImage, 122, 10 + GameCanvas.clockImage.getWidth(), 0, 0);
			}

			// Minutes 39 and 84 move the banner back to the right edge, ready to scroll during
			// minutes 40 to 44 and 85 to 89.
			if (GameCanvas.elapsedMinutes == 39 || GameCanvas.elapsedMinutes == 84) {
				GameCanvas.hudBannerX = 480;
			}

			if ((GameCanvas.elapsedMinutes > 39 && GameCanvas.elapsedMinutes < 45 || GameCanvas.elapsedMinutes > 84 && GameCanvas.elapsedMinutes < 90) && !GameCanvas.scrollPassDone) {
				GameCanvas.bannerText = (new StringBuffer()).append(GameCanvas.getString(459)).append(GameCanvas.remainingMinutes).append(GameCanvas.getString(460)).toString();
				Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
				GameCanvas.drawGradientRect(GameCanvas.screenGraphics, 0, 30, 480, 15, 0, 1846243, false, 0);
				GameCanvas.screenGraphics.setColor(0);
				Draw.fillRect(GameCanvas.screenGraphics, 0, 29, 480, 1);
				Draw.fillRect(GameCanvas.screenGraphics, 0, 45, 480, 1);
				Draw.setClip(GameCanvas.screenGraphics, 0, 30, 480, 15);
				GameCanvas.scrollTextWidth = GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.bannerText, GameCanvas.hudBannerX, 37, 2, 17, 0);
				// The text moves 3 pixels left per frame. Once its right end passes x 0, the
				// banner resets and scrollPassDone stops it from scrolling again.
				if ((GameCanvas.hudBannerX -= 3) + GameCanvas.scrollTextWidth < 0) {
					GameCanvas.hudBannerX = 480;
					GameCanvas.scrollPassDone = true;
				}

				Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
			}

			GameCanvas.screenGraphics.setColor(0);
		}
	}

	/**
	 * Phases 11 and 16 draw the soft key bar with the flag set and phase 12 with it cleared; other
	 * phases draw nothing.
	 */
	public static void handleTransition() {
		if (Board.phase != 11 && Board.phase != 16) {
			if (Board.phase == 12) {
				GameHelper.drawSoftKeyBar(-1, false);
			}
		} else {
			GameHelper.drawSoftKeyBar(-1, true);
		}

	}

	// Letters and digits map through the charset offsets, everything else through the glyph table
	public static int charIndex(char c) {
		int index;
		// For example, 'C' gives charsetB + 2, 'c' gives charsetLength + 2, and '7' gives charsetA
		// + 7.
		if (c >= 'A' && c <= 'Z') {
			index = c - 65 + GameCanvas.charsetB;
		} else if (c >= 'a' && c <= 'z') {
			index = c - 97 + GameCanvas.charsetLength;
		} else if (c >= '0' && c <= '9') {
			index = c - 48 + GameCanvas.charsetA;
		} else {
			// Other characters are found by their position in this string, so ',' gives 62 because
			// it follows the 62 letters and digits; a character not in the string gives -1.
			index = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789,.;:!?+-/>\"\'%#*()=\u00a9@ÀÁÂÃÄÅÆÇÈÉÊËÌÍÎÏÑÒÓÔÕÖÙÚÛÜàáâãäæçèéêëìíîïñòóôõöùúûü¡¿ß\u06ffĞİŞğışĄĆĘŁŃŚŹŻąćęłńśźżČĎĚŇŘŠŤŮÝŽčďěňřšťůýž&$$€£"
					.indexOf(c);
		}

		return index;
	}
}
