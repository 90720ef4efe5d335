package org.anddev.andengine.c.e;

import android.util.Log;

import org.anddev.andengine.b.a.a_2;

/**
 * Stand-in for the game engine's frame-rate logger: every five seconds b() logs the frames per
 * second.
 */
public class c implements a_2 {
	private float elapsed;
	private int frames;

	public c() {}

	public c(byte unused) {}

	@Override
	public void a(float seconds) {
		elapsed += seconds;
		frames++;
		if (elapsed >= 5) {
			b();
			a();
		}
	}

	@Override
	public void a() {
		elapsed = 0;
		frames = 0;
	}

	protected void b() {
		Log.d("AndEngine", "FPS: " + frames / elapsed);
	}
}
