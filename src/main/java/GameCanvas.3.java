import javax.microedition.lcdui.Canvas;

public final class GameCanvas extends Canvas implements Runnable {
	public static int cellSize3 = 12;
	public static int fontSizeLarge = 251;
	public static int zoomScaleY;
	public static int cameraOffsetX;

	private static int fadeStepA, fadeStepB;

	private static boolean loadingFlag;
	private static long lastTickTime, eventTime, elapsedMillis2;
	public static int gameState;
	public static boolean editMode;
	public static long timerBase, pauseStartTime, pausedDuration;

	private static boolean notifyHidden;

	public GameCanvas() {
		rollDice();
		setFullScreenMode(true);
	}

	// Same projection as projectToView, but stores the result in the buffer coordinates
	private static void projectToBuffer(int inX, int inY) {
		// Inputs are shifted into 8-bit fixed point; 389120 and 156928 are 1520 and 613 in that
		// scale, the origin that unprojectToView adds back.
		inX <<= 8;
		inY <<= 8;

		long value = inY - 156928;
		// The divisor grows with Y, so the same X offset maps to a smaller X further down; results
		// are written to fadeStepA and fadeStepB, not the camera fields.
		long value2 = (inX - 389120) * 131984523264L / (106261512192L + 160512L * (2L * value + 160512L));

		long mappedY = value * 672L / 627L;
		long mappedX = value2 * 1056L / 1606L;

		fadeStepB = (int) mappedY;
		fadeStepA = (int) mappedX;
	}

	public static void unprojectToView(int inX, int inY, int inZ) {
		long valY, valX;

		// Fixed-point inputs are scaled and shifted back to whole units before the perspective
		// step, so any fraction is dropped.
		inX = (inX * 1606 / 1056) >> 8;
		inY = (inY * 627 / 672) >> 8;
		inZ = (inZ * 627 / 672) >> 8;

		// Z lifts the point upward by half its scaled value.
		int half = inZ * 627 / 1254;

		valY = inY + 613 - half;
		valX = 1520L + inX * (1621422L + 627L * (inY * 2 + 627)) / 2013924L;

		cameraOffsetX = (int) valY;
		zoomScaleY = (int) valX;
	}

	public static void projectToView(int inX, int inY) {
		inX <<= 8;
		inY <<= 8;

		long value = inY - 156928;
		long value2 = (inX - 389120) * 131984523264L / (106261512192L + 160512L * (2L * value + 160512L));

		long mappedY = value * 672L / 627L;
		long mappedX = value2 * 1056L / 1606L;

		cameraOffsetX = (int) mappedY;
		zoomScaleY = (int) mappedX;
	}

	public void run() {
		while (GameCanvas.loadingFlag) {
			if (notifyHidden) {
				Thread.yield();
				continue;
			}

			// Update GC
			if ((lastTickTime & 0x1EL) == 0L && gameState != 4) System.gc();

			Thread.yield();
			final long currTimeMillis = System.currentTimeMillis();

			if (timerBase > 0L) {
				if (!editMode) pauseStartTime = currTimeMillis;
				else pausedDuration = System.currentTimeMillis() - pauseStartTime;        // mili giây
			}

			// Resync after a long stall between ticks
			if (GameCanvas.loadingFlag && System.currentTimeMillis() - elapsedMillis2 > 2000L) {
				hideNotify();
				showNotify();
			}

			elapsedMillis2 = currTimeMillis;
			eventTime = Math.min(eventTime, currTimeMillis);
			try {
				// Sleeps for whatever remains of a 55 ms frame, but at least 1 ms; taking the min
				// of eventTime keeps a backwards clock from lengthening the sleep.
				Thread.sleep(Math.max(1L, 55L - (currTimeMillis - eventTime)));
			} catch (final Exception ex) {
			}

			eventTime = System.currentTimeMillis();
			repaint();
			serviceRepaints();
			lastTickTime++;
		}
		// The loop ends only after stop() clears loadingFlag; the app is then destroyed on this
		// thread.
		GloftRF14.instance.destroyApp(true);
		GloftRF14.instance = null;
	}

	public static void stop() {
		try {
			GameHelper.stopSound();
		} catch (Exception e) {
		}

		loadingFlag = false;
	}
}
