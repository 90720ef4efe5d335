package org.anddev.andengine.c;

import java.util.ArrayList;

import org.anddev.andengine.c.b.EntityModifier;

/**
 * Stand-in for the game engine's entity (the engine is not rebuilt and nothing is drawn): a
 * position, a size, an alpha, a visibility and the modifiers that change them frame by frame.
 */
public abstract class Entity {
	protected float x, y, width, height;
	private float alpha = 1;
	private boolean visible = true;
	private final ArrayList<EntityModifier> modifiers = new ArrayList<EntityModifier>();

	public void a(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float m() {
		return x;
	}

	public float n() {
		return y;
	}

	public float c() {
		return width;
	}

	public float d() {
		return height;
	}

	public void b(float alpha) {
		this.alpha = alpha;
	}

	public float getAlpha() {
		return alpha;
	}

	public void a(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void a(EntityModifier modifier) {
		modifiers.add(modifier);
	}

	/** Starts every modifier over. */
	public void a() {
		// Position, alpha and visibility are kept here; the engine's reset also restores them.
		for (EntityModifier modifier : modifiers) modifier.reset();
	}

	public void onUpdate(float seconds) {
		for (EntityModifier modifier : modifiers) modifier.onUpdate(this, seconds);
	}
}
