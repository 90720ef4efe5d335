package org.anddev.andengine.e.b;

import android.media.MediaPlayer;

/**
 * Stand-in for the game engine's music: a MediaPlayer on one asset; a() plays, c() pauses.
 */
public class c {
	private final MediaPlayer player;

	c(MediaPlayer player) {
		this.player = player;
	}

	public void a() {
		player.start();
	}

	public void c() {
		player.pause();
	}

	public void a(MediaPlayer.OnCompletionListener listener) {
		player.setOnCompletionListener(listener);
	}

	public boolean isPlaying() {
		return player.isPlaying();
	}
}
