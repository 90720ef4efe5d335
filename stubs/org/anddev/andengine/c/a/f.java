package org.anddev.andengine.c.a;

import java.util.ArrayList;

import org.anddev.andengine.b.b.a_2;

/**
 * Stand-in for the game engine's scene: its layers of entities, its update handlers, its background,
 * a child scene shown over it, and its touch areas. Each frame updates its handlers and entities
 * (unless a child took the updates), then its child. A touch goes to the child first, then to the
 * touch areas under the finger.
 */
public class f {
	private final Layer[] layers;
	private final ArrayList<org.anddev.andengine.b.a.a_2> updateHandlers = new ArrayList<org.anddev.andengine.b.a.a_2>();
	private final ArrayList<org.anddev.andengine.c.a.a_2> touchAreas = new ArrayList<org.anddev.andengine.c.a.a_2>();
	private c areaListener;
	private f child;
	private boolean childModalUpdate, childModalTouch;

	public f(int layerCount) {
		layers = new Layer[layerCount];
		for (int i = 0; i < layerCount; i++) layers[i] = new Layer();
	}

	public Layer a(int index) {
		return layers[index];
	}

	public Layer f() {
		return layers[0];
	}

	public Layer g() {
		return layers[layers.length - 1];
	}

	public void a(org.anddev.andengine.b.a.a_2 handler) {
		updateHandlers.add(handler);
	}

	/** Nothing is drawn, so the background is not kept. */
	public void a(org.anddev.andengine.c.a.a.a background) {}

	/**
	 * Also dropped; the engine's scene keeps its background and draws it each frame.
	 */
	public void setBackground(org.anddev.andengine.c.a.a.a background) {}

	public void h() {}

	public void a(f child, boolean modalDraw, boolean modalUpdate, boolean modalTouch) {
		this.child = child;
		childModalUpdate = modalUpdate;
		childModalTouch = modalTouch;
	}

	public void b() {
		child = null;
	}

	public f e() {
		return child;
	}

	public boolean i() {
		return child != null;
	}

	public void a(org.anddev.andengine.c.a.a_2 area) {
		touchAreas.add(area);
	}

	public void b(org.anddev.andengine.c.a.a_2 area) {
		touchAreas.remove(area);
	}

	public void a(c listener) {
		areaListener = listener;
	}

	/** Starts the update handlers and the entities' modifiers over. */
	public void a() {
		for (org.anddev.andengine.b.a.a_2 handler : updateHandlers) handler.a();
		for (Layer layer : layers) layer.reset();
	}

	public void onUpdate(float seconds) {
		if (child == null || !childModalUpdate) {
			for (org.anddev.andengine.b.a.a_2 handler : new ArrayList<org.anddev.andengine.b.a.a_2>(updateHandlers)) handler.a(seconds);
			for (Layer layer : layers) layer.onUpdate(seconds);
		}
		if (child != null) child.onUpdate(seconds);
	}

	/** x and y are on the screen, in camera units; a scene not fixed to the camera adds its origin. */
	public boolean onTouch(org.anddev.andengine.f.a.a_2 event, float x, float y, a_2 camera) {
		if (child != null) {
			if (child.onTouch(event, x, y, camera)) return true;
			if (childModalTouch) return false;
		}
		float sceneX = isFixedToCamera() ? x : camera.b() + x;
		float sceneY = isFixedToCamera() ? y : camera.d() + y;
		ArrayList<org.anddev.andengine.c.a.a_2> areas = new ArrayList<org.anddev.andengine.c.a.a_2>(touchAreas);
		for (int i = areas.size() - 1; i >= 0; i--) {
			org.anddev.andengine.c.a.a_2 area = areas.get(i);
			if (area.contains(sceneX, sceneY) && (areaListener != null ? areaListener.a(event, area) : area.a_())) return true;
		}
		return false;
	}

	protected boolean isFixedToCamera() {
		return false;
	}
}
