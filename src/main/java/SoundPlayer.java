import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays sound effects on a background thread.
 */
public final class SoundPlayer implements Runnable {

	private static boolean running;
	private static int volume;
	private static Player[] players;
	private static int pendingIndex = -1;
	private static SoundPlayer instance;

	public static void loadSounds() {

		// After the first call this does nothing, so only one sound thread ever runs.
		if (instance == null) {
			players = new Player[3];
			try {
				// fire.wav media player
				players[0] = Manager.createPlayer("".getClass()
						.getResourceAsStream("/fire.wav"),
						"audio/x-wav");
				players[0].prefetch();

				// shoot.wav media player
				players[1] = Manager.createPlayer("".getClass()
						.getResourceAsStream("/shoot.wav"),
						"audio/x-wav");
				players[1].prefetch();

				// item.wav media player
				players[2] = Manager.createPlayer(
						"".getClass().getResourceAsStream(
								"/item.wav"),
						"audio/x-wav");
				players[2].prefetch();
			} catch (IOException ioexception) {
			} catch (MediaException mediaexception) {
			} catch (RuntimeException noAudioDevice) {
				// The host throws this where the machine has no audio output.
			}

			// create sound player thread
			instance = new SoundPlayer();
			SoundPlayer.running = true;
			new Thread(instance).start();
		}

	}

	public static void play(final int soundIndex) {

		// Set pending playback index; actual playback occurs in run() loop
		SoundPlayer.pendingIndex = soundIndex;
	}

	public static void setVolume(final int value) {

		SoundPlayer.volume = value;
	}

	public final void run() {

		try {
			GameCanvas.showMessage(Labels2.hint + "\n"
					+ Labels2.label);

			while (SoundPlayer.running) {
				if (SoundPlayer.pendingIndex >= 0
						&& SoundPlayer.pendingIndex < SoundPlayer.players.length) {
					if (SoundPlayer.volume > 0 && SoundPlayer.players[SoundPlayer.pendingIndex] != null) {
						((VolumeControl) SoundPlayer.players[SoundPlayer.pendingIndex]
								.getControl("VolumeControl"))
										.setLevel(SoundPlayer.volume * 20);
						SoundPlayer.players[SoundPlayer.pendingIndex]
								.setMediaTime(0L);
						SoundPlayer.players[SoundPlayer.pendingIndex].start();
					}
					// The request is cleared even when muted or its sound failed to load, so a sound
					// is never delayed until volume returns.
					SoundPlayer.pendingIndex = -1;
				}
				Thread.sleep(50L);
			}
		} catch (final MediaException mediaexception) {
			// Any media error ends the sound thread for good; running stays true, so loadSounds()
			// will not restart it.
			throw new RuntimeException(mediaexception.toString());
		} catch (final InterruptedException interruptedexception) {
			throw new RuntimeException(interruptedexception.toString());
		}
	}

}
