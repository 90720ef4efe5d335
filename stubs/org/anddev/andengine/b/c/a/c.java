package org.anddev.andengine.b.c.a;

/**
 * Stand-in for the game engine's resolution policy: the camera fills the view, whatever its size.
 */
public class c {}
