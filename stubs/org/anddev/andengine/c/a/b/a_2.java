package org.anddev.andengine.c.a.b;

/**
 * Stand-in for the game engine's menu click listener: gets the item that was touched.
 */
public interface a_2 {
	boolean a(org.anddev.andengine.c.a.b.a.b item);
}
