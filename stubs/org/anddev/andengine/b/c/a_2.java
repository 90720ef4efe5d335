package org.anddev.andengine.b.c;

/**
 * Stand-in for the game engine's screen orientation.
 */
public enum a_2 {
	/**
	 * Only LANDSCAPE; the engine also has PORTRAIT.
	 */
	LANDSCAPE
}
