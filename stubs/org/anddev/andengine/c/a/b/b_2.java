package org.anddev.andengine.c.a.b;

import android.view.MotionEvent;

import java.util.ArrayList;

import org.anddev.andengine.c.a.f;

/**
 * Stand-in for the game engine's menu scene, fixed over the camera: d() lays its items out one
 * under another in the middle of the camera, and a finger lifted over an item hands that item to
 * its listener.
 */
public class b_2 extends f {
	private final org.anddev.andengine.b.b.a_2 camera;
	private final ArrayList<org.anddev.andengine.c.a.b.a.a> items = new ArrayList<org.anddev.andengine.c.a.b.a.a>();
	private a_2 listener;

	public b_2(org.anddev.andengine.b.b.a_2 camera, byte unused) {
		super(1);
		this.camera = camera;
	}

	public void a(org.anddev.andengine.c.a.b.a.a item) {
		items.add(item);
		f().a(item);
	}

	public void a(a_2 listener) {
		this.listener = listener;
	}

	public void d() {
		float height = 0;
		for (org.anddev.andengine.c.a.b.a.a item : items) height += item.d();
		float y = (camera.g() - height) / 2;
		for (org.anddev.andengine.c.a.b.a.a item : items) {
			item.a((camera.getWidth() - item.c()) / 2, y);
			y += item.d();
		}
	}

	@Override
	public boolean onTouch(org.anddev.andengine.f.a.a_2 event, float x, float y, org.anddev.andengine.b.b.a_2 camera) {
		for (org.anddev.andengine.c.a.b.a.a item : items) {
			if (item.contains(x, y)) {
				if (event.e() == MotionEvent.ACTION_UP && listener != null) listener.a(item);
				return true;
			}
		}
		return false;
	}

	@Override
	protected boolean isFixedToCamera() {
		return true;
	}
}
