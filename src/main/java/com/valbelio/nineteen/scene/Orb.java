/*
 * Flies a side-specific sprite from its start point to the master's target over 1000, then tracks
 * that target every update. Once a qualifying collision sets fired, it rises 50 while growing to
 * twice its size and fading to half alpha over 600, and is destroyed when that ends.
 */
package com.valbelio.nineteen.scene;

import com.valbelio.gameengine.FloatTween;
import com.valbelio.gameengine.GameEntity;
import com.valbelio.gameengine.PoolableSprite;

/**
 * Orb that moves to the focus position and follows it until it is collected,
 * then rises and fades out.
 */
public final class Orb extends GameEntity {
	public static int SIDE_LEFT = 0;
	public static int SIDE_RIGHT = 1;

	private boolean fired = false;
	private FloatTween offsetTween = new FloatTween(0);
	private FloatTween scaleTween = new FloatTween(1.00f);
	private int variant;
	private float originX, originY;

	public Orb(int side, float x, float y) {
		super(GameState.gameObjects, GameState.scene, null);
		variant = side;
		originX = x;
		originY = y;

		priority = 2;
		facing = 2;
	}

	@Override
	protected final void onInit() {
		if (variant == SIDE_LEFT) {
			sprite = PoolableSprite.obtain(6);
		} else {
			sprite = PoolableSprite.obtain(7);
		}
		sprite.setUniformScale(1.5f);
		sprite.attachTo(layer, 5);

		primaryTween.setOverFrom(originX, master.getTargetX(), 0, 1000);
		secondaryTween.setOverFrom(originY, master.getTargetY(), 0, 1000);
	}

	@Override
	protected final void onReset() {
		sprite.stopAnimation();
		sprite.reset();
		sprite.detach();
	}

	@Override
	protected final void onDetach() {
	}

	@Override
	protected final float getAttributeAt(int x, float p1, float p2) {
		return 0;
	}

	@Override
	protected final void onUpdate(int delta) {
		scaleTween.advance(delta);
		offsetTween.advance(delta);

		primaryTween.setTarget(master.getTargetX());
		secondaryTween.setTarget(master.getTargetY() + offsetTween.getValue());

		sprite.setPosition(primaryTween.getValue(), secondaryTween.getValue());
		// Scale and alpha both come from scaleTween: at 1 the sprite has scale 1, replacing the
		// 1.5 from onInit, and at 0.5 it has scale 2 and alpha 0.5.
		sprite.setUniformScale(1.0f / scaleTween.getValue());
		sprite.setAlpha(scaleTween.getValue());

		// Exact equality, so destruction waits until the tween lands on 0.5.
		if (scaleTween.getValue() == 0.5f) {
			destroy();
		}

		// Requiring the scale to still be 1 stops this from re-arming once the exit has started.
		if (!secondaryTween.isRunning() && scaleTween.getValue() == 1.0f
				&& fired) {
			offsetTween.setOver(-50, 0, 600);
			scaleTween.setOver(0.5f, 0, 600);
		}
	}

	@Override
	protected final void onCollide(GameEntity other) {
		// The left orb tests attribute 50003 with default 3.0f, the right one 50004; fired is set
		// only once, so the sound plays once.
		if (!fired
				&& (variant == SIDE_LEFT ? other.getAttributeOr(
						50003, 3.0f) : other
						.getAttribute(50004)) > 0) {
			GameState.soundManager.playSound(5);
			fired = true;
		}
	}
}
