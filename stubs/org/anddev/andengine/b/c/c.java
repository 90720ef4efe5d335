package org.anddev.andengine.b.c;

import org.anddev.andengine.b.b.a_2;

/**
 * Stand-in for the game engine's options: the orientation, the resolution policy and the camera;
 * j() and l() switch on the engine's music and sounds, which this stand-in always has.
 */
public class c {
	private final a_2 camera;

	/**
	 * Drops orientation and policy; the engine keeps both.
	 */
	public c(org.anddev.andengine.b.c.a_2 orientation, org.anddev.andengine.b.c.a.c policy, a_2 camera) {
		this.camera = camera;
	}

	public c j() {
		return this;
	}

	public c l() {
		return this;
	}

	public a_2 getCamera() {
		return camera;
	}
}
