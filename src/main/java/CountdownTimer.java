import javax.microedition.lcdui.Graphics;

/**
 * Countdown timer overlay
 */
public final class CountdownTimer {

	int startValue;
	public int value;
	private long lastTime;
	private long now;
	boolean running = true;

	public CountdownTimer() {

		lastTime = now = System.currentTimeMillis();
	}

	public final void setStartValue(final byte startSeconds) {

		startValue = startSeconds;
	}

	public final void reset() {

		value = startValue;
		running = true;
	}

	/**
	 * Run every logic step. Decrement the countdown value once per real-time
	 * second.
	 */
	public final void tick() {
		if (!running || BattleScreen.aiMode) {
			return;
		}

		now = System.currentTimeMillis();

		// lastTime advances only after a full second has passed, so leftover milliseconds are
		// dropped rather than carried.
		if (now - lastTime >= 1000L) {
			value--;
			// every 10 seconds past -10: decrement once more and wake the packet handler
			if (value <= -10 && value % 10 == 0) {
				value--;
				// notifyAll must be called while holding this monitor, or it throws
				// IllegalMonitorStateException.
				synchronized (PacketHandler.lock) {
					try {
						PacketHandler.lock.notifyAll();
					} catch (Exception ex) {
					}
				}
				PlayerTable.getCurrentPlayer().pendingAction = 0;
				PlayerTable.getCurrentPlayer().pendingActionValue = 0;
			}
			// in battle mode, mark the current player's turn state when the countdown hits zero
			if (GameCanvas.renderer == GameCanvas.fightScreen && value == 0) {
				// The second is counted here too, so zero shows for a whole second.
				lastTime = now;
				if (PlayerTable.getCurrentPlayer() == null
						|| PlayerTable.getCurrentPlayer().turnState == -1) {
					return;
				}
				PlayerTable.getCurrentPlayer().turnState = -1;
				return;
			}

			lastTime = now;
		}

	}

	public final void paint(final Graphics g) {

		if (!running) {
			return;
		}

		// On touch devices the counter is drawn 25 px lower.
		final int adjustY = (GameCanvas.hasPointerEvents) ? 25 : 0;
		// battle mode, draw countdown value
		if (GameCanvas.renderer == GameCanvas.fightScreen) {
			// The battle screen draws in world space, so the camera offset is added to keep the
			// counter fixed on screen.
			Fonts.timerFont.drawString(g, Integer.toString(value),
					Camera.cameraX + BaseScreen.viewWidth - 16,
					Camera.cameraY + 2 + adjustY, 2);
		}
		// solo mode, draw countdown value
		if (GameCanvas.renderer == GameCanvas.prizeGridScreen) {
			Fonts.timerFont.drawString(g, Integer.toString(value),
					BaseScreen.viewWidth - 16, 2, 2);

		}

	}
}
