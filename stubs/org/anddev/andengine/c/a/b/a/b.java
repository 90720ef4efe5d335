package org.anddev.andengine.c.a.b.a;

/**
 * Stand-in for the game engine's menu item: f() is its id.
 */
public interface b {
	int f();
}
