/**
 * The steps of the training challenge, taken with its right-hand button (GameCanvas touch code).
 * Each step shows its text (Board.hintTextId, texts 404 to 415; 415 ends the challenge) and starts
 * its scene from a kick-off.
 */
final class StageProgress {

    /** Goes on to the next step of the challenge. */
    static void advance() {
        // Outside 404..414 the text starts again at 404. Otherwise it moves on by one, so 414 is
        // followed by 415, the last.
        Board.hintTextId = Board.hintTextId < 404 || Board.hintTextId >= 415 ? 404 : Board.hintTextId + 1;
        Board.trainingStep++;
        Board.actionPending = true;
        Board.nextActionTime = (int) GameCanvas.elapsedTicks + 25;
        Sound.showHint(Board.trainingStep, Board.hintTextId);
        Sound.startPhase(2, 0, 0, 1536);
    }
}
