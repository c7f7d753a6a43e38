/**
 * Runs a tournament's rounds and draws its menu views from shared GameCanvas state. playRound
 * calls resolvePairing for each pairing, and resolvePairing either simulates a match between two
 * computer sides from their strength bytes or records the player's finished match from the Board
 * scores. Each call updates teamStandings (points at byte 1, wins, draws and losses at bytes 2-4,
 * goal difference at 5-6, goals at 7) and appends a 4-byte record to roundFixtures. Group
 * standings produce qualifier lists in glyphWidths, which knockout rounds read and extend through
 * knockoutOffsets, while buildFixtures lays out the same pairings before play and picks the
 * player's opponent. buildLeaderTables fills leaderTables for drawLeaderTable to page through,
 * drawStandings sorts and shows one group, and swapSlots edits which team sits in which slot.
 */
final class GameScreen2 {
   /**
    * Scans the 16 players of the squad's block for one whose byte at 8 matches the entry's byte at
    * 1. Gives "" when none matches.
    */
   public static String labelFor(int entry, int side) {
      // Player records are 13 bytes each, and the index starts at 0, so only the first 16 records
      // of squadRecords are compared, whatever side is passed. goalLog entries are 6 bytes wide,
      // so entry * 6 + 1 reads byte 1 of the given entry.
      for(int player = 0; player < 16; ++player) {
         if(GameCanvas.goalLog[entry * 6 + 1] == GameCanvas.squadRecords[0 + player * 13 + 8]) {
            // Only the side at Board.sideA.sideIndex gets a name from nameGrid. Any other side
            // that matches gets the shared hoverTarget text.
            if(side != Board.sideA.sideIndex) {
               return GameCanvas.hoverTarget;
            }

            // The trailing space lets a caller append more text directly after the name.
            return GameCanvas.nameGrid[side][player] + " ";
         }
      }

      return "";
   }

   /**
    * The left arrow uses frames 8/9 and the right arrow frames 6/7. The second frame of each pair
    * is the pressed look. The edit screen (menuScreen 124) shifts all four frames by 3.
    */
   static void drawNavButtons(boolean showLeft, boolean showRight) {
      byte frameOffset = 0;
      // Both conditions are needed: on screen 124 the shift applies only while matchPaused is set.
      // For example, paused on 124 with holdFlag set, the right arrow uses frame 7 + 3 = 10.
      if(GameCanvas.menuScreen == 124 && GameCanvas.matchPaused) {
         frameOffset = 3;
      }

      // Screen 3 never shows the right arrow, even when the caller asks for it.
      if(GameCanvas.menuScreen == 3) {
         showRight = false;
      }

      byte frame;
      if(showLeft) {
         frame = 8;
         if(GameCanvas.choiceLatched) {
            frame = 9;
         }

         // choiceLatched picks the pressed frame for the left arrow, and holdFlag does the same
         // for the right arrow, so each arrow is lit independently.
         Actor.mainSprites.sheet.draw(GameCanvas.screenGraphics, frame + frameOffset, 0, -263, 290, 0, 0);
      }

      if(showRight) {
         frame = 6;
         if(GameCanvas.holdFlag) {
            frame = 7;
         }

         Actor.mainSprites.sheet.draw(GameCanvas.screenGraphics, frame + frameOffset, 0, 425, 290, 0, 0);
      }

   }

   /**
    * Draws a full-width strip 28 pixels high at y 290, the same row where drawNavButtons places
    * its arrows.
    */
   protected static void drawBanner(String message) {
      drawScrollingMessage(message, 0, 290, 480, 28, 2132310789);
   }

   /**
    * messageScrollX serves as the scroll x. It moves left 3 pixels per call and wraps back to
    * textClipRight (478) once the text's right edge, x plus the width from drawText, is past 0.
    * scrollPassDone is raised on each wrap, so it marks one full pass.
    */
   public static void drawScrollingMessage(String message, int x, int y, int width, int height, int color) {
      // The clip is reset to the full 480 x 320 screen and the text bounds to 0..478, so any
      // narrower clip left by earlier drawing does not cut the banner.
      Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
      GameCanvas.textClipLeft = 0;
      GameCanvas.textClipRight = 478;
      GameCanvas.screenGraphics.setColor(5329233);
      // On screen 124 the background strip is 5 pixels taller than height.
      if(GameCanvas.menuScreen == 124) {
         Draw.fillRect(GameCanvas.screenGraphics, 0, y, 480, height + 5);
      } else {
         Draw.fillRect(GameCanvas.screenGraphics, 0, y, 480, height);
      }

      // The text is centred vertically on y + height / 2. Its width is kept in scrollTextWidth for
      // the wrap test below. Example with width 200: drawn at x -197, then x becomes -200 and -200
      // + 200 = 0 does not wrap. The next call draws at -200, x becomes -203, the sum -3 is below
      // 0, and x wraps to 478.
      GameCanvas.scrollTextWidth = GameCanvas.drawText(GameCanvas.screenGraphics, message, GameCanvas.messageScrollX, y + height / 2, 2, 17, 0);
      GameCanvas.messageScrollX -= 3;
      if(GameCanvas.messageScrollX + GameCanvas.scrollTextWidth < 0) {
         GameCanvas.messageScrollX = GameCanvas.textClipRight;
         GameCanvas.scrollPassDone = true;
      }

   }

   public static void randomizeForm(int side, int player) {
      // Each side owns a 208-byte block, which is 16 records of 13 bytes, and byte 4 of the record
      // is the one rewritten.
      int offset = side * 208 + player * 13;
      int roll;
      // Rolls up to 50 set 1, rolls 51..70 set 0, and higher rolls set 2.
      if((roll = GameHelper.randomInRange(1, 100)) <= 50) {
         GameCanvas.squadRecords[offset + 4] = 1;
      } else if(roll <= 70) {
         GameCanvas.squadRecords[offset + 4] = 0;
      } else {
         GameCanvas.squadRecords[offset + 4] = 2;
      }

   }

   static String readString(int offset, int length) {
      char[] chars = new char[length];

      int index;
      for(index = 0; index < length; ++index) {
         // Each char takes one byte masked to 0..255, so bytes above 127 become chars 128..255
         // rather than negative values. A length of 0 returns an empty string.
         chars[index] = (char)(GameCanvas.teamData[offset + 11684 + index] & 255);
      }

      return new String(chars, 0, index);
   }

   /**
    * Plays one match and returns its result from the first slot's side: 3 means first wins, 2 a
    * draw, 1 second wins. teamStandings bytes 5-6 hold a big-endian goal difference and byte 7 the
    * goals scored. roundFixtures gets a 4-byte record: first, second, first's goals, second's goals.
    */
   public static byte resolvePairing(int first, int second) {
      // A match not involving the player's slot (userTeamSlot) is simulated from the strength byte 0.
      if(first != GameCanvas.userTeamSlot && second != GameCanvas.userTeamSlot) {
         // Byte 0 of teamStandings is the strength that swapSlots copies in from teamData.
         int[] strengths;
         (strengths = new int[2])[0] = GameCanvas.teamStandings[first][0];
         strengths[1] = GameCanvas.teamStandings[second][0];
         // Worked example: strengths 80 and 62 give average 71 and stronger 0, so the stronger
         // side gets (80 - 71) / 3 = 3 goals before the random -2..2 adjustment, giving 1..5.
         // Equal strengths give 0, which is raised to 1.
         int average = (strengths[0] + strengths[1]) / 2;
         int stronger = strengths[0] >= strengths[1]?0:1;
         int strongGoals;
         if((strongGoals = (strengths[stronger] - average) / 3) == 0) {
            strongGoals = 1;
         }

         // The random adjustment can push the count below zero, so it is clamped at 0.
         if((strongGoals += GameHelper.randomInRange(-2, 2)) < 0) {
            strongGoals = 0;
         }

         // The weaker side's goals ignore both strengths and always come from 0..2.
         int weakGoals = GameHelper.randomInRange(0, 2);
         // Knockout rounds (currentRound above 2) cannot end level, so a tie goes to the stronger side.
         if(GameCanvas.currentRound > 2 && weakGoals == strongGoals) {
            ++strongGoals;
         }

         // Goal difference is read as a big-endian short and written back as two bytes. Byte 5
         // takes the high 8 bits and byte 6 the low 8.
         int difference = GameCanvas.readShortAt(GameCanvas.teamStandings[first], 5);
         if(stronger == 0) {
            difference += strongGoals - weakGoals;
         } else {
            difference += weakGoals - strongGoals;
         }

         GameCanvas.teamStandings[first][5] = (byte)(difference >> 8 & 255);
         GameCanvas.teamStandings[first][6] = (byte)difference;
         // The stronger index maps the two goal counts back onto the first and second slots, so
         // each slot gets its own side's goals.
         GameCanvas.teamStandings[first][7] += stronger == 0?strongGoals:weakGoals;
         difference = GameCanvas.readShortAt(GameCanvas.teamStandings[second], 5);
         if(stronger == 0) {
            difference += weakGoals - strongGoals;
         } else {
            difference += strongGoals - weakGoals;
         }

         GameCanvas.teamStandings[second][5] = (byte)(difference >> 8 & 255);
         GameCanvas.teamStandings[second][6] = (byte)difference;
         GameCanvas.teamStandings[second][7] += stronger == 0?weakGoals:strongGoals;
         // compares against the goals stored for the previous leg of this pairing
         boolean aheadOnAggregate = (GameCanvas.roundFixtures[(GameCanvas.roundFixtureCount << 2) + 2] + GameCanvas.roundFixtures[(GameCanvas.roundFixtureCount << 2) + 3] > (byte)strongGoals + (byte)weakGoals) ^ GameCanvas.userIsHome;
         // The new record overwrites the same four bytes that aheadOnAggregate has just read, so
         // that comparison has to be computed first.
         GameCanvas.roundFixtures[GameCanvas.roundFixtureCount << 2] = (byte)first;
         GameCanvas.roundFixtures[(GameCanvas.roundFixtureCount << 2) + 1] = (byte)second;
         GameCanvas.roundFixtures[(GameCanvas.roundFixtureCount << 2) + 2] = (byte)(stronger == 0?strongGoals:weakGoals);
         GameCanvas.roundFixtures[(GameCanvas.roundFixtureCount << 2) + 3] = (byte)(stronger == 0?weakGoals:strongGoals);
         ++GameCanvas.roundFixtureCount;
         // In the second leg of a two-legged knockout, the tie goes to whoever leads on accumulated
         // difference. At zero, aheadOnAggregate decides, so the return ignores this leg's own
         // score.
         if(GameCanvas.gridMode == 2 && GameCanvas.currentRound >= 3 && GameCanvas.isSecondLeg) {
            if(GameCanvas.readShortAt(GameCanvas.teamStandings[first], 5) > 0 || GameCanvas.readShortAt(GameCanvas.teamStandings[first], 5) == 0 && aheadOnAggregate) {
               return 3;
            } else {
               return 1;
            }
         } else if(strongGoals > weakGoals) {
            // With stronger equal to 0 the first slot scored the larger count, so it gets 3.
            // Otherwise the second slot won and the result is 1.
            return (byte)(stronger == 0?3:1);
         } else {
            // A level score gives 2. If the stronger side scored fewer goals, the first slot wins
            // only when it was the weaker one.
            return (byte)(strongGoals == weakGoals?2:(stronger == 0?1:3));
         }
      } else {
         // In the player's match, Board.sideA holds the player's score and Board.sideB the
         // opponent's. The stored goals are mapped onto first and second according to which slot
         // is userTeamSlot.
         GameCanvas.roundFixtures[GameCanvas.roundFixtureCount << 2] = (byte)first;
         GameCanvas.roundFixtures[(GameCanvas.roundFixtureCount << 2) + 1] = (byte)second;
         int difference = GameCanvas.readShortAt(GameCanvas.teamStandings[first], 5);
         byte result;
         if(first == GameCanvas.userTeamSlot) {
            GameCanvas.roundFixtures[(GameCanvas.roundFixtureCount << 2) + 2] = (byte)Board.sideA.score;
            GameCanvas.roundFixtures[(GameCanvas.roundFixtureCount << 2) + 3] = (byte)Board.sideB.score;
            difference += Board.sideA.score - Board.sideB.score;
            // When the player is the first slot, lastMatchResult already uses the first-slot scale
            // of 3, 2 and 1, so it is returned unchanged.
            result = GameCanvas.lastMatchResult;
         } else {
            GameCanvas.roundFixtures[(GameCanvas.roundFixtureCount << 2) + 3] = (byte)Board.sideA.score;
            GameCanvas.roundFixtures[(GameCanvas.roundFixtureCount << 2) + 2] = (byte)Board.sideB.score;
            difference += Board.sideB.score - Board.sideA.score;
            // lastMatchResult is given from the player's view, so it is mirrored (4 - x) when the
            // player is the second slot.
            result = (byte)(4 - GameCanvas.lastMatchResult);
         }

         GameCanvas.teamStandings[first][5] = (byte)(difference >> 8 & 255);
         GameCanvas.teamStandings[first][6] = (byte)difference;
         // Byte 7 is increased from userGoalCount and opponentGoalCount rather than from the Board
         // scores used for the difference.
         GameCanvas.teamStandings[first][7] += first == GameCanvas.userTeamSlot?GameCanvas.userGoalCount:GameCanvas.opponentGoalCount;
         difference = GameCanvas.readShortAt(GameCanvas.teamStandings[second], 5);
         if(first == GameCanvas.userTeamSlot) {
            difference += Board.sideB.score - Board.sideA.score;
         } else {
            difference += Board.sideA.score - Board.sideB.score;
         }

         GameCanvas.teamStandings[second][5] = (byte)(difference >> 8 & 255);
         GameCanvas.teamStandings[second][6] = (byte)difference;
         GameCanvas.teamStandings[second][7] += first == GameCanvas.userTeamSlot?GameCanvas.opponentGoalCount:GameCanvas.userGoalCount;
         ++GameCanvas.roundFixtureCount;
         // In this branch a level aggregate (difference 0) goes to the first slot, with no
         // aheadOnAggregate check.
         if(GameCanvas.gridMode == 2 && GameCanvas.currentRound >= 3 && GameCanvas.isSecondLeg) {
            if(GameCanvas.readShortAt(GameCanvas.teamStandings[first], 5) >= 0) {
               return 3;
            } else {
               return 1;
            }
         } else {
            return result;
         }
      }
   }

   /**
    * Plays the current round. currentRound 0..2 are the three group rounds and 3..6 are knockout rounds.
    * roundFixtures is reset to -1 so unused pairing records read as empty.
    */
   public static void playRound() {
      // The count restarts at 0 because resolvePairing writes each record at roundFixtureCount * 4
      // and then increments it.
      GameCanvas.roundFixtureCount = 0;

      int i;
      for(i = 0; i < 64; ++i) {
         GameCanvas.roundFixtures[i] = -1;
      }

      if(GameCanvas.currentRound < 3) {
         for(i = 0; i < GameCanvas.competitionSize / 4; ++i) {
            // Each group of four plays two matches per round. Round 0 pairs 0v1 and 2v3, round 1
            // pairs 0v2 and 1v3, and round 2 pairs 0v3 and 1v2, so every pair in the group meets
            // once over the three rounds.
            byte result = resolvePairing(i << 2, (i << 2) + GameCanvas.currentRound + 1);
            // The result sets which counter rises. For the first slot, 5 - result gives byte 2 for
            // a win, 3 for a draw and 4 for a loss. For the second slot, 1 + result gives byte 4,
            // 3 or 2 in the same cases.
            ++GameCanvas.teamStandings[i << 2][5 - result];
            ++GameCanvas.teamStandings[(i << 2) + GameCanvas.currentRound + 1][1 + result];
            if(result == 3) {
               // A win earns 3 points at byte 1 and a draw earns 1 point for each side.
               GameCanvas.teamStandings[i << 2][1] += 3;
            } else if(result == 2) {
               ++GameCanvas.teamStandings[i << 2][1];
               ++GameCanvas.teamStandings[(i << 2) + GameCanvas.currentRound + 1][1];
            } else {
               GameCanvas.teamStandings[(i << 2) + GameCanvas.currentRound + 1][1] += 3;
            }

            result = resolvePairing((i << 2) + (4 - GameCanvas.currentRound) / 2, (i << 2) + 3 - GameCanvas.currentRound / 2);
            ++GameCanvas.teamStandings[(i << 2) + (4 - GameCanvas.currentRound) / 2][5 - result];
            ++GameCanvas.teamStandings[(i << 2) + 3 - GameCanvas.currentRound / 2][1 + result];
            if(result == 3) {
               GameCanvas.teamStandings[(i << 2) + (4 - GameCanvas.currentRound) / 2][1] += 3;
            } else if(result == 2) {
               ++GameCanvas.teamStandings[(i << 2) + (4 - GameCanvas.currentRound) / 2][1];
               ++GameCanvas.teamStandings[(i << 2) + 3 - GameCanvas.currentRound / 2][1];
            } else {
               GameCanvas.teamStandings[(i << 2) + 3 - GameCanvas.currentRound / 2][1] += 3;
            }
         }

         byte temp;
         boolean eliminated;
         // Qualifiers are taken after the last group round, or after round 0 when the two-legged
         // format is in its second leg.
         if(GameCanvas.currentRound == 2 && GameCanvas.gridMode != 2 || GameCanvas.currentRound == 0 && GameCanvas.gridMode == 2 && GameCanvas.isSecondLeg) {
            for(i = 0; i < GameCanvas.competitionSize / 4; ++i) {
               byte[] points = new byte[4];
               short[] goalDiffs = new short[4];

               for(int member = 0; member < 4; ++member) {
                  // Copies of the points and goal differences are sorted so that teamStandings
                  // itself keeps slot order.
                  points[member] = GameCanvas.teamStandings[(i << 2) + member][1];
                  goalDiffs[member] = GameCanvas.readShortAt(GameCanvas.teamStandings[(i << 2) + member], 5);
               }

               byte[] order;
               (order = new byte[4])[0] = 0;
               order[1] = 1;
               order[2] = 2;
               order[3] = 3;

               // rank the group by points, then by goal difference
               for(int left = 0; left < 4; ++left) {
                  for(int right = left + 1; right < 4; ++right) {
                     if(points[left] < points[right] || points[left] == points[right] && goalDiffs[left] < goalDiffs[right]) {
                        temp = points[left];
                        points[left] = points[right];
                        points[right] = (byte)temp;
                        temp = order[left];
                        order[left] = order[right];
                        order[right] = (byte)temp;
                        short swapDiff = goalDiffs[left];
                        goalDiffs[left] = goalDiffs[right];
                        goalDiffs[right] = (short)swapDiff;
                     }
                  }
               }

               // Only the player's own group gets tie handling and sets userEliminated.
               if(i << 2 <= GameCanvas.userTeamSlot && GameCanvas.userTeamSlot <= (i << 2) + 3) {
                  if(order[3] + (i << 2) == GameCanvas.userTeamSlot) {
                     // When the player finishes bottom but is exactly level with second place on
                     // points and goal difference, the two order entries are swapped so the player
                     // goes through. points and goalDiffs need no swap because the tied values are
                     // equal.
                     if(points[3] == points[1] && goalDiffs[3] == goalDiffs[1]) {
                        temp = order[3];
                        order[3] = order[1];
                        order[1] = (byte)temp;
                     }

                     if(order[0] + (i << 2) == GameCanvas.userTeamSlot || order[1] + (i << 2) == GameCanvas.userTeamSlot) {
                        eliminated = false;
                     } else {
                        eliminated = true;
                     }

                     // userEliminated ends up true when the player is not in the top two of the group.
                     GameCanvas.userEliminated = eliminated;
                  } else {
                     // The same exact-tie rule lifts the player from third to second place.
                     if(order[2] + (i << 2) == GameCanvas.userTeamSlot && points[2] == points[1] && goalDiffs[2] == goalDiffs[1]) {
                        temp = order[2];
                        order[2] = order[1];
                        order[1] = (byte)temp;
                     }

                     if(order[0] + (i << 2) == GameCanvas.userTeamSlot || order[1] + (i << 2) == GameCanvas.userTeamSlot) {
                        eliminated = false;
                     } else {
                        eliminated = true;
                     }

                     GameCanvas.userEliminated = eliminated;
                  }
               }

               // The qualifier list is a 16-byte bank chosen by cupSizeHalved parity. Each group's
               // winner sits at even offsets and its runner-up at the next odd one.
               GameCanvas.glyphWidths[(GameCanvas.cupSizeHalved % 2 << 4) + (i << 1)] = (byte)(order[0] + (i << 2));
               GameCanvas.glyphWidths[(GameCanvas.cupSizeHalved % 2 << 4) + (i << 1) + 1] = (byte)(order[1] + (i << 2));
            }

            // cross the group runners-up so winners meet runners-up of another group
            for(i = 0; i < GameCanvas.competitionSize / 8; ++i) {
               // Worked example with competitionSize 16: the list starts as W0 R0 W1 R1 W2 R2 W3
               // R3. The loop runs twice, swapping offsets 1 and 5 and then 3 and 7, which gives
               // W0 R2 W1 R3 W2 R0 W3 R1. The knockout pairs (2i, 2i + 1) therefore never repeat a
               // group.
               temp = GameCanvas.glyphWidths[(GameCanvas.cupSizeHalved % 2 << 4) + (i << 1) + 1];
               GameCanvas.glyphWidths[(GameCanvas.cupSizeHalved % 2 << 4) + (i << 1) + 1] = GameCanvas.glyphWidths[(GameCanvas.cupSizeHalved % 2 << 4) + (i << 1) + 1 + GameCanvas.competitionSize / 4];
               GameCanvas.glyphWidths[(GameCanvas.cupSizeHalved % 2 << 4) + (i << 1) + 1 + GameCanvas.competitionSize / 4] = temp;
            }
         }
      } else if(GameCanvas.currentRound < 7) {
         // userEliminated starts true and is cleared when the player, matchTeams[0], wins a tie.
         GameCanvas.userEliminated = true;

         // The match count comes from GameHelper.powerOfTwo(2, 6 - currentRound), so it halves each
         // round. Winners are written into the next round's block found through knockoutOffsets[currentRound - 2].
         for(i = 0; i < GameHelper.powerOfTwo(2, 6 - GameCanvas.currentRound); ++i) {
            // Pairings are read two at a time from the block at knockoutOffsets[currentRound - 3],
            // which the previous round or the group stage wrote.
            byte result = resolvePairing(GameCanvas.glyphWidths[GameCanvas.knockoutOffsets[GameCanvas.currentRound - 3] + (i << 1)], GameCanvas.glyphWidths[GameCanvas.knockoutOffsets[GameCanvas.currentRound - 3] + (i << 1) + 1]);
            // Any result other than 3 advances the second slot, and the winner is written to
            // position i of the next block.
            if(result == 3) {
               GameCanvas.glyphWidths[GameCanvas.knockoutOffsets[GameCanvas.currentRound - 2] + i] = GameCanvas.glyphWidths[GameCanvas.knockoutOffsets[GameCanvas.currentRound - 3] + (i << 1)];
               if(GameCanvas.glyphWidths[GameCanvas.knockoutOffsets[GameCanvas.currentRound - 3] + (i << 1)] == GameCanvas.matchTeams[0]) {
                  GameCanvas.userEliminated = false;
               }
            } else {
               GameCanvas.glyphWidths[GameCanvas.knockoutOffsets[GameCanvas.currentRound - 2] + i] = GameCanvas.glyphWidths[GameCanvas.knockoutOffsets[GameCanvas.currentRound - 3] + (i << 1) + 1];
               if(GameCanvas.glyphWidths[GameCanvas.knockoutOffsets[GameCanvas.currentRound - 3] + (i << 1) + 1] == GameCanvas.matchTeams[0]) {
                  GameCanvas.userEliminated = false;
               }
            }
         }

      }
   }

   /**
    * Builds the same pairing records as playRound with no scores played. It also finds the
    * player's opponent for matchTeams[1]. userIsHome records whether the player is the first slot,
    * inverted in a second leg.
    */
   public static void buildFixtures() {
      GameCanvas.roundFixtureCount = 0;

      int i;
      for(i = 0; i < 64; ++i) {
         GameCanvas.roundFixtures[i] = -1;
      }

      if(GameCanvas.currentRound < 3) {
         // The shift by 2 equals the division by 4 used in playRound, so both methods lay out the
         // same pairs in the same record order.
         for(i = 0; i < GameCanvas.competitionSize >> 2; ++i) {
            GameCanvas.roundFixtures[GameCanvas.roundFixtureCount << 2] = (byte)(i << 2);
            GameCanvas.roundFixtures[(GameCanvas.roundFixtureCount << 2) + 1] = (byte)((i << 2) + GameCanvas.currentRound + 1);
            ++GameCanvas.roundFixtureCount;
            GameCanvas.roundFixtures[GameCanvas.roundFixtureCount << 2] = (byte)((i << 2) + (4 - GameCanvas.currentRound) / 2);
            GameCanvas.roundFixtures[(GameCanvas.roundFixtureCount << 2) + 1] = (byte)((i << 2) + 3 - GameCanvas.currentRound / 2);
            ++GameCanvas.roundFixtureCount;
         }

         // competitionSize>>1 records exist for group rounds, two per group of 4.
         for(i = 0; i < GameCanvas.competitionSize >> 1; ++i) {
            if(GameCanvas.roundFixtures[i << 2] == GameCanvas.matchTeams[0]) {
               GameCanvas.matchTeams[1] = GameCanvas.roundFixtures[(i << 2) + 1];
               // The player counts as home in the first slot of a first leg, and the flag is
               // inverted when isSecondLeg is set.
               GameCanvas.userIsHome = !GameCanvas.isSecondLeg;
               break;
            }

            if(GameCanvas.roundFixtures[(i << 2) + 1] == GameCanvas.matchTeams[0]) {
               GameCanvas.matchTeams[1] = GameCanvas.roundFixtures[i << 2];
               GameCanvas.userIsHome = GameCanvas.isSecondLeg;
               break;
            }
         }
      } else if(GameCanvas.currentRound < 7) {
         // The knockout pairings mirror playRound's reads from glyphWidths. The loop has no break,
         // so every pair is recorded even after the player's opponent is found.
         for(i = 0; i < GameHelper.powerOfTwo(2, 6 - GameCanvas.currentRound); ++i) {
            GameCanvas.roundFixtures[GameCanvas.roundFixtureCount << 2] = GameCanvas.glyphWidths[GameCanvas.knockoutOffsets[GameCanvas.currentRound - 3] + (i << 1)];
            GameCanvas.roundFixtures[(GameCanvas.roundFixtureCount << 2) + 1] = GameCanvas.glyphWidths[GameCanvas.knockoutOffsets[GameCanvas.currentRound - 3] + (i << 1) + 1];
            if(GameCanvas.roundFixtures[GameCanvas.roundFixtureCount << 2] == GameCanvas.matchTeams[0]) {
               GameCanvas.matchTeams[1] = GameCanvas.roundFixtures[(GameCanvas.roundFixtureCount << 2) + 1];
               GameCanvas.userIsHome = !GameCanvas.isSecondLeg;
            } else if(GameCanvas.roundFixtures[(GameCanvas.roundFixtureCount << 2) + 1] == GameCanvas.matchTeams[0]) {
               GameCanvas.matchTeams[1] = GameCanvas.roundFixtures[GameCanvas.roundFixtureCount << 2];
               GameCanvas.userIsHome = GameCanvas.isSecondLeg;
            }

            ++GameCanvas.roundFixtureCount;
         }
      }

   }

   /**
    * With slotPicked the two slots trade contents, and the player's slot index follows its team.
    * Otherwise the source id is placed at target and cleared from any slot that held it. filledSlotCount
    * tracks how many slots gain or lose an assignment.
    */
   public static void swapSlots(byte source, byte target) {
      // The target's previous team is saved before any write. In the swap branch it moves to
      // source, and in the place branch -1 means target was empty.
      byte previous = GameCanvas.slotTeams[target];
      if(GameCanvas.slotPicked) {
         // Two empty slots give nothing to swap, so the method returns early without refreshing
         // strengths or resetting enemyDir.
         if(GameCanvas.slotTeams[target] == -1 && GameCanvas.slotTeams[source] == -1) {
            return;
         }

         GameCanvas.slotTeams[target] = GameCanvas.slotTeams[source];
         GameCanvas.slotTeams[source] = (byte)previous;
         if(GameCanvas.slotTeams[source] != -1) {
            // Whenever a slot gains a team, its strength byte 0 is refreshed from teamData at that
            // team's id.
            GameCanvas.teamStandings[source][0] = GameCanvas.teamData[GameCanvas.slotTeams[source]];
         }

         if(GameCanvas.userTeamSlot == source || GameCanvas.userTeamSlot == target) {
            GameCanvas.userTeamSlot = GameCanvas.userTeamSlot == source?target:source;
         }
      } else {
         // Placing a team removes it from every slot that held it. Setting previous to 0 records
         // that the team was already placed, so the count is not raised again below.
         for(int slot = 0; slot < GameCanvas.competitionSize; ++slot) {
            if(GameCanvas.slotTeams[slot] == source) {
               GameCanvas.slotTeams[slot] = -1;
               previous = 0;
               if(slot == GameCanvas.userTeamSlot) {
                  GameCanvas.userTeamSlot = target;
               }

               // When the moved team lands on an occupied target, the team already there is
               // dropped, so one fewer slot is filled.
               if(GameCanvas.slotTeams[target] != -1) {
                  --GameCanvas.filledSlotCount;
               }
            }
         }

         GameCanvas.slotTeams[target] = source;
         // With no other filled slots counted, the player's slot is set to the target.
         if(GameCanvas.filledSlotCount == 0) {
            GameCanvas.userTeamSlot = target;
         }

         // Worked cases: an unplaced team put on an empty target adds 1. A team moved from slot 2
         // to an empty target leaves the count unchanged. An unplaced team put on an occupied
         // target also leaves it unchanged, since previous holds that target's old team.
         if(previous == -1) {
            ++GameCanvas.filledSlotCount;
         }
      }

      if(GameCanvas.slotTeams[target] != -1) {
         GameCanvas.teamStandings[target][0] = GameCanvas.teamData[GameCanvas.slotTeams[target]];
      }

      // Both branches end here unless the early return in the swap branch was taken.
      GameCanvas.enemyDir = -1;
   }

   public static void buildLeaderTables() {
      // The team data (read by findSlotWithType) is freed with the match, as loadTeam expects.
      if(GameCanvas.teamData == null) {
         GameScreen.loadTeamData();
      }

      // With gridMode up to 2 one table covers every team. Otherwise each half of the competition
      // is listed separately, and selectedIndex picks which half.
      int teamCount = GameCanvas.gridMode <= 2?GameCanvas.competitionSize:GameCanvas.competitionSize >> 1;
      // A groupSize of 0 makes selectedIndex * groupSize equal to 0, so slot lookups start at slot
      // 0.
      int groupSize = GameCanvas.gridMode <= 2?0:GameCanvas.competitionSize >> 1;
      boolean playerGroup = true;
      int playerSlot;
      if(groupSize != 0) {
         playerSlot = GameCanvas.userTeamSlot % groupSize;
         playerGroup = GameCanvas.selectedIndex == GameCanvas.userTeamSlot / groupSize;
      } else {
         playerSlot = GameCanvas.userTeamSlot;
      }

      int[] sizes;
      (sizes = new int[3])[0] = (teamCount << 1) + (playerGroup?14:0);
      sizes[1] = teamCount + (playerGroup?15:0);
      sizes[2] = 10 + (playerGroup?11:0);
      GameCanvas.leaderTables = new short[3][][];
      GameCanvas.leaderTables[0] = new short[sizes[0]][2];
      GameCanvas.leaderTables[1] = new short[sizes[1]][2];
      GameCanvas.leaderTables[2] = new short[sizes[2]][2];

      int entry;
      for(entry = 0; entry < sizes[0]; ++entry) {
         // Each entry keeps its value in [0]. Its [1] holds the slot in the high byte and a member
         // id in the low byte, which drawLeaderTable splits back apart.
         if(entry >> 1 >= playerSlot && playerGroup) {
            // From the player's slot onward, entries shift by one slot, so the player's own team
            // is read from squadGoals rows instead.
            if(entry >> 1 >= playerSlot && entry < (teamCount << 1) - 2) {
               if(entry % 2 == 0) {
                  // A team's goal count is split across two rows: the even row gets goals / 3 +
                  // goals % 3 and the odd row gets goals / 3. For example, 10 goals give 4 and 3.
                  GameCanvas.leaderTables[0][entry][0] = (short)(GameCanvas.teamStandings[GameCanvas.selectedIndex * groupSize + (entry + 2 >> 1)][7] / 3 + GameCanvas.teamStandings[GameCanvas.selectedIndex * groupSize + (entry + 2 >> 1)][7] % 3);
                  GameCanvas.leaderTables[0][entry][1] = 10;
               } else {
                  GameCanvas.leaderTables[0][entry][0] = (short)(GameCanvas.teamStandings[GameCanvas.selectedIndex * groupSize + (entry + 2 >> 1)][7] / 3);
                  GameCanvas.leaderTables[0][entry][1] = 9;
               }

               // Shifting by two entries skips the player's slot. With playerSlot 1, entry 2 reads
               // slot (2 + 2) >> 1 = 2.
               GameCanvas.leaderTables[0][entry][1] |= entry + 2 >> 1 << 8;
            } else if(entry >= (teamCount << 1) - 2) {
               // The trailing rows get member ids 0..15 and the player's slot in the high byte.
               GameCanvas.leaderTables[0][entry][1] = (short)(entry - ((teamCount << 1) - 2));
               GameCanvas.leaderTables[0][entry][1] |= playerSlot << 8;
               GameCanvas.leaderTables[0][entry][0] = GameCanvas.squadGoals[entry - (teamCount << 1) + 2];
            }
         } else {
            if(entry % 2 == 0) {
               GameCanvas.leaderTables[0][entry][0] = (short)(GameCanvas.teamStandings[GameCanvas.selectedIndex * groupSize + (entry >> 1)][7] / 3 + GameCanvas.teamStandings[GameCanvas.selectedIndex * groupSize + (entry >> 1)][7] % 3);
               GameCanvas.leaderTables[0][entry][1] = 10;
            } else {
               GameCanvas.leaderTables[0][entry][0] = (short)(GameCanvas.teamStandings[GameCanvas.selectedIndex * groupSize + (entry >> 1)][7] / 3);
               GameCanvas.leaderTables[0][entry][1] = 9;
            }

            GameCanvas.leaderTables[0][entry][1] |= entry >> 1 << 8;
         }
      }

      for(entry = 0; entry < sizes[1]; ++entry) {
         if(entry >= playerSlot && playerGroup) {
            if(entry >= playerSlot && entry < teamCount - 1) {
               // Table 1 reads table 0's even rows before any sorting, because the sort loop below
               // runs only after both tables are filled. The value is half of that row rounded up,
               // so 7 becomes 4.
               GameCanvas.leaderTables[1][entry][1] = (short)GameHelper.findSlotWithType(entry + 1);
               GameCanvas.leaderTables[1][entry][1] |= entry + 1 << 8;
               GameCanvas.leaderTables[1][entry][0] = (short)(GameCanvas.leaderTables[0][entry + 1 << 1][0] / 2 + GameCanvas.leaderTables[0][entry + 1 << 1][0] % 2);
            } else if(entry >= teamCount - 1) {
               GameCanvas.leaderTables[1][entry][1] = (short)(entry - (teamCount - 1));
               GameCanvas.leaderTables[1][entry][1] |= playerSlot << 8;
               GameCanvas.leaderTables[1][entry][0] = GameCanvas.squadAssists[entry - (teamCount - 1)];
            }
         } else {
            GameCanvas.leaderTables[1][entry][1] = (short)GameHelper.findSlotWithType(entry);
            GameCanvas.leaderTables[1][entry][1] |= entry << 8;
            GameCanvas.leaderTables[1][entry][0] = (short)(GameCanvas.leaderTables[0][entry << 1][0] / 2 + GameCanvas.leaderTables[0][entry << 1][0] % 2);
         }
      }

      // Table 2 is filled during the table-2 pass of the sort loop, after tables 0 and 1 are
      // already sorted. Rows 0-4 therefore take the first five non-player entries of table 0, and
      // rows 5-9 those of table 1.
      for(int table = 0; table < 3; ++table) {
         if(table == 2) {
            int cursor = 0;

            for(int row = 0; row < sizes[2]; ++row) {
               if(row < 10) {
                  GameCanvas.leaderTables[2][row][0] = (short)(GameCanvas.glyphOffsets[row] + 800);
                  if(row == 5) {
                     cursor = 0;
                  }

                  // skip entries belonging to the player's slot
                  for(; (GameCanvas.leaderTables[row < 5?0:1][cursor][1] >> 8 & 255) == playerSlot; ++cursor) {
                  }

                  GameCanvas.leaderTables[2][row][1] = GameCanvas.leaderTables[row < 5?0:1][cursor][1];
                  ++cursor;
               } else {
                  GameCanvas.leaderTables[2][row][1] = (short)(row - 10);
                  GameCanvas.leaderTables[2][row][1] |= playerSlot << 8;
                  GameCanvas.leaderTables[2][row][0] = GameCanvas.squadAvgRatings[row - 10];
               }
            }
         }

         // This is a descending exchange sort on [0]. Whole row arrays are swapped so that each
         // value keeps its slot and member id.
         for(int left = 0; left < sizes[table]; ++left) {
            for(int right = left + 1; right < sizes[table]; ++right) {
               if(GameCanvas.leaderTables[table][left][0] < GameCanvas.leaderTables[table][right][0]) {
                  short[] swap = GameCanvas.leaderTables[table][left];
                  GameCanvas.leaderTables[table][left] = GameCanvas.leaderTables[table][right];
                  GameCanvas.leaderTables[table][right] = swap;
               }
            }
         }
      }

   }

   /**
    * Shows 7 rows of the table picked by statsPage, from row comboCount2 onward. The player's row
    * blinks when menuFrameCount % 10 is 5..9.
    */
   public static void drawLeaderTable() {
      int teamCount = GameCanvas.gridMode <= 2?GameCanvas.competitionSize:GameCanvas.competitionSize >> 1;
      int groupSize = GameCanvas.gridMode <= 2?0:GameCanvas.competitionSize >> 1;
      // Rows and buttons are drawn fresh each call, with up and down arrows whose frame goes up by
      // one while pressed.
      LevelSetup.drawTextAt(110, 41, 260, 218);
      Actor.iconSprites.sheet.draw(GameCanvas.screenGraphics, 58, 0, 110, 31, 0, 0);
      int upFrame = 75;
      if(GameCanvas.scrollUpPressed) {
         ++upFrame;
      }

      Actor.iconSprites.sheet.draw(GameCanvas.screenGraphics, upFrame, 0, 270, 58, 0, 0);
      int downFrame = 77;
      if(GameCanvas.scrollDownPressed) {
         ++downFrame;
      }

      Actor.iconSprites.sheet.draw(GameCanvas.screenGraphics, downFrame, 0, 270, 238, 0, 0);
      String[] headers;
      (headers = new String[3])[0] = GameCanvas.getString(240);
      headers[1] = GameCanvas.getString(242);
      // The third header depends on statsPage, so pages 1..3 pick strings 246..248.
      headers[2] = GameCanvas.getString(246 + GameCanvas.statsPage - 1);
      GameCanvas.footerHintId = 301;

      int index;
      for(index = 0; index < 3; ++index) {
         GameCanvas.drawText(GameCanvas.screenGraphics, headers[index], 190 + index * 76, 37, 2, 2, 0);
      }

      for(index = 0; index < 7; ++index) {
         int rowY = 80 + index * 21;
         // Rows are indexed by row + comboCount2, so comboCount2 is the scroll position. It must
         // leave 7 rows inside the table.
         int slot = GameCanvas.leaderTables[GameCanvas.statsPage - 1][index + GameCanvas.comboCount2][1] >> 8 & 255;
         if(GameCanvas.selectedIndex * teamCount + slot != GameCanvas.userTeamSlot || GameCanvas.menuFrameCount % 10 < 5) {
            GameCanvas.drawBorderedBox(GameCanvas.screenGraphics, GameCanvas.slotTeams[GameCanvas.selectedIndex * groupSize + slot], 123, 75 + index * 21 + 8);
            GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.optionLabels[GameCanvas.slotTeams[GameCanvas.selectedIndex * groupSize + slot]], 149, 78 + index * 21 + 8, 2, 1, 0);
         }

         GameCanvas.drawText(GameCanvas.screenGraphics, "" + (index + 1 + GameCanvas.comboCount2), 190, rowY + 6, 2, 2, 0);
         byte team = GameCanvas.slotTeams[GameCanvas.selectedIndex * groupSize + slot];
         int member = GameCanvas.leaderTables[GameCanvas.statsPage - 1][index + GameCanvas.comboCount2][1] & 255;
         // 7-byte record per team member: name offset, then name length in the high nibble
         int record = 1380 + ((team << 4) + member) * 7;
         // The name length comes from the high nibble of the third byte, so a name is at most 15
         // characters.
         GameCanvas.drawText(GameCanvas.screenGraphics, "" + readString(GameCanvas.readShortAt(GameCanvas.teamData, record), (GameCanvas.teamData[record + 2] & 255) >> 4), 267, rowY + 6, 2, 2, 0);
         String value = String.valueOf(GameCanvas.leaderTables[GameCanvas.statsPage - 1][index + GameCanvas.comboCount2][0]);
         if(GameCanvas.statsPage == 3) {
            // Page 3 values are in hundredths: 734 shows as 7.34, 705 gives fraction 5 padded to
            // 7.05, and 700 shows as 7.00.
            int fraction = GameCanvas.leaderTables[GameCanvas.statsPage - 1][index + GameCanvas.comboCount2][0] % 100;
            value = String.valueOf("" + GameCanvas.leaderTables[GameCanvas.statsPage - 1][index + GameCanvas.comboCount2][0] / 100 + "." + (fraction / 10 == 0?"0":"") + fraction);
         }

         if(value.equals("0.-68")) {
            value = "7.00";
         }

         GameCanvas.drawText(GameCanvas.screenGraphics, value, 342, rowY + 6, 2, 2, 0);
      }

   }

   public static void drawStandings() {
      // gameType 1 shows a group of four; otherwise half the competition is shown.
      int teamCount = GameCanvas.gameType == 1?4:GameCanvas.competitionSize >> 1;
      byte[] order = new byte[teamCount];

      int index;
      for(index = 0; index < teamCount; ++index) {
         order[index] = (byte)index;
      }

      byte[] points = new byte[teamCount];
      short[] goalDiffs = new short[teamCount];

      int other;
      for(index = 0; index < teamCount; ++index) {
         // selectedIndex * teamCount is the first slot of the shown group.
         points[index] = GameCanvas.teamStandings[GameCanvas.selectedIndex * teamCount + index][1];
         goalDiffs[index] = GameCanvas.readShortAt(GameCanvas.teamStandings[GameCanvas.selectedIndex * teamCount + index], 5);
      }

      for(index = 0; index < teamCount; ++index) {
         for(other = index + 1; other < teamCount; ++other) {
            // This ranking matches playRound's qualifier sort: points first, then goal difference.
            // order carries the slot offsets through the swaps.
            if(points[index] < points[other] || points[index] == points[other] && goalDiffs[index] < goalDiffs[other]) {
               byte temp = points[index];
               points[index] = points[other];
               points[other] = (byte)temp;
               temp = order[index];
               order[index] = order[other];
               order[other] = (byte)temp;
               short swapDiff = goalDiffs[index];
               goalDiffs[index] = goalDiffs[other];
               goalDiffs[other] = (short)swapDiff;
            }
         }
      }

      Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
      LevelSetup.drawTextAt(80, 58, 320, 140);
      GameCanvas.screenGraphics.setColor(0);
      Draw.fillRect(GameCanvas.screenGraphics, 80, 41, 320, 18);
      if(GameCanvas.currentRound > 0) {
         GameCanvas.footerHintId = 301;
      }

      int frames = Actor.mainSprites.sheet.frameCount(20);
      Actor.mainSprites.sheet.draw(GameCanvas.screenGraphics, 20, GameCanvas.animationStep % frames, 8, 196, 0, 0);
      Actor.mainSprites.sheet.draw(GameCanvas.screenGraphics, 17, 0, 117, 198, 0, 0);
      // 65 is the character A, so selectedIndex 0 labels the table A, 1 labels it B, and so on.
      GameCanvas.drawText(GameCanvas.screenGraphics, "" + GameCanvas.getString(GameCanvas.gridMode > 2?29:205) + " " + (char)(65 + GameCanvas.selectedIndex), 240, teamCount == 4?45:46, 2, 2, 0);
      Hud.drawArrowPair(240, 41, 137, 1, 1);
      GameCanvas.screenGraphics.setColor(0);

      for(index = 0; index < 6; ++index) {
         GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.getString(index + 199), 210 + (index << 5), 71, 2, 2, 0);
      }

      // scroll the table so the player's team is visible
      if(GameCanvas.gameType == 2 && GameCanvas.menuFrameCount == 1) {
         for(index = 0; index < teamCount; ++index) {
            if(GameCanvas.userTeamSlot == order[index]) {
               GameCanvas.comboCount2 = index;
               break;
            }
         }

         // The start is clamped so four rows always fit. With 8 teams and the player ranked at
         // index 5, the scroll start becomes 4.
         if(GameCanvas.comboCount2 > teamCount - 4) {
            GameCanvas.comboCount2 = teamCount - 4;
         }
      }

      // Four rows are shown, 21 pixels apart starting at y 95. The player's row hides its crest
      // and name on frames 5..9 of every 10.
      for(index = 0; index < 4; ++index) {
         int rowY = 51 + index * 21 + 44;
         if(GameCanvas.selectedIndex * teamCount + order[index + GameCanvas.comboCount2] != GameCanvas.userTeamSlot || GameCanvas.menuFrameCount % 10 < 5) {
            GameCanvas.drawBorderedBox(GameCanvas.screenGraphics, GameCanvas.slotTeams[GameCanvas.selectedIndex * teamCount + order[index + GameCanvas.comboCount2]], 109, rowY - 4);
         }

         if((GameCanvas.currentRound <= 14 || GameCanvas.gridMode <= 4) && (GameCanvas.selectedIndex * teamCount + order[index + GameCanvas.comboCount2] != GameCanvas.userTeamSlot || GameCanvas.menuFrameCount % 10 < 5)) {
            GameCanvas.drawBorderedBox(GameCanvas.screenGraphics, GameCanvas.slotTeams[GameCanvas.selectedIndex * teamCount + order[index + GameCanvas.comboCount2]], 109, rowY - 4);
            GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.optionLabels[GameCanvas.slotTeams[GameCanvas.selectedIndex * teamCount + order[index + GameCanvas.comboCount2]]], 135, rowY - 2, 2, 1, 0);
         }

         GameCanvas.drawText(GameCanvas.screenGraphics, "" + (index + 1 + GameCanvas.comboCount2), 210, rowY - 2, 2, 2, 0);

         // Standings bytes 1..4 (points, wins, draws, losses) go in columns 32 pixels apart, from
         // x 242 to 338.
         for(other = 1; other < 5; ++other) {
            GameCanvas.drawText(GameCanvas.screenGraphics, "" + GameCanvas.teamStandings[GameCanvas.selectedIndex * teamCount + order[index + GameCanvas.comboCount2]][other], 242 + (other - 1 << 5), rowY - 2, 2, 2, 0);
         }

         // The goal difference is decoded from bytes 5-6 and shown as a signed number.
         GameCanvas.drawText(GameCanvas.screenGraphics, "" + GameCanvas.readShortAt(GameCanvas.teamStandings[GameCanvas.selectedIndex * teamCount + order[index + GameCanvas.comboCount2]], 5), 370, rowY - 2, 2, 2, 0);
      }

      // The scroll arrows appear only when there are more than 8 teams or gridMode is 4.
      if(teamCount > 8 || GameCanvas.gridMode == 4) {
         Hud.drawActiveArrowPair(121, 137, 64, 0);
      }

   }
}
