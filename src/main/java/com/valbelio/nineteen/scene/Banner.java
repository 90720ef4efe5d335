/*
 * Shows a line of text for a set time, alone or beside a pooled sprite chosen by placement, laid
 * out as one row centred on (400, 240). onInit builds and places both, onUpdate runs an end timer
 * and a fade together so the alpha drops before the timer's flag destroys the entity, and onReset
 * detaches what onInit attached.
 */
package com.valbelio.nineteen.scene;

import com.valbelio.gameengine.FlagTimer;
import com.valbelio.gameengine.FloatTween;
import com.valbelio.gameengine.GameEntity;
import com.valbelio.gameengine.PoolableSprite;
import com.valbelio.nineteen.TextureManager;

/**
 * Banner text, optionally next to an icon sprite, that fades out
 * before it is removed.
 * 
 */
public final class Banner extends GameEntity {
	/**
	 * Any placement other than these four takes the last branch in onInit and gets sprite 28.
	 */
	public static int PLACE_CENTER = -1;
	public static int PLACE_PREFIX = 0;
	public static int PLACE_SUFFIX_A = 1;
	public static int PLACE_SUFFIX_B = 2;
	private org.anddev.andengine.c.f.a text;
	private FlagTimer timer = new FlagTimer();
	private FloatTween fade = new FloatTween(1);
	private String label;
	private int placement;

	public Banner(String label, int maxTime, int placement) {
		super(GameState.gameObjects, GameState.scene, null);
		this.label = label;
		// With maxTime 2000 the fade starts at 1600 and lasts 200, so the banner is transparent
		// before the timer ends at 2000.
		timer.setFor(true, maxTime);
		// Fade out late in the display time.
		fade.setOver(0, maxTime * 8 / 10, maxTime / 10);
		this.placement = placement;
	}

	@Override
	protected final void onInit() {
		text = new org.anddev.andengine.c.f.a(0, 0, TextureManager
				.getInstance().getFont(), label);
		// sprite stays null on this path, which is why onUpdate and onReset test it before use.
		if (placement == PLACE_CENTER) {
			text.a(400 - text.c() / 2, 240 - text.d() / 2);
			GameState.hud.g().a(text);
			return;
		}
		if (placement == PLACE_PREFIX) {
			sprite = PoolableSprite.obtain(27);
		} else if (placement == PLACE_SUFFIX_A) {
			sprite = PoolableSprite.obtain(41);
			sprite.setFrame(500);
		} else if (placement == PLACE_SUFFIX_B) {
			sprite = PoolableSprite.obtain(42);
			sprite.setFrame(500);
		} else {
			sprite = PoolableSprite.obtain(28);
		}
		// The sprite starts half of totalWidth left of x=400 and the text one sprite width after
		// it, so the pair is centred together.
		float totalWidth = (sprite.getWidth() + text.c());
		sprite.setPositionAbsolute(400 - totalWidth / 2, 240 - sprite.getHeight() / 2);
		text.a(400 - totalWidth / 2 + sprite.getWidth(), 240 - text.d() / 2);
		
		sprite.attachTo(GameState.hud, 0);
		GameState.hud.g().a(text);
	}

	@Override
	protected final void onReset() {
		if (sprite != null) sprite.detach();
		GameState.hud.g().b(text);
	}

	@Override
	protected final void onDetach() {
	}

	@Override
	protected final void onCollide(GameEntity entity) {
	}

	@Override
	protected final float getAttributeAt(int index, float p1, float p2) {
		return 0;
	}

	@Override
	protected final void onUpdate(int delta) {
		timer.tick(delta);
		fade.advance(delta);

		// Alpha is written only once the fade has begun, leaving sprite and text untouched while
		// the banner holds.
		if (fade.getValue() < 1) {
			if (sprite != null) sprite.setAlpha(fade.getValue());
			text.b(fade.getValue());
		}

		if (timer.getFlag()) {
			destroy();
		}
	}
}
