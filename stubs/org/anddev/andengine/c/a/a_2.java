package org.anddev.andengine.c.a;

/**
 * Stand-in for the game engine's touch area: a_() is the area's own answer to a touch, used when
 * its scene has no area listener.
 */
public interface a_2 {
	boolean a_();

	boolean contains(float x, float y);
}
