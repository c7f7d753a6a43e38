/*
 * Static routines that run the menus and the match screen of a football game. They free loaded
 * assets, draw the lineup and fixture screens, switch menu screens with each screen's own setup,
 * draw the match scene and its phase overlays, and load teams from a packed data resource. All
 * state lives in static fields of GameCanvas, Board, Actor and Draw, so the methods pass data
 * through those fields rather than through parameters. drawActors copies each frame held in
 * recordBuffer into a 2580-short circular replay buffer, and stepReplay reads frames back from it
 * in the same layout. loadTeam loads teamData through loadTeamData and readResource when the field
 * is null; releaseMemory sets it to null, so the next loadTeam reads the resource again.
 */
import java.io.InputStream;

import javax.microedition.rms.RecordStore;

final class GameScreen {


    /**
     *
     * Releases the memory occupied by the game objects.
     */
    public static void releaseMemory(){
        // One try block wraps every step, so any exception, including an interrupted sleep, ends
        // the method quietly and the steps after it are skipped.
        try{
            // These three arrays are cleared only at indices 0 and 1.
            for(int i = 0; i < 2; ++i){

                GameCanvas.helpSprites[i] = null;
                GameCanvas.frameA[i] = null;
                GameCanvas.frameB[i] = null;
            }


            GameCanvas.dataBlocks = null;
            GameCanvas.frames = null;
            GameCanvas.frameWidths = null;
            GameCanvas.colOffsets = null;
            // Only sprite slots 1, 3, 15, 16, 11 and 14 are released here. Each one is checked for
            // null first, so a slot that was never loaded is skipped.
            if(Draw.sprites[1] != null)
                Draw.sprites[1].release();
            if(Draw.sprites[3] != null)
                Draw.sprites[3].release();
            if(Draw.sprites[15] != null)
                Draw.sprites[15].release();
            if(Draw.sprites[16] != null)
                Draw.sprites[16].release();
            if(Draw.sprites[11] != null)
                Draw.sprites[11].release();
            if(Draw.sprites[14] != null)
                Draw.sprites[14].release();
            if(GameCanvas.progressBar != null)
                GameCanvas.progressBar.release();
            // After these fields are set to null, any code that uses them must load them again, as
            // loadTeam does for teamData when it finds it null.
            Draw.tileCache = null;
            GameCanvas.digitImages = null;
            GameCanvas.teamGrid = null;
            GameCanvas.faceImage2 = null;
            GameCanvas.sideImage = null;
            GameCanvas.flagsImage = null;
            GameCanvas.cardsImage = null;
            GameCanvas.goalImage = null;
            GameCanvas.bufferGraphicsD = null;
            GameCanvas.barImage2 = null;
            GameCanvas.clockImage = null;
            GameCanvas.helpImage = null;
            GameCanvas.helpGraphics = null;
            GameCanvas.barImage = null;
            GameCanvas.backBuffer = null;
            GameCanvas.bufferGraphics = null;
            GameCanvas.bufferGraphicsC = null;
            GameCanvas.teamData = null;
            GameCanvas.replayBuffer = null;
            GameCanvas.hoverTarget = null;
            GameCanvas.matchMessage = null;
            GameCanvas.bannerText= null;
            // All eight frame buffer slots are cleared, unlike the two-entry arrays above.
            for(int z = 0; z < 8; z++)
                GameCanvas.frameBuffers[z] = null;
            // System.gc only asks the VM for a collection; the 50 ms sleep then delays the return
            // to the caller.
            System.gc();
            Thread.sleep(50);

        }catch(Exception e){}
    }

    /**
     *
     * Draws the team screen with the squad list and the selected player's details.
     */

    public static void drawLineup(){
        // redrawScreen is forced on at entry, so each redrawScreen test further down sees true on
        // this call and the panel, rows and formation are painted again.
        GameCanvas.redrawScreen = true;
        // Baseline of the first list row. Each row block decrements it once before the 19-pixel
        // step, so rows sit 18 pixels apart: 97, 115, 133 and so on.
        int rowY = 97;

        if(GameCanvas.redrawScreen){
            LevelSetup.drawTextAt(0, 43, 477, 241);
            GameCanvas.screenGraphics.setColor(0x515151);
            // Grey header strip behind the team flag and name at the top of the panel.
            Draw.fillRect(GameCanvas.screenGraphics, 3, 46, 471, 20);
            GameCanvas.drawSelectionRect(272, 43, 272, 281);
            GameCanvas.drawSelectionRect(0, 66, 471, 66);

            if(GameCanvas.flagsImage != null){
                // In a single match (gameType 0) matchTeams holds a team id directly. Otherwise it
                // holds a competition slot, which slotTeams maps to a team id; setMenuScreen loads
                // teams through the same mapping.
                int teamId = GameCanvas.gameType == 0 ? GameCanvas.matchTeams[0] : (int) GameCanvas.slotTeams[GameCanvas.matchTeams[0]];
                GameCanvas.drawTeamFlag(GameCanvas.screenGraphics, teamId, 25, 49);
            } else{
                // Without the flags image, drawIconSlot with index 0 is drawn in the same spot
                // instead.
                GameCanvas.drawIconSlot(0, 25, 49);
            }
            GameCanvas.screenGraphics.setColor(0x7fffffff);
            GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.labels[0], 84, 51, 2, 1, 0);
        }

        // Width of "99%" in font 2. It places the card/form icon column just left of the rating
        // text.
        int percentWidth = GameFlowKt.measureText("99%", 2);
        // Nine rows are shown, starting at listScroll, so lineupOrder must have at least
        // listScroll + 9 entries.
        for(int row = GameCanvas.listScroll; row < GameCanvas.listScroll + 9; row++){
            // The remainder modulo 16 keeps the index inside the 16 names stored per side in
            // nameGrid.
            int nameIndex = GameCanvas.lineupOrder[row] % 16;
            if(row == GameCanvas.selectedIndex && (!GameCanvas.cursorHidden || GameCanvas.matchPaused)){
                // The measured width is not kept; the scrolling-name branch below measures the
                // same name again.
                GameFlowKt.measureText(GameCanvas.nameGrid[0][nameIndex], 2);
            }
            if(GameCanvas.redrawScreen){
                // The clip is reset to the full 480x320 screen because the icon drawn at the end
                // of each row narrows it to a 10x10 window.
                Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
                // Rows 11 and up are substitutes and always get a dark band. Starting rows get a
                // band only when their unit state is 1 or they hold exactly one card, checked in
                // that order.
                if(row >= 11){
                    GameCanvas.screenGraphics.setColor(2695209);
                    Draw.fillRect(GameCanvas.screenGraphics, 4, rowY - 4, 268, 18);
                } else if(Board.sideA.unitSlots[row].state == 1){
                    GameCanvas.screenGraphics.setColor(11084328);
                    // lineupCardShiftX shifts the band left from x=8; it is subtracted before the
                    // fill.
                    Draw.fillRect(GameCanvas.screenGraphics, 8 - GameCanvas.lineupCardShiftX, rowY - 4, 217, 18);
                } else if(Board.sideA.unitSlots[row].cards == 1){
                    GameCanvas.screenGraphics.setColor(15378996);
                    Draw.fillRect(GameCanvas.screenGraphics, 8 - GameCanvas.lineupCardShiftX, rowY - 4, 217, 18);
                }
                // On screen 51, the row stored in lastMenuIndex gets a fixed highlight, and the
                // cursor row gets a flashing one when the cursor is shown.
                if(GameCanvas.menuScreen == 51){
                    if(row == GameCanvas.lastMenuIndex){
                        GameCanvas.screenGraphics.setColor(7243826);
                        Draw.fillRect(GameCanvas.screenGraphics, 3, rowY - 4, 219, 18);
                    } else if(row == GameCanvas.selectedIndex && (!GameCanvas.cursorHidden || GameCanvas.matchPaused)){
                        GameCanvas.screenGraphics.setColor(9161186);
                        // actionFlags drops by one on each call and fills only on even values, so
                        // the band flashes while it counts down. Once it is clamped at 0, the even
                        // test passes every call and the band stays on.
                        if(GameCanvas.actionFlags % 2 == 0)
                            Draw.fillRect(GameCanvas.screenGraphics, 3, rowY - 4, 219, 18);
                        if(--GameCanvas.actionFlags < 0)
                            GameCanvas.actionFlags = 0;
                    }
                }
                int labelIndex = 0;
                // Substitute labels come from the low bits of record byte 7, indexed here by the
                // row number. If bits 0..2 are all clear, label 223 is used; otherwise the lowest
                // set bit j gives 224 + j. The bit == 0 pass shifts by -1, which Java treats as
                // 31, so that pass finds nothing for the 0..15 values loadTeam stores in this
                // byte. Example: byte 7 = 6 gives 225.
                if(row >= 11){
                    for(int bit = 0; bit < 4; bit++){
                        if((GameCanvas.squadRecords[0 + row * 13 + 7] & 7) == 0 && bit == 0){
                            labelIndex = 223;
                            break;
                        }
                        if((GameCanvas.squadRecords[0 + row * 13 + 7] & 1 << bit - 1) != 0){
                            labelIndex = bit + 223;
                            break;
                        }
                    }
                } else{
                    // Starters use label 223 plus their unit's current position value.
                    labelIndex = 223 + Board.sides[0].unitSlots[row].position;
                }
                // Colour 1 is the plain row colour. Colour 0 is used for the picked row, the
                // cursor row, substitutes and units in state 1.
                int textColor = 1;
                if(row == GameCanvas.lastMenuIndex || row == GameCanvas.selectedIndex && (!GameCanvas.cursorHidden || GameCanvas.matchPaused) || row > 10 || Board.sideA.unitSlots[row].state == 1)
                    textColor = 0;
                GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.getString(labelIndex), 8, rowY + 1, 2, 1, textColor);
                // A selected name wider than 155 pixels scrolls. actionTimer is its x, moved 3
                // left per call, and actionTarget is the width drawText returns. Once x + width
                // drops below 32, x restarts at textClipRight (113) and scrollPassDone is set.
                // Example: a 200-pixel name restarts after 94 calls, since 113 - 3*94 + 200 = 31.
                if(row == GameCanvas.selectedIndex && (!GameCanvas.cursorHidden || GameCanvas.matchPaused) && GameFlowKt.measureText(GameCanvas.nameGrid[0][nameIndex], 2) > 155){
                    // long names of the selected row scroll to the left
                    GameCanvas.textClipLeft = 32;
                    GameCanvas.textClipRight = 113;
                    GameCanvas.textClipActive = true;
                    GameCanvas.actionTarget = GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.nameGrid[0][nameIndex].trim(), GameCanvas.actionTimer, rowY + 1, 2, 1, textColor);
                    GameCanvas.actionTimer -= 3;
                    // The text clip flag is set only around the name draw and cleared right after
                    // it.
                    GameCanvas.textClipActive = false;
                    if(GameCanvas.actionTimer + GameCanvas.actionTarget < 32){
                        GameCanvas.actionTimer = GameCanvas.textClipRight;
                        GameCanvas.scrollPassDone = true;
                    }
                } else{
                    GameCanvas.textClipLeft = 32;
                    GameCanvas.textClipRight = 113;
                    GameCanvas.textClipActive = true;
                    // Names that fit are drawn at a fixed x of 33 within the same clip range.
                    GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.nameGrid[0][nameIndex].trim(), 33, rowY + 1, 2, 1, textColor);
                    GameCanvas.textClipActive = false;
                }
                GameCanvas.logBuffer.delete(0, GameCanvas.logBuffer.length());
                int fitness;
                if(row < 11){
                    // Starting rows show 99 minus fatigue clamped to 0..99. A slot whose
                    // lineupOrder entry is above 10 counts no fatigue and shows 99. Results under
                    // 10 are shown as 0: fatigue 35 gives 64, fatigue 95 gives 4 and then 0.
                    fitness = 99 - (GameCanvas.lineupOrder[row] > 10 ? 0 : GameCanvas.clamp(Board.sideA.unitSlots[row].fatigue, 0, 99));
                    if(fitness > 99)
                        fitness = 99;
                    if(fitness < 10)
                        fitness = 0;
                } else{
                    fitness = 99;
                }

                // When a benchSkill table exists, substitutes show 99 minus their entry, indexed
                // from row 11. Otherwise the row shows the fitness value above.
                if(row > 10 && GameCanvas.benchSkill != null){
                    GameCanvas.drawRating(254, rowY - 1, 99 - GameCanvas.benchSkill[row - 11]);
                } else{
                    GameCanvas.drawRating(254, rowY - 1, fitness);
                }


                // This works out to 271 - percentWidth - 9, so the icon sits just left of the
                // rating text.
                int iconX = 271 - percentWidth - 4 - 12 + 7;
                // The icon row sits one pixel above the text row; this decrement also gives the
                // 18-pixel net step between rows.
                rowY--;
                // The 10x10 clip shows a single 12-pixel cell of the vertical cards strip.
                Draw.setClip(GameCanvas.screenGraphics, iconX + 1, rowY + 1, 10, 10);
                // The form value is record byte 4, indexed by the player number from lineupOrder,
                // not by the row.
                byte form = GameCanvas.squadRecords[0 + nameIndex * 13 + 4];


                // With anchor 36 (BOTTOM|LEFT), y = rowY + height - 12*k puts the strip's top at
                // rowY - 12*k, so the clip shows cell k. Cell 4 is used for one card, cell 5 for
                // more than one card or a bench red card, and cells 0, 1 and 2 for form 0, 1 and
                // 2. Match cards on starters take precedence over form.
                int height = GameCanvas.cardsImage.getHeight();
                if(row < 11 && GameCanvas.lineupOrder[row] < 11 && Board.sideA.unitSlots[row].cards > 0)
                    Draw.drawImage(GameCanvas.screenGraphics, GameCanvas.cardsImage, iconX, rowY + height - 12 * (Board.sideA.unitSlots[row].cards > 1 ? 5 : 4), 36);
                else if(row - 11 > -1 && GameCanvas.redCards[row - 11] == 1)
                    Draw.drawImage(GameCanvas.screenGraphics, GameCanvas.cardsImage, iconX, rowY + height - 60, 36);
                else if(form == 0)
                    Draw.drawImage(GameCanvas.screenGraphics, GameCanvas.cardsImage, iconX, rowY + height, 36);
                else if(form == 1){
                    Draw.drawImage(GameCanvas.screenGraphics, GameCanvas.cardsImage, iconX, rowY + height - 12, 36);
                } else if(form == 2)
                    Draw.drawImage(GameCanvas.screenGraphics, GameCanvas.cardsImage, iconX, rowY + height - 24, 36);
                else
                    Draw.drawImage(GameCanvas.screenGraphics, GameCanvas.cardsImage, iconX, rowY + height - 36, 20);
            }
            rowY += 19;
        }

        if(GameCanvas.redrawScreen){
            // Pitch image drawn as the background for the formation view on the right side of the
            // panel.
            Actor.pitch.sheet.drawRegion(GameCanvas.screenGraphics, 46, 0, 379, 243, 0, 0);
            SoundRecordTool.setViewBounds(166, 199, 88, 45, 0, true);
            for(int slot = 0; slot < 11; slot++){
                if(GameCanvas.redrawScreen || slot == GameCanvas.selectedIndex){
                    // The 11 starters whose unit state is 0 are drawn at their formation spots.
                    // The cursor unit is marked when the cursor is not hidden.
                    Unit unit = Board.sides[0].unitSlots[slot];
                    int position = unit.position;
                    // Units with position 1 are projected two grid columns further along x than
                    // their stored gridX.
                    if(position == 1){
                        GameCanvas.computeScreenPos(0, unit.gridX + 2, unit.gridY, false);
                    } else{
                        GameCanvas.computeScreenPos(0, unit.gridX, unit.gridY, false);
                    }
                    // computeScreenPos leaves its result in GameCanvas.dirX and dirY, which are
                    // offset by 172 and 15 here.
                    if(Board.sides[0].unitSlots[slot].state == 0)
                        GameHelper.drawUnit(GameCanvas.dirX + 172, GameCanvas.dirY + 15, position, slot == GameCanvas.selectedIndex && !GameCanvas.cursorHidden);
                }
            }
        }
        // Player number of the cursor row, masked to five bits; that player's 13-byte squad record
        // starts at playerIndex * 13.
        int playerIndex = 0x1f & GameCanvas.lineupOrder[GameCanvas.selectedIndex];
        int statBase = playerIndex * 13;
        // linear congruential generator seeded from the team, used to jitter the shown values
        long seed = ((long) (GameCanvas.matchTeams[0] + playerIndex) ^ 0x5deece66dL) & 0xffffffffffffL;
        if(GameCanvas.redrawScreen)
            if(GameCanvas.actionCode == 0){
                // The goalkeeper label set is used when the cursor is on the first row or when the
                // cursor row's record byte 7 has none of bits 0..2 set. This test indexes the
                // record by selectedIndex, not by playerIndex.
                boolean keeper = GameCanvas.selectedIndex == 0 || (GameCanvas.squadRecords[0 + GameCanvas.selectedIndex * 13 + 7] & 7) == 0;
                for(int statRow = 0; statRow < 6; statRow++){
                    // For a goalkeeper only the first row's label changes, from 164 to 170; the
                    // other rows keep labels 164 + statRow.
                    if(keeper && statRow == 0){
                        GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.getString(statRow + 170), 278, 49 + statRow * 15 + 30, 2, 1, 1);
                    } else{
                        GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.getString(statRow + 164), 278, 49 + statRow * 15 + 30, 2, 1, 1);
                    }
                    // Maps display rows 0..5 to record bytes 2, 3, 0, 1, 10 and 11.
                    int statOffset = 0;
                    if(statRow == 0)
                        statOffset += 2;
                    else
                    if(statRow == 1)
                        statOffset += 3;
                    else
                    if(statRow == 2)
                        statOffset += 0;
                    else
                    if(statRow == 3)
                        statOffset += 1;
                    else
                    if(statRow == 4)
                        statOffset += 10;
                    else
                    if(statRow == 5)
                        statOffset += 11;
                    // One step of the java.util.Random generator: multiply by 0x5DEECE66D, add 11,
                    // keep the low 48 bits.
                    seed = seed * 25214903917L + 11L & 0xffffffffffffL;
                    // Takes the upper 32 of the 48 state bits; negative values are made positive
                    // so randomBits % 10 is in 0..9.
                    int randomBits = (int) (seed >>> 16);
                    if(randomBits <= 0)
                        randomBits = -randomBits;
                    // loadTeam stores these bytes as 3 minus a two-bit field, so they are 0..3.
                    // That makes 9 - byte 6..9, giving 60..90 plus a 0..9 jitter. Example: byte 1
                    // with jitter 7 gives (9 - 1) * 10 + 7 = 87.
                    int statValue = (9 - GameCanvas.squadRecords[statBase + statOffset]) * 10 + randomBits % 10;
                    if(statValue > 99)
                        statValue = 99;
                    int valueColor;
                    // Values under 70 are drawn in colour 0, the rest in colour 2.
                    if(statValue < 70)
                        valueColor = 0;
                    else
                        valueColor = 2;
                    GameCanvas.drawText(GameCanvas.screenGraphics, statValue + "", 462, 49 + statRow * 15 + 30, 2, 4, valueColor);
                }
            } else if(GameCanvas.actionCode == 1){
                // Page 1 lists skills. Each set bit b of record byte 6 adds label 228 + b on the
                // next 15-pixel line from y=99, in bit order.
                GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.getString(172), 280, 79, 2, 1, 2);
                int skillRow = 0;
                for(int skill = 0; skill < 8; skill++)
                    if((GameCanvas.squadRecords[statBase + 6] & 1 << skill) != 0)
                        GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.getString(skill + 228), 280, 99 + skillRow++ * 15, 2, 1, 0);

            } else
            if(GameCanvas.actionCode == 2){
                GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.getString(451), 277 + GameCanvas.scrollStep, 112 + GameCanvas.leftInset, 2, 1, 0);
                // Builds a space-separated list of the player's position labels from record byte
                // 7, using the same bit test as the substitute rows.
                String positionList = "";
                for(int bit = 0; bit < 4; bit++)
                    if((GameCanvas.squadRecords[0 + playerIndex * 13 + 7] & 7) == 0 && bit == 0)
                        positionList = positionList + ' ' + GameCanvas.getString(223);
                    else
                    if((GameCanvas.squadRecords[0 + playerIndex * 13 + 7] & 1 << bit - 1) != 0){
                        if(positionList != GameCanvas.getString(451))
                            positionList = positionList + ' ';
                        positionList = positionList + GameCanvas.getString(bit + 223);
                    }

                // The list is drawn at the right edge. scrollStep moves it left by the amount the
                // label above moves right.
                GameCanvas.drawText(GameCanvas.screenGraphics, positionList, 467 - GameCanvas.scrollStep, 112 + GameCanvas.leftInset, 2, 4, 0);
                // Same record base as statBase, since both mask lineupOrder of the cursor row to
                // five bits.
                int selectedBase = 0 + (GameCanvas.lineupOrder[GameCanvas.selectedIndex] & 0x1f) * 13;
                // The hexagon frame is drawn first and the player's stat polygon over it, both
                // centred at x 424 + frameDelay2, y 155.
                SoundRecordTool.drawStatHexagonFrame(GameCanvas.cursorCode, 424 + GameCanvas.frameDelay2, 155, 28, GameCanvas.selectedIndex == 0 || GameCanvas.selectedIndex == 9);
                SoundRecordTool.drawPolygonOutline(424 + GameCanvas.frameDelay2, 155, 2, GameCanvas.squadRecords, selectedBase, 1, 197631);
                // When a row has been picked (lastMenuIndex is not -1), that player's polygon is
                // also drawn over the same frame in a second colour.
                if(GameCanvas.lastMenuIndex != -1){
                    int other = 0 + (GameCanvas.lineupOrder[GameCanvas.lastMenuIndex] & 0x1f) * 13;
                    SoundRecordTool.drawPolygonOutline(424 + GameCanvas.frameDelay2, 155, 2, GameCanvas.squadRecords, other, 2, 14745636);
                }
            }
        Hud.drawActiveArrowPair(375, 47, 66, 1);
        Hud.drawActiveArrowPair(132, 180, 105, 0);
        // Page title is label 173 + actionCode, so each of the three detail pages has its own
        // title.
        GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.getString(173 + GameCanvas.actionCode), 381, 50, 2, 2, 0);
    }

    /**
     *
     * Draws the scrolling list of fixtures and results.
     */


    public static void drawFixtureList(){
        // Full-screen clip first, since earlier drawing may have left a narrower clip in place.
        Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
        LevelSetup.drawTextAt(76, 90, 327, 165);
        GameCanvas.screenGraphics.setColor(0);
        Draw.fillRect(GameCanvas.screenGraphics, 76, 75, 327, 18);
        String title;
        if(GameCanvas.gameType == 1){
            // roundOffset is 4 on screen 115 unless gridMode is 2 with a save open; in every other
            // case it is 3. Knockout titles use label 207 + currentRound - roundOffset: round 5 on
            // screen 115 in gridMode 0 gives 208.
            int roundOffset = GameCanvas.menuScreen != 115 || GameCanvas.gridMode == 2 && GameCanvas.saveOpen ? 3 : 4;
            if(!GameCanvas.isKnockoutStage){
                title = GameCanvas.getString(206);
            } else
                title = GameCanvas.getString((207 + GameCanvas.currentRound) - roundOffset);
        } else{
            // Label 29 is the title outside competition type 1.
            title = GameCanvas.getString(29);
        }
        GameCanvas.drawText(GameCanvas.screenGraphics, title, 240, 79, 2, 2, 0);
        // Each fixture takes four ints in roundFixtures: two slot indices, then the two numbers
        // shown as its result. Counting stops at competitionSize / 2 fixtures or at the first
        // fixture whose first slot is -1.
        GameCanvas.drawnFixtureCount = 0;
        while(GameCanvas.drawnFixtureCount < GameCanvas.competitionSize >> 1 && GameCanvas.roundFixtures[GameCanvas.drawnFixtureCount << 2] != -1)
            GameCanvas.drawnFixtureCount++;
        // Each call lays the rows out again from autoScrollY, so the list scrolls by moving that
        // one start value.
        GameCanvas.fixtureRowY = GameCanvas.autoScrollY;
        for(int fixture = 0; fixture < GameCanvas.drawnFixtureCount; fixture++){
            // In a non-knockout competition (gameType 1), every second fixture opens a group. That
            // adds a 32-pixel gap, label 205 with the letter A, B, C and so on from fixture / 2,
            // then 4 more pixels.
            if(fixture % 2 == 0 && !GameCanvas.isKnockoutStage && GameCanvas.gameType == 1){
                GameCanvas.fixtureRowY += 32;
                // Group headers are drawn only while inside the visible band, y 94..213 with the
                // font height taken off each end.
                if(GameCanvas.fixtureRowY > 94 + GameCanvas.fontHeights[2] && GameCanvas.fixtureRowY < 213 - GameCanvas.fontHeights[2])
                    GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.getString(205) + " " + (char) (65 + (fixture >> 1)), 108, GameCanvas.fixtureRowY + 3, 2, 1, 0);
                GameCanvas.fixtureRowY += 4;
            }
            // Each fixture row is 23 pixels below the previous one. A row is drawn only when its y
            // is strictly between 106 and 213.
            GameCanvas.fixtureRowY += 23;
            if(GameCanvas.fixtureRowY > 106 && GameCanvas.fixtureRowY < 213){
                // swap chooses which of the fixture's two slots is drawn on the left, from
                // gridMode, screen, save state and round. The two result numbers are swapped with
                // them, so each number stays beside its own team.
                int swap = 0;
                if(GameCanvas.gridMode == 2)
                    if(GameCanvas.menuScreen == 115)
                        swap = GameCanvas.saveOpen && GameCanvas.currentRound >= 3 || GameCanvas.currentRound == 1 && !GameCanvas.saveOpen || GameCanvas.currentRound == 2 || GameCanvas.currentRound == 7 ? 0 : 1;
                    else
                        swap = GameCanvas.saveOpen && GameCanvas.currentRound < 6 ? 1 : 0;
                // The user's slot (matchTeams[0]) has its flag and highlight drawn only while
                // cursorX % 10 is under 5, so it blinks. Its label is drawn every time.
                if(GameCanvas.roundFixtures[(fixture << 2) + swap] != GameCanvas.matchTeams[0] || GameCanvas.cursorX % 10 < 5){
                    GameCanvas.drawTeamFlag(GameCanvas.screenGraphics, GameCanvas.slotTeams[GameCanvas.roundFixtures[(fixture << 2) + swap]], 108, GameCanvas.fixtureRowY);
                    GameCanvas.drawHighlight(GameCanvas.screenGraphics, GameCanvas.slotTeams[GameCanvas.roundFixtures[(fixture << 2) + swap]], 108, GameCanvas.fixtureRowY);
                }
                GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.optionLabels[GameCanvas.slotTeams[GameCanvas.roundFixtures[(fixture << 2) + swap]]], 140, GameCanvas.fixtureRowY + 3, 2, 1, 0);
                if(GameCanvas.roundFixtures[(fixture << 2) + (1 - swap)] != GameCanvas.matchTeams[0] || GameCanvas.cursorX % 10 < 5){
                    GameCanvas.drawTeamFlag(GameCanvas.screenGraphics, GameCanvas.slotTeams[GameCanvas.roundFixtures[(fixture << 2) + (1 - swap)]], 351, GameCanvas.fixtureRowY);
                    GameCanvas.drawHighlight(GameCanvas.screenGraphics, GameCanvas.slotTeams[GameCanvas.roundFixtures[(fixture << 2) + (1 - swap)]], 351, GameCanvas.fixtureRowY);
                }
                GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.optionLabels[GameCanvas.slotTeams[GameCanvas.roundFixtures[(fixture << 2) + (1 - swap)]]], 340, GameCanvas.fixtureRowY + 3, 2, 4, 0);
                // Screen 115 shows the two numbers with label 447 between them; other screens show
                // label 448 instead.
                if(GameCanvas.menuScreen == 115)
                    GameCanvas.drawText(GameCanvas.screenGraphics, "" + GameCanvas.roundFixtures[(fixture << 2) + 2 + swap] + GameCanvas.getString(447) + GameCanvas.roundFixtures[(fixture << 2) + 3 - swap], 241, GameCanvas.fixtureRowY + 3, 2, 2, 0);
                else
                    GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.getString(448), 240, GameCanvas.fixtureRowY + 3, 2, 2, 0);
            }
        }

        // autoScrollY drops by one each call. When the start plus the list's estimated height
        // falls under 70, it restarts at 211. The height is 39 pixels per fixture with group
        // headers and 26 without: 8 knockout fixtures give 208, so the restart comes when
        // autoScrollY reaches -139.
        if(--GameCanvas.autoScrollY + GameCanvas.drawnFixtureCount * (!GameCanvas.isKnockoutStage && GameCanvas.gameType == 1 ? 3 : 2) * 26 / 2 < 70)
            GameCanvas.autoScrollY = 211;
    }


    /**
     *
     * Switches to the given menu screen and initialises it.
     * @param screen the new screen
     */

    public static void setMenuScreen(int screen){
        // Entering screen 102 clears choiceFlag.
        if(screen == 102)
            GameCanvas.choiceFlag = false;
        GameCanvas.messageScrollX = 180;
        // The scroll reset is skipped when either the old or the new screen is 3.
        if(GameCanvas.menuScreen != 3 && screen != 3)
            LevelSetup.resetScroll();
        // Leaving screen 103 clears the scroll-pass and resume flags and sets the animation frame,
        // limit and speed to 5, 5 and 2.
        if(GameCanvas.menuScreen == 103){
            GameCanvas.scrollPassDone = false;
            GameCanvas.resumePending = false;
            GameCanvas.animFrame = 5;
            GameCanvas.animLimit = 5;
            GameCanvas.animSpeed = 2;
        }
        // The old screen is saved before the switch. The common cursor, list and scroll resets
        // below run for every screen before the screen's own setup.
        GameCanvas.previousScreen = GameCanvas.menuScreen;
        GameCanvas.menuScreen = screen;
        GameCanvas.redrawScreen = true;
        GameCanvas.mapOffset = 0;
        GameCanvas.selectedIndex = 0;
        GameCanvas.cursorX = 0;
        // Screen 3 clears hasSelection here; its selectedIndex of -1 is replaced further down,
        // where screen 3 sets it to 0.
        if(GameCanvas.menuScreen == 3){
            GameCanvas.selectedIndex = -1;
            GameCanvas.hasSelection = false;
        }
        GameCanvas.cursorPos = 0;
        GameCanvas.secondaryIndex = 0;
        GameCanvas.scrollOffset = 0;
        GameCanvas.listScroll = 0;
        GameCanvas.panelY = 176;
        GameCanvas.autoScrollY = 175;
        GameCanvas.screenTicks = 0;
        GameCanvas.mapWidth = 0;
        // pendingData is kept only when the new screen is 103.
        if(GameCanvas.menuScreen != 103)
            GameCanvas.pendingData = null;
        // Screen 103 sets up team selection and returns before the per-screen chain below.
        if(screen == 103){
            // In a competition, every slot is emptied (-1), the filled count is zeroed and
            // userTeamSlot is set to -2.
            if(GameCanvas.gameType != 0){
                GameCanvas.filledSlotCount = 0;
                for(int k = 0; k < GameCanvas.slotTeams.length; k++){
                    GameCanvas.slotTeams[k] = -1;
                    GameCanvas.userTeamSlot = -2;
                }
                // A new competition starts here: no round played, no table, bracket or elimination
                // left from one played before in this session or from an overwritten save.
                SoundRecordTool.clearStandings();
                GameCanvas.userEliminated = false;

            }
            GameCanvas.inGroupView = false;
            GameCanvas.teamGridRow = 0;
            // Sets the range of team-grid columns on offer. A single match uses 0..39, gridMode 2
            // or 4 uses 24..39, gridMode 0 or 3 uses 0..15 and gridMode 1 uses 0..7. Any other
            // gridMode leaves the range unchanged.
            if(GameCanvas.gameType == 0){
                GameCanvas.teamGridColumn = 0;
                GameCanvas.endColumn = 39;
            } else
            if(GameCanvas.gridMode == 2 || GameCanvas.gridMode == 4){
                GameCanvas.teamGridColumn = 24;
                GameCanvas.endColumn = 39;
            } else
            if(GameCanvas.gridMode == 0 || GameCanvas.gridMode == 3){
                GameCanvas.teamGridColumn = 0;
                GameCanvas.endColumn = 15;
            } else
            if(GameCanvas.gridMode == 1){
                GameCanvas.teamGridColumn = 0;
                GameCanvas.endColumn = 7;
            }
            // The view and the start of the range both begin at the first column on offer.
            GameCanvas.worldX = GameCanvas.teamGridColumn;
            GameCanvas.startColumn = GameCanvas.teamGridColumn;
            GameCanvas.pickingSide = 0;
            // When cancelled is set, both teams are drawn at random. The draw repeats while the
            // two picks are equal or SoundRecordTool.isUnlocked returns true for either team.
            if(GameCanvas.cancelled){
                do{
                    GameCanvas.endColumn = 31;
                    // worldX is randomInRange(0, 31 / 8) shifted left by 3, which selects a block
                    // of eight grid columns. A draw of 2 gives columns 16..23.
                    GameCanvas.worldX = GameHelper.randomInRange(0, GameCanvas.endColumn / 8) << 3;
                    int candidates[][] = new int[32][2];
                    int count = 0;
                    // Collects every filled cell (not -1) in the 4 rows by 8 columns of that block
                    // whose team id lies outside 43..51. At most 32 cells fit the candidates
                    // array.
                    for(int column = 0; column < 8; column++){
                        for(int row = 0; row < 4; row++)
                            if(GameCanvas.teamGrid[row][column + GameCanvas.worldX] != -1 && (GameCanvas.teamGrid[row][column + GameCanvas.worldX] < 43 || GameCanvas.teamGrid[row][column + GameCanvas.worldX] > 51)){
                                candidates[count][0] = row;
                                candidates[count][1] = column + GameCanvas.worldX;
                                count++;
                            }

                    }

                    // This first pick indexes teamGrid without the worldX offset and puts the same
                    // team on both sides, so the loop test always rejects it. Only the candidate
                    // draw below, which runs when count is above 1, can end the loop.
                    int lastRow = (count - 1) / 8;
                    GameCanvas.teamGridRow = GameHelper.randomInRange(0, lastRow);
                    GameCanvas.teamGridColumn = GameHelper.randomInRange(0, GameCanvas.teamGridRow == lastRow ? count % 8 : 8);
                    GameCanvas.matchTeams[0] = GameCanvas.teamGrid[GameCanvas.teamGridRow][GameCanvas.teamGridColumn];
                    GameCanvas.matchTeams[1] = GameCanvas.teamGrid[GameCanvas.teamGridRow][GameCanvas.teamGridColumn];
                    if(count > 1){
                        int homePick = GameHelper.randomInRange(0, count - 1);
                        GameCanvas.teamGridRow = candidates[homePick][0];
                        GameCanvas.teamGridColumn = candidates[homePick][1];
                        GameCanvas.matchTeams[0] = GameCanvas.teamGrid[GameCanvas.teamGridRow][GameCanvas.teamGridColumn];
                        int awayPick = GameHelper.randomInRange(0, count - 1);
                        // If the away draw equals the home draw, it moves to the next candidate,
                        // wrapping with % count. With count 5 and both draws 4, away becomes 0.
                        if(homePick == awayPick)
                            awayPick = (awayPick + 1) % count;
                        GameCanvas.matchTeams[1] = GameCanvas.teamGrid[candidates[awayPick][0]][candidates[awayPick][1]];
                    }
                    // The home side takes kit 0 and the away side kit 1. If their shirt colours
                    // then match, side 1 is loaded again in kit 0 and kitChoice records 0.
                    loadTeam(0, GameCanvas.matchTeams[0], 0);
                    loadTeam(1, GameCanvas.matchTeams[1], 1);
                    GameCanvas.kitChoice = 1;
                    if(GameCanvas.shirtColors[0] == GameCanvas.shirtColors[1]){
                        GameCanvas.kitChoice = 0;
                        loadTeam(1, GameCanvas.matchTeams[1], 0);
                    }
                    GameCanvas.pickingSide = 1;
                } while(GameCanvas.matchTeams[0] == GameCanvas.matchTeams[1] || SoundRecordTool.isUnlocked(GameCanvas.matchTeams[0]) || SoundRecordTool.isUnlocked(GameCanvas.matchTeams[1]));
            } else{
                // Without cancelled, both match slots get the team under the grid cursor, and only
                // the side being picked is loaded, in kit 0.
                GameCanvas.matchTeams[0] = GameCanvas.matchTeams[1] = GameCanvas.teamGrid[GameCanvas.teamGridRow][GameCanvas.teamGridColumn];
                loadTeam(GameCanvas.pickingSide, GameCanvas.matchTeams[0], 0);
            }
            return;
        }
        if(screen == 124 || screen == 53 || screen == 139){
            // Screens 124, 53 and 139 open with the second entry selected.
            GameCanvas.selectedIndex = 1;
        } else
        if(screen == 112){
            // The save store name ends in gridMode, so each grid mode has its own save.
            try{
                // A failed delete aborts the rest of the screen setup.
                RecordStore.deleteRecordStore("cl_sav" + GameCanvas.gridMode);
            }
            catch(Exception exception){
                return;
            }
        } else
        if(screen == 106 && GameCanvas.matchPeriod != 1){
            // Screen 106, except in match period 1, adds up the goal log. Each goal is six goalLog
            // entries. A goal counts only when entries 0 and 2 are equal and entries 1 and 5 are
            // both under 11. Entry 0 equal to 0 credits side A, any other value side B.
            // randomIndex gives the number of goals.
            GameCanvas.enemyIndex = 0;
            int goalCount = GameCanvas.randomIndex;
            for(int goal = 0; goal < goalCount; goal++)
                if(GameCanvas.goalLog[goal * 6] == GameCanvas.goalLog[goal * 6 + 2] && GameCanvas.goalLog[goal * 6 + 1] < 11 && GameCanvas.goalLog[goal * 6 + 5] < 11)
                    if(GameCanvas.goalLog[goal * 6] == 0){
                        // Squad goal and assist totals, and userGoalCount, change only in
                        // competition play. Entry 5 counts as an assist when it is neither -1 nor
                        // 0.
                        if(GameCanvas.gameType != 0){
                            GameCanvas.userGoalCount++;
                            GameCanvas.squadGoals[GameCanvas.goalLog[goal * 6 + 1]]++;
                            if(GameCanvas.goalLog[goal * 6 + 5] != -1 && GameCanvas.goalLog[goal * 6 + 5] != 0)
                                GameCanvas.squadAssists[GameCanvas.goalLog[goal * 6 + 5]]++;
                        }
                        Board.sideA.unitSlots[GameCanvas.goalLog[goal * 6 + 1]].goals++;
                        if(GameCanvas.goalLog[goal * 6 + 5] != -1 && GameCanvas.goalLog[goal * 6 + 5] != 0)
                            Board.sideA.unitSlots[GameCanvas.goalLog[goal * 6 + 5]].assists++;
                    } else{
                        if(GameCanvas.gameType != 0)
                            GameCanvas.opponentGoalCount++;
                        Board.sideB.unitSlots[GameCanvas.goalLog[goal * 6 + 1]].goals++;
                        if(GameCanvas.goalLog[goal * 6 + 5] != -1 && GameCanvas.goalLog[goal * 6 + 5] != 0)
                            Board.sideB.unitSlots[GameCanvas.goalLog[goal * 6 + 5]].assists++;
                    }

            // Each starter's rating is 6 + passes/(3h) + tackles/(4h) + shots/(2h) + (goals+1)/2 +
            // (assists+1)/2, plus 1 for a win or minus 1 for a loss seen from that side, clamped
            // to 3..10. Here h is half the selected match length. Example: h=5, 16 passes, 10
            // tackles, 3 shots, 1 goal, no assist, side A winning: 6+1+0+0+1+0+1 = 9.
            for(int sideIndex = 0; sideIndex < 2; sideIndex++){
                for(int slot = 0; slot < 11; slot++){
                    Board side = sideIndex == 0 ? Board.sideA : Board.sideB;
                    int halfLength = GameCanvas.matchLengths[GameCanvas.matchLengthIndex] / 2;
                    side.unitSlots[slot].rating = 6 + 0 / (halfLength * 3) + side.unitSlots[slot].passes / (halfLength * 3) + side.unitSlots[slot].tackles / (halfLength * 4)
                            + side.unitSlots[slot].shots / (halfLength * 2) + (side.unitSlots[slot].goals + 1) / 2 + (side.unitSlots[slot].assists + 1) / 2
                            + (side == Board.sideA ? 1 : -1) * (Board.sideA.score > Board.sideB.score ? 1 : Board.sideA.score < Board.sideB.score ? -1 : 0);
                    if(side.unitSlots[slot].rating < 3)
                        side.unitSlots[slot].rating = 3;
                    else if(side.unitSlots[slot].rating > 10)
                        side.unitSlots[slot].rating = 10;
                    // In competition play, side A keeps a running average times 100: (rating*100 +
                    // avg*currentRound) / (currentRound+1). An average of 700 after round 2 with a
                    // new rating of 9 gives (900+1400)/3 = 766.
                    if(GameCanvas.gameType != 0 && sideIndex == 0)
                        GameCanvas.squadAvgRatings[slot] = (short) ((side.unitSlots[slot].rating * 100 + GameCanvas.squadAvgRatings[slot] * GameCanvas.currentRound) / (GameCanvas.currentRound + 1));
                }

            }

            // Substitutes get a flat 6, moved by one up or down with side A's result.
            GameCanvas.benchRating = 6 + (Board.sideA.score > Board.sideB.score ? 1 : Board.sideA.score < Board.sideB.score ? -1 : 0);
            return;
        }
        if(screen == 114 || screen == 126){
            // Screen 114 calls accessRecordStore with true, except in round 7 with gridMode 0..2.
            // Screen 126 never calls it.
            if(screen == 114 && (GameCanvas.currentRound != 7 || GameCanvas.gridMode > 2))
                SoundRecordTool.accessRecordStore(true, "cl_sav" + GameCanvas.gridMode);
            // In gameType 1, the fixture index is userTeamSlot / 4. Otherwise it is userTeamSlot /
            // 16, and secondaryIndex is the remainder mod 16 of userTeamSlot in round 0 or of
            // fixtureOffset later. Example: slot 37 gives 9 in gameType 1, else 2 with
            // secondaryIndex 5.
            if(GameCanvas.gameType == 1){
                GameCanvas.selectedIndex = GameCanvas.currentFixture = GameCanvas.userTeamSlot >> 2;
            } else{
                GameCanvas.selectedIndex = GameCanvas.currentFixture = GameCanvas.userTeamSlot >> 4;
                GameCanvas.secondaryIndex = (GameCanvas.currentRound == 0 ? GameCanvas.userTeamSlot : GameCanvas.fixtureOffset) % 16;
            }
            // Leader tables are rebuilt and roundState reset each time these screens open.
            GameScreen2.buildLeaderTables();
            GameCanvas.roundState = 0;
        } else
        if(screen == 101){
            // Screen 101 resets to a fresh single match. nameGrid is reallocated as 2 sides by 16
            // names, the save is marked closed and the round is set to 0.
            GameCanvas.cancelled = false;
            GameCanvas.nameGrid = new String[2][16];
            GameCanvas.selectedIndex = 0;
            GameCanvas.penaltyShootout = false;
            GameCanvas.gameType = 0;
            Board.leftIndex = 0;
            Board.rightIndex = 1;
            GameCanvas.saveOpen = false;
            GameCanvas.currentRound = 0;
            GameCanvas.screenMode = 0;
            GameCanvas.menuColumn = 0;
            GameCanvas.pageIndex = 0;
        } else
        if(screen == 146){
            // Screen 146 drops the cup and league data and returns to single-match settings.
            GameCanvas.cupData = null;
            GameCanvas.leagueData = null;
            GameCanvas.selectedIndex = 0;
            GameCanvas.penaltyShootout = false;
            GameCanvas.gameType = 0;
            Board.leftIndex = 0;
            Board.rightIndex = 1;
        } else
        if(screen == 3){
            GameCanvas.selectedIndex = 0;
            GameCanvas.pageIndex = 0;
            GameCanvas.menuColumn = 0;
            GameCanvas.cursorPos = 0;
            GameCanvas.gameMode = 3;
        } else
        if(screen == 130){
            GameCanvas.frameWidth = 0;
        } else
        if(screen == 125){
            // When lastWonCompetition is 0, only sprite set 0 is rebuilt and the setup stops
            // there. Otherwise the team at trophyRoom[2*index + 1] is loaded into side 0 in kit 0.
            if(GameCanvas.lastWonCompetition == 0){
                Draw.buildSpriteSet(0, -3, 0, 0, 0, 0, 0, false, false, -1, -1);
                return;
            }
            GameCanvas.selectedIndex = GameCanvas.lastWonCompetition;
            loadTeam(0, GameCanvas.trophyRoom[(GameCanvas.selectedIndex << 1) + 1], 0);
        } else
        if(screen == 104 && GameCanvas.gameType != 0){
            // With kitChoice 0, both sides load kit 0, since 0 / 2 and 0 % 2 are both 0. On a
            // shirt colour clash, side 1 is loaded again in kit 1 and kitChoice becomes 1.
            GameCanvas.kitChoice = 0;
            loadTeam(0, GameCanvas.slotTeams[GameCanvas.matchTeams[0]], GameCanvas.kitChoice / 2);
            loadTeam(1, GameCanvas.slotTeams[GameCanvas.matchTeams[1]], GameCanvas.kitChoice % 2);
            if(GameCanvas.shirtColors[0] == GameCanvas.shirtColors[1]){
                GameCanvas.kitChoice = 1;
                loadTeam(1, GameCanvas.slotTeams[GameCanvas.matchTeams[1]], 1);
            }
        } else
        if(screen == 102 || screen == 120){
            GameFlowKt.syncSaveRecord(false);
        } else
        if(screen == 110){
            // saveDirty is cleared before accessRecordStore is called with false. With a save open
            // and a round of 0 or more, the second entry is preselected.
            GameCanvas.saveDirty = false;
            SoundRecordTool.accessRecordStore(false, "cl_sav" + GameCanvas.gridMode);
            if(GameCanvas.saveOpen && GameCanvas.currentRound >= 0)
                GameCanvas.selectedIndex = 1;
        } else
        if(screen == 105 || screen == 51 || screen == 109)
            GameCanvas.redrawScreen = true;
        else
        if(screen == 113){
            // Unlike screen 112, a failed delete is ignored here, and deleteState becomes 2 either
            // way.
            try{
                RecordStore.deleteRecordStore("cl_sav" + GameCanvas.gridMode);
            }
            catch(Exception exception1) { }
            GameCanvas.deleteState = 2;
        }
    }



    /**
     *
     * Draws the actors of the match scene in depth order and records the frame for the replay.
     */

    public static void drawActors(){
        // While paused, nothing is drawn, updated or recorded for the replay.
        if(GameCanvas.paused){
            return;
        }
        GameHud.storePosition();
        // The depth-sorted list is rebuilt from scratch on every call.
        Actor.sortedCount = 0;
        int ballScreenX = 0;
        int ballScreenY = 0;
        for(int k1 = 0; k1 < Actor.count; k1++){
            Actor actor = Actor.actors[k1];
            // Actors in state 3 are never listed. The two walkout actors appear only in phase 11
            // and the referee only in subPhase 12. Kinds 15 and 16 appear only in the phases and
            // subphases listed, and kind 16 also needs animFrames2 of the stadium to be 0 during
            // phase 11.
            if(actor.state != 3 && (actor != Actor.walkoutLeft && actor != Actor.walkoutRight || Board.phase == 11)
                    && (actor != Actor.referee || Board.subPhase == 12)
                    && (actor.kind != 15 || Board.phase == 9 && GameCanvas.matchPeriod == 100 || Board.phase == 13
                    || Board.subPhase == 1 || Board.subPhase == 2 || Board.subPhase == 12)
                    && (actor.kind != 16 || (Board.phase == 11 || Board.phase == 13 || Board.phase == 1 || Board.phase == 9
                    || (Board.subPhase == 2 || Board.subPhase == 12)
                    && (Board.subPhase != 2 || Board.possessionSide != Board.sideA.sideIndex || Board.setPieceTaker != null))
                    && (Board.phase != 11 || GameCanvas.animFrames2[GameCanvas.stadiumIndex] == 0)))
            {

                // Screen coordinates are refreshed before any test, so screenY is current when it
                // is used as the sort key.
                actor.updateScreenPosition(GameCanvas.viewX, GameCanvas.viewY);
                // Invisible actors are skipped, except the ball (kind 2), whose projected point is
                // needed after sorting.
                if(!actor.visible && actor.kind != 2)
                    continue;
                // Actors in state 2 are drawn at once and left out of the sort, so they end up
                // beneath every sorted actor.
                if(actor.state == 2){
                    actor.draw(GameCanvas.screenGraphics, GameCanvas.viewX, GameCanvas.viewY);
                    continue;
                }
                // The ball is sorted by its shadow. Its own projected point is saved, and
                // screenX/Y are replaced by Actor.shadowX/Y, one pixel higher when Unit.ballRaised
                // is set.
                if(actor.kind == 2){
                    ballScreenX = actor.screenX;
                    ballScreenY = actor.screenY;
                    actor.screenX = Actor.shadowX;
                    actor.screenY = Actor.shadowY;
                    if(Unit.ballRaised)
                        actor.screenY--;
                }
                // In screenMode 2, the referee and side 1 units with a squad index other than 0
                // are left out.
                if(GameCanvas.screenMode == 2 && actor.kind == 0){
                    Unit unit = (Unit) actor;
                    if(actor == Actor.referee || unit.side.sideIndex == 1 && unit.squadIndex != 0)
                        continue;
                }
                // insertion into the list sorted by screen y
                int insertAt;
                // Stops at the first entry whose screenY is not below the new actor's. An actor
                // with the same screenY as listed ones goes before them and is drawn behind them.
                for(insertAt = 0; insertAt < Actor.sortedCount && Actor.sorted[insertAt].screenY < actor.screenY; insertAt++);
                // Entries from the insert point on move up one place; sorted must have room for
                // Actor.count entries.
                for(int i2 = Actor.sortedCount; i2 > insertAt; i2--)
                    Actor.sorted[i2] = Actor.sorted[i2 - 1];

                Actor.sorted[insertAt] = actor;
                Actor.sortedCount++;
            }
        }

        // Once sorting is done, the saved ball point is written to primaryActor, so its draw uses
        // that point rather than the shadow point used for sorting.
        Actor.primaryActor.screenX = ballScreenX;
        Actor.primaryActor.screenY = ballScreenY;
        // When primaryActor's x is beyond ±135168, the order of the kind 3 actor and the ball
        // comes from Actor.isBallInFront instead of screen y.
        if(Actor.primaryActor.posX > 135168 || Actor.primaryActor.posX < -135168){
            int goalIndex = -1;
            int ballIndex = -1;
            for(int k2 = 0; k2 < Actor.sortedCount; k2++){
                Actor actor = Actor.sorted[k2];
                if(actor.kind == 3)
                    goalIndex = k2;
                else
                if(actor.kind == 2)
                    ballIndex = k2;
            }

            if(goalIndex != -1 && ballIndex != -1){
                // If the kind 3 actor is listed first but the ball should be behind it, the
                // entries between them shift up and primaryActor takes the kind 3 actor's old
                // index. In the opposite case the entries shift down the same way.
                if(goalIndex < ballIndex){
                    if(!Actor.isBallInFront()){
                        for(int l2 = ballIndex; l2 > goalIndex; l2--)
                            Actor.sorted[l2] = Actor.sorted[l2 - 1];

                        Actor.sorted[goalIndex] = Actor.primaryActor;
                    }
                } else
                if(Actor.isBallInFront()){
                    for(int l2 = ballIndex; l2 < goalIndex; l2++)
                        Actor.sorted[l2] = Actor.sorted[l2 + 1];

                    Actor.sorted[goalIndex] = Actor.primaryActor;
                }
            }
        }
        if(GameCanvas.showGoalMarker){
            // The marker stands at x = ±135168 on side A's end, chosen by flipped. Its y moves
            // linearly from lineStart to lineEnd over 115 ticks of markerTime - markerStart, so 23
            // ticks puts it a fifth of the way along.
            int markerX = Board.sideA.flipped ? 135168 : -135168;
            int markerY = Unit.lineStart + (Unit.lineEnd - Unit.lineStart) * (GameCanvas.markerTime - GameCanvas.markerStart) / 115;
            Actor.marker.setAnimation(Board.sideA.flipped ? 33 : 34, true);
            // unprojectToView leaves its screen point in mappedPointX/Y, which the marker copies.
            GameCanvas.unprojectToView(markerX, markerY, 0);
            Actor.marker.screenX = GameCanvas.mappedPointX;
            Actor.marker.screenY = GameCanvas.mappedPointY;
            Actor.marker.draw(GameCanvas.screenGraphics, GameCanvas.viewX, GameCanvas.viewY);
        }
        // Aim ring around the ball: a yellow ellipse 2r wide and r tall, with a second fill one
        // pixel wider on each side. A 5-degree arc is drawn at aimAngle, which advances 20 degrees
        // per call through 0..340 and then wraps to 0.
        if(Board.isAiming()){
            Board.aimChanged = false;
            int aimX = Actor.primaryActor.screenX - GameCanvas.viewX - Board.aimRadius;
            int aimY = Actor.primaryActor.screenY - GameCanvas.viewY - (Board.aimRadius >> 1);
            GameCanvas.screenGraphics.setColor(0xffec00);
            Draw.fillArc(GameCanvas.screenGraphics, aimX, aimY, Board.aimRadius << 1, Board.aimRadius, 0, 360);
            Draw.fillArc(GameCanvas.screenGraphics, aimX - 1, aimY, (Board.aimRadius << 1) + 2, Board.aimRadius, 0, 360);
            if(Board.aimAngle < 354)
                Draw.drawArc(GameCanvas.screenGraphics, aimX, aimY, Board.aimRadius << 1, Board.aimRadius, Board.aimAngle, 5);
            Board.aimAngle = Board.aimAngle < 339 ? Board.aimAngle + 20 : 0;
        }
        for(int k3 = 0; k3 < Actor.sortedCount; k3++){
            // A ball trail is drawn when the trail is on, the grid is visible and the carrier's
            // side has mode 0, or during a replay flash.
            if(Actor.sorted[k3].kind == 2 && (Actor.trailEnabled && GameCanvas.isGridVisible && Unit.ballCarrier.side.mode == 0 || GameCanvas.replayFlash)){
                // draws the ball's trail from its stored past positions
                Actor.drawingTrail = true;
                Actor ball = Actor.sorted[k3];
                // The ball actor itself is moved to each stored trail point, so its position and
                // animation counters are saved here and restored afterwards.
                int savedX = ball.posX;
                int savedY = ball.posY;
                int savedZ = ball.posZ;
                int savedTick = ball.frameTick;
                int savedFrame = ball.sheetFrame;
                // Trail points are trailStride ints apart, with x, y and z first. Drawing stops
                // early when ballState becomes 7.
                for(int k4 = 0; k4 < Actor.trailLength && Actor.ballState != 7; k4++){
                    ball.posX = Actor.trail[k4 * Actor.trailStride];
                    ball.posY = Actor.trail[k4 * Actor.trailStride + 1];
                    ball.posZ = Actor.trail[k4 * Actor.trailStride + 2];
                    // Trail images use animations from 8 when the ball state matches one of the
                    // carrier's skill bits, when the shooter has skill bit 0x10, or during a
                    // replay flash; otherwise they start at 1. The offset counts down, so with
                    // trailLength 4, points 0..3 get offsets 3..0.
                    if(Actor.ballState == 9 && (Unit.ballCarrier.skills & 4) != 0 || Actor.ballState == 1 && (Unit.ballCarrier.skills & 2) != 0 || Actor.ballState == 2 && (Unit.ballCarrier.skills & 2) != 0 || Unit.shooter != null && (Unit.shooter.skills & 0x10) != 0 || GameCanvas.replayFlash)
                        ball.setAnimation(8 + Actor.trailLength - k4 - 1, true);
                    else
                        ball.setAnimation(1 + Actor.trailLength - k4 - 1, true);
                    ball.updateScreenPosition(GameCanvas.viewX, GameCanvas.viewY);
                    ball.draw(GameCanvas.screenGraphics, GameCanvas.viewX, GameCanvas.viewY);
                }

                ball.posX = savedX;
                ball.posY = savedY;
                ball.posZ = savedZ;
                // Animation 0 is set first and the saved tick and frame are written after it, so
                // setAnimation cannot leave those two counters changed.
                ball.setAnimation(0, true);
                ball.frameTick = savedTick;
                ball.sheetFrame = savedFrame;
                ball.updateScreenPosition(GameCanvas.viewX, GameCanvas.viewY);
                Actor.drawingTrail = false;
            }
            // Entries are drawn in list order, lowest screenY first, so actors lower on screen
            // cover those above.
            Actor.sorted[k3].draw(GameCanvas.screenGraphics, GameCanvas.viewX, GameCanvas.viewY);
        }

        // During set pieces (phases 3 to 7, subPhase 5..10), the cursor marks the kicker;
        // otherwise it marks the selected unit.
        boolean setPiece = (Board.phase == 4 || Board.phase == 5 || Board.phase == 3 || Board.phase == 7 || Board.phase == 6) && Board.subPhase >= 5 && Board.subPhase < 11;
        if(setPiece && Board.kicker != null)
            GameCanvas.drawCursor(Board.kicker, false);
        else
        if(!setPiece && Unit.selected != null)
            GameCanvas.drawCursor(Unit.selected, false);
        // The replay flash effect is drawn and advanced each frame until it reports finished.
        if(GameCanvas.replayFlash){
            Actor.effect.draw(GameCanvas.screenGraphics, GameCanvas.viewX, GameCanvas.viewY);
            Actor.effect.update();
            if(Actor.effect.finished)
                GameCanvas.replayFlash = false;
        }
        if(GameCanvas.animateActors)
            for(int l3 = 0; l3 < Actor.count; l3++){
                Actor actor = Actor.actors[l3];
                // The ball animates less often the slower it moves. Speed is |velX|+|velY|+|velZ|
                // capped at 1024, the threshold is 10 - speed/64, and the ball updates when the
                // counter reaches the threshold and the threshold is under 8. Speed 320 gives 5,
                // so an update every sixth call. Speeds under 192 never update; speed 1024 updates
                // every call.
                if(actor.kind == 2){
                    int i4 = Math.abs(actor.velX) + Math.abs(actor.velY) + Math.abs(actor.velZ);
                    if(i4 > 1024)
                        i4 = 1024;
                    i4 = 10 - (i4 >> 6);
                    if(GameCanvas.ballAnimCounter++ >= i4 && i4 < 8){
                        GameCanvas.ballAnimCounter = 0;
                        actor.update();
                    }
                } else
                if(actor.state != 3)
                    actor.update();
            }

        if(!GameHud.isInputBlocked()){
            // appends the frame to the circular replay buffer, dropping the oldest frames when full
            int freeSpace = 0;
            // Free space in the ring: start - end once wrapped with start at or past end,
            // otherwise 2580 - end + start. replayWrapped is set after the first frame, so start
            // == end before any write means 2580 free shorts, and afterwards it means none.
            if(GameCanvas.replayStart >= GameCanvas.replayEnd && GameCanvas.replayWrapped){
                freeSpace = GameCanvas.replayStart - GameCanvas.replayEnd;
            } else{
                freeSpace = 2580 - GameCanvas.replayEnd + GameCanvas.replayStart;
            }
            // One extra short holds a copy of the frame length at the frame's end; stepReplay
            // reads it there to step backward.
            GameCanvas.recordLength++;
            // Whole oldest frames are dropped, each skipped by its leading length, until more
            // shorts are free than the frame needs. With 30 free and a 40-short frame, frames are
            // dropped until more than 40 are free.
            while(freeSpace <= GameCanvas.recordLength){
                freeSpace += GameCanvas.replayBuffer[GameCanvas.replayStart];
                GameCanvas.replayStart += GameCanvas.replayBuffer[GameCanvas.replayStart];
                if(GameCanvas.replayStart >= 2580)
                    GameCanvas.replayStart -= 2580;
            }
            // The length is written at both ends, so the frame can be walked forward from its
            // first short and backward from its last.
            GameCanvas.recordBuffer[0] = (short) GameCanvas.recordLength;
            GameCanvas.recordBuffer[GameCanvas.recordLength - 1] = (short) GameCanvas.recordLength;
            // Example of the split below: replayEnd 2570 with a 25-short frame puts 10 shorts at
            // 2570..2579 and 15 at 0..14, leaving replayEnd at 15.
            if(GameCanvas.replayEnd + GameCanvas.recordLength < 2580){
                System.arraycopy(GameCanvas.recordBuffer, 0, GameCanvas.replayBuffer, GameCanvas.replayEnd, GameCanvas.recordLength);
                GameCanvas.replayEnd += GameCanvas.recordLength;
            } else{
                // The frame does not fit before the end of the 2580-short ring, so it is split: tailLength
                // shorts go to the tail and the rest wrap to index 0.
                int tailLength = 2580 - GameCanvas.replayEnd;
                System.arraycopy(GameCanvas.recordBuffer, 0, GameCanvas.replayBuffer, GameCanvas.replayEnd, tailLength);
                System.arraycopy(GameCanvas.recordBuffer, tailLength, GameCanvas.replayBuffer, 0, GameCanvas.recordLength - tailLength);
                GameCanvas.replayEnd = GameCanvas.recordLength - tailLength;
            }
            GameCanvas.replayWrapped = true;
        }
        // The referee figure is updated only in phases 11 and 1 or while Board.showCursor is set.
        if(Board.phase == 11 || Board.phase == 1 || Board.showCursor)
            Actor.refereeFigure.update();
    }

    /**
     *
     * Draws the match screen for the current phase: weather, messages, intro and the HUD.
     */

    public static void drawGame(){
        if(GameCanvas.weatherType != 0){
            // Weather state -1 waits for an onset, 0 adds one particle per frame up to the target,
            // 1 holds, and 2 removes particles down to 2 before returning to -1. Starting and
            // fading are each tried only on ticks where lastTickTime is a multiple of
            // matchDurationMs/1800, at 15% and 10%; matchDurationMs must be at least 1800, or the
            // modulus is zero.
            if(GameCanvas.weatherState == -1 && GameCanvas.lastTickTime % (GameCanvas.matchDurationMs / 1800) == 0L && GameHelper.randomInRange(0, 100) < 15){
                GameCanvas.weatherState = 0;
                GameCanvas.weatherTarget = GameHelper.randomInRange(40, 60);
            }
            if(GameCanvas.weatherState == 1 && GameCanvas.lastTickTime % (GameCanvas.matchDurationMs / 1800) == 0L && GameHelper.randomInRange(0, 100) < 10)
                GameCanvas.weatherState = 2;
            if(GameCanvas.weatherState == 0){
                if(GameCanvas.particleCount < GameCanvas.weatherTarget)
                    GameCanvas.particleCount++;
                else
                    GameCanvas.weatherState = 1;
            } else
            if(GameCanvas.weatherState == 2)
                if(GameCanvas.particleCount > 2)
                    GameCanvas.particleCount--;
                else
                    GameCanvas.weatherState = -1;
            // Particles are not drawn in phases 11, 12, 13 and 16, in phase 1 up to subPhase 4, or
            // in phase 9 once the player is ready.
            if(Board.phase != 11 && Board.phase != 12 && Board.phase != 13 && Board.phase != 16 && (Board.phase != 1 || Board.subPhase > 4) && (Board.phase != 9 || !GameCanvas.isPlayerReady())){
                // When soundMuted is set, the particles are initialised once more and the flag is
                // cleared, so this happens only on the first drawing frame after it was set.
                if(GameCanvas.soundMuted){
                    GameCanvas.initParticles();
                    GameCanvas.soundMuted = false;
                }
                if(GameCanvas.weatherType == 1)
                    GameScreens.drawWeather();
                else
                if(GameCanvas.weatherType == 2)
                    Hud.drawRain();
            }
        }


        // screenModes 6 and 2 draw only the frame border, the scoreboard and the pause button,
        // then return before the phase overlays.
        if(GameCanvas.screenMode == 6){
            GameCanvas.screenGraphics.setColor(0);
            Draw.setClip(GameCanvas.screenGraphics, 0, 289, 480, 31);
            Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
            Hud.drawFrameBorder();
            GameCanvas.drawScoreboard();
            Hud.drawPauseButton();
            return;
        }
        if(GameCanvas.screenMode == 2){
            GameCanvas.drawScoreboard();
            Hud.drawPauseButton();
            Hud.drawFrameBorder();
            return;
        }
        // showHud is cleared here. Cases that want the bottom HUD set it again; cases that do not
        // set it get no HUD below.
        GameCanvas.showHud = false;


        switch(Board.phase){
            case 1:
                if(Board.subPhase == 2)
                    GameHud.drawMessagePanel(GameCanvas.getString(213), 3);
                else{
                    if(Board.subPhase == 0 && Unit.ballCarrier != null && Unit.ballCarrier.side.sideIndex != Board.possessionSide)
                        GameCanvas.drawCursor(Unit.ballCarrier, false);
                    GameCanvas.spawnAmbientEvent();
                    // Goal celebration in phase 1 up to subPhase 4: confetti, label 221 and the
                    // HUD bar are drawn once phaseTimer passes 8.
                    if(Board.subPhase <= 4 && Board.phaseTimer > 8){
                        Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
                        GameScreens.drawConfetti();
                        GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.getString(221), 240, 310, 2, 18, 0);
                        GameCanvas.drawHudBar(GameCanvas.screenGraphics);
                    }
                    if(Board.subPhase <= 4 && Board.phaseTimer <= 85){
                        GameCanvas.scoreboardDrawn = true;
                        // The goal bar starts its grow-in at frame 50 from the counter's start, as
                        // the scrolling message does at frame 85.
                        if(Board.phaseTimer == 50){
                            SoundRecordTool.buildLastGoalMessage();
                            LevelSetup.resetScroll();
                        }
                        if(Board.phaseTimer < 50){
                            // goalBannerX slides in from 720 by 81 pixels per tick for ticks 0..4
                            // (down to 396), holds at 240 for ticks 5..23, then moves off left by
                            // 81 per tick for ticks 24..34. For ticks 35..49 it keeps its last
                            // value of -570.
                            if(Board.phaseTimer < 5)
                                GameCanvas.goalBannerX = 720 - Board.phaseTimer * 81;
                            else
                            if(Board.phaseTimer < 24)
                                GameCanvas.goalBannerX = 240;
                            else
                            if(Board.phaseTimer < 35)
                                GameCanvas.goalBannerX = 240 - (Board.phaseTimer - 24) * 81;
                            Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
                            Draw.drawImage(GameCanvas.screenGraphics, GameCanvas.goalImage, GameCanvas.goalBannerX - 39, 80, 20);
                        } else
                            GameHud.drawScoreBar();
                        // At tick 85 the commentary line is chosen. lastGoal points to the newest
                        // goal's six goalLog entries (a score of 2-1 gives 12). Label 374 is used
                        // when that goal's entries 0 and 2 differ; otherwise 366 plus
                        // randomInRange(0, 3).
                        if(Board.phaseTimer == 85){
                            GameCanvas.matchMessage = null;
                            GameCanvas.messageId = 366;
                            int lastGoal = (Board.sideA.score + Board.sideB.score - 1) * 6;
                            if(GameCanvas.goalLog[lastGoal] != GameCanvas.goalLog[lastGoal + 2])
                                GameCanvas.messageId = 374;
                            else
                                GameCanvas.messageId += GameHelper.randomInRange(0, 3);
                            GameCanvas.matchMessage = GameCanvas.getString(GameCanvas.messageId);
                            LevelSetup.resetScroll();
                        }
                    } else
                    if(Board.subPhase <= 4 && Board.phaseTimer < 200){
                        GameCanvas.scoreboardDrawn = true;
                        Hud.drawMessageBand(163, GameCanvas.frameY + 6, 55, 2132310789);
                        if(GameCanvas.frameWidth > 10 && GameCanvas.frameWidth < 50){
                            if(GameCanvas.frameWidth < 30){
                                Draw.setClip(GameCanvas.screenGraphics, 0, 163, 480, GameCanvas.frameY - 2 + 6);
                                GameCanvas.screenGraphics.setColor(16772390);
                                GameCanvas.textTop = 168;
                                GameCanvas.drawParagraph(GameCanvas.wrapText(GameCanvas.matchMessage, 250), 50, 168, 9, 1, 1, 0, 3);
                            } else{
                                GameCanvas.drawSlotIcon(GameCanvas.scorerSide, 53, 182, 16);
                                GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.lastMessage, 84, 182, 2, 17, 0);
                            }
                            Hud.drawMessageFace(5, 160 + GameCanvas.frameY - GameCanvas.messageDuration, 0);
                        }
                    }
                }
                GameCanvas.showHud = true;
                break;
            case 2:
                if(Board.subPhase == 5 && Board.labelTexts != null){
                    // The hint's panel stays open (its closing starts at frame 64) while the kick-off waits.
                    if(GameCanvas.frameWidth > 60)
                        GameCanvas.frameWidth = 60;
                    GameHud.drawMessagePanel(null, 0);
                } else
                if(Board.subPhase == 4 || Board.subPhase == 5)
                    GameHud.drawScoreBar();
                GameCanvas.showHud = true;
                break;

            case 3:
                if((Board.subPhase == 5 || Board.subPhase == 12) && !Board.messageShown)
                    GameHud.drawMessagePanel(GameCanvas.getString(274), 9);
                if(Board.subPhase == 0 && Board.phaseTimer > 8)
                    GameHud.drawMessage(GameCanvas.getString(214));
                GameCanvas.showHud = true;
                break;

            case 4:
                if((Board.subPhase == 3 || Board.subPhase == 12) && !Board.messageShown)
                    GameHud.drawMessagePanel(GameCanvas.getString(267) + ' ' + GameCanvas.getString(268), 1);
                if(Board.subPhase == 0 && Board.phaseTimer > 8)
                    GameHud.drawMessage(GameCanvas.getString(211));
                GameCanvas.showHud = true;
                break;

            case 5:
                if((Board.subPhase == 3 || Board.subPhase == 12) && !Board.messageShown)
                    GameHud.drawMessagePanel(GameCanvas.getString(212), 2);
                if(Board.subPhase == 0 && Board.phaseTimer > 8)
                    GameHud.drawMessage(GameCanvas.getString(212));
                GameCanvas.showHud = true;
                GameCanvas.drawMiniMap();
                break;

            case 6:
                if((Board.subPhase == 1 || Board.subPhase == 12) && !Board.messageShown)
                    GameHud.drawMessagePanel(GameCanvas.getString(213), 3);
                if(Board.subPhase == 2)
                    GameHud.drawMessagePanel(GameCanvas.matchMessage, 3);
                GameCanvas.drawMiniMap();
                if(Board.subPhase == 0 && Board.phaseTimer > 8)
                    GameHud.drawMessage(GameCanvas.getString(216));
                GameCanvas.showHud = true;
                break;

            case 7:
                if((Board.subPhase == 1 || Board.subPhase == 12 || Board.subPhase == 2) && !Board.messageShown && (Board.subPhase != 2 || GameCanvas.showKickHint))
                    GameHud.drawMessagePanel(GameCanvas.getString(213), 3);
                // For a fouled player holding a card, the player's name fills the panel and a card
                // icon follows the name. The strip is drawn at 178 - 12*cards under a 12x12 clip
                // at y 214, which shows cell 3 + cards: one card gives cell 4 and two give cell 5,
                // the same cells as on the lineup screen.
                if(Board.subPhase == 1 && !Board.messageShown && Board.fouledPlayer != null && Board.fouledPlayer.foulCard != 0){
                    GameHud.drawMessagePanel(GameCanvas.matchMessage = GameCanvas.nameGrid[Board.fouledPlayer.side.sideIndex][Board.fouledPlayer.squadIndex], 0);
                    if(GameCanvas.frameWidth > 10 && GameCanvas.frameWidth < 65){
                        int nameWidth = GameFlowKt.measureText(GameCanvas.matchMessage, 2);
                        Draw.setClip(GameCanvas.screenGraphics, nameWidth + 57, 214, 12, 12);
                        Draw.drawImage(GameCanvas.screenGraphics, GameCanvas.cardsImage, nameWidth + 57, 178 - Board.fouledPlayer.cards * 12, 20);
                    }
                }
                if(Board.subPhase == 0 && Board.phaseTimer > 8)
                    GameHud.drawMessage(GameCanvas.getString(217));
                GameCanvas.drawMiniMap();
            // Case 7 has no break and falls through here, so it also sets showHud.
            default:
                GameCanvas.showHud = true;
                break;

            case 8:
                // The penalty label is shown after tick 8 of subPhase 0. During a shootout (period
                // 99) it shows only on the first turn. The kick sound plays once, then
                // playKickSound is cleared.
                if(Board.subPhase == 0 && Board.phaseTimer > 8 && (GameCanvas.matchPeriod != 99 || GameCanvas.matchPeriod == 99 && Board.turnIndex == 0)){
                    GameCanvas.screenGraphics.setColor(0);
                    GameHud.drawMessage(GameCanvas.getString(215));
                    if(GameCanvas.playKickSound){
                        GameHelper.playSound(6);
                        GameCanvas.musicPlaying = false;
                        GameCanvas.playKickSound = false;
                    }
                }
                if((Board.subPhase == 2 || Board.subPhase == 12) && !Board.messageShown)
                    GameHud.drawMessagePanel(null, 0);
                // When side 1 has possession at subPhase 5, a marker is placed beside side A's
                // keeper: 7680 units above for aimDir -1, 5120 below for aimDir 1, and 1280 to the
                // side. Outside a shootout, with the kicker's side not flipped, the second
                // unprojectToView call replaces the -1280 point with the +1280 one.
                if(Board.subPhase == 5 && Board.possessionSide == 1){
                    Actor keeper = Board.sideA.unitSlots[0];
                    if(Board.aimDir == -1){
                        GameCanvas.unprojectToView(keeper.posX - 1280, keeper.posY - 7680, 0);
                        if(GameCanvas.matchPeriod != 99 && !Board.kicker.side.flipped)
                            GameCanvas.unprojectToView(keeper.posX + 1280, keeper.posY - 7680, 0);
                        Actor.marker.screenX = GameCanvas.mappedPointX;
                        Actor.marker.screenY = GameCanvas.mappedPointY;
                        if(Actor.marker.spriteFrame != 37)
                            Actor.marker.setAnimation(37, true);
                        Actor.marker.draw(GameCanvas.screenGraphics, GameCanvas.viewX, GameCanvas.viewY);
                        Actor.marker.update();
                    } else
                    if(Board.aimDir == 1){
                        GameCanvas.unprojectToView(keeper.posX - 1280, keeper.posY + 5120, 0);
                        if(GameCanvas.matchPeriod != 99 && !Board.kicker.side.flipped)
                            GameCanvas.unprojectToView(keeper.posX + 1280, keeper.posY + 5120, 0);
                        Actor.marker.screenX = GameCanvas.mappedPointX;
                        Actor.marker.screenY = GameCanvas.mappedPointY;
                        if(Actor.marker.spriteFrame != 38)
                            Actor.marker.setAnimation(38, true);
                        Actor.marker.draw(GameCanvas.screenGraphics, GameCanvas.viewX, GameCanvas.viewY);
                        Actor.marker.update();
                    }
                }
                if(GameCanvas.matchPeriod == 99 && Board.turnIndex != 0 && Board.subPhase == 0 && Actor.primaryActor.velX == 0 && Actor.primaryActor.velY == 0){
                    // penalty shootout scoreboard
                    Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
                    LevelSetup.drawTextAt(148, 174, 184, 56);
                    Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
                    GameCanvas.screenGraphics.setColor(13488317);
                    Draw.fillRect(GameCanvas.screenGraphics, 148, 156, 184, 18);
                    GameCanvas.screenGraphics.setColor(5123203);
                    Draw.drawLine(GameCanvas.screenGraphics, 150, 202, 328, 202);
                    // Five vertical dividers 28 pixels apart split the two rows of kick cells.
                    for(int i2 = 0; i2 < 5; i2++)
                        Draw.drawLine(GameCanvas.screenGraphics, 192 + i2 * 28, 177, 192 + i2 * 28, 226);

                    GameCanvas.drawIconSlot(0, 160, 182);
                    GameCanvas.drawHighlight(GameCanvas.screenGraphics, 0, 160, 182);
                    GameCanvas.drawIconSlot(1, 160, 209);
                    GameCanvas.drawHighlight(GameCanvas.screenGraphics, 1, 160, 209);
                    GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.getString(215), 240, 165, 2, 18, 0);
                    // Shows (turnIndex - 1) % 10 + 1 kicks; turnIndex 13 shows 3. Kick k sits in
                    // column k/2 and row k%2, and turnHistory[k] selects frame 32 when true and 31
                    // when false.
                    for(int kick = 0; kick < (Board.turnIndex - 1) % 10 + 1; kick++){
                        Actor.marker.setAnimation(Board.turnHistory[kick] ? 32 : 31, false);
                        Actor.marker.sheet.drawFrame(GameCanvas.screenGraphics, 206 + 28 * (kick / 2), 188 + 28 * (kick % 2), false, false, Actor.marker.sheetFrame, 0);
                    }
                }
                break;

            case 9:
                if(GameCanvas.isPlayerReady() && Board.phaseTimer > 30)
                    GameScreens.drawConfetti();
                if(Board.phaseTimer == 1)
                    GameCanvas.showHud = true;
                // In cameraMode 5 the map and actors are drawn here as well.
                if(GameCanvas.cameraMode == 5){
                    GameCanvas.drawMapAt(GameCanvas.viewX, GameCanvas.viewY);
                    drawActors();
                }
                if(Board.phaseTimer < 77){
                    // During a shootout, the next turnHistory entry selects sound 4 (false) or 11
                    // (true). The sound is skipped when lastKeyCode already equals that number.
                    if((GameCanvas.penaltyShootout || GameCanvas.matchPeriod == 99) && (Board.turnIndex - 1) % 10 + 1 < 10)
                        if(!Board.turnHistory[(Board.turnIndex - 1) % 10 + 1]){
                            if(GameCanvas.lastKeyCode != 4)
                                GameHelper.playSound(4);
                        } else
                        if(GameCanvas.lastKeyCode != 11)
                            GameHelper.playSound(11);
                    GameHud.drawScoreBar();
                    break;
                }
                // At tick 77 only the scroll is reset and nothing else is drawn for that frame.
                if(Board.phaseTimer == 77){
                    LevelSetup.resetScroll();
                    break;
                }
                Hud.drawMessageBand(216, GameCanvas.frameY + 6 + 4, 80, 2132310789);
                if(GameCanvas.frameWidth > 10 && GameCanvas.frameWidth < 75){
                    GameCanvas.drawParagraph(GameCanvas.wrapText(GameCanvas.matchMessage, 380), 53, 221, 9, 1, 1, 0, -1);
                    Hud.drawMessageFace(5, 212 + GameCanvas.frameY - GameCanvas.messageDuration, 0);
                }
                // Label 221 blinks, drawn on 5 of every 10 ticks.
                if(GameCanvas.lastTickTime % 10L < 5L)
                    GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.getString(221), 240, 299, 2, 2, 0);
                break;

            case 11:
            case 12:
            case 13:
                {
                    if(Board.phase == 11 || Board.phase == 13){
                        GameCanvas.spawnAmbientEvent();
                        // In stadiums whose animFrames2 entry is nonzero, the phase 13 flag
                        // animation starts 100 ticks later; it then runs for 190 ticks.
                        int delay = GameCanvas.animFrames2[GameCanvas.stadiumIndex] == 0 ? 0 : 100;
                        if(Board.phase == 11){
                            GameCanvas.setMirror(false);
                            GameCanvas.drawGoal(564 - GameCanvas.viewX, 150 - GameCanvas.viewY, 2, GameCanvas.audioBufferA);
                            GameCanvas.setMirror(false);
                            GameCanvas.drawGoal(779 - GameCanvas.viewX, 58 - GameCanvas.viewY, 2, GameCanvas.audioBufferB);
                        } else
                        if(Board.phaseTimer > delay && Board.phaseTimer < delay + 140 + 50){
                            // The frames loaded for the left and right flags swap with userIsHome.
                            if(GameCanvas.userIsHome)
                                GameCanvas.loadFrame(1, 2);
                            else
                                GameCanvas.loadFrame(5, 2);
                            GameCanvas.drawGoal(Board.leftFlagX - GameCanvas.viewX, Board.leftFlagY - GameCanvas.viewY, 1, GameCanvas.audioBufferA);
                            if(GameCanvas.userIsHome)
                                GameCanvas.loadFrame(5, 2);
                            else
                                GameCanvas.loadFrame(1, 2);

                            GameCanvas.drawGoal(Board.rightFlagX - GameCanvas.viewX, Board.rightFlagY - GameCanvas.viewY, 1, GameCanvas.audioBufferA);
                        }
                        Hud.drawFrameBorder();
                        Draw.setClip(GameCanvas.screenGraphics, 0, 31, 480, 258);
                        if(Board.phase != 13)
                            GameScreens.drawConfetti();
                        // During the first 70 ticks of phase 11, a result bar with white edges is
                        // drawn across the bottom.
                        if(Board.phase == 11 && Board.phaseTimer <= 70){
                            GameCanvas.drawGradientRect(GameCanvas.screenGraphics, 0, 320 - GameCanvas.bottomBarY, 480, 26, 0, 11383733, false, 0);
                            GameCanvas.screenGraphics.setColor(0xffffff);
                            Draw.fillRect(GameCanvas.screenGraphics, 0, 320 - GameCanvas.bottomBarY - 2, 480, 2);
                            Draw.fillRect(GameCanvas.screenGraphics, 0, 320 - GameCanvas.bottomBarY + 26, 480, 2);
                            GameCanvas.drawResult();
                        }
                    }
                    // introStep is 0, 1 or 2 for phases 11, 12 and 13. view starts equal to it,
                    // and the labelled block lets a break skip straight to the banner.
                    int introStep = Board.phase - 11;
                    int view = introStep;
                    intro: {
                        if(introStep != 2){
                            if(introStep != 0){
                                // tickerTime counts from the second team's section (phaseTimer
                                // 316..587, minus 315) or, in phase 12, from phaseTimer 14.
                                int tickerTime = 0;
                                if(Board.phaseTimer > 315 && Board.phaseTimer < 588)
                                    tickerTime = Board.phaseTimer - 301 - 14;
                                else if(introStep == 1)
                                    tickerTime = Board.phaseTimer - 14;
                                // Ticks 24..43 of the ticker get a band taller by one font height,
                                // for the two-line text shown then.
                                if(tickerTime >= 24 && tickerTime < 44){
                                    Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
                                    GameCanvas.screenGraphics.setColor(0xffffff);
                                    Draw.fillRect(GameCanvas.screenGraphics, 0, 248, 480, 2);
                                    Draw.fillRect(GameCanvas.screenGraphics, 0, 281 + GameCanvas.fontHeights[2], 480, 2);
                                    GameCanvas.drawGradientRect(GameCanvas.screenGraphics, 0, 250, 480, 31 + GameCanvas.fontHeights[2], 0, 11383733, false, 0);
                                } else if(Board.phaseTimer > 9 && Board.phaseTimer < 293 || Board.phaseTimer > 311 && Board.phaseTimer < 594){
                                    Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
                                    GameCanvas.screenGraphics.setColor(0xffffff);
                                    Draw.fillRect(GameCanvas.screenGraphics, 0, 248, 480, 2);
                                    Draw.fillRect(GameCanvas.screenGraphics, 0, 281, 480, 2);
                                    GameCanvas.drawGradientRect(GameCanvas.screenGraphics, 0, 250, 480, 31, 0, 11383733, false, 0);
                                }
                                if(Board.phaseTimer > 9 && Board.phaseTimer < 301)
                                    GameScreens.drawSweepLine(53, 262, 0, 3, 272);
                                if(Board.phaseTimer - 301 == 0)
                                    LevelSetup.resetScroll();
                                if(Board.phaseTimer > 311)
                                    GameScreens.drawSweepLine(53, 262, 0, 3, 272);
                            }
                            // This branch is reached only in phase 12. Before tick 14 and after
                            // tick 287 it draws nothing more unless phaseTimer is in 316..587,
                            // where view 2, the second team, is used.
                            if((Board.phaseTimer < 14 || Board.phaseTimer > 287) && introStep != 0){
                                if(Board.phaseTimer <= 315 || Board.phaseTimer >= 588)
                                    break intro;
                                view = 2;
                            }
                            // View 0 shows the two team names with icons over the pitch between
                            // ticks 27 and 89.
                            if(view == 0){
                                if(Board.phaseTimer >= 27 && Board.phaseTimer < 90){
                                    GameCanvas.drawGradientRect(GameCanvas.screenGraphics, 0, 86, 480, 90, 0xffffff, 11383733, false, 0);
                                    GameCanvas.screenGraphics.setColor(0xffffff);
                                    Draw.fillRect(GameCanvas.screenGraphics, 0, 84, 480, 2);
                                    Draw.fillRect(GameCanvas.screenGraphics, 0, 176, 480, 2);
                                    Actor.pitch.sheet.drawRegion(GameCanvas.screenGraphics, 55, 0, 240, 130, 0, 0);
                                    int leftWidth = GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.labels[Board.leftIndex].toUpperCase(), 40, 102, 2, 1, 0);
                                    GameCanvas.drawIconSlot(Board.leftIndex, leftWidth + 40 + 7, 101);
                                    int rightWidth = GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.labels[Board.rightIndex].toUpperCase(), 440, 137, 2, 4, 0);
                                    GameCanvas.drawIconSlot(Board.rightIndex, 440 - rightWidth - 21 - 7, 136);
                                } else
                                if(Board.phaseTimer == 90){
                                    LevelSetup.resetScroll();
                                } else
                                if(Board.phaseTimer > 90 && GameCanvas.frameWidth > 10 && GameCanvas.frameWidth < 75){
                                    // The paragraph scrolls up one line at a time. After 10 ticks,
                                    // each period of ticksPerLine ticks moves it up one pixel per
                                    // tick for lineHeight ticks and then holds. Example: 5 lines
                                    // and lineHeight 12 give ticksPerLine 62/3 = 20; scrollTime 35
                                    // gives t=25, 25 % 20 = 5 under 12, so the offset is 5 + 12 =
                                    // 17.
                                    int scrollTime = GameCanvas.frameWidth - 4;
                                    int lines = GameHelper.countSeparators(GameCanvas.matchMessage = GameCanvas.fitText(GameCanvas.matchMessage, 50, 455));
                                    byte lineHeight = GameCanvas.fontHeights[2];
                                    // Ticks per text line; guarded so 2 lines cannot divide by
                                    // zero.
                                    int ticksPerLine = 62 / (lines - 2 == 0 ? 1 : lines - 2);
                                    Draw.setClip(GameCanvas.screenGraphics, 0, 238, 480, GameCanvas.frameY + 1 + 8);
                                    GameCanvas.screenGraphics.setColor(0);
                                    Draw.fillRect(GameCanvas.screenGraphics, 0, 237, 480, 2);
                                    Draw.fillRect(GameCanvas.screenGraphics, 0, 239 + GameCanvas.frameY + 1, 480, 2);
                                    GameCanvas.drawGradientRect(GameCanvas.screenGraphics, 0, 239, 480, GameCanvas.frameY + 1, 0, 1846243, false, 1);
                                    GameCanvas.textTop = 243;
                                    GameCanvas.drawParagraph(GameCanvas.matchMessage, 50,
                                            243 - (scrollTime <= 10 ? 0
                                            : (scrollTime - 10) % ticksPerLine < lineHeight ? (scrollTime - 10) % ticksPerLine + (scrollTime - 10) / ticksPerLine * lineHeight
                                            : (scrollTime - 10) / ticksPerLine * lineHeight + lineHeight), lineHeight, 1, 1, 0, 3, false, true);
                                    Hud.drawMessageFace(5, 242 - GameCanvas.messageDuration + 20, 0);
                                }
                            } else{
                                // The team index is view - 1 when the user is home and 2 - view
                                // otherwise, so the user's side is always introduced in the same
                                // view.
                                int team = GameCanvas.userIsHome ? view - 1 : 2 - view;
                                // lineupTime counts from tick 14 of the first section, or of the
                                // second section starting at tick 301.
                                int lineupTime = view == 1 ? Board.phaseTimer - 14 : Board.phaseTimer - 301 - 14;
                                if(lineupTime != 1 && lineupTime == 64)
                                    GameCanvas.drawMenu(1, 129, 35, 222, 150, false);
                                // Before lineupTime 64, a boxed list shows each starter's position
                                // label and name, truncated to 13 characters, 13 pixels apart.
                                if(lineupTime < 64){
                                    GameCanvas.drawBorderedBox(240 - GameCanvas.panelX, 38 - GameCanvas.panelY, GameCanvas.panelWidth, 182, 4, 0xffffff, false, true);
                                    GameCanvas.drawGradientRect(GameCanvas.screenGraphics, 240 - GameCanvas.panelX + 1, 38 - GameCanvas.panelY + 3, GameCanvas.panelWidth + 3, 183, 0, 11383733, false, 0);
                                    int lineY = 38;
                                    GameCanvas.drawIconSlot(team, 180, 15);
                                    GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.labels[team], 252, 17, 2, 2, 0);
                                    for(int k4 = 0; k4 < 11; k4++){
                                        Unit unit = Board.sides[team].unitSlots[k4];
                                        String rowText = GameCanvas.getString(223 + unit.position) + GameCanvas.getString(442) + GameCanvas.truncate(GameCanvas.nameGrid[team][k4], 13);
                                        GameCanvas.drawText(GameCanvas.screenGraphics, rowText, 190, lineY - 5, 2, 1, 0);
                                        lineY += 13;
                                    }

                                } else{
                                    SoundRecordTool.setViewBounds(-13, 55, 260, 170, 0, true);
                                    Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
                                    GameCanvas.drawMenu(1, 129, 35, 222, 150, false);
                                }
                                int textY = 265 - (GameCanvas.fontHeights[2] - GameCanvas.fontLeading[2] >> 1);
                                // The caption line steps through the team name (0..11), label 218
                                // with labelArray2 (12..23), label 112 with a decoded option
                                // (24..43) and a second decoded option (44..63). From 64 on it
                                // names the player being placed.
                                if(lineupTime >= 0 && lineupTime < 12)
                                    GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.labels[team], 73, textY, 2, 1, 0);
                                else if(lineupTime >= 12 && lineupTime < 24)
                                    GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.getString(218) + ": " + GameCanvas.labelArray2[team], 73, textY, 2, 1, 0);
                                else if(lineupTime >= 24 && lineupTime < 44){
                                    GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.getString(112) + ": ", 73, textY, 2, 1, 0);
                                    GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.getString(105 + GameCanvas.decodeOption(GameCanvas.teamRatings[team][6], 6)), 88 + GameFlowKt.measureText(GameCanvas.getString(112) + ": ", 2), textY, 2, 1, 0);
                                } else if(lineupTime >= 44 && lineupTime < 64)
                                    GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.getString(109 + GameCanvas.decodeOption(GameCanvas.teamRatings[team][7], 7)), 73, textY, 2, 1, 0);
                                if(lineupTime >= 64){
                                    GameCanvas.drawGradientRect(GameCanvas.screenGraphics, 0, 7, 480, 15, 0, 0x515151, false, 0);
                                    GameCanvas.drawIconSlot(team, 140, 8);
                                    GameCanvas.screenGraphics.setColor(0);
                                    Draw.fillRect(GameCanvas.screenGraphics, 0, 7, 480, 2);
                                    Draw.fillRect(GameCanvas.screenGraphics, 0, 22, 480, 2);
                                    GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.labels[team], 170, 10, 2, 1, 0);
                                    GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.labelArray2[team], 320, 10, 2, 4, 0);
                                    for(int k3 = 0; k3 < 11; k3++){
                                        // projects the formation slot onto the perspective pitch
                                        Unit unit = Board.sides[team].unitSlots[k3];
                                        // Halves gridX around -16: gridX 0 gives -8 and gridX 16
                                        // gives 0.
                                        int column = -16 + (unit.gridX + 16) / 2;
                                        // From lineupTime 64, one more starter is placed every 19
                                        // ticks. At 102, (102 - 64) / 19 = 2, so starters 0..2 are
                                        // shown and starter 2 blinks and is named.
                                        int shown = lineupTime < 64 ? -1 : (lineupTime - 64) / 19;
                                        int worldX = unit.gridY << 5;
                                        int worldY = -(column << 5);
                                        // Depth runs the other way in cameraMode 4 (528 - worldY).
                                        int depth = GameCanvas.cameraMode != 4 ? worldY : 528 - worldY;
                                        // Linear depth across the pitch: row offset offsetY = depth * 2
                                        // * height / 1056.
                                        int offsetY = (depth * (GameCanvas.pitchBottom - GameCanvas.pitchTop) << 1) / 1056;
                                        // The pitch width at this row is interpolated between
                                        // topWidth and bottomWidth, and worldX is scaled by that
                                        // width over 336 (times 2 over 672).
                                        int projectedX = (worldX * ((GameCanvas.bottomWidth * offsetY + GameCanvas.topWidth * (GameCanvas.pitchBottom - GameCanvas.pitchTop - offsetY)) / (GameCanvas.pitchBottom - GameCanvas.pitchTop)) << 1) / 672;
                                        GameCanvas.dirX = (projectedX >> 1) + (GameCanvas.pitchWidth >> 1) + GameCanvas.pitchLeft;
                                        GameCanvas.dirY = GameCanvas.pitchTop + offsetY;
                                        if(k3 <= shown){
                                            int unitY = GameCanvas.dirY - 16;
                                            if(unit.position == 0)
                                                unitY -= 5;
                                            // The unit is drawn mirrored across the 480-pixel
                                            // screen, and its name, truncated to 7 characters,
                                            // goes 8 pixels below.
                                            GameHelper.drawUnit(480 - (GameCanvas.dirX + 121), unitY, unit.position, shown == k3 && (team == 0 ? Board.phaseTimer % 10 < 5 : (Board.phaseTimer - 301) % 10 < 5));
                                            GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.truncate(GameCanvas.nameGrid[team][k3], 7), 480 - (GameCanvas.dirX + 121), unitY + 8, 2, 2, 0);
                                        }
                                        if(shown == k3){
                                            GameCanvas.drawText(GameCanvas.screenGraphics, GameCanvas.getString(223 + unit.position) + GameCanvas.getString(442) + GameCanvas.nameGrid[team][k3], 73, textY, 2, 1, 0);
                                        }
                                    }

                                }
                                // In phases 12 and 13 the team icon and a face are drawn beside
                                // the caption while lineupTime is under 287.
                                if(Board.phase - 11 > 0 && lineupTime < 287){
                                    GameCanvas.drawIconSlot(team, 49, textY - 3);
                                    Draw.setClip(GameCanvas.screenGraphics, 49, textY - 4, 22, 15);
                                    GameCanvas.screenGraphics.setColor(0);
                                    Hud.drawMessageFace(5, 250 - GameCanvas.messageDuration + 20, 0);
                                }
                            }
                        }
                    }
                    GameScreen2.drawBanner(GameCanvas.getString(221));
                    break;
                }

            case 16:
                {
                    GameCanvas.spawnAmbientEvent();
                    // The side whose goal is shown follows the ball: the active side when x is
                    // positive, the other side otherwise. It also sets the mirror and picks the
                    // buffer.
                    int side = Actor.primaryActor.posX > 0 ? Board.activeSide : 1 - Board.activeSide;
                    GameCanvas.setMirror(side != 0);
                    GameCanvas.drawGoal(564 - GameCanvas.viewX, 150 - GameCanvas.viewY, 2, side == 0 ? GameCanvas.audioBufferA : GameCanvas.audioBufferB);
                    Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
                    GameScreens.drawConfetti();
                    GameHelper.drawSoftKeyBar(221, true);
                    // Waits 60 ticks unless key mask 4352 is pressed. Then the end sound plays
                    // once, the state becomes 2, screen 107 opens, and Board is set to phase 1,
                    // subPhase 4. The method returns before the HUD code.
                    if(Board.phaseTimer < 60 && !GameCanvas.isKeyPressed(4352))
                        break;
                    if(GameCanvas.playEndSound){
                        GameHelper.playSound(14);
                        GameCanvas.playEndSound = false;
                    }
                    GameScreens.setState(2);
                    setMenuScreen(107);
                    LevelSetup.resetScroll();
                    Board.phase = 1;
                    GameCanvas.stateTimer = 0;
                    Board.subPhase = 4;
                    return;
                }

            case 20:
                if(Board.subPhase != 5 && Board.subPhase != 12 || Board.messageShown)
                    break;
                GameHud.drawMessagePanel(GameCanvas.getString(274), 9);
                break;
        }
        // The flag is 1 when the selected unit's side has mode 0, there is an active pass target
        // with lineStart not equal to lineEnd, and play is either phase 0 outside a shootout or
        // replay mode. It draws the scoreboard in states where the full HUD is not shown.
        int i3 = (Board.phase == 0 && GameCanvas.matchPeriod != 99 || Board.replayMode) && Unit.selected != null && Unit.selected.side.mode == 0 && Unit.passTarget != null && Unit.passTarget.isActive() && Unit.lineStart != Unit.lineEnd ? 1 : 0;
        if(GameCanvas.showHud){
            Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
            if(GameCanvas.matchPeriod != 99){
                // A landing marker is shown at Actor.landingX/Y while ballState is 1 or 10 and the
                // ball is not hidden.
                if((Actor.ballState == 1 || Actor.ballState == 10) && !Actor.ballHidden){
                    GameCanvas.unprojectToView(Actor.landingX, Actor.landingY, 0);
                    Actor.marker.screenX = GameCanvas.mappedPointX;
                    Actor.marker.screenY = GameCanvas.mappedPointY;
                    Actor.marker.setAnimation(20, true);
                    Actor.marker.draw(GameCanvas.screenGraphics, GameCanvas.viewX, GameCanvas.viewY);
                }
                GameCanvas.drawHudBar(GameCanvas.screenGraphics);
                GameScreens.drawClock();
                // The goal sequence sets scoreboardDrawn on frames where it draws its own bar,
                // which suppresses the scoreboard for that frame. The flag is cleared here so the
                // next frame draws it again.
                if(!GameCanvas.scoreboardDrawn){
                    GameCanvas.drawScoreboard();
                }
                GameCanvas.scoreboardDrawn = false;
                Hud.drawPowerBar();
                if(Board.isAiming())
                    GameCanvas.drawText(GameCanvas.screenGraphics, ((Board.aimDistance() + 5) / 10) + " m", 240, 65, 2, 18, 0);
            } else
            if(i3 != 0)
                GameCanvas.drawScoreboard();
        } else if(Board.phase == 8 && Board.subPhase > 3){
            Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
            if(GameCanvas.matchPeriod != 99){
                GameCanvas.drawHudBar(GameCanvas.screenGraphics);
                GameScreens.drawClock();
            }
            if(i3 != 0)
                GameCanvas.drawScoreboard();
        } else if((Board.phase == 7 || Board.phase == 3 || Board.phase == 6 || Board.phase == 5 || Board.phase == 4) && Board.subPhase > 5){
            GameCanvas.drawHudBar(GameCanvas.screenGraphics);
            GameScreens.drawClock();
            GameCanvas.drawScoreboard();
        }
        Hud.drawFrameBorder();
        // The pause button is left out in phases 7 and 5.
        if(Board.phase != 7 && Board.phase != 5)
            Hud.drawPauseButton();

        Draw.setClip(GameCanvas.screenGraphics, 0, 0, 480, 320);
    }

    /**
     *
     * Steps the replay one recorded frame forward or back and draws it; returns true when the replay has ended.
     */

    public static boolean stepReplay(){
        try{
            // When not playing and key 68 is neither pressed nor held, the live sprites are drawn
            // and the replay stays where it is.
            if(!GameCanvas.replayPlaying && !GameCanvas.isKeyPressed(68) && !GameCanvas.isDirectionHeld(68)){
                GameCanvas.drawSprites();
                return false;
            }
            // During playback, an 80 ms busy wait paces frames at about 12.5 per second.
            if(GameCanvas.replayPlaying){
                long deadline = System.currentTimeMillis();
                deadline += 80L;
                while(System.currentTimeMillis() < deadline) ;
            }
            if(!GameCanvas.replayPlaying && (GameCanvas.isKeyPressed(4) || GameCanvas.isDirectionHeld(4)) || GameCanvas.replayPlaying){
                // Reaching replayEnd stops playback; this is the only path that returns true.
                if(GameCanvas.replayPos == GameCanvas.replayEnd){
                    GameCanvas.replayPlaying = false;
                    return true;
                }
                // The frame length comes from the frame's first short. replayStep counts forward
                // steps, and the backward step may not take it below 0.
                GameCanvas.recordLength = GameCanvas.replayBuffer[GameCanvas.replayPos];
                GameCanvas.replayStep++;
                // A frame that runs past the ring's end is read in two parts, mirroring how
                // drawActors split it when writing.
                if(GameCanvas.replayPos + GameCanvas.recordLength < 2580){
                    System.arraycopy(GameCanvas.replayBuffer, GameCanvas.replayPos, GameCanvas.recordBuffer, 0, GameCanvas.recordLength);
                } else{
                    int tailLength = 2580 - GameCanvas.replayPos;
                    System.arraycopy(GameCanvas.replayBuffer, GameCanvas.replayPos, GameCanvas.recordBuffer, 0, tailLength);
                    System.arraycopy(GameCanvas.replayBuffer, 0, GameCanvas.recordBuffer, tailLength, GameCanvas.recordLength - tailLength);
                }
                GameCanvas.replayPos += GameCanvas.recordLength;
                if(GameCanvas.replayPos >= 2580)
                    GameCanvas.replayPos -= 2580;
            } else
            if(!GameCanvas.replayPlaying && (GameCanvas.isKeyPressed(64) || GameCanvas.isDirectionHeld(64))){
                if(GameCanvas.replayPos == GameCanvas.replayStart)
                    return false;
                if(GameCanvas.replayStep <= 0){
                    return false;
                } else{
                    GameCanvas.replayStep--;
                    // The previous frame's length is its last short, just before replayPos; at
                    // position 0 it wraps to 2579.
                    int lengthPos = GameCanvas.replayPos - 1;
                    if(lengthPos < 0)
                        lengthPos += 2580;
                    GameCanvas.recordLength = GameCanvas.replayBuffer[lengthPos];
                    // A frame that starts before index 0 wraps. Its last replayPos shorts come
                    // from the ring start and the rest from the ring end. With replayPos 10 and
                    // length 25, shorts 0..9 go to recordBuffer 15..24 and shorts 2565..2579 go to
                    // 0..14.
                    if(GameCanvas.replayPos - GameCanvas.recordLength >= 0){
                        System.arraycopy(GameCanvas.replayBuffer, GameCanvas.replayPos - GameCanvas.recordLength, GameCanvas.recordBuffer, 0, GameCanvas.recordLength);
                    } else{
                        System.arraycopy(GameCanvas.replayBuffer, 0, GameCanvas.recordBuffer, GameCanvas.recordLength - GameCanvas.replayPos, GameCanvas.replayPos);
                        System.arraycopy(GameCanvas.replayBuffer, 2580 - (GameCanvas.recordLength - GameCanvas.replayPos), GameCanvas.recordBuffer, 0, GameCanvas.recordLength - GameCanvas.replayPos);
                    }
                    GameCanvas.replayPos -= GameCanvas.recordLength;
                    if(GameCanvas.replayPos < 0)
                        GameCanvas.replayPos += 2580;
                }
            }
            // Frame layout: [0] length, [1] and [2] map x and y, then 4-short entries (sprite<<8 |
            // palette, x<<1 | flipX, y<<1 | flipY, frame), and a final copy of the length. The
            // loop stops before that last short, so a 12-short frame has entries at 3 and 7.
            GameCanvas.drawMapAt(GameCanvas.recordBuffer[1], GameCanvas.recordBuffer[2]);
            for(int entry = 3; entry < GameCanvas.recordLength - 1; entry += 4){
                int sprite = GameCanvas.recordBuffer[entry] >> 8;
                int palette = GameCanvas.recordBuffer[entry] & 0xff;
                int x = GameCanvas.recordBuffer[entry + 1] >> 1;
                int y = GameCanvas.recordBuffer[entry + 2] >> 1;
                boolean flipX = (GameCanvas.recordBuffer[entry + 1] & 1) == 1;
                boolean flipY = (GameCanvas.recordBuffer[entry + 2] & 1) == 1;
                short frame = GameCanvas.recordBuffer[entry + 3];
                Draw.sprites[sprite].drawFrame(GameCanvas.screenGraphics, x, y, flipX, flipY, frame, palette);
            }

        } catch(Exception exception){
        }
        // Any exception during a step is swallowed and the replay reports that it has not ended.
        return false;
    }

    /**
     *
     * Loads the team data file and reads the team abbreviations.
     */

    static void loadTeamData() {
        // The result of readResource is not checked; a shorter or missing resource leaves the rest
        // of the 23000 bytes zero.
        GameCanvas.teamData = new byte[23000];
        readResource("/d", GameCanvas.teamData);
        if(GameCanvas.optionLabels == null)
            GameCanvas.optionLabels = new String[92];
        // Team headers are 14 bytes each from offset 92. Bytes 3..5 of each hold a three-character
        // abbreviation, decoded with the platform default charset, for all 92 teams.
        for(int i = 0; i < 92; i++)
            GameCanvas.optionLabels[i] = new String(GameCanvas.teamData, 92 + i * 14 + 3, 3);

    }

    /**
     *
     * Loads a team from the data file into the given side, using the home (0) or away kit.
     */

    static void loadTeam(int side, int teamId, int kit){
        // prepareTeam runs before teamData is checked, so it must not depend on teamData being
        // loaded.
        GameCanvas.prepareTeam(side);
        int headerPos = 92 + teamId * 14;
        if(GameCanvas.teamData == null)
            loadTeamData();
        // Header layout from headerPos: bytes 0-1 name offset, 2 name length, 3-5 abbreviation
        // (skipped), 6-9 kit nibbles, 10 formation, 11-13 team ratings.
        short teamNameOffset = GameCanvas.readShortAt(GameCanvas.teamData, headerPos);
        headerPos += 2;
        byte nameLength = GameCanvas.teamData[headerPos++];
        GameCanvas.labels[side] = GameScreen2.readString(teamNameOffset, nameLength);
        GameCanvas.chosenLabels[side] = GameCanvas.optionLabels[teamId];
        headerPos += 3;
        // Each kit byte packs the home colour in the high nibble and the away colour in the low
        // one; 0x3A gives home 3 and away 10. The bytes are shirt, shorts, socks and trim, in that
        // order.
        int kitByte = GameCanvas.teamData[headerPos++] & 0xff;
        int homeShirt = kitByte >> 4;
        int awayShirt = kitByte & 0xf;
        kitByte = GameCanvas.teamData[headerPos++] & 0xff;
        int homeShorts = kitByte >> 4;
        int awayShorts = kitByte & 0xf;
        kitByte = GameCanvas.teamData[headerPos++] & 0xff;
        int homeSocks = kitByte >> 4;
        int awaySocks = kitByte & 0xf;
        kitByte = GameCanvas.teamData[headerPos++] & 0xff;
        int homeTrim = kitByte >> 4;
        int awayTrim = kitByte & 0xf;
        // The formation byte is stored per side and applied to that side's board.
        if(side == 0){
            GameCanvas.homeFormation = GameCanvas.teamData[headerPos++];
            Board.sideA.applyFormation(GameCanvas.homeFormation);
        } else{
            GameCanvas.awayFormation = GameCanvas.teamData[headerPos++];
            Board.sideB.applyFormation(GameCanvas.awayFormation);
        }
        // Kit 0 selects the home colours and any other value the away colours. shirtColors keeps
        // the chosen shirt colour for the clash tests in setMenuScreen.
        if(kit == 0){
            GameCanvas.shirtColors[side] = (byte)homeShirt;
            Draw.buildSpriteSet(side, 19, homeShirt, homeShorts, homeSocks, 19, 19, false, GameCanvas.kitStyle == 1, homeTrim, 0);
        } else{
            GameCanvas.shirtColors[side] = (byte)awayShirt;
            Draw.buildSpriteSet(side, 19, awayShirt, awayShorts, awaySocks, 19, 19, false, GameCanvas.kitStyle == 1, awayTrim, 0);
        }
        for(int player = 0; player < 16; player++){
            // The squad record is 13 bytes per player and 208 per side (16 * 13). Player data is 7
            // bytes each from offset 1380, in team order: team 2, player 3 starts at 1380 + 7*35 =
            // 1625.
            int record = side * 208 + player * 13;
            int playerPos = 1380 + 7 * ((teamId << 4) + player);
            short nameOffset = GameCanvas.readShortAt(GameCanvas.teamData, playerPos);
            playerPos += 2;
            // Player byte 2 holds the name length in the high nibble, where 0 means 16, and
            // position bits in the low nibble, which go to record byte 7.
            int lengthAndPositions = GameCanvas.teamData[playerPos] & 0xff;
            int playerNameLength = lengthAndPositions >> 4;
            if(playerNameLength == 0)
                playerNameLength = 16;
            playerPos++;
            GameCanvas.nameGrid[side][player] = GameScreen2.readString(nameOffset, playerNameLength);
            // Player byte 3 holds four two-bit fields, stored as 3 minus the field into record
            // bytes 2, 3, 1 and 0, reading from the top bits down. 0b00011011 gives 3, 2, 1 and 0.
            byte statBits = GameCanvas.teamData[playerPos];
            GameCanvas.squadRecords[record + 2] = (byte)(3 - (statBits >> 6 & 3));
            GameCanvas.squadRecords[record + 3] = (byte)(3 - (statBits >> 4 & 3));
            GameCanvas.squadRecords[record + 1] = (byte)(3 - (statBits >> 2 & 3));
            GameCanvas.squadRecords[record] = (byte)(3 - (statBits & 3));
            playerPos++;
            // Player byte 4 gives record byte 12 from its low nibble, and record bytes 10 and 11
            // (3 minus the field) from bits 7-6 and 5-4.
            byte moreStatBits = GameCanvas.teamData[playerPos];
            GameCanvas.squadRecords[record + 12] = (byte)(moreStatBits & 0xf);
            GameCanvas.squadRecords[record + 10] = (byte)(3 - (moreStatBits >> 6 & 3));
            GameCanvas.squadRecords[record + 11] = (byte)(3 - (moreStatBits >> 4 & 3));
            GameCanvas.squadRecords[record + 7] = (byte)(lengthAndPositions & 0xf);
            playerPos++;
            // Player byte 5 is repacked into record byte 9: bits 7-6 stay put, bits 3-2 move to
            // 5-4 and bits 1-0 move to 3-2. The sprite pass below reads them back from those
            // places.
            byte skinBits = (byte)(GameCanvas.teamData[playerPos] >> 6 & 3);
            byte hairBits = (byte)(GameCanvas.teamData[playerPos] >> 2 & 3);
            byte codeBits = (byte)(GameCanvas.teamData[playerPos] & 3);
            GameCanvas.squadRecords[record + 9] = (byte)(skinBits << 6 | hairBits << 4 | codeBits << 2);
            byte byte4 = GameCanvas.teamData[playerPos];
            if(GameCanvas.menuScreen == 103 || GameCanvas.menuScreen == 110 || GameCanvas.menuScreen == 104)
                GameScreen2.randomizeForm(side, player);
            GameCanvas.squadRecords[record + 5] = (byte)(byte4 & 0xf);
            playerPos++;
            // Record byte 6 keeps player byte 6 whole; the lineup reads it as skill bits and the
            // sprite pass below reads some of them as features. Byte 8 keeps the player's number.
            GameCanvas.squadRecords[record + 6] = GameCanvas.teamData[playerPos];
            GameCanvas.squadRecords[record + 8] = (byte)player;
        }

        // Team ratings come from header bytes 11..13. Byte 11 gives four fields as 3 minus two
        // bits. Byte 12 gives [4] from bits 5-4 and [5] from bits 7-6. Byte 13 gives [6] and [7]
        // as whole nibbles.
        byte ratingBits = GameCanvas.teamData[headerPos++];
        GameCanvas.teamRatings[side][0] = (byte)(3 - (ratingBits >> 6 & 3));
        GameCanvas.teamRatings[side][1] = (byte)(3 - (ratingBits >> 4 & 3));
        GameCanvas.teamRatings[side][2] = (byte)(3 - (ratingBits >> 2 & 3));
        GameCanvas.teamRatings[side][3] = (byte)(3 - (ratingBits & 3));
        ratingBits = GameCanvas.teamData[headerPos++];
        GameCanvas.teamRatings[side][4] = (byte)(3 - (ratingBits >> 4 & 3));
        GameCanvas.teamRatings[side][5] = (byte)(3 - (ratingBits >> 6 & 3));
        ratingBits = GameCanvas.teamData[headerPos];
        GameCanvas.teamRatings[side][6] = (byte)(ratingBits >> 4 & 0xf);
        GameCanvas.teamRatings[side][7] = (byte)(ratingBits & 0xf);
        // builds one sprite set per distinct player appearance and stores its index in the player data
        int lookCount = 0;
        byte looks[][] = new byte[22][4];
        for(int player = 0; player < 16; player++){
            int record = side * 208 + player * 13;
            int appearance = GameCanvas.squadRecords[record + 9] & 0xff;
            byte lookCode = (byte)(appearance >> 2 & 3);
            // Skin maps to 12..15 and hair to 15..18. lookCode 2 gives hair the skin value.
            byte skin = (byte)((appearance >> 6 & 3) + 12);
            byte hair = (byte)((appearance >> 4 & 3) + 15);
            if(lookCode == 2)
                hair = skin;
            // Feature comes from record byte 6 in priority order: 0x20 gives 5, 0x10 gives 4, 0x02
            // gives 3, 0x04 gives 2. Failing those, a record byte 0 of 0 gives 1.
            int feature = 0;
            if((GameCanvas.squadRecords[record + 6] & 0x20) != 0)
                feature = 5;
            else
            if((GameCanvas.squadRecords[record + 6] & 0x10) != 0)
                feature = 4;
            else
            if((GameCanvas.squadRecords[record + 6] & 0x2) != 0)
                feature = 3;
            else
            if((GameCanvas.squadRecords[record + 6] & 0x4) != 0)
                feature = 2;
            else
            if(GameCanvas.squadRecords[record] == 0)
                feature = 1;
            // Player 0 also gets sprite set side + 2, built with colour 6 and the home trim
            // whatever the kit.
            if(player == 0)
                Draw.buildSpriteSet(side + 2, 6, 6, 6, 6, skin, hair, lookCode == 1, GameCanvas.kitStyle == 1, homeTrim, feature);
            boolean reused = false;
            for(int look = 1; look < lookCount; look++){
                if(looks[look][0] != hair || looks[look][1] != skin || looks[look][2] != feature || looks[look][3] != lookCode)
                    continue;
                reused = true;
                GameCanvas.squadRecords[record + 9] = (byte)(6 + side * 22 + look);
                break;
            }

            if(!reused){
                looks[lookCount][0] = hair;
                looks[lookCount][1] = skin;
                looks[lookCount][2] = (byte)feature;
                looks[lookCount][3] = lookCode;
                boolean striped = GameCanvas.kitStyle == 1;
                if(kit == 0)
                    Draw.buildSpriteSet(6 + side * 22 + lookCount, 19, homeShirt, homeShorts, homeSocks, skin, hair, lookCode == 1, striped, homeTrim, feature);
                else
                    Draw.buildSpriteSet(6 + side * 22 + lookCount, 19, awayShirt, awayShorts, awaySocks, skin, hair, lookCode == 1, striped, awayTrim, feature);
                GameCanvas.squadRecords[record + 9] = (byte)(6 + side * 22 + lookCount);
                lookCount++;
            }
        }

        // finishTeamLoad runs after names, records, ratings and all sprite sets are in place.
        GameCanvas.finishTeamLoad();
    }


    /**
     *
     * Reads a resource into the buffer; returns the number of bytes read or -1 on failure.
     */

    public static int readResource(String name, byte buffer[])
    {
        try {
            // name.getClass() is String.class, so the leading slash resolves the resource from the
            // class path root.
            InputStream inputstream = name.getClass().getResourceAsStream(name);
            // Reads until the buffer is full or the resource ends, as one read call may return
            // fewer bytes; the return value is the count read.
            int i = 0;
            int n;
            while(i < buffer.length && (n = inputstream.read(buffer, i, buffer.length - i)) > 0)
                i += n;
            inputstream.close();
            return i;
        } catch(Exception exception) {
            // Any exception gives -1, including a missing resource, where getResourceAsStream
            // returns null and the read throws.
            return -1;
        }
    }
}
