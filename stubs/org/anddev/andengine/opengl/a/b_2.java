package org.anddev.andengine.opengl.a;

/**
 * Stand-in for the game engine's texture options (filtering); nothing is drawn.
 */
public class b_2 {
	public static final b_2 a = new b_2(), b = new b_2();
}
