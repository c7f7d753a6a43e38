import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable {

	public static int cellSize1 = 8;
	public static int cellSize2 = 12;
	public static int cellSize3 = 16;
	public static int panelHeight;
	public static long elapsedMillis;
	public static int gameState;
	public static boolean dirty;
	public static int animationStep;
	public static Actor currentActor;
	public static Graphics screenGraphics;
	public static Draw backdrop;
	public static int difficulty;
	private static byte[][][] frameData;
	public static int[] frameOffsets;
	static int dirX;
	static int dirY;
	public static String currentText;
	public static int cashBalance;
	public static int selectedIndex;
	public static boolean isLocked;
	public static boolean editMode;
	public static boolean cursorVisible;
	public static int[] cursorOffsets;
	public static boolean hasSelection;
	public static boolean choiceFlag;
	public static int ammoMax;
	public static boolean comboReset;
	public static boolean centerPressed;
	static int menuCursor;
	public static boolean difficultyLocked;
	public static int currentMode;
	public static int sfxA;
	public static int sfxB;
	public static int sfxC;
	public static int sfxD;
	static byte[] checksumA;
	public static int difficulty3;
	static String[] labels;
	public static boolean hasSaveSlot;
	public static int scoreBonusA;
	public static int losses;
	public static boolean isClipped;
	private static int[] achieveCounts;
	private static int achieveBits;


	/**
	 * Returns the widest '^'-separated line of str, measured with font 2; text with no '^' is
	 * measured whole. A trailing '^' contributes an empty segment of width 0.
	 */
	private static int maxLineWidth(String str) {
		int i = 0;
		int j = 0;
		int k = 0;
		if (str.indexOf('^') == -1) {
			return GameFlowKt.measureText(str, 2);
		}
		while (i < str.length()) {
			// A segment ends at each '^' or at the last character. At the last character the
			// substring stops before it, so a final character that is not '^' is left out of the
			// measurement.
			if (str.charAt(i) == '^' || i == str.length() - 1) {
				String s2 = "";
				if (j < i) {
					s2 = str.substring(j, i);
				}
				int i1 = GameFlowKt.measureText(s2, 2);
				if (k < i1) {
					k = i1;
				}
				// The next segment starts just after the marker.
				j = i + 1;
			}
			i++;
		}
		return k;
	}

	/**
	 * Returns str with '^' line breaks added so each line measures under k pixels in font 2.
	 * Existing "^^" pairs and '^' at either end are kept as forced breaks. str must be at least
	 * two characters long, because charAt(1) is read before the loop tests the length.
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
				// A '^' between two non-space characters is kept and stepped over. A '^' next to a
				// space is removed and the same index is checked again, because the string has
				// shrunk.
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
			// j grows while str[i, j) fits and the next character is not an existing break.
			if (GameFlowKt.measureText(str.substring(i, j), 2) < k && str.charAt(j) != '^') {
				j++;
			} else {
				// When the line is too wide rather than ended by '^', back j up to a space so a
				// word is not split. If the line holds no space, j stays where it is and the word
				// is cut at the width limit.
				if (str.charAt(j) != '^') {
					if (str.charAt(j) == ' ') {
						j--;
					}
					for (; j >= 0 && str.charAt(j) != ' ' && str.substring(i, j).indexOf(' ') != -1; j--)
						;
				}
				// The character at j, which is a space or '^', is replaced by the single '^'
				// appended here.
				s = (new StringBuffer()).append(s).append(str.substring(i, j)).append("^").toString();
				i = j + 1;
				j = i + 1;
			}
		} while (j < str.length());
		// Whatever follows the last break is appended without a trailing '^'.
		return (new StringBuffer()).append(s).append(str.substring(i, str.length())).toString();
	}

	/**
	 * Draws the loading/header panel: background, optional triangle art, title, wrapped
	 * description and a progress bar. It does nothing while animationStep is 0.
	 */
	private static void drawHeader() {
		if (animationStep == 0) {
			return;
		}
		GameScreens.fillScreen(0xcdd0bd);
		// The triangle art is drawn only when no backdrop is set. editMode shifts the right-hand
		// shapes and hides the smaller pair.
		if (backdrop == null) {
			screenGraphics.setColor(0xffffff);
			Draw.drawTriangle(screenGraphics, 0, 30, 0, 75, 40, 0);
			Draw.drawTriangle(screenGraphics, 0, 30, 15, 0, 40, 0);
			screenGraphics.setColor(0xe98c3e);
			Draw.drawTriangle(screenGraphics, 0, 100, 0, 145, 77, 0);
			Draw.drawTriangle(screenGraphics, 0, 100, 52, 0, 77, 0);
			if (!editMode) {
				Draw.drawTriangle(screenGraphics, 417, 286, 460, 175, 484, 175);
				Draw.drawTriangle(screenGraphics, 484, 175, 416, 286, 439, 286);
				Draw.drawTriangle(screenGraphics, 417, 286, 450, 205, 467, 208);
			} else {
				Draw.drawTriangle(screenGraphics, 435, 287, 479, 177, 503, 177);
				Draw.drawTriangle(screenGraphics, 491, 202, 435, 288, 458, 288);
				Draw.drawTriangle(screenGraphics, 436, 288, 469, 207, 486, 210);
			}
			if (!editMode) {
				Draw.drawTriangle(screenGraphics, 391, 288, 420, 220, 433, 220);
				Draw.drawTriangle(screenGraphics, 433, 219, 392, 286, 404, 286);
				screenGraphics.setColor(0xffffff);
				Draw.drawTriangle(screenGraphics, 364, 288, 382, 245, 400, 245);
				Draw.drawTriangle(screenGraphics, 400, 244, 365, 286, 382, 286);
			}
		}
		cursorVisible = false;
		LevelSetup.drawTextAt(13, 74, 454, 157);
		drawText(screenGraphics, getString(249), 240, 89 + checksumA[2] / 2 - 15 + 2, 2, 2, 0);
		int i = frameOffsets[0];
		String s = wrapText(getString(i + 320), 440);
		// The paragraph is moved down 9 px for each line fewer than three. For example, a
		// one-separator text starts at 104 + 2*9 + 16 = 138.
		drawParagraph(s, 240, 104 + (3 - GameHelper.countSeparators(s)) * 9 + 16, 9, 1, 2, 1, -1);
		// The extra label line needs labels[0] to be set. It is skipped for difficulty3 values 2
		// and 6, and also in state 10 while difficulty is below 1.
		if ((difficulty >= 1 || gameState != 10) && difficulty3 != 2 && difficulty3 != 6 && animationStep < 0 && labels[0] != null) {
			drawText(screenGraphics, (new StringBuffer()).append(labels[0]).append(" ").append(getString(430)).append(" ").append(labels[1]).toString(), 240, 186, 2, 2, 1);
		}
		// The bar is drawn only while animationStep is below 38, which is its full value.
		if (animationStep < 38) {
			Hud.drawProgressBar(103, 174, 272, animationStep, 38);
		}
		if (frameData != null && i < frameData.length && frameData[i] != null) {
			return;
		}
	}


	public static void drawBorderedBox(int i, int j, int k, int l, int k1, int i2, boolean flag, boolean flag1) {
		drawBeveledBox(i, j, k, 182, 4, i2, false);
	}

	/**
	 * Draws a box whose corners are cut diagonally by radius, with a one-pixel double outline.
	 * Inset shrinks the box by one pixel on each side before drawing.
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
		// Two overlapping rectangles fill the body. The four triangles that follow fill the cut
		// corners.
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

	public static void drawSelectionRect(int x, int y, int w, int h) {
		screenGraphics.setColor(0x7f8c91);
		Draw.fillRect(screenGraphics, x, y, w - x + 3, h - y + 3);
		screenGraphics.setColor(0x7f8c91);
		Draw.drawLine(screenGraphics, x + 1, y + 1, w + 1, h + 1);
	}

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
	 * All parameters are ignored. The viewport is always set to x 335, y 207, width 225 and height
	 * 66.
	 */
	public static void setViewport(int transX, int transY, int scale1, int scale2, boolean clip) {
		sfxA = 335;
		sfxB = 207;
		sfxD = 66;
		sfxC = 225;
	}


	// Maps tile coordinates into the viewport rectangle
	public static void computeScreenPos(int worldX, int tileX, int tileY, boolean flag) {
		int pixelX = tileX << 5;
		int pixelY = tileY << 5;
		dirX = (pixelX * sfxC) / 1056 + (sfxC >> 1) + sfxA;
		dirY = (pixelY * sfxD) / 672 + (sfxD >> 1) + sfxB;
	}


	private static void drawQuad(Graphics g, int c, int ax, int ay, int bx, int by, int cx, int cy, int dx, int dy) {
		Graphics g1 = g;
		g.setColor(c);
		Draw.drawLine(g1, ax, ay, dx, dy);
		Draw.drawLine(g1, ax, ay, bx, by);
		Draw.drawLine(g1, bx, by, cx, cy);
		Draw.drawLine(g1, cx, cy, dx, dy);
	}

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
	 * Draws a four-row page of an eight-entry list starting at menuCursor, then hands scrolling
	 * and input to the shared handlers.
	 */
	public static void drawMainMenu() {
		if (centerPressed || comboReset) {
			choiceFlag = true;
		}
		difficultyLocked = true;
		// difficultyLocked is already true here, so the rows below are always drawn.
		difficultyLocked |= cursorVisible;
		if (cursorVisible) {
			SoundRecordTool.drawBackdrop(!editMode, editMode);
			GameScreens.handleTransition();
			if (!editMode) {
				Draw.clearRegion(screenGraphics, 0, 0, 480, 320);
				GameFlowKt.drawOverlay(false);
			}
		}
		int i = 285;
		if (hasSelection) {
			// With a selection, the message string is the odd id after the row's title id (840 +
			// 2*index).
			i = 840 + (selectedIndex << 1) + 1;
		}
		GameScreen2.drawScrollingMessage(getString(i), 0, 290, 480, 28, 0x7f187b05);
		Hud.drawTitleScreen(getString(858), true, false);
		cursorOffsets = new int[8];
		int j = 75;
		if (comboReset) {
			j = 76;
		}
		Actor.spriteSheet.sprites.drawSprite(screenGraphics, j, 0, 240, 58, 0, 0);
		if (menuCursor == 0 && !centerPressed) {
			choiceFlag = false;
		}
		int k = 77;
		if (centerPressed) {
			k = 78;
		}
		Actor.spriteSheet.sprites.drawSprite(screenGraphics, k, 0, 240, 249, 0, 0);
		int l = 0;
		// Rows are 34 px apart, starting at y 97. The fill and highlight colours depend on whether
		// the row is selected.
		for (int i1 = menuCursor; i1 < menuCursor + 4; i1++) {
			if (difficultyLocked || i1 == selectedIndex) {
				int j1 = 97 + l * 34;
				if (difficultyLocked) {
					screenGraphics.setColor(0);
					Draw.fillRect(screenGraphics, 99, 97 + l * 34, 282, 28);
					if (i1 == selectedIndex && hasSelection) {
						screenGraphics.setColor(0x8bc9e2);
					} else {
						screenGraphics.setColor(0xebebeb);
					}
					Draw.fillRect(screenGraphics, 100, 98 + l * 34, 280, 26);
					// Bit i1 of achieveBits marks the row as earned, and the badge icon is drawn
					// for it.
					boolean flag = (achieveBits & 1 << i1) == 0;
					if (!flag) {
						Draw.images[17].drawSprite(screenGraphics, 2, 109, 107 + l * 34, 0, 0, 0);
					}
					drawText(screenGraphics, getString(840 + (i1 << 1)), 126, 107 + l * 34, 2, 1, 0);
					j1 += 10;
					if (i1 == 0) {
						// ammoMax records row 0's centre line minus half the panel height.
						ammoMax = j1 - (panelHeight / 2);
					}
				}
				l++;
			}
		}

		if (cursorVisible) {
			cursorVisible = false;
		}
		// 4 rows are visible out of 8 entries.
		updateScrollOffset(4, 8);
		GameFlowKt.handleInput();
	}

	public static void drawSelectMenu() {
		if (centerPressed || comboReset) {
			choiceFlag = true;
		}
		difficultyLocked = true;
		difficultyLocked |= cursorVisible;
		if (cursorVisible) {
			SoundRecordTool.drawBackdrop(!editMode, editMode);
			GameScreens.handleTransition();
			if (!editMode) {
				Draw.clearRegion(screenGraphics, 0, 0, 480, 320);
				GameFlowKt.drawOverlay(false);
			}
		}
		// cursorOffsets holds string ids here, not offsets. Its length sets how many entries there
		// are and how far the cursor can move.
		cursorOffsets = (new int[]{
				858, 839
		});
		for (int i = 0; i < cursorOffsets.length; i++) {
			if (i == selectedIndex && hasSelection) {
				Actor.spriteSheet.sprites.drawSprite(screenGraphics, 80, 0, 178, 50 + i * 40, 0, 0);
			} else {
				Actor.spriteSheet.sprites.drawSprite(screenGraphics, 79, 0, 178, 50 + i * 40, 0, 0);
			}
			int k = GameFlowKt.measureText(getString(cursorOffsets[i]), 2);
			drawText(screenGraphics, getString(cursorOffsets[i]), 240 - k / 2, 55 + i * 40 + 3, 2, 1, 0);
		}

		if (cursorVisible) {
			cursorVisible = false;
		}
		GameScreen2.drawScrollingMessage(getString(285), 0, 290, 480, 28, 0x7f187b05);
		Hud.drawTitleScreen(getString(238), true, false);
		updateScrollOffset(cursorOffsets.length, cursorOffsets.length);
		GameFlowKt.handleInput();
	}

	public static void drawScoreMenu() {
		// The score list has 9 entries, shown four at a time starting at menuCursor.
		cursorOffsets = new int[9];
		if (centerPressed || comboReset) {
			choiceFlag = true;
		}
		difficultyLocked = true;
		difficultyLocked |= cursorVisible;
		if (cursorVisible) {
			SoundRecordTool.drawBackdrop(!editMode, editMode);
			GameScreens.handleTransition();
			if (!editMode) {
				Draw.clearRegion(screenGraphics, 0, 0, 480, 320);
				GameFlowKt.drawOverlay(false);
			}
		}
		int i = 75;
		if (comboReset) {
			i = 76;
		}
		Actor.spriteSheet.sprites.drawSprite(screenGraphics, i, 0, 240, 58, 0, 0);
		if (menuCursor == 0 && !centerPressed) {
			choiceFlag = false;
		}
		int j = 77;
		if (centerPressed) {
			j = 78;
		}
		Actor.spriteSheet.sprites.drawSprite(screenGraphics, j, 0, 240, 249, 0, 0);
		int k = 0;
		for (int l = menuCursor; l < menuCursor + 4; l++) {
			if (difficultyLocked || l == selectedIndex) {
				int i1 = 97 + k * 34;
				if (difficultyLocked) {
					drawText(screenGraphics, (new StringBuffer()).append(getString(865)).append(" : ").append(cashBalance).toString(), 290, 50, 2, 17, 0);
					screenGraphics.setColor(0);
					Draw.fillRect(screenGraphics, 99, 97 + k * 34, 282, 28);
					screenGraphics.setColor(0xebebeb);
					Draw.fillRect(screenGraphics, 100, 98 + k * 34, 280, 26);
					// The unit ids for the rows start at 43, so row l refers to unit l + 43.
					drawFuelIcon(screenGraphics, l + 43, 104, i1 + 5 + 2);
					drawFuelIconColored(screenGraphics, l + 43, 104, i1 + 5 + 2, 0x503768);
					if (SoundRecordTool.isUnlocked(l + 43)) {
						Draw.images[17].drawSprite(screenGraphics, 2, 110, i1 + 7 + 2, 0, 0, 0);
					}
					// loadUnit fills labels[0] with the name of the unit used on this row.
					GameScreen.loadUnit(0, l + 43, 0);
					if (l == selectedIndex) {
						currentText = labels[0];
					}
					drawText(screenGraphics, labels[0], 130, i1 + 12 + 2, 2, 17, 0);
					if (SoundRecordTool.isUnlocked(l + 43)) {
						Actor.spriteSheet.sprites.drawSprite(screenGraphics, 63, 0, 285, i1, 0, 0);
						if (l == selectedIndex && hasSelection && !isLocked) {
							Actor.spriteSheet.sprites.drawSprite(screenGraphics, 59, 0, 285, i1, 0, 0);
						}
						drawText(screenGraphics, " 3000", 315, i1 + 12 + 2, 2, 17, 0);
					}
					i1 += 10;
					if (l == 0) {
						ammoMax = i1 - (panelHeight / 2);
					}
				}
				k++;
			}
		}

		if (cursorVisible) {
			cursorVisible = false;
		}
		GameScreen2.drawScrollingMessage(getString(285), 0, 290, 480, 28, 0x7f187b05);
		Hud.drawTitleScreen(getString(839), true, false);
		updateScrollOffset(4, 9);
		GameFlowKt.handleInput();
		// While locked, the price tags are drawn again over the list, and then a confirmation box
		// is drawn on top. handleInput runs a second time for that box.
		if (isLocked) {
			int j1 = 0;
			for (int k1 = menuCursor; k1 < menuCursor + 4; k1++) {
				if (difficultyLocked || k1 == selectedIndex) {
					int l1 = 97 + j1 * 34;
					if (SoundRecordTool.isUnlocked(k1 + 43)) {
						if (k1 == selectedIndex && hasSelection && !isLocked) {
							Actor.spriteSheet.sprites.drawSprite(screenGraphics, 59, 0, 285, l1, 0, 0);
						}
						drawText(screenGraphics, " 3000", 315, l1 + 12, 2, 17, 0);
					}
					j1++;
				}
			}

			drawFilledRectWithBorder(1, 120, 478, 110, 0x7fffffff, true);
			drawParagraph(getString(859), 240, 142, 9, 1, 2, 0, -1);
			if (hasSelection) {
				Actor.spriteSheet.sprites.drawSprite(screenGraphics, 59, 0, 197, 186, 0, 0);
			} else {
				Actor.spriteSheet.sprites.drawSprite(screenGraphics, 63, 0, 197, 186, 0, 0);
			}
			drawText(screenGraphics, getString(860), 240, 194, 2, 2, 0);
			GameFlowKt.handleInput();
		}
	}

	/**
	 * After syncing, reports whether any of the 11 home slots is in state 2.
	 */
	public static boolean hasPendingAction(int base, int col) {
		syncRedcardRecord(false, base, col);
		for (int i = 0; i < 11; i++) {
			if (Board.homeTeam.unitSlots[i].state == 2) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Picks a group of 11 achieveCounts entries from (g, r). g 1 with r 0 gives group 1, with r 2
	 * group 2; g 2 with r 3 gives group 3, with r 4 group 4; any other pair gives group 0. That
	 * group is cleared, and home slots in state 2 are reset to 0. The loop runs to 16, but only
	 * indices below 11 do anything.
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
				// achieveCounts must hold at least 55 entries to cover group 4.
				achieveCounts[i + t * 11] = 0;
				if (Board.homeTeam.unitSlots[i].state == 2) {
					Board.homeTeam.unitSlots[i].state = 0;
				}
			}
		}

	}

	/**
	 * In mode 99 the home side must lead outright, with the bonus totals added when hasSaveSlot is
	 * set. In other modes, when the totals are level, the tie is decided by comparing one side's
	 * bonus part against the other side's score, with isClipped choosing which comparison is used.
	 */
	public static boolean isPlayerAhead() {
		if (currentMode == 99) {
			if (hasSaveSlot) {
				if (Board.homeTeam.score + scoreBonusA > Board.awayTeam.score + losses) {
					return true;
				}
			} else if (Board.homeTeam.score > Board.awayTeam.score) {
				return true;
			}
		} else if (!hasSaveSlot && Board.homeTeam.score > Board.awayTeam.score ||
				hasSaveSlot && (Board.homeTeam.score + scoreBonusA > Board.awayTeam.score + losses ||
				(Board.homeTeam.score + scoreBonusA == Board.awayTeam.score + losses &&
						(isClipped && scoreBonusA > Board.awayTeam.score ||
								!isClipped && Board.homeTeam.score > losses)))) {
			return true;
		}
		return false;
	}
}
