package org.anddev.andengine.e.b;

import java.util.ArrayList;

/**
 * Stand-in for the game engine's music manager: the musics made for its engine.
 */
public class MusicManager {
	private final ArrayList<c> musics = new ArrayList<c>();

	void add(c music) {
		musics.add(music);
	}
}
