/*
 * Plays MIDI resources chosen by index from a fixed list. Only one Player is kept, in a static
 * field shared by every instance, so starting a track or disabling sound closes whatever was
 * playing.
 */
package app.rng;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * 播放 /melody/ 目录下的MIDI音乐
 */
public final class MusicPlayer {
	private static Player player = null;
	private short count;
	private String melodies[] = null;
	public static boolean enabled;

	public MusicPlayer(String filenames[]) {
		melodies = filenames;
		count = (short) melodies.length;
		enabled = true;
	}

	public final void play(int i, int loops) {
		if (i >= count)
			return;
		if (!enabled)
			return;
		// The previous track is closed before a new one opens, and load or media errors are
		// swallowed, which leaves silence.
		stop();
		
		try {
			InputStream is = getClass().getResourceAsStream(new StringBuffer().append("/melody/").append(melodies[i]).toString());
			// midi file
			player = Manager.createPlayer(is, "audio/midi");
			// loop count
			player.setLoopCount(loops);
			// play
			player.start();
		} catch (IOException ioe) {
		} catch (MediaException me) {
		}
	}

	public static void stop() {
		if (player != null) {
			player.close();
		}
	}

	public final void toggleEnabled() {
		enabled = !enabled;
		if (!enabled) {
			stop();
		}
	}
}
