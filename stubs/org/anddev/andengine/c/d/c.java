package org.anddev.andengine.c.d;

import org.anddev.andengine.c.Entity;
import org.anddev.andengine.c.a.a_2;
import org.anddev.andengine.opengl.a.a.d;

/**
 * Stand-in for the game engine's sprite: the size of its texture region, scaled and rotated about
 * its centre, and a touch area over its scaled bounds. Nothing is drawn.
 */
public class c extends Entity implements a_2 {
	private float scaleX = 1, scaleY = 1;
	private float rotation, rotationCenterX, rotationCenterY;

	public c(d region) {
		width = region.getWidth();
		height = region.getHeight();
		rotationCenterX = width / 2;
		rotationCenterY = height / 2;
	}

	public void e(float scale) {
		e(scale, scale);
	}

	public void e(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public float r() {
		return scaleX;
	}

	public float e() {
		return width * scaleX;
	}

	public float v() {
		return height * scaleY;
	}

	public void d(float degrees) {
		rotation = degrees;
	}

	public float o() {
		return rotation;
	}

	public void d(float centerX, float centerY) {
		rotationCenterX = centerX;
		rotationCenterY = centerY;
	}

	public float p() {
		return rotationCenterX;
	}

	public float q() {
		return rotationCenterY;
	}

	@Override
	public boolean a_() {
		return false;
	}

	@Override
	public boolean contains(float px, float py) {
		// Rotation is left out here; the engine's sprite tests the point against its rotated
		// outline.
		return Math.abs(px - (x + width / 2)) <= e() / 2 && Math.abs(py - (y + height / 2)) <= v() / 2;
	}
}
