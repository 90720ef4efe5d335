package org.anddev.andengine.opengl.c;

/**
 * Stand-in for the game engine's font manager: a(font) loads a font. Nothing is drawn, so it has
 * nothing to do.
 */
public class FontManager {
	public void a(d font) {}
}
