/*
 * Plays a short sprite effect that moves, scales and fades over a fixed lifetime, with kind
 * choosing the sprite, layer, travel and timings. The constructor stores the parameters and picks
 * the sprite, onInit arms all tweens at once, and onUpdate applies them each frame until lifeTimer
 * passes 0 and the entity destroys itself.
 */
package com.valbelio.nineteen.scene;

import com.valbelio.gameengine.FloatTween;
import com.valbelio.gameengine.GameEntity;
import com.valbelio.gameengine.IntTween;
import com.valbelio.gameengine.PoolableSprite;

/**
 * Sprite effect of one of three kinds: flash, burst and wave.
 */
public final class Burst extends GameEntity {
    public static int KIND_FLASH = 0;
    public static int KIND_BURST = 1;
    public static int KIND_WAVE = 2;
    
    private int kind = KIND_FLASH;
    private float originX = 0, originY = 0, spread = 0, rise = 0, scale = 1, rotation = 0;
    private FloatTween alphaTween = new FloatTween(0), sizeTween = new FloatTween(0);
    private IntTween lifeTimer = new IntTween();
    
	/**
	 * deltaX and deltaY are distances scaled per kind: a burst travels 1.6 times deltaX and once
	 * deltaY over 1600, a flash 0.55 times each over 550.
	 */
	public Burst(int kind, float left, float top, float deltaX, float deltaY, float scale, float rotation) {
		super(GameState.gameObjects, GameState.scene, null);
		this.kind = kind;
		if (this.kind == KIND_BURST) {
			sprite = PoolableSprite.obtain(5);
		} else if (this.kind == KIND_FLASH) {
			sprite = PoolableSprite.obtain(4);
		} else if (this.kind == KIND_WAVE) {
			sprite = PoolableSprite.obtain(53);
		}
		
		this.originX = left;
		this.originY = top;
		this.spread = deltaX;
		this.rise = deltaY;
		this.scale = scale;
		this.rotation = rotation;
	}
	
	/**
	 * Uses scale 1 and rotation 0.
	 */
	public Burst(int kind, float left, float top, float deltaX, float deltaY) {
		this(kind, left, top, deltaX, deltaY, 1, 0);
	}

	@Override
	public final void onInit() {
		sprite.attachTo(layer, kind == KIND_BURST ? 5 : 3);

		if (kind == KIND_BURST) {
			sprite.setRotation(rotation);
			sprite.setFrameLoop(125, false);

			primaryTween.setOverFrom(originX, originX + 1.6f * spread, 0, 1600);
			secondaryTween.setOverFrom(originY, originY + 1.0f * rise, 0, 1600);
			alphaTween.setOverFrom(1, 0.25f, 400, 1200);
			sizeTween.setOverFrom(1.0f * scale, 2.0f * scale, 200, 1000);
			lifeTimer.setOver(1, 1600, 0);
		} else if (kind == KIND_FLASH) {
			sprite.setFrameLoop(80, false);
			
			primaryTween.setOverFrom(originX, originX + 0.55f * spread, 0, 550);
			secondaryTween.setOverFrom(originY, originY + 0.55f * rise, 0, 550);
			alphaTween.setOverFrom(1, 0.5f, 200, 350);
			// Flash ignores scale and rotation and always grows from 1.25 to 1.75.
			sizeTween.setOverFrom(1.25f, 1.75f, 100, 450);
			lifeTimer.setOver(1, 550, 0);
		} else if (kind == KIND_WAVE) {
			sprite.setRotation(rotation);

			primaryTween.setOverFrom(originX, originX + 1.6f * spread, 0, 600);
			secondaryTween.setOverFrom(originY, originY + 1.0f * rise, 0, 600);
			// A wave with scale above 1.8 starts fully opaque, otherwise at 0.6, and reaches 0 at
			// 450, before its 600 lifetime ends.
			alphaTween.setOverFrom(scale > 1.8f ? 1 : 0.6f, 0, 0, 450);
			sizeTween.setOverFrom(1.0f * scale, 1.5f * scale, 200, 400);
			lifeTimer.setOver(1, 600, 0);
		}
	}

	@Override
	public final void onReset() {
		sprite.stopAnimation();
		sprite.reset();

		sprite.detach();
	}

	@Override
	protected final void onDetach() {
	}

	@Override
	public final float getAttributeAt(int index, float p1, float p2) {
		return 0;
	}

	@Override
	protected final void onUpdate(int delta) {
		lifeTimer.advance(delta);
		alphaTween.advance(delta);
		sizeTween.advance(delta);
		
		// A finished fade is re-armed toward 0, so nothing stays lit once its own fade has ended.
		if (!alphaTween.isRunning())
			alphaTween.setOver(0, 200, 200);
		
		sprite.setPosition(primaryTween.getValue(), secondaryTween.getValue());
		sprite.setAlpha(alphaTween.getValue());

		// Waves are drawn twice as wide as they are high.
		if (kind == KIND_WAVE)
			sprite.setScale(sizeTween.getValue() * 2.0f, sizeTween.getValue());
		else
			sprite.setUniformScale(sizeTween.getValue()); 

		// lifeTimer was scheduled to reach 1 at the end of the kind's lifetime, so its first
		// positive value ends the effect.
		if (lifeTimer.getValue() > 0)
			destroy();
	}

	@Override
	protected final void onCollide(GameEntity other) {
	}
}
