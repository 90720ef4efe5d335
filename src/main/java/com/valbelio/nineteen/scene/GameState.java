package com.valbelio.nineteen.scene;

import com.valbelio.gameengine.GameObjectMaster;
import com.valbelio.nineteen.SoundManager;
import com.valbelio.nineteen.TextureManager;

import org.anddev.andengine.b.b.a_2;

/**
 * Static state shared by all entities. engine and gameObjects must be set before any entity is
 * constructed.
 */
public final class GameState {
	
	public static org.anddev.andengine.c.a.f engine;
	public static GameObjectMaster gameObjects;
	public static org.anddev.andengine.b.b.a.a textureAtlas;
	public static a_2 scene;
	public static SoundManager soundManager;
	public static TextureManager gameActivity;

	/**
	 * difficulty 1 selects Boss's reduced sprites.
	 */
	public static int difficulty = 0, score = 0, level = 1, selectedIndex = -1, deaths = 0, combo = 0;
	public static float elapsed = 0, volume = 0;
	public static boolean paused = false, muted = false, finished = false;
}
