package org.anddev.andengine.b.a;

/**
 * Stand-in for the game engine's update handler: a(seconds) once a frame, a() starts it over.
 */
public interface a_2 {
	void a(float seconds);

	void a();
}
