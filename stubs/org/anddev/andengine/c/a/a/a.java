package org.anddev.andengine.c.a.a;

/**
 * Stand-in for the game engine's plain colour background.
 */
public class a {
	private float red, green, blue;

	public a(float red, float green, float blue) {
		a(red, green, blue);
	}

	public void a(float red, float green, float blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public float[] getColor() {
		return new float[] {red, green, blue};
	}
}
