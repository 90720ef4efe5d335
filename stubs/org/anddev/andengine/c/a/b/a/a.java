package org.anddev.andengine.c.a.b.a;

import org.anddev.andengine.opengl.a.a.d;

/**
 * Stand-in for the game engine's sprite menu item: a sprite with an id.
 */
public class a extends org.anddev.andengine.c.d.c implements b {
	private final int id;

	public a(int id, d region) {
		super(region);
		this.id = id;
	}

	@Override
	public int f() {
		return id;
	}

	/** Sets the source blend function; nothing is drawn. */
	public void b(int sourceBlendFunction) {}
}
