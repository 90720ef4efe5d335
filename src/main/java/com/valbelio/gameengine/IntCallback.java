package com.valbelio.gameengine;

/**
 * Receives the touch code of a touched sprite; PoolableSprite keeps one as its listener.
 */
public interface IntCallback {
	public void onTouch(int code);
}
