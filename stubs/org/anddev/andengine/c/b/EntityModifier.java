package org.anddev.andengine.c.b;

import org.anddev.andengine.c.Entity;

/**
 * Stand-in for the game engine's entity modifier: changes its entity as frames pass.
 */
public abstract class EntityModifier {
	public abstract void onUpdate(Entity entity, float seconds);

	public abstract void reset();
}
