package org.anddev.andengine.opengl.c;

import java.util.ArrayList;

/**
 * Stand-in for the game engine's font manager: a(font) loads a font; nothing is drawn.
 */
public class FontManager {
	private final ArrayList<d> fonts = new ArrayList<d>();

	public void a(d font) {
		fonts.add(font);
	}
}
