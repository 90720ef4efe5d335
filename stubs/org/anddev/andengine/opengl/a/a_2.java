package org.anddev.andengine.opengl.a;

/**
 * Stand-in for the game engine's texture atlas. Nothing is drawn, so it holds nothing.
 */
public class a_2 {
	public a_2(int width, int height, b_2 options, byte unused) {}
}
