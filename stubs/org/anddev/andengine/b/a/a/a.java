package org.anddev.andengine.b.a.a;

import org.anddev.andengine.b.a.a_2;

/**
 * Stand-in for the game engine's timer: calls its callback once its seconds have passed.
 */
public class a implements a_2 {
	private final float seconds;
	private final b callback;
	private float elapsed;
	private boolean done;

	public a(float seconds, b callback) {
		this.seconds = seconds;
		this.callback = callback;
	}

	@Override
	public void a(float seconds) {
		if (done) return;
		elapsed += seconds;
		if (elapsed >= this.seconds) {
			done = true;
			callback.a(this);
		}
	}

	@Override
	public void a() {
		elapsed = 0;
		done = false;
	}
}
