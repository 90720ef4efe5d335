/*
 * Forwards the float passed to a, multiplied by 1000 and truncated, to updateScene, so 0.0167
 * becomes 16.
 */
package com.valbelio.gameengine;

import org.anddev.andengine.b.a.a_2;

final class MasterUpdateListener implements a_2 {
	private GameObjectMaster master;
	
	MasterUpdateListener(GameObjectMaster master) {
		this.master = master;
	}
	
	@Override
	public final void a() {}

	@Override
	public final void a(float elapsed) {
		master.updateScene((int) (elapsed * 1000));
	}
}
