/*
 * Base for scene objects: update runs onInit once on the first call, advances both tweens, then
 * calls onUpdate. destroy resets the entity and queues it with the master, while remove recycles
 * the sprite into PoolableSprite's pool and calls onDetach. collidesWith tests a rotated segment
 * taken from the argument sprite against horizontal sample lines across this entity's own sprite,
 * and checkCollision uses it to call onCollide.
 */
package com.valbelio.gameengine;

public abstract class GameEntity {
	protected PoolableSprite sprite;
	protected GameObjectMaster master;
	protected org.anddev.andengine.c.a.f layer;
	
	private boolean initialized = false;
	
	public int facing;
	public int priority;
	
	public FloatTween primaryTween = new FloatTween(0.0f);	
	public FloatTween secondaryTween = new FloatTween(0.0f);	
	
	public GameEntity(GameObjectMaster master, org.anddev.andengine.c.a.f layer, PoolableSprite sprite) {
		this.master = master;
		this.layer = layer;
		this.sprite = sprite;
	}	

	/**
	 * The other entity runs the test with this entity's sprite as the segment and its own sprite
	 * as the band. Only this side's onCollide is called.
	 */
	public void checkCollision(GameEntity other) {
		if (sprite == null) return;
		
		if (other.collidesWith(sprite)) {			
			onCollide(other);
		}
	}
	
	public final boolean collidesWith(PoolableSprite otherSprite) {
		if (sprite == null || otherSprite == null) return false;
		
		float y, y1, y2;
		float left, right;
		float sminx, smaxx, t1x, t1y, t2y;
		float px;
		// facing 1 gives a narrow band from 10% to 90% of this sprite's depth. Any other value
		// widens the band by a third of the other sprite's depth on each side.
		boolean facingRight = (facing != 1);
		
		// the other sprite's vertical centre line, rotated around its rotation centre
		float centerX = otherSprite.getOffsetX() + otherSprite.getX();
		float centerY = otherSprite.getOffsetY() + otherSprite.getY();
				
		// The segment runs through the other sprite's horizontal middle, from half getMinY above
		// its vertical middle to half below. Coordinates are relative to the offset point it turns
		// around.
		t1x = otherSprite.getX() + otherSprite.getWidth() / 2.0f - centerX;
		t1y = otherSprite.getY() + otherSprite.getHeight() / 2.0f - otherSprite.getMinY() / 2.0f - centerY;
		t2y = otherSprite.getY() + otherSprite.getHeight() / 2.0f + otherSprite.getMinY() / 2.0f - centerY;
		
		double angle = otherSprite.getAngle() / 180.0f * 3.14;
	
		// Rotating both ends gives (left, y) and (right, y1). The angle is converted from degrees
		// using 3.14 for pi.
		left = (float) (t1x * Math.cos(angle) - t1y * Math.sin(angle) + centerX);
		y = (float) (t1x * Math.sin(angle) + t1y * Math.cos(angle) + centerY);
		
		right = (float) (t1x * Math.cos(angle) - t2y * Math.sin(angle) + centerX);
		y1 = (float) (centerY + (Math.cos(angle) * t2y + t1x * Math.sin(angle)));

		// intersect nine horizontal lines across this sprite with the rotated line
		for (int offset = 1; offset <= 9; offset++) {
			// Sample lines sit at tenths of getMinY across a band centred on this sprite's
			// vertical middle. Offsets 1 to 9 give 0.1 to 0.9 of the band and skip its edges.
			y2 = sprite.getY() + sprite.getHeight() / 2.0f - sprite.getMinY() / 2.0f + offset * sprite.getMinY() / 10.0f;
			
			if (facingRight) {
				sminx = sprite.getX() + sprite.getWidth() / 2.0f - sprite.getDepth() / 2.0f - otherSprite.getDepth() / 3.0f;
				smaxx = sprite.getX() + sprite.getWidth() / 2.0f - sprite.getDepth() / 2.0f + sprite.getDepth() + otherSprite.getDepth() / 3.0f;
			} else {
				sminx = sprite.getX() + sprite.getWidth() / 2.0f - sprite.getDepth() / 2.0f + sprite.getDepth() * 0.1f;
				smaxx = sprite.getX() + sprite.getWidth() / 2.0f - sprite.getDepth() / 2.0f + sprite.getDepth() * 0.9f;
			}
			
			// A line above or below both segment ends cannot cross it.
			if ((y2 > y) && (y2 > y1)) continue;
			if ((y2 < y) && (y2 < y1)) continue;

			// Linear interpolation gives the x where the segment crosses the line. If both ends
			// lie exactly on y2, this is 0/0, so px is NaN and neither test below matches.
			px = (y2 - y) * (right - left) / (y1 - y) + left;

			// This only matches when negative depths leave sminx above smaxx. Both tests are
			// strict, so px exactly on a bound is not a hit.
			if ((px < sminx) && (px > smaxx)) return true;

			if ((px > sminx) && (px < smaxx)) return true;
		}
		
		return false; 
	}

	protected abstract float getAttributeAt(int property, float x, float y);

	protected abstract void onInit();
	protected abstract void onUpdate(int ticks);
	protected abstract void onCollide(GameEntity otherEntity);
	protected abstract void onReset();
	protected abstract void onDetach();
	
	/**
	 * Resets state at once but only queues the entity with the master. remove, which recycles the
	 * sprite and calls onDetach, is a separate step.
	 */
	protected final void destroy() {
		onReset();
		master.queueDetach(this);
	}
	
	/**
	 * The sprite field keeps its reference after recycling. A second call therefore finds the
	 * sprite no longer active, and recycle only logs it.
	 */
	public final void remove() {
		if (sprite != null) {
			PoolableSprite.recycle(sprite);
		}
		
		onDetach();
	}

	/**
	 * All three wrappers route to getAttributeAt. getAttributeOr passes its default through the x
	 * argument, so the subclass decides how it is used.
	 */
	public final float getAttribute(int property) {
		return getAttributeAt(property, 0, 0);
	}

	public final float getAttributeOr(int property, float defaultValue) {
		return getAttributeAt(property, defaultValue, 0);
	}

	public final float getPairAttribute(float x, float y) {
		return getAttributeAt(50002, x, y);
	}

	/**
	 * Tweens advance before onUpdate, so subclasses read this tick's values. onInit runs before
	 * the first advance.
	 */
	public final void update(int ticks) {		
		if (!initialized) {
			onInit();
			initialized = true;
		}
		
		primaryTween.advance(ticks);
		secondaryTween.advance(ticks);

		onUpdate(ticks);
	}
	
}
