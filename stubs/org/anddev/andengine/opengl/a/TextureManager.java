package org.anddev.andengine.opengl.a;

/**
 * Stand-in for the game engine's texture manager: a(textures...) loads atlases, a() reloads them
 * all. Nothing is drawn, so neither has anything to do.
 */
public class TextureManager {
	public void a(a_2... textures) {}

	public void a() {}
}
