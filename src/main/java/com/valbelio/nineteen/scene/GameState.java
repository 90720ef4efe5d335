package com.valbelio.nineteen.scene;

import com.valbelio.gameengine.GameObjectMaster;
import com.valbelio.nineteen.SoundManager;
import com.valbelio.nineteen.TextureManager;

import org.anddev.andengine.b.b.a_2;

/**
 * Static state shared by all entities. scene and gameObjects must be set before any entity is
 * constructed.
 */
public final class GameState {
	
	public static org.anddev.andengine.c.a.f scene;
	public static GameObjectMaster gameObjects;
	public static org.anddev.andengine.b.b.a.a hud;
	public static a_2 camera;
	public static SoundManager soundManager;
	public static TextureManager textureManager;

	/**
	 * mission 1 selects Boss's reduced sprites.
	 */
	public static int mission = 0, area = 0, difficulty = 1, savedHealth = -1, bonusHealth = 0, power = 0;
	public static float elapsed = 0, bonusDamage = 0;
	public static boolean hasWeapons = false, shared = false, largeScreen = false;
}
