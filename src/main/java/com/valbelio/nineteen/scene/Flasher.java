/*
 * Hit flash attached to the HUD together with a listener target and code. Only the first index-1
 * hit, arriving while the timer is idle, starts the timer and restores the alpha tween. onUpdate
 * ticks the timer, advances alpha, and draws the sprite with opacity 1 minus alpha.
 */
package com.valbelio.nineteen.scene;

import com.valbelio.gameengine.GameEntity;

/**
 * Sprite attached to the HUD with a callback. It is destroyed once its FlagTimer raises
 * its flag.
 */
public final class Flasher extends GameEntity {
	
	private com.valbelio.gameengine.FlagTimer timer = new com.valbelio.gameengine.FlagTimer();
	private com.valbelio.gameengine.FloatTween alpha = new com.valbelio.gameengine.FloatTween(0);

	private com.valbelio.gameengine.IntCallback target;
	private int code;

	public Flasher(com.valbelio.gameengine.PoolableSprite sprite, com.valbelio.gameengine.IntCallback target, int code) {
		
		super(GameState.gameObjects, GameState.scene, sprite);
		this.target = target;
		this.code = code;
	}

	public final void onInit() {
		
		sprite.attachWithListener(GameState.hud, target, code);
	}

	public final void onReset() {
		
		sprite.detach();
	}

	@Override
	protected final void onDetach() {}

	public final float getAttributeAt(int index, float factor, float value) {
		
		if (index == 1) {
			
			// A hit while the timer is already running is ignored and returns 0. Only a hit that
			// starts the flash returns 1.
			if (!timer.isActive()) {

				timer.flash();
				alpha.restore();

				return 1;
			}
		}
		
		return 0;
	}
	
	protected final void onUpdate(int elapsed) {

			timer.tick(elapsed);
			alpha.advance(elapsed);
			
			sprite.setPosition(primaryTween.getValue(), secondaryTween.getValue());
			// With alpha at 0 the sprite is fully opaque, and it fades as alpha rises.
			sprite.setAlpha(1-alpha.getValue());
			
			if (timer.getFlag())
				destroy();
	}

	@Override
	protected final void onCollide(GameEntity other) {}
}
