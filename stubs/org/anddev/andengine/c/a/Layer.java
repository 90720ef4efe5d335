package org.anddev.andengine.c.a;

import java.util.ArrayList;

import org.anddev.andengine.c.Entity;

/**
 * Stand-in for one layer of a game engine scene: the entities on it, in the order added.
 */
public class Layer {
	private final ArrayList<Entity> entities = new ArrayList<Entity>();

	public void a(Entity entity) {
		entities.add(entity);
	}

	public void b(Entity entity) {
		entities.remove(entity);
	}

	public int getEntityCount() {
		return entities.size();
	}

	public Entity getEntity(int index) {
		return entities.get(index);
	}

	void onUpdate(float seconds) {
		for (Entity entity : new ArrayList<Entity>(entities)) entity.onUpdate(seconds);
	}

	void reset() {
		for (Entity entity : entities) entity.a();
	}
}
