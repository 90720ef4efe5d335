package org.anddev.andengine.f.a;

/**
 * Stand-in for the game engine's touch event: e() is its action (0 down, 1 up, 2 move).
 */
public class a_2 {
	private final int action;

	public a_2(int action) {
		this.action = action;
	}

	public int e() {
		return action;
	}
}
