/*
 * Fading, growing particle whose motion and timings all scale with scale. onInit turns the
 * arguments into tweens: position covers velocity*scale*0.55 over scale*687.5 ms, then a fade, a
 * growth, and trail, whose second argument uses the same figure. onUpdate advances them, copies
 * position, alpha and scale to the sprite, and destroys the spark once trail's value passes 0.
 * Example with scale 1.2 and velocityY 300: it travels 198 over 825 ms.
 */
package com.valbelio.nineteen.scene;

import com.valbelio.gameengine.GameEntity;

/**
 * Short particle moving only vertically.
 */
public final class Spark extends GameEntity {
	
	private com.valbelio.gameengine.FloatTween alphaAnim = new com.valbelio.gameengine.FloatTween(0), scaleAnim = new com.valbelio.gameengine.FloatTween(0);
	private com.valbelio.gameengine.IntTween trail = new com.valbelio.gameengine.IntTween();

	private float startX = 0;
	private float startY = 0;

	private float velocityX = 0;
	private float velocityY = 0;

	private float startScale = 1;
	private float angle = 0;
	private float scale = 1;

	public Spark(float startX, float startY, float velocityY, float startScale, float angle, float scale) {

		super(GameState.gameObjects, GameState.scene, com.valbelio.gameengine.PoolableSprite.obtain(3));
		
			this.startX = startX;
			this.startY = startY;
			this.velocityX = 0;
			this.velocityY = velocityY;
			this.startScale = startScale;
			this.angle = angle;
			this.scale = scale;
	}
	
	public final void onInit() {
		
		sprite.attachTo(layer, 5);
		// The pivot at (0, 16) makes the rotation by angle swing the sprite about that point
		// rather than its origin.
		sprite.setPivot(0, 16.0f);
		sprite.setRotation(angle);
		sprite.setFrameLoop((int)(80.0f*scale), false);

		primaryTween.setOverFrom(startX, startX+velocityX*(scale*550.0f/1000.0f), 0, (int)(scale*(float)687.5));
		secondaryTween.setOverFrom(startY, startY+velocityY*(scale*550.0f/1000.0f), 0, (int)(scale*(float)687.5));

		// With scale 1.2, the fade from 1 to 0.2 uses 240 and 420, and the growth uses 120 and
		// 540.
		alphaAnim.setOverFrom(1.0f, 0.2f, (int)(200*scale), (int)(350*scale));
		// The starting scale grows to 1.75 times itself.
		scaleAnim.setOverFrom(startScale, startScale*1.75f, (int)(100*scale), (int)(450*scale));

		trail.setOver(1, (int)(scale*(float)687.5), 0);
	}

	public final void onReset() {
		
		sprite.stopAnimation();
		sprite.reset();
		sprite.detach();
	}

	@Override
	protected final void onDetach() {}

	/**
	 * Sparks ignore every attribute query and hit, always returning 0.
	 */
	public final float getAttributeAt(int index, float factor, float value) {
		
		return 0;
	}
	
	protected final void onUpdate(int elapsed) {

		trail.advance(elapsed);
		
		alphaAnim.advance(elapsed);
		scaleAnim.advance(elapsed);
		
		// Any frame where alphaAnim is idle starts a fade toward 0 with both arguments 70*scale,
		// for example 84 at scale 1.2.
		if (!alphaAnim.isRunning())
			alphaAnim.setOver(0, (int)(70*scale), (int)(70*scale));
			
		sprite.setPosition(primaryTween.getValue(), secondaryTween.getValue());
		sprite.setAlpha(alphaAnim.getValue());
		sprite.setUniformScale(scaleAnim.getValue());

		if (trail.getValue() > 0)
			destroy();
	}

	@Override
	protected final void onCollide(GameEntity other) {}
}
