/*
 * Static helpers that work on GameCanvas's shared static state: drawing the player sprite and the
 * soft-key bar, keeping key-edge bitmasks and a six-slot ring buffer, fast integer math and
 * segment tests, and loading and playing sound clips. The clip arrays that playSound indexes are
 * filled by loadSounds, and loadSounds only does that while no player exists. Both methods,
 * together with stopSound, keep musicPlayer and lastKeyCode consistent: lastKeyCode holds the
 * index of the clip last started, or -1 after a stop.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;

final class GameHelper {
   public static void drawUnit(int x, int y, int position, boolean active) {
      Actor actor;
      int drawY;
      // Game state 2 plays animation position + 25 and moves position 0 down 3 pixels. Every other
      // state picks animations 25–28 when active and 21–24 when not, with any position above 2
      // treated like 3.
      if(GameCanvas.gameState == 2) {
         (actor = Actor.player).setAnimation(position + 25, true);
         drawY = position == 0?y + 3:y;
      } else {
         actor = Actor.player;
         if(position == 0) {
            actor.setAnimation(active?25:21, false);
            drawY = y;
         } else if(position == 1) {
            actor.setAnimation(active?26:22, false);
            drawY = y;
         } else if(position == 2) {
            actor.setAnimation(active?27:23, false);
            drawY = y;
         } else {
            actor.setAnimation(active?28:24, false);
            drawY = y;
         }
      }

      // In state 2 the animation is only advanced when animationStep % 4 is 2 or 3 on screen 51.
      if(active && (GameCanvas.gameState != 2 || GameCanvas.animationStep % 4 > 1 && GameCanvas.menuScreen == 51)) {
         actor.update();
      }

      // The current frame of whichever animation was set above is drawn at the adjusted y.
      actor.sheet.drawCurrent(GameCanvas.screenGraphics, x, drawY, false, false, actor.sheetFrame, 0);
   }

   public static int countSeparators(String text) {
      // 统计以 '^' 分隔的行数
      String source = text;
      int count = 1;

      int index;
      // A '^' at index 0 makes indexOf return 0, which ends the loop. For "a^b^c" the matches at 1
      // and 3 raise count to 3.
      for(index = -1; (index = source.indexOf(94, index + 1)) > 0; ++count) {
         ;
      }

      return count;
   }

   public static void drawSoftKeyBar(int textId, boolean flag) {
      // The clip covers the whole 480×320 screen, so the 31-pixel bands at the top and bottom are
      // not cut off by an earlier clip.
      Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
      GameCanvas.screenGraphics.setColor(5329233);
      if(GameCanvas.gameState != 9 && Board.boardVisible) {
         Draw.fillBand(GameCanvas.screenGraphics, 0, 0, 480, 31);
         Draw.fillBand(GameCanvas.screenGraphics, 0, 289, 480, 31);
      }

      if(textId != -1) {
         // Any ids other than these four are drawn left-aligned at x 8 and only set
         // rightButtonShown.
         if(textId != 100 && textId != 101 && textId != 221 && textId != 347) {
            GameCanvas.rightButtonShown = true;
            if(textId == 347) {
               GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.getString(textId), 240, 160, 2, 10, 0);
            } else {
               GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.getString(textId), 8, 313, 2, 9, 0);
            }
         } else {
            GameCanvas.isDirty = true;
            if(textId == 100 || textId == 101) {
               if(GameCanvas.holdFlag && GameCanvas.isMenuActive) {
                  Actor.player.sheet.drawFrame(GameCanvas.screenGraphics, 16, 0, 3, 295, 0, 0);
               } else {
                  Actor.player.sheet.drawFrame(GameCanvas.screenGraphics, 15, 0, 3, 295, 0, 0);
               }
            }

            // The x position is built up step by step. For example, id 347 in game state 2 gives
            // 53 + 40 + 145 = 238.
            int textX = 53;
            if(textId == 221) {
               textX = 240;
            }

            if(textId == 347) {
               textX = textX + 40;
            }

            if(GameCanvas.gameState == 2) {
               textX += 145;
            }

            GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.getString(textId), textX, 313, 2, 10, 0);
         }
      }

      if(Board.boardVisible) {
         GameCanvas.rightButtonShown = true;
         // While choiceLatched is set, frame 16 is drawn for the right button instead of 15,
         // matching how holdFlag selects the frame for the left button.
         if(GameCanvas.choiceLatched) {
            Actor.player.sheet.drawFrame(GameCanvas.screenGraphics, 16, 0, 377, 295, 0, 0);
         } else {
            Actor.player.sheet.drawFrame(GameCanvas.screenGraphics, 15, 0, 377, 295, 0, 0);
         }

         GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.getString(432), 427, 313, 2, 10, 0);
      }

      if(GameCanvas.gameState != 9) {
         GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.getString(347), 240, GameCanvas.tableWidth, 2, 2, 0);
      }

   }

   static void clearQueue() {
      GameCanvas.heldKeys = 0;
      GameCanvas.pressedKeys = 0;
      GameCanvas.releasedKeys = 0;
      GameCanvas.lastSeenKeys = 0;
      GameCanvas.pendingReleases = 0;
      GameCanvas.pendingPresses = 0;
      GameCanvas.keysDown = 0;

      // colorCycle is the six-slot ring buffer used by enqueue. colorIndex and colorPhase are set
      // to 0 below, so the buffer reads as empty.
      for(int i = 0; i < 6; ++i) {
         GameCanvas.colorCycle[i] = 0;
         GameCanvas.keyLongsA[i] = 0L;
      }

      GameCanvas.colorIndex = 0;
      GameCanvas.colorPhase = 0;
   }

   static boolean enqueue(int value) {
      // One slot always stays unused so that a full buffer can be told apart from an empty one.
      // With colorIndex 0 and colorPhase 5, (5 + 1) % 6 == 0 means full, so the buffer holds at
      // most five values.
      if((GameCanvas.colorPhase + 1) % 6 == GameCanvas.colorIndex) {
         return false;
      } else {
         GameCanvas.colorCycle[GameCanvas.colorPhase] = value;
         GameCanvas.colorPhase = (byte)((GameCanvas.colorPhase + 1) % 6);
         return true;
      }
   }

   /**
    * Called with the key state at each key event: presses since the last frame gather in pendingPresses,
    * releases in pendingReleases, and lastSeenKeys keeps the state last seen. GameCanvas.latchKeys hands them to
    * the frame.
    */
   static void updateKeys(int state) {
      // Bits set now but not before count as new presses: state 0110 with lastSeenKeys 0011 adds
      // 0100 here and 0001 to releases. OR-ing keeps both a press and a release that happen within
      // the same frame.
      GameCanvas.pendingPresses |= state & ~GameCanvas.lastSeenKeys;
      GameCanvas.pendingReleases |= GameCanvas.lastSeenKeys & ~state;
      GameCanvas.lastSeenKeys = state;
   }

   public static void updateColors() {
      // The values -1 and -2 do not index colorTable, so either of them gives the fixed color
      // 16777215.
      if(GameCanvas.shirtColors[0] != -1 && GameCanvas.shirtColors[0] != -2) {
         GameCanvas.miniMapColorA = Draw.colorTable[GameCanvas.shirtColors[0]][4];
      } else {
         GameCanvas.miniMapColorA = 16777215;
      }

      if(GameCanvas.shirtColors[1] != -1 && GameCanvas.shirtColors[1] != -2) {
         GameCanvas.miniMapColorB = Draw.colorTable[GameCanvas.shirtColors[1]][4];
      } else {
         GameCanvas.miniMapColorB = 16777215;
      }

      GameCanvas.miniMapOutlineColor = GameCanvas.dimColor(GameCanvas.miniMapColorB);
   }

   /**
    * Binary search over bit positions returns floor(log2(value)). For 1000: below 65536 the result
    * starts at 0; 1000 ≥ 256 adds 8; 1000 < 4096 and 1000 < 1024 add nothing; 1000 ≥ 512 adds 1,
    * giving 9. Any value below 2, including negative values, returns 0.
    */
   public static int keyIndex(int value) {
      // 实现高效的以2为底的对数
      int result = 0;
      int bound1;
      if(value >= 65536) {
         result = 16;
         bound1 = 16777216;
      } else {
         bound1 = 256;
      }

      int bound2;
      if(value >= bound1) {
         result += 8;
         bound2 = bound1 << 4;
      } else {
         bound2 = bound1 >> 4;
      }

      int bound3;
      if(value >= bound2) {
         result += 4;
         bound3 = bound2 << 2;
      } else {
         bound3 = bound2 >> 2;
      }

      int bound4;
      if(value >= bound3) {
         result += 2;
         bound4 = bound3 << 1;
      } else {
         bound4 = bound3 >> 1;
      }

      if(value >= bound4) {
         ++result;
      }

      return result;
   }

   /**
    * Both bounds are inclusive and may be given in either order: (3, 7) and (7, 3) both return a
    * value from 3 to 7.
    */
   public static int randomInRange(int min, int max) {
      int low = min;
      int high = max;
      if(max == min) {
         return min;
      } else {
         if(max < min) {
            low = max;
            high = min;
         }

         return Math.abs(GameCanvas.randomSource.nextInt()) % (high - low + 1) + low;
      }
   }

   public static int approxHypot(int dx, int dy) {
      // 欧几里得距离的快速近似
      int absX = dx;
      int absY = dy;
      if(dx < 0) {
         absX = -dx;
      }

      if(dy < 0) {
         absY = -dy;
      }

      int minor;
      if(absX > absY) {
         minor = absY;
      } else {
         minor = absX;
      }

      // The result is the sum of both components minus 0.625 × the smaller one. (3, 4) gives 7 − 1
      // − 0 + 0 = 6, and (30, 40) gives 70 − 15 − 7 + 3 = 51.
      return absX + absY - (minor >> 1) - (minor >> 2) + (minor >> 3);
   }

   public static int approxLength(int dx, int dy) {
      // 向量长度的快速近似
      int absX = dx;
      int absY = dy;
      if(dx < 0) {
         absX = -dx;
      }

      if(dy < 0) {
         absY = -dy;
      }

      int minor;
      int major;
      if(absX < absY) {
         minor = absX;
         major = absY;
      } else {
         minor = absY;
         major = absX;
      }

      // Addition binds tighter than >>, so the whole sum is divided by 256, giving about 0.961 ×
      // major + 0.398 × minor. (30, 40) gives (9840 + 3060) >> 8 = 50.
      return (major << 8) + (major << 3) - (major << 4) - (major << 1) + ((minor << 7) - (minor << 5) + (minor << 3) - (minor << 1)) >> 8;
   }

   public static int projectedDistance(int x, int y) {
      // 坐标系转换辅助函数
      int projX = y * -313 / 672 + x * 1293 / 1056;
      int projY = 0 / 1056 + y * 627 / 672;
      return approxHypot(projX, projY + (projY >> 1) + (projY >> 2));
   }

   public static boolean projectsWithinSegment(int px, int py, int x1, int y1, int x2, int y2) {
      // 判断点在线段方向上的投影是否落在两端点之间
      int dx = x1 - x2;
      int dy = y1 - y2;
      int offset = x2 * px - x1 * px + y2 * py - y1 * py;
      // With d = A − B, this tests d·(A − P) > 0 against d·(B − P) > 0, which is true when d·B ≤
      // d·P < d·A. For A (10, 0), B (0, 0), P (5, 3) the terms are 50 and −50, giving true. P (12,
      // 0) gives false, and so does A equal to B.
      return dx * x1 + dy * y1 + offset > 0 ^ dx * x2 + dy * y2 + offset > 0;
   }

   public static boolean isNearSegment(int px, int py, int x1, int y1, int x2, int y2, int tolerance) {
      // 判断点是否在线段附近（容差范围内）
      if((px != x1 || py != y1) && (px != x2 || py != y2)) {
         int dx = x1 - x2;
         int dy = y1 - y2;
         int offset = x2 * px - x1 * px + y2 * py - y1 * py;
         // The absolute cross product equals |d| times the point's distance from the line, so it
         // is compared with tolerance × approxHypot(d). For A (10, 0), B (0, 0), P (5, 3) the
         // cross product is 30: tolerance 3 passes and tolerance 2 does not. Coordinates must stay
         // small enough for these products to fit in an int.
         if((dx * x1 + dy * y1 + offset > 0 ^ dx * x2 + dy * y2 + offset > 0) && Math.abs(-dy * px + dx * py + x2 * y1 - x1 * y2) <= tolerance * approxHypot(dx, dy)) {
            return true;
         }
      } else {
         return true;
      }

      return false;
   }

   public static int isqrt(int value) {
      // 整数平方根 (牛顿法迭代)，使用定点数运算
      if(value == 0) {
         return 0;
      } else {
         int guess = value;

         while(true) {
            // Shift binds looser than addition, so next = (guess + 256·value/guess) / 2. This
            // converges on 16·√value, which is the square root of value read as 8.8 fixed point:
            // 256 (1.0) returns 256.
            int next = guess + (value / guess << 8) >> 1;
            if((guess >= next?guess - next:next - guess) < 256) {
               // The loop stops once a step changes the guess by less than 256 (one whole unit)
               // and returns the guess before that step. For 1024, the guess goes 1024 → 640 →
               // 448, and 640 is returned.
               return guess;
            }

            guess = next;
         }
      }
   }

   public static void loadSlotTeamNames() {
      if(GameCanvas.slotTeamNames == null) {
         // The array is created only once, and slots whose team is -1 keep their earlier name or
         // null.
         GameCanvas.slotTeamNames = new String[GameCanvas.competitionSize];
      }

      for(int i = 0; i < GameCanvas.competitionSize; ++i) {
         if(GameCanvas.slotTeams[i] != -1) {
            // Each team has a 14-byte record, with its string id stored as a short at offset 92
            // and the string length as a byte at offset 94.
            short stringId = GameCanvas.readShortAt(GameCanvas.teamData, 92 + 14 * GameCanvas.slotTeams[i]);
            byte stringLen = GameCanvas.teamData[94 + 14 * GameCanvas.slotTeams[i]];
            GameCanvas.slotTeamNames[i] = GameScreen2.readString(stringId, stringLen);
         }
      }

   }

   static int findSlotWithType(int type) {
      // 在网格中找到指定类型的最后一个槽位
      for(int slot = 10; slot >= 0; --slot) {
         // Each type has 16 entries of 7 bytes each, and the flags byte is at +4. Type 1, slot 10
         // has its flags at 1380 + 26 × 7 + 4 = 1566.
         int offset = 1380 + ((type << 4) + slot) * 7;
         byte flags = GameCanvas.teamData[offset + 2 + 2];
         if((byte)(flags & 15) == 4) {
            return slot;
         }
      }

      // If no slot from 10 down to 0 has flag nibble 4, slot 8 is returned.
      return 8;
   }

   public static void loadSounds() {
      // 从资源文件加载所有音频数据
      if(GameCanvas.musicPlayer == null) {
         try {
            DataInputStream stream = new DataInputStream("/s".getClass().getResourceAsStream("/s"));
            byte[] header = new byte[4];
            stream.readFully(header);
            int count;
            // The resource starts with a count, followed by count 4-byte offsets. Entry i is
            // offset[i + 1] − offset[i] bytes long and follows the table directly. So count − 1
            // clips are read, and the last array slot stays null.
            byte[] offsets = new byte[(count = GameCanvas.readIntAt(header, 0)) << 2];
            stream.readFully(offsets, 0, count << 2);
            GameCanvas.textBytesTable = new byte[count - 1 + 1][];
            GameCanvas.textStrings = new String[count - 1 + 1];

            for(int i = 0; i < count - 1; ++i) {
               int size;
               GameCanvas.textBytesTable[i] = new byte[size = GameCanvas.readIntAt(offsets, (i + 1 << 2)) - GameCanvas.readIntAt(offsets, i << 2)];
               stream.readFully(GameCanvas.textBytesTable[i], 0, size);
               // The leading bytes of each clip select the MIME type passed later to
               // Manager.createPlayer. Clips that match neither signature are treated as MIDI.
               if(GameCanvas.textBytesTable[i][0] == 82 && GameCanvas.textBytesTable[i][1] == 73 && GameCanvas.textBytesTable[i][2] == 70 && GameCanvas.textBytesTable[i][3] == 70) {
                  try {
                     GameCanvas.textStrings[i] = "audio/x-wav";
                  } catch (Exception e) {
                     ;
                  }
               } else if(GameCanvas.textBytesTable[i][0] == 35 && GameCanvas.textBytesTable[i][1] == 33 && GameCanvas.textBytesTable[i][2] == 65 && GameCanvas.textBytesTable[i][3] == 77 && GameCanvas.textBytesTable[i][4] == 82) {
                  try {
                     GameCanvas.textStrings[i] = "audio/amr";
                  } catch (Exception e) {
                     ;
                  }
               } else {
                  try {
                     GameCanvas.textStrings[i] = "audio/midi";
                  } catch (Exception e) {
                     ;
                  }
               }
            }

            stream.close();
         } catch (Exception e) {
            ;
         }
      }

   }

   public static void playSound(int index) {
      // 播放指定索引的音频
      if(GameCanvas.soundOn || GameCanvas.soundEffectsOn) {
         // Indexes for which isActionCode is true need soundOn, and indexes for which
         // isNotActionCode is true need soundEffectsOn.
         if(GameCanvas.soundOn || !GameCanvas.isActionCode(index)) {
            if(GameCanvas.soundEffectsOn || !GameCanvas.isNotActionCode(index)) {
               if(index >= 0 && index < GameCanvas.textBytesTable.length) {
                  try {
                     // A clip of the isNotActionCode kind does not replace the player while the
                     // last started index is of the isActionCode kind and isPlayerReady holds.
                     if(!GameCanvas.isNotActionCode(index) || !GameCanvas.isActionCode(GameCanvas.lastKeyCode) || !GameCanvas.isPlayerReady()) {
                        stopSound();
                        InputStream stream;
                        GameCanvas.musicPlayer = Manager.createPlayer(stream = new ByteArrayInputStream(GameCanvas.textBytesTable[index]), GameCanvas.textStrings[index]);
                        stream.close();
                        GameCanvas.musicPlayer.realize();
                        // lastKeyCode is set only after realize succeeds, so a clip that fails to
                        // load leaves it at -1, as set by stopSound.
                        GameCanvas.lastKeyCode = index;
                        GameCanvas.musicPlayer.start();
                     }
                  } catch (Exception e) {
                     ;
                  }
               }
            }
         }
      }
   }

   public static void stopSound() {
      // 停止当前播放的音频
      if(GameCanvas.musicPlayer != null) {
         try {
            GameCanvas.musicPlayer.stop();
            GameCanvas.musicPlayer.close();
            GameCanvas.musicPlayer = null;
         } catch (Exception e) {
            // The reference is dropped even if stop or close throws, so the next playSound always
            // builds a new player.
            GameCanvas.musicPlayer = null;
         }

         GameCanvas.lastKeyCode = -1;
      }
   }

   public static int selectByMode(int first, int second, int third) {
      // 根据当前模式返回三个值之一
      if(GameCanvas.textCount == 0) {
         return first;
      } else {
         return GameCanvas.textCount == 1?second:third;
      }
   }

   /**
    * Doubling 1 exponent times gives 2^exponent: 3 gives 8, and zero or a negative exponent gives
    * 1. After 32 or more shifts the bit moves out of the int and the result is 0.
    */
   public static int powerOfTwo(int value, int exponent) {
      // 2^exp，通过位移实现
      int result = 1;

      for(int i = 0; i < exponent; ++i) {
         result <<= 1;
      }

      return result;
   }
}
