/**
 * The steps of the training challenge, taken with its right-hand button (GameCanvas touch code).
 * Each step shows its text (Board.eventCode, texts 404 to 415; 415 ends the challenge) and starts
 * its scene from a kick-off.
 */
final class StageProgress {

    /** Goes on to the next step of the challenge. */
    static void advance() {
        Board.eventCode = Board.eventCode < 404 || Board.eventCode >= 415 ? 404 : Board.eventCode + 1;
        Board.lastRow++;
        Board.actionPending = true;
        Board.nextActionTime = (int) GameCanvas.elapsedTicks + 25;
        Sound.play(Board.lastRow, Board.eventCode);
        Sound.play(2, 0, 0, 1536);
    }
}
