package org.anddev.andengine.opengl.a.a;

/**
 * Stand-in for the game engine's tiled texture region: an image cut into columns x rows tiles, each
 * of the tile's size.
 */
public class c extends d {
	private final int columns, rows;

	public c(float imageWidth, float imageHeight, int columns, int rows) {
		super(imageWidth / columns, imageHeight / rows);
		this.columns = columns;
		this.rows = rows;
	}

	public int getTileCount() {
		return columns * rows;
	}

	@Override
	public c clone() {
		return new c(getWidth() * columns, getHeight() * rows, columns, rows);
	}
}
