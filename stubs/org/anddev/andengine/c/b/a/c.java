package org.anddev.andengine.c.b.a;

import org.anddev.andengine.c.Entity;
import org.anddev.andengine.c.b.EntityModifier;

/**
 * Stand-in for the game engine's fade-in: raises its entity's alpha from 0 to 1 over the given
 * seconds.
 */
public class c extends EntityModifier {
	private final float duration;
	private float elapsed;

	public c(float seconds) {
		duration = seconds;
	}

	@Override
	public void onUpdate(Entity entity, float seconds) {
		elapsed = Math.min(duration, elapsed + seconds);
		entity.b(elapsed / duration);
	}

	@Override
	public void reset() {
		elapsed = 0;
	}
}
