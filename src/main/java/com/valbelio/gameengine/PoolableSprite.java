/*
 * Wraps one engine sprite and records each visual setting applied to it, so the engine sprite can
 * be rebuilt and the settings replayed. Instances live in per-key pools: obtainWithLoop moves one
 * into the active list and recycle moves it back to the free list. clearPools rebuilds each
 * attached active sprite, then empties both pools. setPositionFull maps a depth coordinate through
 * a tilted-camera projection into a screen position and scale.
 */
package com.valbelio.gameengine;

import android.util.Log;

import java.util.Enumeration;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import com.valbelio.nineteen.TextureManager;
import com.valbelio.nineteen.scene.GameState;
import org.anddev.andengine.c.a.a_2;

public final class PoolableSprite {
	protected IntCallback listener;
	protected int touchCode = -1;

	/**
	 * Selects both the pool and the texture the engine sprite is built from.
	 */
	private int poolKey;
	private org.anddev.andengine.c.d.a sprite;
	private org.anddev.andengine.c.a.f layer;
	private int layerIndex;
	/**
	 * Last arguments to setPositionFull. clearPools replays them unless explicitPosition is set.
	 */
	private float startX, startY, offsetX, offsetY;
	/**
	 * When true, setScale only records the scale. setPositionFull then applies it multiplied by
	 * the depth scale.
	 */
	private boolean perspective = true;
	private float scaleX = 1.0f, scaleY = 1.0f;
	private boolean hasPivot = false;
	private float pivotX = 0.0f, pivotY = 0.0f;
	private float alpha = 1.0f;
	private float rotation = 0.0f;
	private boolean visible = true;
	/**
	 * Set by setPositionAbsolute and cleared by setPositionFull. It decides how clearPools
	 * restores the position.
	 */
	private boolean explicitPosition = false;
	/**
	 * vertices is non-null when the last animation came from setVertices and null after
	 * setFrameLoop. animated is false after stopAnimation.
	 */
	private long[] vertices = null;
	private int blend = 0;
	private int vertexOffset = 0, vertexCount = 0;
	private int frameIndex = 0;
	private boolean loop = false;
	private boolean animated = false;

	private double perspectiveDistance = 620.0;
	private double tiltAngle = 0.2792526803190927;
	/**
	 * perspectiveY and perspectiveZ split perspectiveDistance along the tilt: 620 cos(tilt) and
	 * 620 sin(tilt).
	 */
	private double perspectiveY = perspectiveDistance * Math.sin(Math.PI / 2 - tiltAngle);
	private double perspectiveZ = perspectiveDistance * Math.cos(Math.PI / 2 - tiltAngle);
	
	/**
	 * Both maps go from pool key to a Vector of sprites. A sprite sits in active from obtain until
	 * recycle, then in free. sharedMap only serves as a visited set inside clearPools.
	 */
	private static ConcurrentHashMap freePools = new ConcurrentHashMap();
	private static ConcurrentHashMap activePools = new ConcurrentHashMap();
	private static ConcurrentHashMap sharedMap;

	/**
	 * obtain always requests a perspective sprite.
	 */
	public synchronized static PoolableSprite obtain(int poolKey) {
		return obtainWithLoop(poolKey, true);
	}
		
	/**
	 * Takes the class lock and the activePools lock, the same pair recycle and clearPools hold, so
	 * pool moves don't interleave.
	 */
	public synchronized static PoolableSprite obtainWithLoop(int poolKey, boolean perspective) {
		synchronized (activePools) {
			Vector free = (Vector) freePools.get(poolKey);
			Vector active = (Vector) activePools.get(poolKey);
			PoolableSprite sprite = null;
			
			// only reuse once at least three sprites are waiting in the free pool
			if (free == null || free.size() < 3) {
				sprite = new PoolableSprite(poolKey, perspective);
				
				if (active == null) {
					active = new Vector();
					activePools.put(poolKey, active);
				}
				
				active.add(sprite);
				
			} else {
				// Takes the oldest free sprite. A null entry or one still active is not reused; a
				// fresh sprite is built instead.
				sprite = (PoolableSprite) free.remove(0);
				
				if (sprite == null || (active != null && active.contains(sprite))) {				
					sprite = new PoolableSprite(poolKey, perspective);
					
					if (active == null) {
						active = new Vector();
						activePools.put(poolKey, active);
					}
					
					active.add(sprite);
					
				} else {
					if (active == null) {
						active = new Vector();
						activePools.put(poolKey, active);
					}
					
					active.add(sprite);
					
					// Reused sprites are reset first. The requested perspective is set afterwards
					// because reset forces it to true.
					sprite.reset();
					sprite.perspective = perspective;
				}
				
			}
					
			return sprite;
		}
	}

	/**
	 * Moves the sprite from active to free without detaching or resetting it; obtain resets it on
	 * reuse. A sprite that is not active is only logged and stays out of the free list. This
	 * covers one already recycled or dropped by clearPools.
	 */
	public synchronized static void recycle(PoolableSprite sprite) {
		synchronized (activePools) {
			int poolKey = sprite.poolKey;
			Vector active = (Vector) activePools.get(poolKey);
			
			if (active == null) {
				active = new Vector();
				activePools.put(poolKey, active);			
			}
			
			if (active.contains(sprite)) {
				active.remove(sprite);
			
				Vector free = (Vector) freePools.get(poolKey);
				
				if (free == null) {
					free = new Vector();
					freePools.put(poolKey, free);
				}
				
				if (!free.contains(sprite)) {
					free.add(sprite);
				} else {
					Log.i("NINETEEN", "************************ RECYLE OF DUPLICATES *******************");
				}
			} else {
				Log.i("NINETEEN", "************************ RECYLE WITHOUT EXIT REGISTRATION (OR DUPLICATE) *******************");			
			}
			
			return;
		}
	}

	/**
	 * Both pools end empty. Rebuilt sprites keep working for their owners but are no longer
	 * tracked, so recycling them later only logs.
	 */
	public synchronized static void clearPools() {
		synchronized (activePools) {
			freePools.clear();
			// Marks sprites already handled in this pass so none is rebuilt twice.
			sharedMap = new ConcurrentHashMap();
			
			Enumeration enumeration = activePools.keys();
			Vector active;
			PoolableSprite sprite;
			org.anddev.andengine.c.a.f layer;
			float x, y;
			
			while (enumeration.hasMoreElements()) {			
				Integer poolKey = (Integer) enumeration.nextElement();
				
				active = (Vector) activePools.get(poolKey.intValue());
				
				for (int i = 0; i < active.size(); i++) {
					sprite = (PoolableSprite) active.get(i);
					
					// rebuild the engine sprite of each attached sprite and replay its stored state
					if (sharedMap.get(sprite) == null && sprite.layer != null) {
						// The position is read before detach because explicitly positioned sprites
						// take it back from the old engine sprite. detach clears the layer.
						x = sprite.sprite.m();
						y = sprite.sprite.n();
						layer = sprite.layer;
					
						sprite.detach();

						// A new engine sprite for the same key replaces the old one, which detach
						// has already taken off its layer.
						sprite.sprite = new UpdateTask(sprite, TextureManager.getInstance().getSprite(sprite.poolKey));
					
						sprite.attachTo(layer, sprite.layerIndex);
						// The touch handler is registered again only when a listener exists, as in
						// attachWithListener.
						if (sprite.listener != null) layer.a((a_2) sprite.sprite);
						
						if (sprite.rotation != 0.0f)
							sprite.sprite.d(sprite.rotation);
						
						sprite.sprite.b(sprite.alpha);
						
						if (!sprite.visible) sprite.sprite.a(sprite.visible);
						
						// For perspective sprites this raw scale is overwritten by setPositionFull
						// just below, unless the position was explicit.
						sprite.sprite.e(sprite.scaleX, sprite.scaleY);
										
						if (sprite.explicitPosition)
							sprite.sprite.a(x, y);
							else
								sprite.setPositionFull(sprite.startX, sprite.startY, sprite.offsetX, sprite.offsetY);
						
						if (sprite.blend != 0) 
							sprite.sprite.a(sprite.blend);
						
						// Replays whichever animation was set last. setFrameLoop clears vertices,
						// so only one branch applies.
						if (sprite.animated) {
							if (sprite.vertices != null) {
								sprite.sprite.a(sprite.vertices, sprite.vertexOffset, sprite.vertexCount, sprite.loop);
							} else {
								sprite.sprite.a(sprite.frameIndex, sprite.loop);
							}
						}
					}
					
					sharedMap.put(sprite, new Integer(0));
				}
				
			}
			
			sharedMap.clear();		
			activePools.clear();
			
			return;
		}
	}
	
	/**
	 * Only obtainWithLoop builds instances, and it also enters them in the active list.
	 */
	private PoolableSprite(int poolKey, boolean perspective) {
		this.sprite = new UpdateTask(this, TextureManager.getInstance().getSprite(poolKey));

		this.perspective = perspective;

		this.poolKey = poolKey;
	}	

	/**
	 * Brings scale, pivot, perspective and visibility back to defaults. Alpha, rotation, blend
	 * and frame fields keep their previous values.
	 */
	public final void reset() {
		sprite.a();
		sprite.b_();
		sprite.a(0);
		hasPivot = false;		
		perspective = true;
		scaleX = 1.0f;
		scaleY = 1.0f;
		pivotX = 0.0f;
		pivotY = 0.0f;
		visible = true;
		
		sprite.a(0.0f, 0.0f);
		sprite.e(1.0f);
		sprite.a(true);		
	}

	/**
	 * The layer and index are recorded so detach and clearPools can find the same slot again.
	 */
	public final void attachTo(org.anddev.andengine.c.a.f layer, int layerIndex) {
		this.layer = layer;
		this.layerIndex = layerIndex;
		this.layer.a(this.layerIndex).a(sprite);
	}	
	
	/**
	 * Always uses index 0. listener stays set after detach, so a later detach or clearPools still
	 * treats the sprite as touchable.
	 */
	public final void attachWithListener(org.anddev.andengine.c.a.f layer, IntCallback listener, int touchCode) {
		this.layer = layer;
		this.layerIndex = 0;
		this.layer.a(this.layerIndex).a(sprite);
		this.layer.a((a_2) sprite);
		
		this.listener = listener;
		this.touchCode = touchCode;
	}

	/**
	 * Does nothing unless attached. Clears the layer, so clearPools skips the sprite until it is
	 * attached again.
	 */
	public final void detach() {
		if (sprite != null && layer != null) {
			
			if (listener != null)
				layer.b(sprite);
			
			sprite.b_();
			sprite.a();
		
			if (layer.a(layerIndex) != null)
				layer.a(layerIndex).b(sprite);
			layer = null;
		}
	}

	/**
	 * Perspective sprites only store the scale, which takes effect at the next setPositionFull.
	 */
	public final void setScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		
		if (perspective) return;
				
		sprite.e(scaleX, scaleY);
	}

	public final void setUniformScale(float scale) {
		this.scaleX = this.scaleY = scale;

		if (perspective) return;

		sprite.e(scale);
	}
	
	public final void setPivot(float pivotX, float pivotY) {
		hasPivot = true;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
	}

	/**
	 * y is a depth coordinate. perspectiveScale is the screen height of one depth unit at y. It
	 * scales the sprite, its offsets, its pivot and its x distance from GameState.camera.h().
	 * Non-perspective sprites are simply centred on (x, y).
	 */
	public final void setPositionFull(float x, float y, float offsetX, float offsetY) {
		this.startX = x;
		this.startY = y;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		
		explicitPosition = false;
		
		// perspectiveScale is the screen distance between depths y and y+1. With camera h() at
		// 400, x 500 and scale 0.5, perspectiveX is 400 + 100 * 0.5 = 450.
		if (perspective) {
			float perspectiveY = computeScreenY(y);
			float perspectiveScale = computeScreenY(y + 1.0f) - perspectiveY;
			float perspectiveX = (x - GameState.camera.h()) * perspectiveScale + GameState.camera.h();
			
			sprite.e(scaleX * perspectiveScale, scaleY * perspectiveScale);
			// The sprite is centred using the widths getWidth and getHeight return, read after the
			// new scale is set. The offsets grow with depth.
			sprite.a(perspectiveX - sprite.c() / 2.0f + offsetX * perspectiveScale, perspectiveY - sprite.d() / 2.0f + offsetY * perspectiveScale);
			
			if (hasPivot) {
				// The pivot is measured from the sprite's centre in unscaled units, scaled by both
				// the stored scale and the depth scale.
				float px = sprite.c() / 2.0f + pivotX * scaleX * perspectiveScale;
				float py = sprite.d() / 2.0f + pivotY * scaleY * perspectiveScale;
				
				sprite.d(px, py);
			}
			
		} else {
			// The non-perspective path leaves the engine sprite's scale untouched.
			sprite.a(x - sprite.c() / 2.0f + offsetX, y - sprite.d() / 2.0f + offsetY);			
		}		
	}
	
	public final void setPosition(float x, float y) {
		setPositionFull(x, y, 0, 0);
	}
	
	public final void setPositionAbsolute(float x, float y) {
		// Bypasses projection and marks the position explicit, so clearPools keeps the current
		// engine position instead of replaying setPositionFull.
		explicitPosition = true;
		sprite.a(x, y);
	}
	
	// projects a depth coordinate onto the screen through the tilted camera
	private float computeScreenY(float zOff) {
		// zOff 100 makes the atan term pi/4, giving about 218.7. At zOff 720 the division yields
		// infinity and the atan term becomes pi/2. When theta is exactly pi/2, the tangent term is
		// taken as 0.
		double perspectiveTheta = tiltAngle + Math.atan(perspectiveDistance / (720.0f - zOff));
		double m = 720.0f - ((perspectiveTheta == (Math.PI / 2) ? 0.0 : perspectiveY / Math.tan(perspectiveTheta)) + perspectiveZ);
		
		return (float) (m);
	}
	
	public final void setBlend(int isBlended) {
		// 0 is treated as the default by clearPools and is not replayed.
		blend = isBlended;
		sprite.a(isBlended);
	}
	
	public final void setFrame(int index) {
		setFrameLoop(index, true);
	}
	
	public final void setFrameLoop(int index, boolean loop) {
		this.frameIndex = index;
		this.loop = loop;
		this.animated = true;
		this.vertices = null;
		sprite.a(index, loop);		
	}

	/**
	 * Vertex animations always loop.
	 */
	public final void setVertices(long[] vertices, int offset, int nrofFrames) {
		this.vertices = vertices;
		this.vertexOffset = offset;
		this.vertexCount = nrofFrames;
		this.loop = true;
		this.animated = true;
		sprite.a(vertices, offset, nrofFrames, true);
	}
	
	public final void stopAnimation() {
		// The frame and vertex data are kept, but clearPools replays no animation while animated
		// is false.
		this.animated = false;
		sprite.b_();
	}

	public final void setAlpha(float alpha) {
		// These setters store their value so clearPools can replay it on a rebuilt engine sprite.
		this.alpha = alpha;
		sprite.b(alpha);
	}
	
	public final void setRotation(float rotation) {
		this.rotation = rotation;
		sprite.d(rotation);
	}
	
	public final void setVisible(boolean visible) {
		this.visible = visible;
		sprite.a(visible);
	}
	
	
	/**
	 * The getters read the live engine sprite, so after clearPools they report the rebuilt one.
	 */
	public final float getWidth() {
		return sprite.c();
	}
	
	public final float getHeight() {
		return sprite.d();
	}

	public final float getDepth() {
		return sprite.e();
	}
	
	public final float getMinY() {
		return sprite.v();		
	}
	
	public final float getX() {
		return sprite.m();
	}
	
	public final float getY() {
		return sprite.n();
	}
	
	public final float getAngle() {
		return sprite.o();
	}

	public final float getOffsetX() {
		return sprite.p();
	}

	public final float getOffsetY() {
		return sprite.q();
	}

	public final float getOffsetZ() {
		return sprite.r();
	}
	
	public final double getFrameTime() {
		return sprite.i();
	}
}
