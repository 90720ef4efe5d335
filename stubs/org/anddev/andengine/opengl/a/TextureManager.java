package org.anddev.andengine.opengl.a;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stand-in for the game engine's texture manager: a(textures...) loads atlases, a() reloads them
 * all; nothing is drawn.
 */
public class TextureManager {
	private final ArrayList<a_2> textures = new ArrayList<a_2>();

	public void a(a_2... textures) {
		this.textures.addAll(Arrays.asList(textures));
	}

	public void a() {}
}
