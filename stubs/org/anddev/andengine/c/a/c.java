package org.anddev.andengine.c.a;

/**
 * Stand-in for the game engine's area touch listener: a scene that has one hands it every touch on
 * its touch areas.
 */
public interface c {
	boolean a(org.anddev.andengine.f.a.a_2 event, a_2 area);
}
