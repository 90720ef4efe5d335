package org.anddev.andengine.b.b;

/**
 * Stand-in for the game engine's camera: an 800 x 480 view whose centre starts at (400, 240), and
 * the HUD fixed over it.
 */
public class a_2 {
	/**
	 * Fixed here; the engine's camera takes its position and size in its constructor.
	 */
	private final float width = 800, height = 480;
	private float centerX = 400, centerY = 240;
	private org.anddev.andengine.b.b.a.a hud;

	public void a(float centerX, float centerY) {
		this.centerX = centerX;
		this.centerY = centerY;
	}

	public void a(org.anddev.andengine.b.b.a.a hud) {
		this.hud = hud;
	}

	public org.anddev.andengine.b.b.a.a getHUD() {
		return hud;
	}

	public float b() {
		return centerX - width / 2;
	}

	public float c() {
		return centerX + width / 2;
	}

	public float d() {
		return centerY - height / 2;
	}

	public float e() {
		return centerY + height / 2;
	}

	public float getWidth() {
		return width;
	}

	public float g() {
		return height;
	}

	public float h() {
		return centerX;
	}
}
