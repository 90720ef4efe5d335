package org.anddev.andengine.c.a.a;

/**
 * Stand-in for the game engine's plain colour background.
 */
public class a {
	public a(float red, float green, float blue) {}

	/** Nothing is drawn, so the colour is not kept. */
	public void a(float red, float green, float blue) {}
}
