package org.anddev.andengine.b.b.a;

/**
 * Stand-in for the game engine's HUD: a one-layer scene fixed over the camera, shown or hidden by
 * a(boolean); a hidden HUD takes no touches.
 */
public class a extends org.anddev.andengine.c.a.f {
	private boolean visible = true;

	public a(byte unused) {
		super(1);
	}

	public void a(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	@Override
	protected boolean isFixedToCamera() {
		return true;
	}
}
