/*
 * Scrolling sprite that travels 1250 along y over 1,250,000/speed ms. That gives 3753 ms for fast
 * shots (speed 333) and 5000 ms for slow ones (speed 250), and fast shots go on layer 1 instead of
 * 0. It is destroyed when the y tween ends.
 */
package com.valbelio.nineteen.scene;

import com.valbelio.gameengine.GameEntity;

public final class Scroller extends GameEntity {

	private static int FAST_SPEED = 333, SLOW_SPEED = 250;

	private int hitsLeft = 2;
	private float speed, drift;
	private int layerIndex;
	
	public Scroller(com.valbelio.gameengine.PoolableSprite sprite, boolean fast) {

		super(GameState.gameObjects, GameState.scene, sprite);

			speed = fast ? Scroller.FAST_SPEED : Scroller.SLOW_SPEED;
			layerIndex = fast ? 1 : 0;
	}

	@Override
	protected final void onInit() {

		sprite.attachTo(layer, layerIndex);
		
		// Example: speed 333 gives 1.25E06/333 = 3753.75, which truncates to 3753 ms.
		int duration = (int)Math.abs(1.25E06/speed);

		secondaryTween.setOver(secondaryTween.getValue()+(int)(1250.0*Math.signum(speed)), 0, duration);
		primaryTween.setOver(primaryTween.getValue()+drift*duration/1000.0f, 0, duration);
	}

	@Override
	protected final void onReset() {

		sprite.stopAnimation();
		sprite.reset();
		sprite.detach();
	}

	@Override
	protected final void onDetach() {}

	@Override
	protected final float getAttributeAt(int index, float factor, float value) {

		if (index == 1) {

			// Hits do not destroy it. At 0 or below it starts frame loop 100, drops priority to 0
			// and asks master to refresh it, and later hits repeat those steps.
			hitsLeft--;

			if (hitsLeft <= 0) {

				sprite.setFrameLoop(100, false);
				priority = 0;
				master.queueRefresh(this);
			}
		}
		
		return 0.0f;
	}

	@Override
	protected final void onUpdate(int elapsed) {

		sprite.setPosition(primaryTween.getValue(), secondaryTween.getValue());
		
		if (!secondaryTween.isRunning())
			destroy();
	}
	
	@Override
	protected final void onCollide(GameEntity other) {}

}
