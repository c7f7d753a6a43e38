/*
 * Static helpers that paint screen overlays through GameCanvas.screenGraphics on a 480 by 320
 * layout, plus one routine that reorders a team's lineup. No method keeps state of its own; each
 * reads and writes shared statics on GameCanvas, Board, Unit and Actor, so its result depends on
 * what those fields hold when it is called. Several methods advance counters or toggles kept in
 * those statics (frameWidth, frameHeight, frameX, powerMarkerFrame, the particle arrays) once per
 * call. Calling one of them twice in a frame therefore advances its animation twice.
 */
import javax.microedition.lcdui.Graphics;

final class Hud
{
  public static void drawTrophyAnim(int value, int palette)
  {
    // The shared mainFont actor is rebuilt whenever it is missing or its brickTop is no longer 20,
    // and the new sheet takes its row height from that same 20.
    if ((GameCanvas.mainFont == null) || (GameCanvas.mainFont.brickTop != 20))
    {
      GameCanvas.mainFont = new Actor();
      GameCanvas.mainFont.brickTop = 20;
      GameCanvas.mainFont.sheet = new Draw();
      GameCanvas.mainFont.sheet.rowHeight = GameCanvas.mainFont.brickTop;
      GameCanvas.mainFont.sheet.setText(GameCanvas.getString(563));
    }
    // Palette 0 plays animation 1 once and advances it; any other palette loops animation 0
    // without updating here.
    if (palette == 0)
    {
      GameCanvas.mainFont.setAnimation(1, false);
      GameCanvas.mainFont.update();
    }
    else
    {
      GameCanvas.mainFont.setAnimation(0, true);
    }
    // Painted at x 240, the middle of the 480-pixel width, using whatever frame the actor's
    // animation currently points to.
    GameCanvas.mainFont.sheet.paintAnim(GameCanvas.screenGraphics, 240, 130, false, false, GameCanvas.mainFont.sheetFrame, palette);
  }
  
  /**
   * Returns current unchanged unless one of the two keys is pressed; the previous key steps down,
   * otherwise up, wrapped by wrapIndex against max.
   */
  public static int adjustValue(int keyPrev, int keyNext, int current, int max, boolean redraw)
  {
    int value = current;
    if ((GameCanvas.isKeyPressed(keyPrev)) || (GameCanvas.isKeyPressed(keyNext)))
    {
      // If both keys are pressed together, the previous key wins and the value goes down by one.
      value = GameCanvas.isKeyPressed(keyPrev) ? value - 1 : value + 1;
      value = GameFlowKt.wrapIndex(value, max);
      // The redraw flag is written only when a key actually changed the value.
      GameCanvas.redrawScreen = redraw;
    }
    return value;
  }
  
  // Swaps two slots of a team; returns false when the swap is not allowed.
  static boolean tryMove(int team, int slot1, int slot2)
  {
    int low = slot1;
    int high = slot2;
    // Equal slots, or two slots that are both 11 or above, return false with nothing changed.
    if ((slot1 != slot2) && ((slot1 < 11) || (slot2 < 11)))
    {
      // After this ordering, high is the slot at 11 or above whenever one of the two is.
      if (slot1 > slot2)
      {
        low = slot2;
        high = slot1;
      }
      // Each team owns 16 consecutive entries of lineupOrder starting at team * 16, for example
      // team 2 starts at 32.
      int base = team * 16;
      // Moving into a slot at 11 or above is refused when the subsRemaining count is zero, the link there is
      // 32 or more, or the low slot's status is nonzero.
      if ((high >= 11) && ((GameCanvas.subsRemaining[team] == 0) || (GameCanvas.lineupOrder[(base + high)] >= 32) || (Board.sides[team].unitSlots[low].state != 0))) {
        return false;
      }
      // Tests the low three bits of byte 7 in 13-byte records; for slot 3 that byte sits at 3 * 13
      // + 7 = 46.
      boolean lowEmpty = (GameCanvas.squadRecords[(0 + low * 13 + 7)] & 7) == 0;
      boolean highEmpty = (GameCanvas.squadRecords[(0 + high * 13 + 7)] & 7) == 0;
      // Both slots must agree on that test, so a zero slot paired with a nonzero slot returns
      // false.
      if (lowEmpty)
      {
        if (!highEmpty) {
          return false;
        }
      }
      else if (highEmpty) {
        return false;
      }
      // Teams other than 1 swap directly while matchPaused is false. Team 1, or any team while
      // paused, goes through the link bookkeeping below.
      if ((team != 1) && (!GameCanvas.matchPaused))
      {
        GameCanvas.swapSlots(team, low, high);
      }
      else
      {
        if ((team == 1) || (high >= 11))
        {
          byte outside = 0;
          // Counts the entries at 11 to 15 of the team's block whose link lies below 11 or at 32
          // or above, and stops once the count passes 2, the only threshold tested.
          for (int k = 0; k < 5; k++)
          {
            if ((GameCanvas.lineupOrder[(base + 11 + k)] < 11) || (GameCanvas.lineupOrder[(base + 11 + k)] >= 32)) {
              outside++;
            }
            if (outside > 2) {
              break;
            }
          }
          // With more than two such entries, a low entry linked below 11 may not trade with a high
          // entry linked above 10.
          if ((outside > 2) && (GameCanvas.lineupOrder[(base + low)] < 11) && (GameCanvas.lineupOrder[(base + high)] > 10)) {
            return false;
          }
          // If low is linked to a slot above 10 other than high, that link is undone first. For
          // example, with a link of 13, low takes entry 13's value and entry 13 is set back to 13.
          byte linked = GameCanvas.lineupOrder[(base + low)];
          if ((linked > 10) && (linked != high))
          {
            GameCanvas.lineupOrder[(base + low)] = GameCanvas.lineupOrder[(base + linked)];
            GameCanvas.lineupOrder[(base + linked)] = linked;
          }
          // If the entries still name slots below 11, those named slots are swapped. Otherwise the
          // two lineupOrder entries are simply exchanged.
          if ((linked != high) && (GameCanvas.lineupOrder[(base + high)] < 11))
          {
            GameCanvas.swapSlots(team, GameCanvas.lineupOrder[(base + low)], GameCanvas.lineupOrder[(base + high)]);
          }
          else
          {
            byte tmp = GameCanvas.lineupOrder[(base + low)];
            GameCanvas.lineupOrder[(base + low)] = GameCanvas.lineupOrder[(base + high)];
            GameCanvas.lineupOrder[(base + high)] = tmp;
          }
          // Within this method, only this path sets bufferOffset.
          GameCanvas.bufferOffset = team;
          return true;
        }
        // Reached when team is not 1, matchPaused is set and both slots are below 11. Here
        // lineupOrder is read without base, and the swap uses team 0.
        byte lowLink = GameCanvas.lineupOrder[low];
        byte highLink = GameCanvas.lineupOrder[high];
        GameCanvas.swapSlots(0, low, high);
        // A link at 11 or above follows its slot. For example, with low 2 linked to 12 and high 5
        // unlinked, entry 12 becomes 5, entry 5 becomes 12 and entry 2 becomes 2.
        if (lowLink >= 11)
        {
          GameCanvas.lineupOrder[lowLink] = (byte)high;
          GameCanvas.lineupOrder[high] = lowLink;
          GameCanvas.lineupOrder[low] = highLink >= 11 ? highLink : (byte)low;
        }
        // When both slots carry links, this block runs after the first one and rewrites low and
        // high again, so each ends up holding the other's former link.
        if (highLink >= 11)
        {
          GameCanvas.lineupOrder[highLink] = (byte)low;
          GameCanvas.lineupOrder[low] = highLink;
          GameCanvas.lineupOrder[high] = lowLink >= 11 ? lowLink : (byte)high;
        }
        // Both sideA slots are refreshed after the swap so they reflect the new order.
        Board.sideA.unitSlots[low].refresh();
        Board.sideA.unitSlots[high].refresh();
      }
      return true;
    }
    return false;
  }

  public static void drawMessageFace(int x, int y, int face)
  {
    // The clip is always sized from faceImage1, at x 5 with messageDuration as its height,
    // whichever face is drawn. Any face value other than 1 selects faceImage2.
    Draw.setClip(GameCanvas.screenGraphics, 5, y, GameCanvas.faceImage1.getWidth(), GameCanvas.messageDuration);
    if (face == 1) {
      Draw.drawImage(GameCanvas.screenGraphics, GameCanvas.faceImage1, 5, y + GameCanvas.faceImage1.getHeight(), 0);
    } else {
      Draw.drawImage(GameCanvas.screenGraphics, GameCanvas.faceImage2, 5, y + GameCanvas.faceImage2.getHeight(), 0);
    }
  }
  
  public static void drawTitleScreen(String title, boolean leftButton, boolean rightButton)
  {
    String str = title;
    boolean showLeft = leftButton;
    boolean showRight = rightButton;
    // Stored exactly as passed, so menuScreen 124 still leaves rightButtonShown true if the caller
    // asked for it.
    GameCanvas.isDirty = leftButton;
    GameCanvas.rightButtonShown = rightButton;
    // State 2 with menuScreen of 101 skips the header band and the corner triangles.
    if ((GameCanvas.gameState != 2) || (GameCanvas.menuScreen != 101))
    {
      int bandHeight = GameCanvas.iconSize2;
      int x = 0;
      GameCanvas.screenGraphics.setColor(0, 0, 0);
      // The clip limits the gradient to a band of iconSize2 + 2 rows. White one-pixel lines at y 3
      // and y iconSize2 + 4 frame that band.
      Draw.setClip(GameCanvas.screenGraphics, 0, 3, 480, bandHeight + 2);
      GameCanvas.drawGradientRect(GameCanvas.screenGraphics, 0, 4, 480, 320, 5924978, 14147297, false, 1);
      GameCanvas.screenGraphics.setColor(16777215);
      Draw.fillRect(GameCanvas.screenGraphics, x, 3, 480, 1);
      Draw.fillRect(GameCanvas.screenGraphics, x, bandHeight + 4, 480, 1);
    }
    Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
    // Trimming before measuring keeps surrounding spaces from shifting the centring. For example,
    // a width of 100 is drawn from x 190.
    str = str.trim();
    int textWidth = GameFlowKt.measureText(str, 0);
    GameCanvas.drawText(GameCanvas.screenGraphics, str, 240 - textWidth / 2, 10, 0, 1, 0);
    if ((GameCanvas.gameState != 2) || (GameCanvas.menuScreen != 101))
    {
      GameCanvas.screenGraphics.setColor(12500672);
      Draw.fillTriangle(GameCanvas.screenGraphics, 0, 30, 0, 75, 40, 0);
      Draw.fillTriangle(GameCanvas.screenGraphics, 0, 30, 15, 0, 40, 0);
    }
    // These menuScreen values override only the flags passed on to drawNavButtons.
    if (GameCanvas.menuScreen == 124) {
      showRight = false;
    }
    if (GameCanvas.menuScreen == 3) {
      showLeft = true;
    }
    // While cashWarningOpen is set, the title is still drawn but the navigation buttons are not.
    if (!GameCanvas.cashWarningOpen) {
      GameScreen2.drawNavButtons(showLeft, showRight);
    }
  }
  
  public static void drawProgressBar(int x, int y, int width, int value, int max)
  {
    int h = 5;
    int fillHeight = 4;
    Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
    // Outside a match, three overlapping rectangles give a stepped outline, and the 4-pixel fill
    // starts flush at x. Otherwise the fill is inset one pixel and is 2 pixels narrower.
    if (GameCanvas.outsideMatch)
    {
      GameCanvas.screenGraphics.setColor(8359057);
      Draw.fillRect(GameCanvas.screenGraphics, x - 1, y - 1, width + 2, 6);
      Draw.fillRect(GameCanvas.screenGraphics, x - 2, y, width + 2 * 2, 4);
      Draw.fillRect(GameCanvas.screenGraphics, x - 3, y + 1, width + 3 * 2, 2);
      GameCanvas.screenGraphics.setColor(14622220);
      // The value is clamped to max before scaling, so width 100, value 30 and max 60 give 50
      // pixels. A max of zero throws ArithmeticException.
      Draw.fillRect(GameCanvas.screenGraphics, x, y, (value > max ? max : value) * width / max, fillHeight);
    }
    else
    {
      GameCanvas.screenGraphics.setColor(8359057);
      Draw.fillRect(GameCanvas.screenGraphics, x, y, width, h);
      Draw.fillRect(GameCanvas.screenGraphics, x - 1, y + 1, width + 2, h - 2);
      GameCanvas.screenGraphics.setColor(14622220);
      Draw.fillRect(GameCanvas.screenGraphics, x + 1, y + 1, (value > max ? max : value) * width / max - 2, h - 2);
    }
  }
  
  public static void drawCursor(int x, int y, int fillColor, int borderColor)
  {
    int fill = fillColor;
    int border = borderColor;
    int size = 3;
    GameCanvas.screenGraphics.setColor(fill);
    // The border lines stop one pixel short of each side, so the four outer corners of the 5 by 5
    // box stay unpainted.
    Draw.fillRect(GameCanvas.screenGraphics, x, y, size, size);
    GameCanvas.screenGraphics.setColor(border);
    Draw.drawLine(GameCanvas.screenGraphics, x - 1, y, x - 1, y + size - 1);
    Draw.drawLine(GameCanvas.screenGraphics, x + size, y, x + size, y + size - 1);
    Draw.drawLine(GameCanvas.screenGraphics, x, y - 1, x + size - 1, y - 1);
    Draw.drawLine(GameCanvas.screenGraphics, x, y + size, x + size - 1, y + size);
  }
  
  public static int absolute(int value)
  {
    // Integer.MIN_VALUE has no positive counterpart and comes back unchanged.
    return value < 0 ? -value : value;
  }
  
  public static void drawMessageBand(int y, int height, int endFrame, int param4)
  {
    int x = 0;
    // Returns once frameWidth passes endFrame + 20, so the animation stops after that frame.
    if (GameCanvas.frameWidth > endFrame + 20) {
      return;
    }
    // The step is a quarter of half the height; for example, height 80 gives 40 and then 10.
    int deltaY = height >> 1;
    deltaY /= 4;
    Draw.setClip(GameCanvas.screenGraphics, x, y, 480, height + 1);
    GameCanvas.screenGraphics.setColor(10289013);
    if (GameCanvas.frameWidth > 10)
    {
      // The inner gradient height is height - 1 - 2 * frameHeight. With height 80 and frameHeight
      // 10 that is 59, and the gradient stops once it reaches zero.
      if (height - 1 - (GameCanvas.frameHeight << 1) > 0) {
        GameCanvas.drawGradientRect(GameCanvas.screenGraphics, 0, y + 1 + GameCanvas.frameHeight, 480, height - 1 - (GameCanvas.frameHeight << 1), 0, 5329233, false, 0);
      }
      if (height - 1 - (GameCanvas.frameHeight << 1) > 10)
      {
        GameCanvas.screenGraphics.setColor(0);
        Draw.fillRect(GameCanvas.screenGraphics, 0, y + 1 + GameCanvas.frameHeight - 2, 480, 2);
        Draw.fillRect(GameCanvas.screenGraphics, 0, y + 1 + GameCanvas.frameHeight + height - 1 - (GameCanvas.frameHeight << 1), 480, 2);
      }
      // frameHeight grows by deltaY only in the five frames just before frameWidth reaches endFrame.
      if ((GameCanvas.frameWidth > endFrame - 6) && (GameCanvas.frameWidth < endFrame)) {
        GameCanvas.frameHeight += deltaY;
      }
      // Adds 240 on each call after endFrame, for at most 20 calls until the early return takes
      // over.
      if (GameCanvas.frameWidth > endFrame) {
        GameCanvas.frameX += 240;
      }
    }
    // frameWidth serves as this animation's call counter. Nothing is drawn until it passes 10.
    GameCanvas.frameWidth += 1;
  }
  
  public static void drawRain()
  {
    GameCanvas.screenGraphics.setColor(-2368549);
    int maxParticles = GameCanvas.particleCount >> 1;
    int deltaX = 0;
    int deltaY = 0;
    // The fixed drift of minus 9 and 15 applies unless menuScreen is 50 and the replayPlaying flag is
    // clear; in that case drift follows keys 64 and 4 and is zero with neither.
    if ((GameCanvas.menuScreen != 50) || (GameCanvas.replayPlaying))
    {
      deltaX = -9;
      deltaY = 15;
    }
    else if ((GameCanvas.replayPos != GameCanvas.replayEnd) && (GameCanvas.replayPos != GameCanvas.replayStart) && (GameCanvas.replayStep > 0))
    {
      if ((GameCanvas.isKeyPressed(64)) || (GameCanvas.isDirectionHeld(64)))
      {
        deltaX = 9;
        deltaY = -15;
      }
      else if ((GameCanvas.isKeyPressed(4)) || (GameCanvas.isDirectionHeld(4)))
      {
        deltaX = -9;
        deltaY = 15;
      }
    }
    // Only half of particleCount is drawn; particleX and particleY must hold at least that many entries.
    for (int p = 0; p < maxParticles; p++)
    {
      GameCanvas.particleX[p] += deltaX;
      GameCanvas.particleY[p] += deltaY;
      // Each loop wraps a coordinate into the 480 by 320 window at viewX, viewY; with viewY 100, a
      // y of 95 becomes 415.
      while (GameCanvas.particleY[p] < GameCanvas.viewY) {
        GameCanvas.particleY[p] += 320;
      }
      while (GameCanvas.particleY[p] > GameCanvas.viewY + 320) {
        GameCanvas.particleY[p] -= 320;
      }
      while (GameCanvas.particleX[p] > GameCanvas.viewX + 480) {
        GameCanvas.particleX[p] -= 480;
      }
      while (GameCanvas.particleX[p] < GameCanvas.viewX) {
        GameCanvas.particleX[p] += 480;
      }
      // World coordinates are converted to screen coordinates, and each drop is a short line going
      // 2 left and 5 down.
      Draw.drawLine(GameCanvas.screenGraphics, GameCanvas.particleX[p] - GameCanvas.viewX, GameCanvas.particleY[p] - GameCanvas.viewY, GameCanvas.particleX[p] - GameCanvas.viewX - 2, GameCanvas.particleY[p] - GameCanvas.viewY + 5);
    }
  }
  
  public static void drawPauseButton()
  {
    int frame = 50;
    // Sets rightButtonShown on every call, even before checking any state.
    GameCanvas.rightButtonShown = true;
    // Frame 48 replaces 50 only while holdFlag is set and no menu is active.
    if ((GameCanvas.holdFlag) && (!GameCanvas.isMenuActive)) {
      frame = 48;
    }
    Draw.setClip(GameCanvas.screenGraphics, 420, 0, 60, 40);
    Draw.icons[4].paintFrameAnchored(GameCanvas.screenGraphics, frame, 0, 453, 24, 2, 0, 0);
    if ((Board.phase == 11) || (Board.phase == 12) || (Board.phase == 13)) {
      Actor.toolbar.sheet.paintFrame(GameCanvas.screenGraphics, GameCanvas.hasSelection ? 106 : 105, 0, 410, 4, 0, 0);
    }
  }
  
  public static void drawPowerBar()
  {
    int yOffset = 0;
    // In match mode 6 the bar and its speed strip are raised by bannerHeight.
    if (GameCanvas.matchMode == 6) {
      yOffset = GameCanvas.bannerHeight;
    }
    if (((Unit.kickType == 5) && (Unit.kickPower >= 3)) || 
      (Unit.kickType == 7) || 
      (Unit.kickType == 2) || 
      (Unit.kickType == 3) || 
      ((Unit.target != null) && ((Unit.target.actionType == 3) || (Unit.target.actionType == 4))) || 
      (GameCanvas.elapsedTicks < Unit.powerBarUntil))
    {
      // This posX check applies only to a target whose actionType is 3 or 4. Other triggers skip
      // it.
      if ((Unit.target != null) && ((Unit.target.actionType == 3) || (Unit.target.actionType == 4))) {
        if (!Unit.target.side.flipped)
        {
          // A target whose posX reaches 32768, or minus 32768 when flipped, draws no power bar.
          if (Unit.target.posX >= 32768) {
            return;
          }
        }
        else if (Unit.target.posX <= -32768) {
          return;
        }
      }
      // barWidth is the full width of module 1. The bar is that module image, revealed in part.
      int barWidth = GameCanvas.progressBar.widths[1];
      // Gives 15 only when kickType is 7; every other kickType uses 12.
      int maxPower = (Unit.kickType != 2) && (Unit.kickType == 7) ? 15 : 12;
      int fillWidth;
      if ((!Board.autoMode) && ((Board.phase == 7) || (Board.phase == 5) || (Board.phase == 6)))
      {
        // The speed position is clamped to barWidth + 15 and shifted 5 left, and a kickPower of zero
        // leaves the bar empty.
        fillWidth = (barWidth - 27) * Unit.speed / 12;
        if (fillWidth > barWidth + 15) {
          fillWidth = barWidth + 15;
        }
        fillWidth -= 5;
        if (Unit.kickPower == 0) {
          fillWidth = 0;
        }
      }
      else
      {
        // For example, barWidth 100, kickPower 6 and maxPower 12 give a fill of 50 pixels.
        fillWidth = barWidth * Unit.kickPower / maxPower;
      }
      // The whole module is painted but clipped to fillWidth, so the image is uncovered partway
      // rather than stretched.
      Draw.setClip(GameCanvas.screenGraphics, GameCanvas.powerBarX, GameCanvas.powerBarY - yOffset, fillWidth, GameCanvas.progressBar.heights[1]);
      GameCanvas.progressBar.paintModule(GameCanvas.screenGraphics, 1, GameCanvas.powerBarX, GameCanvas.powerBarY - yOffset, 0);
      if (Unit.speed != 0)
      {
        // Uses the same scaling as the speed fill, so the marker lines up with that fill's edge.
        // For example, barWidth 100 and speed 6 give 73 * 6 / 12 = 36.
        int markerX = (barWidth - 27) * Unit.speed / 12;
        if (markerX > barWidth + 15) {
          markerX = barWidth + 15;
        }
        markerX += GameCanvas.powerBarX - 5;
        int gradientColor = 2695209;
        // The clip is one pixel larger on each side than the 110 by 5 strip drawn 12 rows below
        // the bar.
        Draw.setClip(GameCanvas.screenGraphics, GameCanvas.powerBarX - 2 - 1, GameCanvas.powerBarY + 12 - yOffset - 1, 111, 6);
        GameCanvas.drawGradientRect(GameCanvas.screenGraphics, GameCanvas.powerBarX - 2, GameCanvas.powerBarY + 12 - yOffset, 110, 5, 0, gradientColor, false, 0);
        Draw.icons[4].paintFrame(GameCanvas.screenGraphics, 42, GameCanvas.powerMarkerFrame, markerX, GameCanvas.powerBarY - 9, 0, 0);
        // Alternates between sprite frames 0 and 1 on every call that draws the marker.
        GameCanvas.powerMarkerFrame = GameCanvas.powerMarkerFrame == 0 ? 1 : 0;
      }
    }
  }
  
  public static void drawFrameBorder()
  {
    // Runs only while both flags are set, placing the panel at viewX + 240, viewY + 56 in world
    // space before drawing it relative to the view.
    if ((GameCanvas.isBackgroundVisible) && (GameCanvas.isParticleActive))
    {
      Actor.scrollPanel.screenX = (GameCanvas.viewX + 240);
      Actor.scrollPanel.screenY = (56 + GameCanvas.viewY);
      Actor.scrollPanel.update();
      Actor.scrollPanel.draw(GameCanvas.screenGraphics, GameCanvas.viewX, GameCanvas.viewY);
      // Once the panel's animation finishes, clearing isParticleActive stops further updates and
      // draws.
      if (Actor.scrollPanel.finished) {
        GameCanvas.isParticleActive = false;
      }
    }
  }
  
  public static void drawArrowPair(int x, int y, int spread, int kind, int show)
  {
    // The arrow box is skipped only when menuScreen is 51 while closing.
    if ((GameCanvas.menuScreen != 51) || (!GameCanvas.suspendedWarning)) {
      GameCanvas.drawArrowBox(x, y, spread, kind, show);
    }
    Actor button = null;
    // With show 0, defaultPanel is used for every kind, but the kind still chooses the layout
    // below.
    if (show == 0)
    {
      button = Actor.defaultPanel;
      button.setAnimation(32, false);
    }
    else
    {
      switch (kind)
      {
      case 0: 
      case 5: 
      case 6: 
      case 7: 
        button = Actor.leftPanel;
        button.setAnimation(29, false);
        break;
      case 1: 
        button = Actor.rightPanel;
        button.setAnimation(31, false);
        break;
      case 2: 
        button = Actor.thirdPanel;
        button.setAnimation(53, false);
        break;
      case 11: 
        button = Actor.eleventhPanel;
        button.setAnimation(51, false);
        break;
      // Kinds with no case keep fallbackPanel and its current animation, and for kinds 8 to 10
      // nothing below is painted.
      default: 
        button = Actor.fallbackPanel;
      }
    }
    // Kind 7 paints the button twice per frame, so its animation is not advanced here.
    if (kind != 7) {
      button.update();
    }
    if (kind == 1)
    {
      // Both sides have a pressed image that replaces the animation. The left one sits at x -
      // spread - 16, for example 124 for x 240 and spread 100.
      if (GameCanvas.isQuit) {
        Actor.toolbar.sheet.paintFrame(GameCanvas.screenGraphics, 73, 0, x - spread - 20 + 4, y, 0, 0);
      } else {
        button.sheet.paintAnim(GameCanvas.screenGraphics, x - spread, y, true, false, button.sheetFrame, 0);
      }
      if (GameCanvas.helpPressed) {
        Actor.toolbar.sheet.paintFrame(GameCanvas.screenGraphics, 74, 0, x + spread, y, 0, 0);
      } else {
        button.sheet.paintAnim(GameCanvas.screenGraphics, x + spread, y, false, false, button.sheetFrame, 0);
      }
    }
    else if ((kind == 0) || (kind == 11))
    {
      if (GameCanvas.scrollUpPressed) {
        Actor.toolbar.sheet.paintFrame(GameCanvas.screenGraphics, 76, 0, x, y - spread, 0, 0);
      } else {
        Actor.toolbar.sheet.paintFrame(GameCanvas.screenGraphics, 75, 0, x, y - spread, 0, 0);
      }
      if (GameCanvas.scrollDownPressed) {
        Actor.toolbar.sheet.paintFrame(GameCanvas.screenGraphics, 78, 0, x, y + spread - 20, 0, 0);
      } else {
        Actor.toolbar.sheet.paintFrame(GameCanvas.screenGraphics, 77, 0, x, y + spread - 20, 0, 0);
      }
    }
    else if (kind == 7)
    {
      // Two copies are placed 7 pixels left and right of x and 8 pixels apart vertically. The
      // second is painted with its last boolean set.
      button.sheet.paintAnim(GameCanvas.screenGraphics, x - 7, y - spread - 4, false, false, button.sheetFrame, 0);
      button.sheet.paintAnim(GameCanvas.screenGraphics, x + 7, y - spread + 4, false, true, button.sheetFrame, 0);
    }
    else if (kind == 2)
    {
      button.sheet.paintAnim(GameCanvas.screenGraphics, x - spread, y, false, false, button.sheetFrame, 0);
      button.sheet.paintFrame(GameCanvas.screenGraphics, 54, button.spriteVariant, x + spread, y, 0, 0);
      GameCanvas.drawText(GameCanvas.screenGraphics, "1", x - spread + 5, y + 1, 2, 2, 0);
      GameCanvas.drawText(GameCanvas.screenGraphics, "3", x + spread + 6, y + 1, 2, 2, 0);
    }
    else if ((kind == 3) || (kind == 4))
    {
      if (kind == 3 ? GameCanvas.isQuit : GameCanvas.helpPressed)
      {
        Actor.toolbar.sheet.paintFrame(GameCanvas.screenGraphics, kind == 3 ? 73 : 74, 0, kind == 3 ? x - spread - 20 + 4 : x + spread, y, 0, 0);
      }
      else
      {
        button.sheet.paintAnim(GameCanvas.screenGraphics, x + (kind == 3 ? -spread : spread), y, kind == 3, false, button.sheetFrame, 0);
      }
    }
    else if ((kind == 5) || (kind == 6))
    {
      button.sheet.paintAnim(GameCanvas.screenGraphics, x, y + (kind == 5 ? -spread : spread), false, kind != 5, button.sheetFrame, 0);
    }
  }
  
  public static void drawActiveArrowPair(int x, int y, int spread, int kind)
  {
    // Always passes show 1, so the kind picks the panel and its animation.
    drawArrowPair(x, y, spread, kind, 1);
  }
  
  static boolean anyKeyPressed()
  {
    // True while any bit of pressedKeys is set.
    return GameCanvas.pressedKeys != 0;
  }
}
