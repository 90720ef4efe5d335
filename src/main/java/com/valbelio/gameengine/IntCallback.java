package com.valbelio.gameengine;

/**
 * Receives a tick count; PoolableSprite keeps one as its listener.
 */
public interface IntCallback {
	public void onTick(int count);
}
