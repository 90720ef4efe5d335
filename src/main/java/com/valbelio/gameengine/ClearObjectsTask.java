/*
 * Removes each non-null entity in the master's detached list, then empties the list so a later run
 * starts fresh.
 */
package com.valbelio.gameengine;

final class ClearObjectsTask implements Runnable {
	private GameObjectMaster master;
	
	ClearObjectsTask(GameObjectMaster master) {
		this.master = master;
	}

	@Override
	public final void run() {
		for (GameEntity entity : master.detachedEntities) {
			if (entity != null) entity.remove();
		}
		
		master.detachedEntities.clear();
	}
}
