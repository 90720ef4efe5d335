package org.anddev.andengine.opengl.c;

/**
 * Stand-in for the game engine's font factory.
 */
public final class e {
	public static d a(org.anddev.andengine.opengl.a.a_2 texture, android.graphics.Typeface typeface, float size) {
		return new d(typeface, size);
	}
}
