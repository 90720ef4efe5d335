package org.anddev.andengine.b.a.a;

/**
 * Stand-in for the game engine's timer callback.
 */
public interface b {
	void a(a timer);
}
