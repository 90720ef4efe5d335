package org.anddev.andengine.opengl.a.a;

/**
 * Stand-in for the game engine's texture region: the size of its image.
 */
public class d {
	private final float width, height;

	public d(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
