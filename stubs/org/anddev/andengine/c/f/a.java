package org.anddev.andengine.c.f;

import android.graphics.Paint;

import org.anddev.andengine.c.Entity;
import org.anddev.andengine.opengl.c.d;

/**
 * Stand-in for the game engine's text: its size is the string's, line by line, in its font; toString() is the string it shows.
 */
public class a extends Entity {
	private final String text;

	public a(float x, float y, d font, String text) {
		this.text = text;
		a(x, y);
		Paint paint = new Paint();
		paint.setTypeface(font.getTypeface());
		paint.setTextSize(font.getSize());
		String[] lines = text.split("\n", -1);
		for (String line : lines) width = Math.max(width, paint.measureText(line));
		height = lines.length * paint.getFontSpacing();
	}

	@Override
	public String toString() {
		return text;
	}
}
