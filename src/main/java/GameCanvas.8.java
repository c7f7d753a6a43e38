import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable
{
  /* ===== constants ===== */
  public static int cellSize3 = 12;
  public static int cursorSize = 16;
  public static int phase = 0;
  public static int headerX = 53;

  /* ===== timing ===== */
  private static long lastFrameMillis;
  public static boolean paused;

  /* ===== render surfaces ===== */
  public static Graphics screenGraphics;
  public static Draw currentSprite;

  /* ===== tables ===== */
  static byte[][] byteTables;
  static int[][] frames;
  static int[] frameWidths;

  /* ===== counters / ids ===== */
  public static int bonusCount2;
  public static int selectedIndex;
  static boolean hasKeyItem;

  /* ===== text arrays ===== */
  public static String[] labelArray;

  /* ===== mode flags ===== */
  public static boolean editMode;

  /* ===== input flags (touch states) ===== */
  private static boolean leftHit, optionVibrate, fireActionPending, optionHints;
  private static boolean backPending, backHit;
  private static int lastTouchX;
  private static int lastX1, bottomBound;
  private static int dragStartY, dragStartX, dragY, dragX;

  /* ===== misc state ===== */
  private static int frameCounter2;
  private static boolean frameFlag;
  private static int blinkInterval;
  private static int blinkCount;
  public static boolean comboReset;
  public static boolean centerPressed, isQuit, helpPressed, difficultyLocked;

  /* ===== map nav state ===== */
  public static int helpPage;
  public static int hiScore2, hiLevel;

  protected static int cameraX2, cameraY2;

  /* ===== scroll/animation ===== */
  public static int moveMode;
  public static boolean moving;
  public static boolean followCamera;
  public static Actor targetObject;
  public static boolean cameraLocked;

  /* ===== camera & smooth move ===== */
  public static int camX, camY;
  public static int creditIndex, creditTimer, creditOffset, creditStep, creditRows, helpIndex;

  /* ===== backing graphics / drawn tile bounds ===== */
  static Graphics helpGraphics;
  private static int helpTimerA;
  private static int helpTimerB;
  private static int helpTimerC;
  private static int helpTimerD;
  static boolean helpActive;

  /* ===== streaming ===== */
  private static String currentName;
  private static InputStream currentStream;
  private static int bytesRead;
  private static short dataLength;
  private static int[] helpIntsA;
  private static short helpShortB;
  private static short[] helpShortsA;
  private static int helpBytesOffset;
  private static byte[] helpBytesA;

  /* ===== frames / atlases ===== */
  public static byte[][] frameA;
  public static byte[][] frameB;
  public static Draw[] helpSprites;
  static byte[][] frameBuffers;
  private static int frameWidth2;
  private static int frameHeight2;
  static Image[] digitImages;
  private static int[] helpIntsE;

  /* ===== misc ===== */
  private static int[] alphaTable;
  public static int difficulty3;

  /* ===== util / logic ===== */
  public static void resetCounters()
  {
    // frameFlag turns on after more than three counted frames. A frame counts only while
    // lastTouchX is not -1000.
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
    // -1000 marks a coordinate as having no touch recorded.
    GameCanvas.lastX1 = GameCanvas.bottomBound = -1000;
    GameCanvas.dragStartY = GameCanvas.dragStartX = -1000;
    GameCanvas.dragX = GameCanvas.dragY = -1000;
  }

  private static boolean isNearLeft() 
  {
    // Holds only while a current unit exists. Without one, both helpers report false.
    if (Unit.current != null && Board.sideA.axisValue(Unit.current.axisX) < -7)
    {
      return true;
    }
    return false;
  }

  private static boolean isTilted()
  {
    if (Unit.current != null && Board.sideA.axisValue(Unit.current.axisX) > 10)
    {
      return Board.sideA.axisValue(Unit.current.axisY) > 6 || Board.sideA.axisValue(Unit.current.axisY) < -6;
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
    GameCanvas.comboReset = b;
    GameCanvas.centerPressed = b;
    GameCanvas.isQuit = b;
    GameCanvas.helpPressed = b;

    switch (type)
    {
    case 0:
    case 5:
    case 6:
    {
      switch (GameCanvas.bonusCount2)
      {
      // State 51 widens the button by 44 and raises the lower one by 4. State 114 grows both
      // buttons by 20 x 10 around the same centre.
      case 51:
        x1 += 44;
        yShift -= 4;
        break;
      }
      x1 += 22;
      y1 += 22;
      // The button is centred on px. sy is the upper button and sy2 is the lower one, offset
      // apart.
      int sx = px - (x1 >> 1);
      int sy = py + offset - 22;
      int sy2 = yShift + (py - offset);

      switch (GameCanvas.bonusCount2)
      {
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
        if (GameCanvas.bonusCount2 == 114) GameCanvas.optionHints = true;
        GameCanvas.centerPressed = true; 
        GameCanvas.difficultyLocked = true; 
        GameCanvas.helpPage = 2;
      }
      else if (GameCanvas.isReleaseInside(sx, sy, x1, y1))
      {
        GameHelper.playSound(14);
        GameCanvas.difficultyLocked = true; 
        GameCanvas.helpPage = 2;
        GameCanvas.optionVibrate = true; 
        return;
      }
      if (GameCanvas.isPressInside(sx, sy2, x1, y1))
      {
        if (GameCanvas.bonusCount2 == 114) GameCanvas.fireActionPending = true; 
        GameCanvas.comboReset = true; 
        GameCanvas.difficultyLocked = true; 
        GameCanvas.helpPage = 2;
        return;
      }
      if (GameCanvas.isReleaseInside(sx, sy2, x1, y1))
      {
        GameHelper.playSound(14);
        GameCanvas.difficultyLocked = true; 
        GameCanvas.helpPage = 2; 
        GameCanvas.leftHit = true;
      }
      return;
    }

    case 1:
    case 4:
    {
      int sx = px + offset - 11; 
      int sy = py - 2 - GameCanvas.blinkInterval + 5; 
      int h1 = 22 + GameCanvas.blinkCount - 10; 

      if (isPressInside(sx, sy, 44, h1))
      {
        if (GameCanvas.bonusCount2 == 102)
        {
          // In state 102 the row picked depends on whether the button's top lies below 155.
          GameCanvas.selectedIndex = (sy > 155) ? 1 : 0;
        }
        GameCanvas.difficultyLocked = true; 
        GameCanvas.helpPage = 2;
        GameCanvas.helpPressed = true;
      }
      else if (isReleaseInside(sx, sy, 44, h1))
      {
        // Both inner branches end up playing sound 14, except in state 120 while in edit mode.
        if ((GameCanvas.difficulty3 == 6) || GameCanvas.hasKeyItem || GameCanvas.difficulty3 == 2)
        {
          if (GameCanvas.difficulty3 == 2 || GameCanvas.difficulty3 == 6 || GameCanvas.hasKeyItem)
          {
            if (GameCanvas.bonusCount2 != 120 || !GameCanvas.editMode)
            {
              GameHelper.playSound(14);
            }
          }
          else
          {
            GameHelper.playSound(14);
          }
        }
        else if (GameCanvas.bonusCount2 == 120 && (GameCanvas.selectedIndex == 3 || GameCanvas.selectedIndex == 4))
        {
          GameHelper.playSound(-1);
        }
        else
        {
          GameHelper.playSound(14);
        }
        GameCanvas.difficultyLocked = true; 
        GameCanvas.helpPage = 2;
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
    int h1 = 22 + GameCanvas.blinkCount - 10; 

    if (isPressInside(sx, sy, 44, h1))
    {
      if (GameCanvas.bonusCount2 == 102)
      {
        GameCanvas.selectedIndex = (sy > 155) ? 1 : 0;
      }
      GameCanvas.isQuit = true; GameCanvas.difficultyLocked = true; GameCanvas.helpPage = 2;
      return;
    }
    if (isReleaseInside(sx, sy, 44, h1))
    {
      if ((GameCanvas.difficulty3 == 6) || GameCanvas.hasKeyItem || GameCanvas.difficulty3 == 2)
      {
        if (GameCanvas.difficulty3 == 2 || GameCanvas.difficulty3 == 6 || GameCanvas.hasKeyItem)
        {
          if (GameCanvas.bonusCount2 != 120 || !GameCanvas.editMode)
          {
            GameHelper.playSound(14);
          }
        }
        else
        {
          GameHelper.playSound(14);
        }
      }
      else if (GameCanvas.bonusCount2 == 120 && (GameCanvas.selectedIndex == 3 || GameCanvas.selectedIndex == 4))
      {
        GameHelper.playSound(-1);
      }
      else
      {
        GameHelper.playSound(14);
      }
      GameCanvas.difficultyLocked = true; GameCanvas.helpPage = 2; GameCanvas.backHit = true;
      return;
    }
  }

  /* ===== main-loop rendering ===== */
  private static void updateAndRender()
  {
    int index = Actor.count - 1;
    while (true)
    {
      // Actors are updated from the last to the first, and only those in state 0.
      while (index >= 0)
      {
        final Actor actor = Actor.all[index];
        if (actor.state == 0)
        {
          actor.update();
        }
        --index;
      }
      Effects.update();
      // When the turn state machine reports true, the frame ends early without sound, board
      // updates or unit rendering.
      if (TurnStateMachine.advanceState())
      {
        Actor.active.finishFrame();
        return;
      }
      Sound.update();
      Board.sideA.update();
      Board.sideB.update();
      // Unit slots 10 down to 0 are drawn, so each side must hold at least 11 units.
      for (int i = 10; i >= 0; --i)
      {
        if (GameCanvas.difficulty3 != 6 || Board.stage < 33 || Board.sideA.units[i].visible || Board.stage == 40)
        {
          Board.sideA.units[i].render();
        }
        if ((GameCanvas.difficulty3 != 2 && (GameCanvas.difficulty3 != 6 || i == 0 || Board.mapType != 0 || (Board.stage >= 33 && i == 9))))
        {
          Board.sideB.units[i].render();
        }
        else if (i == 0)
        {
          Board.sideB.base.render();
        }
      }
      break;
    }
    Actor.active.finishFrame();
  }

  /* ===== camera / scrolling ===== */
  public static void resetScroll(boolean forceFollow)
  {
    GameCanvas.moveMode = 0; GameCanvas.followCamera = true;
  }

  public static void startMove(boolean f0, Actor target, int tx, int ty, boolean fast, int spd, int en)
  {
    targetObject = target; GameCanvas.helpIndex = en;
    GameCanvas.scrollTo(false, tx, ty, 3, -1); GameCanvas.moving = true;
  }

  public static void setFollowTarget(boolean f1, Actor target, boolean f2)
  {
    GameCanvas.moveMode = 1; GameCanvas.followCamera = f1; targetObject = target; GameCanvas.cameraLocked = false;
  }

  public static void scrollTo(boolean instant, int x, int y, int rate, int dir)
  {
    switch (dir)
    {
    // A dir of 0-7 offsets the target by 80 horizontally and/or 20 vertically. A dir of -1 leaves
    // it unchanged.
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
    // 0..hiScore2 and 0..hiLevel.
    if (GameCanvas.camX != x - 240 || GameCanvas.camY != y - 160)
    {
      GameCanvas.camX = x - 240; GameCanvas.camY = y - 160;
      GameCanvas.camX = clamp(GameCanvas.camX, 0, GameCanvas.hiScore2);
      GameCanvas.camY = clamp(GameCanvas.camY, 0, GameCanvas.hiLevel);
      final int dx = Math.abs(GameCanvas.camX - GameCanvas.cameraX2);
      final int dy = Math.abs(GameCanvas.camY - GameCanvas.cameraY2);
      // When either axis has zero distance, each axis is clamped on its own. This also avoids
      // dividing by zero.
      if (dx == 0 || dy == 0)
      {
        // Speeds are in 1/256 pixel units. The longer axis moves at rate and the shorter axis is
        // scaled by dy/dx so both arrive together. For example, rate 3, dx 100 and dy 50 give 768
        // and 384.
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
      if (GameCanvas.camX < GameCanvas.cameraX2) GameCanvas.creditIndex = -GameCanvas.creditIndex;
      if (GameCanvas.camY < GameCanvas.cameraY2) GameCanvas.creditTimer = -GameCanvas.creditTimer;
      GameCanvas.creditOffset = 1; GameCanvas.creditStep = GameCanvas.cameraX2; GameCanvas.creditRows = GameCanvas.cameraY2;
    }
  }

  public static int computeScrollStep(final int step, final int other)
  {
    int result = step;
    // Only a step larger than the other value is adjusted. Its base of 1, 2 or 4 grows with the
    // step's size, and the other value's size is added in the step's direction.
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
    final int tileRight = left + 480 >> 4;
    final int tileBottom = top + 320 >> 4;

    if (Board.mapType == 11 || Board.mapType == 12 || Board.mapType == 13)
    {
      GameCanvas.screenGraphics.setColor(0);
      Draw.clip(GameCanvas.screenGraphics, 0, 0, 480, 320);
      Draw.fill(GameCanvas.screenGraphics, 0, 0, 480, 320);
    }

    // helpActive forces a full redraw of every visible tile and records the drawn bounds. Later
    // calls draw only the rows and columns that changed.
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
        // When scrolling right, only the columns past the old right edge are drawn. When scrolling
        // left, only those before the old left edge are drawn. This assumes a move of less than a
        // screen per call.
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
  private static void loadResource(final String name) throws IOException
  {
    // Loading the same name again keeps the open stream and the tables already read. The name is
    // only compared when one is already loaded.
    if (GameCanvas.currentName != null && name.compareTo(GameCanvas.currentName) == 0) return;
    if (GameCanvas.currentStream != null) closeStream();
    GameCanvas.currentName = name;
    GameCanvas.currentStream = openResource(name);
    GameCanvas.dataLength = (short)readUnsignedShort();
    // The header is the total block count, then the number of segments, then the first block index
    // of each segment.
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
    // Segment 0 starts right after the header, so its offset table is read straight from the
    // stream that is already open.
    GameCanvas.helpBytesOffset = firstSegment;
    loadSegment();
  }

  // reads the offset table of the current segment
  private static void loadSegment() throws IOException
  {
    int count;
    if (GameCanvas.helpBytesOffset == GameCanvas.helpShortB - 1)
    {
      // The last segment has no next start index, so its block count comes from the total block
      // count read from the header.
      count = GameCanvas.dataLength - GameCanvas.helpShortsA[GameCanvas.helpBytesOffset];
    }
    else
    {
      count = GameCanvas.helpShortsA[GameCanvas.helpBytesOffset + 1] - GameCanvas.helpShortsA[GameCanvas.helpBytesOffset];
    }
    GameCanvas.helpIntsA = new int[count + 1]; int i = 0;

    while (true)
    {
      while (i < count + 1)
      {
        if (true)
        {
          // Each offset is a 4-byte little-endian int built from four unsigned bytes, low byte
          // first. The table holds count + 1 entries so that block k's length can be taken as
          // entry k+1 minus entry k.
          GameCanvas.helpIntsA[i] = (readUnsignedByte() & 0xFF | (readUnsignedByte() & 0xFF) << 8 | (readUnsignedByte() & 0xFF) << 16 | (readUnsignedByte() & 0xFF) << 24);
          ++i;
          continue;
        }
      }
      break;
    }
  }

  private static void closeStream() throws IOException
  {
    if (GameCanvas.currentStream != null)
    {
      currentStream.close(); GameCanvas.currentStream = null;
    }
    GameCanvas.bytesRead = 0; System.gc();
  }

  private static byte[] readBlock(int blockIndex) throws IOException
  {
    int segment;
    // Finds the last segment whose first block index is not above blockIndex. Segment start
    // indices must therefore be ascending. If blockIndex lies below every start, the loop stops at
    // -1.
    for (segment = GameCanvas.helpShortB - 1; segment >= 0 && GameCanvas.helpShortsA[segment] > blockIndex; --segment);
    if (GameCanvas.helpBytesOffset != segment)
    {
      GameCanvas.helpBytesOffset = segment; closeStream();
      if (GameCanvas.helpBytesOffset == 0)
      {
        // Segment 0 lives in the base resource after the header, so the header (two shorts plus
        // one short per segment) is read past again. This keeps bytesRead in step with the
        // offsets.
        GameCanvas.currentStream = openResource(GameCanvas.currentName);
        readUnsignedShort();
        readUnsignedShort();
        for (int k = 0; k < GameCanvas.helpShortB; k++) readUnsignedShort();
      }
      else GameCanvas.currentStream = openResource(new StringBuffer().append(GameCanvas.currentName).append(".").append(GameCanvas.helpBytesOffset).toString());
      loadSegment();
    }
    else if (GameCanvas.currentStream == null)
    {
      if (GameCanvas.helpBytesOffset == 0) GameCanvas.currentStream = openResource(GameCanvas.currentName);
      else GameCanvas.currentStream = openResource(new StringBuffer().append(GameCanvas.currentName).append(".").append(GameCanvas.helpBytesOffset).toString());
    }
    // local is the block's position inside its segment. helpIntsA[local] is its byte offset and
    // helpIntsA[local + 1] is the next block's offset.
    int local = blockIndex - GameCanvas.helpShortsA[GameCanvas.helpBytesOffset];
    int offset = GameCanvas.helpIntsA[local];
    // The stored span includes one leading byte, and that byte is consumed unread before the data.
    // For example, offsets 10 and 15 give 4 data bytes.
    int length = GameCanvas.helpIntsA[local + 1] - GameCanvas.helpIntsA[local] - 1;
    int skip = offset;
    // The stream only reads forward. bytesRead tracks the current position, so any seek must go
    // through skipping or reopening.
    if (GameCanvas.bytesRead != skip)
    {
      // going backwards needs the stream reopened
      if (GameCanvas.bytesRead > skip)
      {
        closeStream();
        if (GameCanvas.helpBytesOffset == 0) GameCanvas.currentStream = openResource(GameCanvas.currentName);
        else GameCanvas.currentStream = openResource(new StringBuffer().append(GameCanvas.currentName).append(".").append(GameCanvas.helpBytesOffset).toString());
      }
      else
      {
        // Moving forward skips only the gap from the current position. Moving backward reopens the
        // stream and skips the full offset from the start.
        skip -= GameCanvas.bytesRead;
      }
      skipBytes2(skip);
    }
    readUnsignedByte();

    // A span of zero bytes gives length -1, which means the block has no data and null is
    // returned.
    if (length < 0) return null;

    byte[] data;
    readFully(data = new byte[length], 0, data.length);
    return data;
  }

  private static void skipBytes2(int count) throws IOException
  {
    if (count == 0) return;
    // The skip buffer is reused and never reallocated, so skipping a large span costs one 256-byte
    // read per chunk plus one for the remainder.
    if (GameCanvas.helpBytesA == null) GameCanvas.helpBytesA = new byte[256];
    while (count > 256)
    {
      readFully(GameCanvas.helpBytesA, 0, 256); count -= 256;
    }
    if (count > 0) readFully(GameCanvas.helpBytesA, 0, count);
  }

  private static int readUnsignedByte() throws IOException
  {
    int byte1;
    // bytesRead does not advance at end of stream. A -1 result passes through unchanged and
    // becomes 0xFF once masked by callers.
    if ((byte1 = GameCanvas.currentStream.read()) >= 0) ++GameCanvas.bytesRead;
    return byte1;
  }

  private static int readUnsignedShort() throws IOException
  {
    // Little-endian: the first byte read is the low byte, so bytes 0x34, 0x12 give 0x1234.
    return readUnsignedByte() & 0xFF | (readUnsignedByte() & 0xFF) << 8;
  }

  private static int readFully(final byte[] array, int offset, int length) throws IOException
  {
    int pos = 0; int remaining = length;

    while (true)
    {
      while (remaining > 0)
      {
        // This relies on read returning at least one byte each call. A -1 at end of stream would
        // make remaining grow and the loop would not end.
        int read = GameCanvas.currentStream.read(array, pos, remaining);
        remaining -= read; pos += read;
      }

      break;
    }
    // The counter advances by the requested length, not by the bytes actually read, so it assumes
    // the read above completed.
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
        // The map is 180 tiles wide. rowSkip moves cell from just past column right to column left
        // of the next row.
        int cell = top * 180 + left;
        int rowSkip = 179 - right + left;
        // The back buffer wraps at 496 x 336, which is the 480 x 320 screen plus one spare tile in
        // each direction. Tile coordinates therefore map to buffer coordinates modulo that size.
        int bufY = top * 16 % 336;
        int bufX = left * 16 % 496;

        for (int i = top; i <= bottom; i++)
        {
          int x = bufX;
          for (int j = left; j <= right; ++j)
          {
            // A tile value of 255 leaves that buffer cell as it was, with nothing drawn.
            if ((GameCanvas.frameA[layer][cell] & 0xFF) != 255)
            {
              int transform = 0;
              int tile = GameCanvas.frameA[layer][cell] & 0xFF;
              int flip;
              // Each flip byte packs four 2-bit fields, highest bits first. Cell 4n+0 uses bits
              // 7-6 and cell 4n+3 uses bits 1-0. Bit 0 and bit 1 are passed through as the
              // drawRegion transform.
              if ((flip = (GameCanvas.frameB[layer][cell >> 2] & 0xFF) >> (3 - (cell & 0x3)) * 2 & 0x3) != 0)
              {
                if ((flip & 0x1) != 0) transform = 1;
                if ((flip & 0x2) != 0) transform |= 0x2;
              }
              int clipY = x;
              // The buffer is drawn with its axes swapped: buffer x comes from 320 minus the
              // tile's y, and buffer y comes from the tile's x.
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

  private static void buildImages(final int[][] array)
  {
    final int[] palette = new int[64];
    int colorCount = 0;
    for (int i = 0; i < 8; ++i)
    {
      if (array[i] != null)
      {
        final int[] source = array[i];
        // Each source image ends with width, height and one extra value. These three are copied
        // after the pixels in the same order.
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
            // A pixel with zero alpha is stored as -1, meaning transparent.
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
                // Once 64 colours are in use, a new colour is not written. Its byte stays 0, which
                // is palette entry 0.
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
        if ((alpha = GameCanvas.alphaTable[GameCanvas.helpIntsE[p]]) != -1)
        {
          // Red and blue are scaled together by alpha/256 in one multiply, and green is scaled
          // separately so the channels don't carry into each other.
          int redBlue = (color & 0xFF00FF) * alpha >> 8 & 0xFF00FF;
          int green = (color & 0xFF00) * alpha >> 8 & 0xFF00;
          pixels[p] = (0xFF000000 | (redBlue | green));
        }
        else
        {
          pixels[p] = 0;
        }
      }

      // Each colour makes a 24 x 4 image cut into two 12 x 4 halves, so entries 2n and 2n+1 belong
      // to colour n. helpIntsE must therefore hold 96 entries.
      final Image image = Image.createRGBImage(pixels, 24, 4, true);
      for (int k = 0; k < 2; ++k)
      {
        GameCanvas.digitImages[(n << 1) + k] = Image.createImage(image, k * 12, 0, 12, 4, 0);
      }
    }
    // The source tables are dropped after use, so this method can run only once per load of those
    // tables.
    GameCanvas.helpIntsE = null;
    GameCanvas.alphaTable = null;
  }
}
