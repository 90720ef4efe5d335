package org.anddev.andengine.c.b.a;

import org.anddev.andengine.c.Entity;
import org.anddev.andengine.c.b.EntityModifier;

/**
 * Stand-in for the game engine's endless motion of the menu background. Nothing is drawn, so it
 * changes nothing that the code reads.
 */
public class d extends EntityModifier {
	@Override
	public void onUpdate(Entity entity, float seconds) {}

	@Override
	public void reset() {}
}
