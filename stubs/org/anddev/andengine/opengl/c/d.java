package org.anddev.andengine.opengl.c;

import android.graphics.Typeface;

/**
 * Stand-in for the game engine's font: a typeface at a size.
 */
public class d {
	private final Typeface typeface;
	private final float size;

	public d(Typeface typeface, float size) {
		this.typeface = typeface;
		this.size = size;
	}

	public Typeface getTypeface() {
		return typeface;
	}

	public float getSize() {
		return size;
	}
}
