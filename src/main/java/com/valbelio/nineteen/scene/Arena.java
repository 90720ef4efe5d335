/*
 * Runs one level of the game by stepping that level's row of scripts, once per frame from
 * onUpdate, while a separate timer launches repeated bursts of Boss attackers from the level's row
 * in bossPlans. Script steps spawn Boss2 and Boss3 enemies, show banners, offer weapon choices and
 * finally end the wave. Steps that wait for a clear field rely on enemyCount, which rises as the
 * script spawns enemies and falls through onEnemyDown. Weapon picks arrive in onTouch, which
 * writes them into the player's LevelScene and advances wavePhase so the choice step can finish.
 * After the script, updateEffects drives the scrolling scenery that onInit chose from levelTypes.
 */
package com.valbelio.nineteen.scene;

import android.util.Log;

import com.valbelio.gameengine.FlagTimer;
import com.valbelio.gameengine.FloatTween;
import com.valbelio.gameengine.GameEntity;
import com.valbelio.gameengine.IntCallback;
import com.valbelio.gameengine.PoolableSprite;

/**
 * onTouch is the IntCallback method here; the Flashers built in onUpdate get this Arena and the
 * codes 0 to 7, which are the values onTouch handles.
 */
final public class Arena extends GameEntity implements IntCallback
{
	/**
	 * spawnTimer paces waves of Boss bursts, burstTimer spaces the Bosses within one burst, and
	 * scriptTimer gates the script; a step is tried only on a frame where scriptTimer's flag is
	 * set.
	 */
	private final FlagTimer
		spawnTimer = new FlagTimer(), burstTimer = new FlagTimer(), scriptTimer = new FlagTimer();
	/**
	 * burstCount, variant, side and pattern describe the current Boss burst. scriptPos indexes the
	 * current step's opcode and only moves in steps of four. enemyCount tracks script enemies
	 * against enemyLimit, which opcode 0 resets. flankSide alternates 0 and 1 for each opcode 1 or
	 * 2 spawn.
	 */
	private int burstCount = 0, variant = 0, side = 0, pattern = 0, scriptPos = 0, flankSide = 0, enemyCount = 0, enemyLimit = 1;

	// Each script step is four ints: opcode, two arguments and a delay in milliseconds.
	// Opcodes: 0 wait for clear and set enemy limit, 1/2 spawn enemy, 3 spawn boss attack,
	// 4 spawn boss group, 5 show banner, 100 choice flashers, 101 wait for clear, 102 end level.
	private final int[][] 
	scripts =
	{
		// level 0
		new int[]
		{
			5, 0, Banner.PLACE_CENTER, 3000,
			5, 1, Banner.PLACE_PREFIX, 6000,
			5, 2, Banner.PLACE_SUFFIX_A, 10000,
			5, 3, Banner.PLACE_SUFFIX_A, 8000,
			5, 4, Banner.PLACE_SUFFIX_B, 10000,
			5, 5, Banner.PLACE_PREFIX, 10000,
			0, 1, 0, 10000,
			1, 1, 1, 2000,
			0, 1, 0, 5000,
			5, 6, Banner.PLACE_SUFFIX_B, 9000,
			0, 1, 0, 5000,
			1, 0, 0, 2000,
			101, 0, 0, 6000,
			102, 0, 0, 1000,
		},

		// level 1
		new int[]
		{
			5, 0, Banner.PLACE_CENTER, 3000,
			100, 0, 0, 3000,
			5, 1, Banner.PLACE_PREFIX, 6000,
			3, 0, 0, 10,
			0, 1, 0, 10000,
			1, 1, 1, 2000,
			0, 1, 0, 5000,
			1, 1, 1, 2000,
			0, 2, 0, 7000,
			3, 0, 0, 6000,
			1, 1, 1, 2000,
			1, 1, 1, 2000,
			101, 0, 0, 6000,
			102, 0, 0, 1000,
		},
		
		// level 2
		new int[]
		{
			5, 0, Banner.PLACE_CENTER, 3000,
			100, 0, 0, 3000,
			5, 1, Banner.PLACE_PREFIX, 6000,
			3, 0, 0, 10,
			0, 1, 0, 5000,
			1, 1, 1, 2000,
			1, 0, 0, 2000,
			3, 1, 0, 5000,
			0, 1, 0, 5000,
			3, 0, 0, 6000,
			1, 0, 0, 1000,
			1, 0, 0, 1000,
			0, 1, 0, 2000,
			3, 0, 0, 10,
			5, 2, Banner.PLACE_PREFIX, 5000,
			1, 2, 2, 500,
			101, 0, 0, 4000,
			5, 3, Banner.PLACE_PREFIX, 5000,
			102, 0, 0, 5000,
		},
		
		// level 3
		new int[]
		{
			5, 0, Banner.PLACE_CENTER, 3000,
			100, 0, 0, 3000,
			5, 1, Banner.PLACE_PREFIX, 6000,
			3, 0, 0, 10,
			0, 1, 0, 5000,
			1, 1, 1, 2000,
			1, 1, 1, 2000,
			0, 1, 0, 5000,
			1, 0, 0, 2000,
			0, 1, 0, 8000,
			1, 1, 1, 2000,
			3, 0, 0, 6000,
			1, 0, 0, 2000,
			0, 2, 0, 5000,
			3, 1, 0, 3000,
			3, 0, 0, 10,
			1, 0, 0, 1000,
			1, 0, 0, 3000,
			101, 0, 0, 6000,
			102, 0, 0, 1000,
		},
		
		// level 4
		new int[]
		{
			5, 0, Banner.PLACE_CENTER, 3000,
			100, 0, 0, 3000,
			5, 1, Banner.PLACE_PREFIX, 6000,
			0, 1, 0, 5000,
			1, 0, 0, 3000,
			1, 1, 1, 3000,
			0, 2, 0, 10000,
			5, 2, Banner.PLACE_PREFIX, 4000,
			3, 0, 0, 10,
			1, 1, 1, 4000,
			1, 1, 1, 4000,
			0, 1, 0, 8000,
			5, 3, Banner.PLACE_PREFIX, 4000,
			1, 0, 0, 4000,
			1, 0, 0, 4000,
			3, 0, 0, 6000,
			0, 1, 0, 3000,
			3, 1, 0, 10,
			1, 2, 2, 500,
			101, 0, 0, 6000,
			102, 0, 0, 1000,
		},
		
		// level 5
		new int[]
		{
			5, 0, Banner.PLACE_CENTER, 3000,
			100, 0, 0, 3000,
			5, 1, Banner.PLACE_PREFIX, 6000,
			0, 1, 0, 5000,
			1, 0, 1, 2000,
			1, 0, 1, 2000,
			0, 2, 0, 4000,
			1, 1, 1, 4000,
			1, 0, 0, 4000,
			3, 0, 0, 10,
			1, 1, 1, 4000,
			0, 3, 0, 10000,
			5, 2, Banner.PLACE_PREFIX, 6000,
			3, 0, 0, 10,
			1, 1, 1, 500,
			1, 1, 1, 500,
			1, 1, 1, 500,
			101, 0, 0, 6000,
			102, 0, 0, 1000,
		},
		
		// level 6
		new int[]
		{
			5, 0, Banner.PLACE_CENTER, 3000,
			100, 0, 0, 3000,
			5, 1, Banner.PLACE_PREFIX, 6000,
			0, 1, 0, 5000,
			1, 6, 6, 1000,
			1, 6, 6, 1000,
			0, 1, 0, 5000,
			5, 2, Banner.PLACE_PREFIX, 3000,
			1, 1, 1, 2000,
			3, 0, 0, 300,
			1, 6, 6, 2000,
			0, 2, 0, 4000,
			3, 0, 0, 300,
			1, 1, 1, 4000,
			1, 6, 6, 4000,
			1, 6, 6, 4000,
			101, 0, 0, 6000,
			102, 0, 0, 1000,
		},
		
		// level 7
		new int[]
		{
			5, 0, Banner.PLACE_CENTER, 3000,
			100, 0, 0, 3000,
			5, 1, Banner.PLACE_PREFIX, 6000,
			3, 0, 0, 300,
			0, 1, 0, 5000,
			1, 6, 6, 4000,
			1, 6, 6, 4000,
			1, 6, 6, 4000,
			0, 2, 0, 5000,
			1, 6, 6, 6000,
			3, 0, 0, 300,
			1, 6, 6, 6000,
			0, 2, 0, 10000,
			1, 6, 6, 2000,
			1, 2, 2, 4000,
			101, 0, 0, 6000,
			102, 0, 0, 1000,
		},
		
		// level 8
		new int[]
		{
			5, 0, Banner.PLACE_CENTER, 3000,
			100, 0, 0, 3000,
			5, 1, Banner.PLACE_PREFIX, 6000,
			0, 1, 0, 3000,
			5, 2, Banner.PLACE_PREFIX, 6000,
			3, 0, 0, 10,
			1, 3, 3, 1000,
			1, 3, 3, 1000,
			0, 2, 0, 2000,
			1, 6, 6, 6000,
			1, 6, 6, 6000,
			3, 0, 0, 300,
			1, 3, 3, 6000,
			0, 2, 0, 1000,
			1, 3, 3, 100,
			1, 3, 3, 100,
			0, 2, 0, 4000,
			3, 1, 0, 300,
			1, 6, 6, 3000,
			1, 3, 3, 3000,
			1, 6, 6, 2000,
			101, 0, 0, 6000,
			102, 0, 0, 1000,
		},
		
		// level 9
		new int[]
		{
			5, 0, Banner.PLACE_CENTER, 3000,
			100, 0, 0, 3000,
			5, 1, Banner.PLACE_PREFIX, 6000,
			0, 2, 0, 3000,
			3, 0, 0, 10,
			3, 1, 0, 10,
			1, 0, 0, 5000,
			1, 0, 0, 5000,
			0, 1, 0, 3000,
			1, 4, 4, 4000,
			0, 2, 0, 3000,
			1, 6, 6, 3000,
			1, 6, 6, 3000,
			1, 6, 6, 3000,
			0, 2, 0, 6000,
			3, 1, 0, 300,
			1, 2, 2, 100,
			1, 1, 1, 100,
			1, 1, 1, 3000,
			101, 0, 0, 6000,
			102, 0, 0, 1000,
		},
		
		// level 10
		new int[]
		{
			5, 0, Banner.PLACE_CENTER, 3000,
			100, 0, 0, 3000,
			5, 1, Banner.PLACE_PREFIX, 6000,
			0, 1, 0, 1000,
			3, 1, 0, 1000,
			3, 0, 0, 300,
			1, 3, 3, 1000,
			1, 3, 3, 1000,
			0, 2, 0, 1000,
			1, 3, 3, 1000,
			1, 3, 3, 1000,
			3, 1, 0, 10,
			0, 2, 0, 3000,
			1, 4, 4, 1000,
			1, 4, 4, 1000,
			1, 3, 3, 500,
			3, 0, 0, 300,
			0, 3, 0, 2000,
			1, 3, 3, 1000,
			1, 3, 3, 1000,
			1, 3, 3, 1000,
			1, 3, 3, 1000,
			101, 0, 0, 6000,
			5, 2, Banner.PLACE_PREFIX, 6000,
			102, 0, 0, 1000,
		},
		
		// level 11
		new int[]
		{
			5, 0, Banner.PLACE_CENTER, 3000,
			100, 0, 0, 3000,
			5, 1, Banner.PLACE_PREFIX, 6000,
			0, 1, 0, 8000,
			1, 6, 6, 6000,
			1, 2, 2, 6000,
			1, 6, 6, 6000,
			3, 1, 0, 1000,
			0, 1, 0, 3000,
			1, 7, 7, 100,
			1, 7, 7, 1000,
			0, 2, 0, 6000,
			3, 0, 0, 6000,
			1, 4, 4, 7000,
			1, 4, 4, 6000,
			0, 2, 0, 1000,
			3, 1, 0, 1000,
			1, 7, 7, 6000,
			1, 2, 2, 2000,
			101, 0, 0, 6000,
			102, 0, 0, 1000,
		},
		
		// level 12
		new int[]
		{
			5, 0, Banner.PLACE_CENTER, 3000,
			100, 0, 0, 3000,
			5, 1, Banner.PLACE_PREFIX, 6000,
			3, 1, 0, 10,
			0, 2, 0, 3000,
			1, 6, 6, 1000,
			1, 8, 8, 1000,
			1, 6, 6, 1000,
			0, 1, 0, 1000,
			5, 2, Banner.PLACE_PREFIX, 5000,
			1, 7, 7, 4000,
			0, 2, 0, 5000,
			3, 0, 0, 300,
			1, 7, 7, 8000,
			3, 1, 0, 10,
			1, 8, 8, 4000,
			0, 2, 0, 3000,
			1, 4, 4, 3000,
			1, 8, 8, 3000,
			0, 1, 0, 1000,
			5, 3, Banner.PLACE_PREFIX, 5000,
			101, 0, 0, 3000,
			102, 0, 0, 1000,
		},
		
		// level 13
		new int[]
		{
			5, 0, Banner.PLACE_CENTER, 3000,
			100, 0, 0, 3000,
			5, 1, Banner.PLACE_PREFIX, 6000,
			3, 1, 0, 3000,
			0, 1, 0, 7000,
			1, 4, 4, 3000,
			1, 4, 4, 3000,
			0, 1, 0, 3000,
			1, 7, 7, 3000,
			3, 0, 0, 3000,
			0, 2, 0, 7000,
			1, 8, 8, 3000,
			1, 8, 8, 3000,
			0, 1, 0, 3000,
			3, 1, 0, 3000,
			1, 7, 7, 3000,
			0, 2, 0, 7000,
			1, 4, 4, 3000,
			1, 8, 8, 3000,
			101, 0, 0, 3000,
			5, 2, Banner.PLACE_PREFIX, 5000,
			102, 0, 0, 1000,
		},
		
		// level 14
		new int[]
		{
			5, 0, Banner.PLACE_CENTER, 3000,
			100, 0, 0, 3000,
			5, 1, Banner.PLACE_PREFIX, 6000,
			3, 0, 0, 10,
			0, 1, 0, 3000,
			1, 2, 2, 1000,
			3, 1, 0, 300,
			1, 2, 2, 1000,
			0, 2, 0, 5000,
			3, 1, 0, 300,
			1, 0, 0, 3000,
			1, 0, 0, 3000,
			1, 0, 0, 3000,
			0, 2, 0, 3000,
			5, 2, Banner.PLACE_PREFIX, 6000,
			3, 0, 0, 1000,
			3, 1, 0, 10,
			1, 2, 2, 10000,
			1, 2, 2, 9000,
			1, 2, 2, 8000,
			3, 1, 0, 300,
			1, 2, 2, 7000,
			1, 2, 2, 6000,
			1, 2, 2, 100,
			101, 0, 0, 6000,
			102, 0, 0, 1000,
		},
		
		// level 15
		new int[]
		{
			5, 0, Banner.PLACE_CENTER, 3000,
			100, 0, 0, 3000,
			5, 1, Banner.PLACE_PREFIX, 6000,
			0, 1, 0, 1000,
			3, 1, 0, 1500,
			3, 0, 0, 300,
			1, 3, 3, 1000,
			1, 3, 3, 1000,
			0, 2, 0, 1000,
			1, 3, 3, 1000,
			1, 8, 8, 1000,
			1, 3, 3, 1000,
			3, 1, 0, 10,
			0, 2, 0, 3000,
			1, 4, 4, 1000,
			1, 8, 8, 500,
			0, 2, 0, 2000,
			3, 1, 0, 300,
			1, 8, 8, 1000,
			1, 8, 8, 100,
			1, 8, 8, 1000,
			0, 3, 0, 2000,
			3, 0, 0, 10,
			1, 8, 8, 1500,
			1, 8, 8, 1500,
			1, 4, 4, 1500,
			101, 0, 0, 6000,
			5, 2, Banner.PLACE_PREFIX, 6000,
			102, 0, 0, 1000,
		},
		
		// level 16
		new int[]
		{
			5, 0, Banner.PLACE_CENTER, 3000,
			100, 0, 0, 3000,
			5, 1, Banner.PLACE_PREFIX, 6000,
			0, 1, 0, 3000,
			1, 5, 5, 2000,
			1, 5, 5, 2000,
			0, 2, 0, 5000,
			3, 1, 0, 2000,
			1, 4, 4, 3000,
			1, 4, 4, 2000,
			0, 2, 0, 4000,
			1, 5, 5, 2000,
			3, 0, 0, 2000,
			1, 2, 2, 4000,
			0, 1, 0, 5000,
			5, 2, Banner.PLACE_PREFIX, 8000,
			4, 0, 0, 10000,
			101, 0, 0, 10000,
			5, 3, Banner.PLACE_PREFIX, 8000,
			102, 0, 0, 1000,
		},
		
		// level 17
		new int[]
		{
			5, 0, Banner.PLACE_CENTER, 3000,
			100, 0, 0, 3000,
			5, 1, Banner.PLACE_PREFIX, 6000,
			0, 3, 0, 3000,
			3, 0, 0, 2000,
			3, 1, 0, 2000,
			1, 1, 1, 500,
			1, 1, 1, 2000,
			1, 0, 0, 2000,
			1, 1, 1, 3000,
			1, 0, 0, 500,
			1, 0, 0, 4000,
			1, 1, 1, 500,
			1, 1, 1, 2000,
			1, 1, 1, 2000,
			0, 4, 0, 4000,
			5, 2, Banner.PLACE_PREFIX, 8000,
			1, 1, 1, 500,
			1, 0, 0, 500,
			1, 0, 0, 500,
			1, 1, 1, 8000,
			1, 0, 0, 500,
			3, 0, 0, 2000,
			1, 2, 2, 500,
			1, 1, 1, 2000,
			3, 0, 0, 2000,
			0, 1, 0, 5000,
			5, 3, Banner.PLACE_PREFIX, 8000,
			4, 1, 0, 10000,
			101, 0, 0, 10000,
			102, 0, 0, 1000,
		},

		// level 18
		new int[]
		{
			5, 0, Banner.PLACE_CENTER, 3000,
			100, 0, 0, 3000,
			5, 1, Banner.PLACE_PREFIX, 6000,
			0, 2, 0, 4000,
			3, 0, 0, 2000,
			3, 1, 0, 2000,
			1, 5, 5, 500,
			1, 5, 5, 2000,
			0, 2, 0, 5000,
			1, 6, 6, 500,
			1, 6, 6, 500,
			1, 6, 6, 500,
			1, 6, 6, 500,
			1, 7, 7, 500,
			0, 3, 0, 5000,
			3, 0, 0, 2000,
			5, 2, Banner.PLACE_PREFIX, 6000,
			1, 3, 3, 1000,
			1, 3, 3, 1000,
			1, 3, 3, 1000,
			3, 1, 0, 2000,
			3, 0, 0, 2000,
			0, 2, 0, 5000,
			1, 2, 2, 500,
			1, 2, 2, 500,
			101, 0, 0, 6000,
			102, 0, 0, 1000,
		},
		
		// level 19
		new int[]
		{
			5, 0, Banner.PLACE_CENTER, 3000,
			100, 0, 0, 3000,
			5, 1, Banner.PLACE_CENTER, 6000,
			0, 3, 0, 4000,
			3, 0, 0, 2000,
			3, 1, 0, 2000,
			1, 1, 1, 500,
			1, 5, 5, 500,
			1, 1, 1, 500,
			1, 1, 1, 2000,
			0, 2, 0, 5000,
			4, 2, 0, 10000,
			1, 5, 5, 5000,
			3, 0, 0, 2000,
			1, 5, 5, 5000,
			1, 5, 5, 5000,
			3, 0, 0, 2000,
			1, 1, 1, 5000,
			1, 1, 1, 5000,
			3, 0, 0, 2000,
			1, 5, 5, 5000,
			0, 1, 0, 8000,
			101, 0, 0, 4000,
			102, 0, 0, 1000,
		},
		
		// level 20
		new int[]
		{
			5, 0, Banner.PLACE_CENTER, 3000,
			100, 0, 0, 3000,
			0, 2, 0, 6000,
			3, 0, 0, 2000,
			3, 1, 0, 2000,
			0, 3, 0, 5000,
			4, 3, 0, 20000,
			1, 4, 4, 8000,
			0, 1, 0, 5000,
			1, 2, 2, 3000,
			1, 2, 2, 3000,
			3, 0, 0, 2500,
			3, 1, 0, 2500,
			3, 0, 0, 2500,
			3, 1, 0, 2500,
			3, 0, 0, 2500,
			3, 1, 0, 2500,
			3, 0, 0, 2500,
			3, 1, 0, 2500,
			0, 3, 0, 8000,
			4, 4, 0, 10000,
			1, 5, 5, 9000,
			3, 0, 0, 2000,
			1, 1, 1, 9000,
			1, 5, 5, 9000,
			3, 1, 0, 2000,
			1, 1, 1, 9000,
			1, 1, 1, 9000,
			3, 0, 0, 2000,
			1, 5, 5, 9000,
			3, 1, 0, 2000,
			1, 1, 1, 9000,
			1, 1, 1, 9000,
			1, 5, 5, 9000,
			3, 1, 0, 2000,
			0, 1, 0, 8000,
			101, 0, 0, 10000,
			102, 0, 0, 1000,
		},
		
		// level 21
		new int[]
		{
			5, 0, Banner.PLACE_CENTER, 3000,
			0, 5, 0, 1000,
			5, 1, Banner.PLACE_CENTER, 8000,
			1, 5, 5, 100,
			1, 5, 5, 100,
			1, 0, 0, 100,
			1, 2, 2, 100,
			1, 0, 0, 100,
			1, 0, 0, 100,
			1, 2, 2, 100,
			1, 5, 5, 100,
			1, 0, 0, 100,
			1, 2, 2, 100,
			0, 5, 0, 100,
			5, 2, Banner.PLACE_CENTER, 8000,
			1, 6, 6, 100,
			1, 6, 6, 100,
			1, 7, 7, 100,
			1, 6, 6, 100,
			1, 7, 7, 100,
			1, 6, 6, 100,
			1, 6, 6, 100,
			1, 7, 7, 100,
			1, 6, 6, 100,
			1, 6, 6, 100,
			1, 7, 7, 100,
			0, 7, 0, 100,
			5, 3, Banner.PLACE_CENTER, 8000,
			1, 3, 3, 100,
			1, 3, 3, 100,
			1, 3, 3, 100,
			1, 3, 3, 100,
			1, 3, 3, 100,
			1, 3, 3, 100,
			1, 3, 3, 100,
			1, 3, 3, 100,
			1, 3, 3, 100,
			1, 3, 3, 100,
			1, 3, 3, 100,
			0, 7, 0, 1000,
			5, 4, Banner.PLACE_CENTER, 8000,
			1, 4, 4, 500,
			1, 8, 8, 500,
			1, 2, 2, 500,
			1, 8, 8, 500,
			1, 8, 8, 500,
			1, 2, 2, 500,
			1, 4, 4, 500,
			1, 4, 4, 500,
			5, 5, Banner.PLACE_CENTER, 12000,
			1, 4, 4, 500,
			1, 8, 8, 500,
			1, 2, 2, 500,
			1, 8, 8, 500,
			1, 8, 8, 500,
			1, 2, 2, 500,
			1, 4, 4, 500,
			1, 4, 4, 500,
			0, 5, 0, 5000,
			5, 6, Banner.PLACE_CENTER, 12000,
			101, 0, 0, 2000,
			102, 0, 0, 1000,
		},
	};

	/**
	 * Column indexes into a bossPlans row: BOSS_ENEMIES is the burst size, BOSS_ENEMY_LIMIT the
	 * variant column and BOSS_SPAWN the interval between waves in ms. Entries from 3 onward are
	 * pattern flags.
	 */
	private final static int BOSS_ENEMIES = 0, BOSS_ENEMY_LIMIT = 1, BOSS_SPAWN = 2;

	// Per level: burst count, variant, spawn interval, then which attack patterns may be picked.
	private final int[][] bossPlans = new int[][]
	{
		new int[]{ 5, 0, 5000, 0, 0, 0, 1, 1, 0, 0 },
		new int[]{ 5, 0, 5000, 1, 0, 0, 1, 0, 0, 0 },
		new int[]{ 5, 0, 5000, 1, 1, 0, 0, 0, 0, 0 },
		new int[]{ 5, 0, 4000, 0, 0, 0, 1, 1, 0, 0 },
		new int[]{ 5, 0, 4000, 0, 0, 0, 0, 1, 0, 1 },
		new int[]{ 5, 0, 4000, 0, 0, 0, 0, 0, 0, 1 },
		new int[]{ 5, 1, 4000, 1, 0, 0, 0, 0, 0, 0 },
		new int[]{ 5, 1, 4000, 1, 0, 0, 1, 0, 0, 0 },
		new int[]{ 5, 1, 4000, 0, 1, 0, 0, 1, 0, 0 },
		new int[]{ 5, 1, 4000, 1, 0, 0, 0, 1, 0, 0 },
		new int[]{ 5, 1, 4000, 1, 0, 0, 1, 0, 0, 0 },
		new int[]{ 5, 1, 4000, 1, 1, 0, 0, 0, 0, 0 },
		new int[]{ 5, 1, 4000, 0, 0, 1, 0, 1, 0, 0 },
		new int[]{ 5, 1, 4000, 0, 0, 0, 0, 0, 1, 1 },
		new int[]{ 5, 1, 4000, 0, 0, 1, 0, 0, 0, 1 },
		new int[]{ 5, 1, 4000, 0, 0, 0, 0, 0, 1, 1 },
		new int[]{ 5, 1, 5000, 0, 0, 0, 1, 1, 0, 0 },
		new int[]{ 5, 1, 5000, 1, 0, 1, 1, 0, 0, 0 },
		new int[]{ 5, 1, 5000, 1, 1, 1, 1, 1, 1, 1 },
		new int[]{ 5, 1, 5000, 1, 0, 0, 0, 0, 0, 1 },
		new int[]{ 5, 1, 6000, 1, 0, 1, 0, 1, 1, 0 },
		new int[]{ 5, 1, 4000, 1, 0, 1, 1, 0, 0, 1 },
	};
	
	/**
	 * Scenery type for each level, read once in onInit: 0 is LAND_HUTS, 2 SEA_ICE and 3
	 * PULSING_SKY. Values 4 and 5 are the black-background types with sliding sprites.
	 */
	private final int[] levelTypes = new int[]
		{
			4, 4, 4, 4, 4, 4, 2, 2, 2, 0, 2, 0, 0, 4, 4, 4, 4, 4, 3, 5, 5, 3
		};

	/**
	 * One row per level. The first argument of opcode 5 indexes into it, and an entry equal to
	 * "RANDOM" is replaced by a taunt. For example, on level 2 step 5, 1 shows a taunt, while 5, 2
	 * shows the Command Ship line.
	 */
	private final String[][] waveTexts = new String[][]
		{
			new String[]
			{
			    "'Alien Defense 101'",
				"Ok Rookie, you got this\none single training before\nyou go and save the\nearth.",
				"Swipe on the lower left\nscreen with your thumb to \nmove your ship left and \nright. No tapping. Just slide\nit.",
			    "You won't need to lift\nyour thumb. Slide and you'll\nfind it natural. Slide up or\ndown for slight back and forth\nmovement.",
			    "Tap once on the on-screen\nshoot button or 'menu'\nbutton of phone to\nshoot multiple missles.\n",
				"Good. Remember to\nkeep an eye on health\nbar on left. Now\ngo get the Aliens!",
				"If your touch screen\nis buggy (e.g. Nexus\nOne) try the 'menu'\nor trackpad button\ninstead."
			},
			
			new String[]
			{
				"WAVE 1",
				"All units move out!\nDefend your assigned\nperimeters!",
				"", "", "", "", "", ""
			},
				
			new String[]
			{
				"WAVE 2",
				"RANDOM",
				"Hey, rookie near the\nAlien Command Ship.\nEngage and take it\ndown!",
				"Not bad, rookie.",
				"", "", "", ""
			},    
			new String[]
			{
				"WAVE 3",
				"RANDOM",
				"", "", "", "", "", ""
			}, 
			new String[] 
			{
				"WAVE 4",
				"RANDOM",
				"Where do these\nmeteors come from?",
				"Damn! Seems the Aliens\nare mounting an assault\nwith meteors! Code Epsilon!\nCode Epsilon!",
				"", "", "", ""
			}, 
			new String[]
			{
				"WAVE 5",
				"Orbital Defense will\nfall if the meteor\nshower continues!",
				"Orbital Defense has\nfallen! All units retreat!",
				"", "", "", "", ""
			},       
			new String[]
			{
				"WAVE 6",
				"Aliens are pouring in\nfrom the Arctics!\nAll units move out!",
				"Yeah, you saw it right.\nGiant jellyfish\nthat explodes.",
				"", "", "", "", ""
			},    
			new String[]
			{
				"WAVE 7",
				"RANDOM",
				"", "", "", "", "", ""
			},    
			new String[]
			{
				"WAVE 8",
				"RANDOM",
				"Floating pyramids. As if\ngiant jellyfish aren't\nbad enough!",
				"", "", "", "", ""
			},    
			new String[]
			{
				"WAVE 9",
				"The pyramids are power\nsources for the seige!\nDestroy on sight!",
				"", "", "", "", "", ""
			},    
			new String[]
			{
				"WAVE 10",
				"Hey rookie, you found\nthe pyramid cluster!\nDestroy them and end\nthe seige!",
				"Good job, rookie!\nGood job!",
				"", "", "", "", ""
			},    
			new String[]
			{
				"WAVE 11",
				"Drive them out!\nDrive them all out!",
				"", "", "", "", "", ""
			},    
			new String[]
			{
				"WAVE 12",
				"RANDOM",
				"Damn it! Meteors! Out of\nnowhere! That makes\nno sense!",
				"What? You say these\npurple pyramids can\nSUMMON meteors?! We must\nstop it or it's the\nend for us all!",
				"", "", "", ""
			},    
			new String[]
			{
				"WAVE 13",
				"RANDOM",
				"We have the coordinates\nof the pyramid cluster\nin orbit. We need our best\npilots there!",
				"", "", "", "", ""
			},    
			new String[]
			{
				"WAVE 14",
				"RANDOM",
				"They seem very determined\nto protect the pyramids.\nAn entire defense fleet\nis ahead of you, rookie!",
				"", "", "", "", ""
			},    
			new String[]
			{
				"WAVE 15",
				"Woah I can't believe\nyou made it through!\nGo, destroy the damn\npyramids!",
				"Rookie, you are\na legend!",
				"", "", "", "", ""
			},    
			new String[]
			{
				"WAVE 16",
				"Strike them at their heart\nrookie! You're our only hope!",
				"Uh-oh. This is bad.\nVery bad.",
				"A mothership! I think\nwe just found out\nhow to end the invasion.",
				"", "", "", ""
			},    
			new String[]
			{
				"WAVE 17",
				"RANDOM",
				"I still remember when\nyou could barely handle\none UFO. Now you can destroy\nten in a row!",
				"Rookie, you are our only hope\nnow. It's you v.s. them.",
				"", "", "", ""
			},
			new String[]
			{
				"WAVE 18",
				"...can.....yu......hear...\nba...ta....hear......\nwhat....he....ar.....",
				"Aaahh...rookie...o....why...\n....ve....doomed....DOOMED!",
				"", "", "", "", ""
			},
			new String[]
			{
				"WAVE 19",
				"<no signal>",
				"", "", "", "", "", ""
			},
			new String[]
			{
				"FINAL WAVE",
				"", "", "", "", "", "", ""
			},
			new String[]
			{
				"EPILOGUE",
				"No one knew exactly what\nhappened to our rookie hero.\nAll we knew was that the invasion\nwas stopped for good.",
				"Legend says that our rookie hero\nhas mad skillz. Unstoppable.\nInvincible.",
				"All we know is that our hero\nventured into the warp-space\nof the aliens, and reached land far\nbeyond solar system to strike\n them at their heart.",
				"Captain Cody regretted not\ntelling our hero how much\nwe appreciate what he has done\nfor Humanity. He didn't even\nknow his name. Or her name.",
				"Some say our hero perished\nwith the aliens. Some say he\nstill ventures the space, defending\nHumanity.",
				"So says the epic story of\nour Rookie Legend.",
				""
			},
	};
	
	/**
	 * Pool for "RANDOM" banners. The index is floor(36 * 0.99 * random), which is 0 to 35, so each
	 * of the 36 entries can come up, and lines listed more than once come up more often.
	 */
	private final String[] taunts = new String[]
	{
		"Go go go!      ",
		"Go go go!      ",
		"Just shoot whatever\nthat moves!",
		"Just shoot whatever\nthat moves!",
		"Go rookie go!  ",
		"Go rookie go!  ",
		"Go rookie go!  ",
		"Go rookie go!  ",
		"Rookie, make me proud!",
		"Rookie, make me proud!",
		"Rookie, make me proud!",
		"Rookie, make me proud!",
		"Show them what we are\nmade of!",
		"Show them what we are\nmade of!",
		"Show them what we are\nmade of!",
		"Show them what we are\nmade of!",
		"Good luck rookie.\nYou'll need it.",
		"Good luck rookie.\nYou'll need it.",
		"Incoming! Incoming!",
		"Incoming! Incoming!",
		"Fate of humanity\nis in your hands!\n",
		"Fate of humanity\nis in your hands!\n",
		"If it bleeds, we can\nkill it!",
		"If it bleeds, we can\nkill it!",
		"Stop talking, start\nkilling!",
		"Need a drink...\nBe right back.\nTry to stay alive!",
		"Need a drink...\nBe right back.\nTry to stay alive!",
		"Instruction: Shoot,\nkill and come back\nin one piece.",
		"Did you say we are\noutnumbered? Nonsense,\nrookie, nonsense.",
		"Your deeds of valor\nwill be remembered.",
		"What was your name\nagain, rookie?\nOh whatever...INCOMING!!",
		"You will all have more\ntraining after you survive\nthis. I promise.",
		"We could have money\nfor better ships if\nthey haven't used them\nall up bailing out\nthe banks!",
		"[Captain Cody is\ncurrently offline. Please\nleave a message]",
		"[Captain Cody has found\nan Alien Turtle. Click\nhere to adopt as\npet!]",
		"[Captain Cody has found\nan Space Monkey. Click\nhere to adopt as\npet!]"
	};
	
	/**
	 * Row index into every per-level table, set once by the constructor.
	 */
	private int levelIndex;
	/**
	 * Scenery timers ticked in updateEffects. onInit arms only those the level type uses, and the
	 * ground, cloud, ice, tint and space timers re-arm themselves each time they fire.
	 */
	private final FlagTimer groundTimer = new FlagTimer(), cloudTimer = new FlagTimer(), iceTimer = new FlagTimer(), tintTimer = new FlagTimer(), spaceTimer = new FlagTimer(),
	reserveTimerA = new FlagTimer(), reserveTimerB = new FlagTimer();
	/**
	 * Offset added to skyColor on PULSING_SKY levels.
	 */
	private FloatTween tint = new FloatTween(0);
	/**
	 * One flag per enemy slot in three groups of three: 0-2, 3-5 and 6-8. pickSlot sets a flag and
	 * onEnemyDown clears it.
	 */
	private boolean[] occupied = new boolean[9];
	private int levelType = 0;
	/**
	 * levelTypes values 4 and 5 have no constant and are tested as literals in onInit.
	 */
	private final static int PULSING_SKY = 3, LAND_ROCKS = 1, SEA_ICE = 2, LAND_HUTS = 0;
	/**
	 * Set only on LAND_HUTS levels. It makes the ground scroller place sprite 39 at baseX, and it
	 * is the only case that allows sprite 40 beside it.
	 */
	private boolean huts = false;
	/**
	 * A single object reused every frame on PULSING_SKY levels: updateEffects overwrites its
	 * components with the base values plus tint and reapplies it as the background.
	 */
	private org.anddev.andengine.c.a.a.a skyColor = new org.anddev.andengine.c.a.a.a(.208f, .121f, .401f);
	/**
	 * Weapon-choice progress: 0 nothing shown, 1 first four flashers up, 2 first pick made, 3
	 * second four up, 4 both picks made, which lets opcode 100 complete.
	 */
	private int wavePhase = 0;
	/**
	 * The flashers now on screen, checked by onTouch. Entries stay null until an opcode 100 step
	 * runs with GameState.hasWeapons set.
	 */
	private Flasher[] flashers = new Flasher[4];
	
	/**
	 * level must lie in 0 to 21, because scripts, bossPlans, levelTypes and waveTexts each hold 22
	 * rows and are all indexed by it.
	 */
	public Arena(int level)
	{
		super(GameState.gameObjects, GameState.scene, null);
		levelIndex = level;
	}

	@Override
	protected void onCollide(GameEntity entity)
	{		
	}

	@Override
	protected void onDetach()
	{
	}

	@Override
	protected float getAttributeAt(int index, float range, float time)
	{
		return 0;
	}

	@Override
	protected void onInit()
	{
		// The first Boss wave is armed 3000 ms out and the first script step 500 ms out.
		// burstTimer starts cleared, so no Boss spawns until a wave sets it.
		spawnTimer.setFor(true, 3000);
		burstTimer.setImmediate(false);
		scriptTimer.setFor(true, 500);
		// levelType is kept because updateEffects checks it every frame for the pulsing sky.
		levelType = levelTypes[levelIndex];
		if(levelType == LAND_HUTS)
		{
			layer.setBackground(new org.anddev.andengine.c.a.a.a(.231f, .388f, .573f));
			groundTimer.setFor(true, 1000);
			// LAND_HUTS and LAND_ROCKS use the same colour and timers and differ only in this
			// flag.
			huts = true;
			cloudTimer.setFor(true, 1000);
		}
		else if(levelType == LAND_ROCKS)
		{
			layer.setBackground(new org.anddev.andengine.c.a.a.a(.231f, .388f, .573f));
			groundTimer.setFor(true, 1000);
			huts = false;
			cloudTimer.setFor(true, 1000);
		}
		else if(levelType == SEA_ICE)
		{
			layer.setBackground(new org.anddev.andengine.c.a.a.a(.078f, .281f, .531f));
			cloudTimer.setFor(true, 1000);
			iceTimer.setFor(true, 1000);
		}
		else if(levelType == PULSING_SKY)
		{
			// The background is the shared skyColor object, so updateEffects can change it in
			// place.
			layer.setBackground(skyColor);
			tintTimer.setFor(true, 100);
		}
		else if(levelType == 4)
		{
			layer.setBackground(new org.anddev.andengine.c.a.a.a(0f, 0f, 0f));
			spaceTimer.setFor(true, 500);
			// Type 4 attaches two large SlideEffect sprites, 43 and 44, over black; type 5 below
			// attaches only sprite 43.
			PoolableSprite p = PoolableSprite.obtain(43);
			SlideEffect d = new SlideEffect(p, false);
			d.secondaryTween.setImmediate(200f);
			d.primaryTween.setImmediate(0);
			p.setScale(1.5f,1.5f);
			master.queueAttach(d);		
			
			p = PoolableSprite.obtain(44);
			d = new SlideEffect(p, true);
			p.setScale(1.75f,1.75f);
			d.secondaryTween.setImmediate(300f);
			// The second sprite starts at 366 only when the coin lands that way and the area is
			// nonzero; in area 0 it always starts at -366.
			d.primaryTween.setImmediate((float)(!(Math.random() > .5) && GameState.area != 0 ? 366 : -366));
			master.queueAttach(d);		
		}
		else if(levelType == 5)
		{
			layer.setBackground(new org.anddev.andengine.c.a.a.a(0f, 0f, 0f));
			spaceTimer.setFor(true, 500);
			PoolableSprite p = PoolableSprite.obtain(43);
			SlideEffect d = new SlideEffect(p, false);
			d.secondaryTween.setImmediate(200f);
			d.primaryTween.setImmediate(0);
			p.setScale(1.5f,1.5f);
			master.queueAttach(d);
		}
	}
	
	@Override
	public void onTouch(int code)
	{
		// Codes 0 to 3 come from the first flasher set and become the scene's mode; codes 4 to 7
		// come from the second set and become its type.
		if(code < 4)
		{
			for(int i = 0; i < 4; ++i)
			{
				// A pick counts only while a flasher's attribute 1 is above zero. The loop checks
				// all four, so each flasher that passes repeats the same assignment, sound and
				// timer restart.
				if(flashers[i].getAttribute(1) > 0)
				{
					((LevelScene)master.getPlayer()).mode = code;
					
					GameState.soundManager.playSound(5);
					wavePhase = 2;
					// Restarting scriptTimer brings opcode 100 back after 1000 ms, and wavePhase 2
					// then makes it show the second set.
					scriptTimer.startTimer(1000);
				}
			}
		}
		else
		{
			for(int i = 0; i < 4; ++i)
			{
				if(flashers[i].getAttribute(1) > 0)
				{
					LevelScene scene = ((LevelScene)master.getPlayer());
					// Codes map as follows: 4 gives 0, which becomes 4, while 5, 6 and 7 give 1, 2
					// and 3. So the type always ends up between 1 and 4.
					scene.type = code - 4;
					if(scene.type  == 0)
						scene.type = 4;
					
					GameState.soundManager.playSound(5);
					// wavePhase 4 lets the next opcode 100 run complete the step and switch Boss
					// waves back on.
					wavePhase = 4;
					scriptTimer.startTimer(1000);
				}
			}
		}
	}

	/**
	 * Each call lowers enemyCount, which lets opcodes 1 and 2 spawn again under enemyLimit and
	 * lets opcodes 0 and 101 move on. A negative slot only lowers the count.
	 */
	public void onEnemyDown(int slot)
	{
		enemyCount--;
		if(slot >= 0)
			occupied[slot] = false;
	}
	
	public static int activeTurrets()
	{
		// Reads the static counter kept in Boss2.
		return Boss2.activeTurrets;
	}
	
	/**
	 * The difficulty the player chose, which MainGame keeps in GameState.difficulty: 1 is hard.
	 */
	public static int getDifficulty()
	{
		return GameState.difficulty;
	}
	
	public void stopSpawning()
	{
		// Only the script and wave flags are cleared. A burst already running on burstTimer is not
		// touched here.
		scriptTimer.setImmediate(false);
		spawnTimer.setImmediate(false);
	}
	
	public int pickSlot()
	{
		// d, f and r count taken slots in groups 0-2, 3-5 and 6-8. The chosen group is the emptier
		// one, and a free slot in it is then marked and returned.
		int d = 0;
		
		for(int i = 0; i < 3; ++i)
			if(occupied[i])
				d++;
		
		int f = 0;
		
		for(int i = 3; i < 6; ++i)
			if(occupied[i])
				f++;
		
		int r = 0;
		
		for(int i = 6; i < 9; ++i)
			if(occupied[i])
				r++;
		
		boolean preferLeft = false, preferRight = false, preferMiddle = false, preferAny = false;
		
		// For example, only slot 1 taken gives d=1, r=0, so group 6-8 is preferred. d=1, r=1, f=0
		// prefers the middle. Otherwise a strict minimum wins, and a tie such as 1, 1, 1 falls to
		// the first free slot in index order.
		if(d == 0 && r == 0 && f == 0)
		{
			preferLeft = Math.random() > .5;
			if(!preferLeft)
				preferRight = true;
		}
		else if(d == 1 && r == 0)
			preferRight = true;
		else if(d == 0 && r == 1)
			preferLeft = true;
		else if(d == 1 && r == 1 && f == 0)
			preferMiddle = true;
		else if(d < r && d < f)
			preferLeft = true;
		else if(r < d && r < f)
			preferRight = true;
		else if(f < d && f < r)
			preferMiddle = true;
		else
			preferAny = true;
		
		int slot = 0;
		
		if(preferAny)
		{
			for(int i = 0; i < 9; ++i)
				if(occupied[i] == false)
				{
					slot = i;
					break;
				}
		}
		else if(preferMiddle)
		{
			// The middle group tries 4, then 3, then 5.
			slot = 4;
			if(occupied[slot])
				slot = 3;
			if(occupied[slot])
				slot = 5;
		}
		else if(preferLeft)
		{
			// Group 0-2 tries 1 or 2 at random, then 1, then 2, with slot 0 last.
			slot = Math.random() > 0.5 ? 1 : 2;
			if(occupied[slot])
				slot = 1;
			if(occupied[slot])
				slot = 2;
			if(occupied[slot])
				slot = 0;
		}
		else if(preferRight)
		{
			// Group 6-8 tries 7 or 6 at random, then 7, then 6, with slot 8 last.
			slot = Math.random() > 0.5 ? 7 : 6;
			if(occupied[slot])
				slot = 7;
			if(occupied[slot])
				slot = 6;
			if(occupied[slot])
				slot = 8;
		}
		
		occupied[slot] = true;
		return slot;
	}

	private void updateEffects(int elapsed)
	{		
		// Every scenery timer and the tint tween advance each frame; only timers whose flag is now
		// set spawn sprites below.
		groundTimer.tick(elapsed);
		cloudTimer.tick(elapsed);
		iceTimer.tick(elapsed);
		tintTimer.tick(elapsed);
		this.spaceTimer.tick(elapsed);
		reserveTimerA.tick(elapsed);
		reserveTimerB.tick(elapsed);
		
		tint.advance(elapsed);
		
		if(groundTimer.getFlag())
		{
			if(!(Math.random() > .5))
			{
				// random*10*363/5 spans 0 to 726, so tempX falls between -421 and about 325.
				// spread, 0 to 19, shifts the second row sideways.
				int tempX = (int)(Math.random() * 10 * 363 / 5 - 363 - 48 + 20* Math.random() - 10), spread = (int)(Math.random()*20);
				// Six candidates in two rows of three, each shown with even odds, using sprites 35
				// to 38 in turn. For example, i=4 is sprite 35 at x = tempX + 70 + spread and y =
				// -70 minus up to 30.
				for(int i = 0; i < 6; ++i)
				{
					if(Math.random() > .5)
					{
						PoolableSprite p = PoolableSprite.obtain(35 + (i%4));
						p.setScale(1.5f, 1.5f);
						if(Math.random() > .66)
							p.setScale(2f, 2f);
						p.setRotation((float)Math.random() * 25);
						Scroller d = new Scroller(p, false);
						d.primaryTween.setImmediate(tempX + (i % 3) * 70 + ((i / 3)) * spread);
						d.secondaryTween.setImmediate(0 - (i / 3) * 70 - (int)(Math.random() * 30));
						master.queueAttach(d);
					}
				}
				// Both ground branches schedule the next ground event 1500 to 2000 ms later.
				groundTimer.startTimer((int)(1500 + Math.random() * 500));	
			}
			else
			{
				// Same range as tempX, about -421 to 325.
				int baseX = (int)(Math.random() * 10 * 363 / 5 - 363 - 48 + 20* Math.random() - 10);
				int sideX;
				// The side sprite sits 175 toward the centre from baseX, e.g. 200 gives 25 and -300
				// gives -125.
				if(baseX > 0)
					sideX = baseX - 175;
				else
					sideX = baseX + 175;
				
				// 70% chance of sprite 35; otherwise, on levels with huts only, sprite 40.
				if(Math.random() > .3)
				{
					PoolableSprite p = PoolableSprite.obtain(35);
					Scroller d = new Scroller(p, false);
					d.primaryTween.setImmediate(sideX);
					d.secondaryTween.setImmediate((float)(Math.random() - .5) * 80f);
					p.setScale(1.5f, 1.5f);
					master.queueAttach(d);
				}
				else if(huts)
				{
					PoolableSprite p = PoolableSprite.obtain(40);
					p.setBlend((int)(Math.random() * 2.99));
					Scroller d = new Scroller(p, false);
					d.primaryTween.setImmediate(sideX);
					d.secondaryTween.setImmediate((float)Math.random() * -40 - 30);
					p.setScale(2f, 2f);
					master.queueAttach(d);
				}
				
				// The main sprite at baseX is 39 with one of four blends on hut levels, and 40
				// with one of three blends otherwise.
				if(huts)
				{
					PoolableSprite p = PoolableSprite.obtain(39);
					Scroller d = new Scroller(p, false);
					d.primaryTween.setImmediate(baseX);
					d.secondaryTween.setImmediate(0);
					p.setBlend((int)(Math.random() * 3.99));
					p.setScale(2f, 2f);
					master.queueAttach(d);
				}
				else
				{
					PoolableSprite p = PoolableSprite.obtain(40);
					p.setBlend((int)((0 + Math.random() * 2.99)));
					Scroller d = new Scroller(p, false);
					d.primaryTween.setImmediate(baseX);
					d.secondaryTween.setImmediate((float)(Math.random() - .5) * 80f);
					p.setScale(2f, 2f);
					master.queueAttach(d);
				}
					
				groundTimer.startTimer((int)(1500 + Math.random() * 500));
			}
		}
		
		if(iceTimer.getFlag())
		{
			PoolableSprite p = PoolableSprite.obtain(33);
			p.setBlend((int)(Math.random() * 3.99));
			Scroller d = new Scroller(p, false);
			// Ice spreads across x ±350 and y ±40.
			d.primaryTween.setImmediate((float)(Math.random() - .5) * 700f);
			d.secondaryTween.setImmediate((float)(Math.random() - .5) * 80f);
			// Scale 2 three times in four; otherwise 3 or 4 with even odds.
			p.setUniformScale(Math.random() > .75 ? (Math.random() > .5 ? 4 : 3) : 2);
			master.queueAttach(d);
					
			// The next ice sprite waits 400 ms per unit of the sprite's offset Z plus up to 2200 ms.
			iceTimer.startTimer((int)(p.getOffsetZ() * 400f + Math.random() * 2200));
		}
		
		// Two cloud bands at x -590 and 610, each flipped half the time, are added again every
		// 2000 to 2200 ms.
		if(cloudTimer.getFlag())
		{
			PoolableSprite p;
			{
				p = PoolableSprite.obtain(34);
				
				Scroller d = new Scroller(p, true);
				d.secondaryTween.setImmediate(-256 );
				d.primaryTween.setImmediate(-590);
				p.setScale(2f, 2.75f);
				p.setRotation(Math.random() > .5 ? 180 : 0);
				master.queueAttach(d);
			}
			
			{
				p = PoolableSprite.obtain(34);
				
				Scroller d = new Scroller(p, true);
				d.secondaryTween.setImmediate(-256 );
				d.primaryTween.setImmediate(610);
				p.setRotation(Math.random() > .5 ? 180 : 0);
				p.setScale(2f, 2.75f);
				master.queueAttach(d);
			}
			
			cloudTimer.startTimer((int) (2000 + Math.random() * 200));
		}
		
		if(tintTimer.getFlag())
		{	
			// tint starts at 0, so the first swing heads to -0.025, and each later firing turns it
			// the other way. The 6000 ms spacing exceeds the 5000 passed to setOver.
			if(tint.getValue() < 0)
				tint.setOver(0.025f, 0, 5000);
			else
				tint.setOver(-0.025f, 0, 5000);
			
			tintTimer.startTimer(6000);
		}
		
		if(levelType == PULSING_SKY)
		{
			// For example, a tint of -0.025 gives .183, .096, .376.
			skyColor.a(.208f + tint.getValue(), .121f + tint.getValue(), .401f + tint.getValue());
			layer.setBackground(skyColor);
		}
		
		if(spaceTimer.getFlag())
		{
			// A fresh sprite 43 slides in at y -300, the first 500 ms after onInit and then every
			// 35000 ms.
			PoolableSprite p = PoolableSprite.obtainWithLoop(43, false);
			SlideEffect d = new SlideEffect(p, false);
			p.setScale(1.6f,1.6f);
			d.secondaryTween.setImmediate(-300f);
			d.primaryTween.setImmediate(0);
			master.queueAttach(d);
			spaceTimer.startTimer(35000);
		}
	}
	
    @Override
    protected void onReset()
    {
    }

    @Override
    protected void onUpdate(int elapsed)
    {	
    	// Each frame handles, in order, a Boss wave, any Bosses due in the burst, at most one
    	// script step, and then the scenery.
    	spawnTimer.tick(elapsed);
    	burstTimer.tick(elapsed);
    	scriptTimer.tick(elapsed);
    	
    	if(spawnTimer.getFlag())
    	{
    		// The wave runs once: its flag is cleared and it is re-armed at the end with the
    		// plan's interval, for example 5000 ms on level 0.
    		spawnTimer.setImmediate(false);
    		burstTimer.setImmediate(true);
    		burstCount = bossPlans[levelIndex][BOSS_ENEMIES];
    		// The plan's variant applies only when GameState.difficulty is above zero.
    		variant = GameState.difficulty > 0 ? bossPlans[levelIndex][BOSS_ENEMY_LIMIT] : 0;	
    		boolean stop = false;
    		do
    		{
    			// Draws a pattern from 0 to Boss.durations.length - 1 and retries until the plan
    			// flag at 3 + pattern is nonzero. For example, level 0's flags 0,0,0,1,1,0,0 let
    			// only patterns 3 and 4 through.
    			pattern = (int)(Math.random() * (Boss.durations.length - 1 + 0.99));
    			if(bossPlans[levelIndex][3 + pattern] != 0)
    					break;
    		}
    		while(stop == false);
    		
    		// A STATE_FIRE burst is twice as long, for example 10 Bosses instead of 5.
    		if(pattern == Boss.STATE_FIRE)
    			burstCount *= 2;
    		// side alternates per wave and is 1 for the first.
    		side = (side + 1) % 2;
    		spawnTimer.setFor(true, bossPlans[levelIndex][BOSS_SPAWN]);
    	}
    	
    	// With burstCount 5 the loop creates Bosses carrying 4, 3, 2, 1 and 0. It re-arms
    	// burstTimer with the pattern's duration between them and leaves it cleared after the
    	// last.
    	while(burstTimer.getFlag())
    	{
    		burstTimer.setImmediate(false);
    		burstCount--;
    		
    		Boss boss = new Boss(pattern, side, variant, burstCount);
			master.queueAttach(boss);
    		
    		if(burstCount > 0)
    		{
    			burstTimer.setFor(true, Boss.durations[pattern]);
    		}
    	}
    	
    	// Once scriptPos passes the row's end the script does nothing more. A step whose condition
    	// fails leaves the flag set, so it is tried again next frame.
    	if(scriptTimer.getFlag() && scriptPos < scripts[levelIndex].length)
    	{
    		// Logs enemyCount and the four ints of the step about to be tried.
    		Log.i("ENEMYCOUNT+COMMAND", enemyCount + ":" + scripts[levelIndex][scriptPos]+","+scripts[levelIndex][scriptPos+1]+","+scripts[levelIndex][scriptPos+2]+","+scripts[levelIndex][scriptPos+3]);
    		if(scripts[levelIndex][scriptPos] == 1 ||
    			scripts[levelIndex][scriptPos] == 2)
    		{
	    		if(enemyCount < enemyLimit)
	    		{
	    			scriptTimer.setImmediate(false);
	    			// arg1 + floor(random * (arg2 - arg1 + 0.99)) gives an integer from arg1 to
	    			// arg2. For example, 1, 0, 1 yields 0 or 1, and 1, 6, 6 always yields 6.
	    			int slot = scripts[levelIndex][scriptPos + 1] + (int)(Math.random() * (scripts[levelIndex][scriptPos + 2] - scripts[levelIndex][scriptPos + 1] + 0.99));
		    		flankSide = (flankSide + 1) % 2;
		    		// Opcode 2 differs from 1 only in the true passed to Boss2.
		    		Boss2 boss2 = new Boss2(this, slot, flankSide, scripts[levelIndex][scriptPos] == 2);
					master.queueAttach(boss2);
	    			enemyCount++;		
	    			scriptTimer.setFor(true, scripts[levelIndex][scriptPos + 3]);
	    			scriptPos += 4;
	    		}
	    		
    		}
    		else if(scripts[levelIndex][scriptPos] == 4)
    		{
    			scriptTimer.setImmediate(false);
    			// Boss3 steps ignore enemyLimit. Argument 0 counts as three enemies and any other
    			// as five, so a later opcode 0 or 101 waits for that many onEnemyDown calls.
    			Boss3 boss3 = new Boss3(scripts[levelIndex][scriptPos + 1], this);
				master.queueAttach(boss3);
				
				if(scripts[levelIndex][scriptPos + 1] == 0)
					enemyCount += 3;
				else 
					enemyCount += 5;
				
    			scriptTimer.setFor(true, scripts[levelIndex][scriptPos + 3]);
    			scriptPos += 4;
    		}
    		else if(scripts[levelIndex][scriptPos] == 3)
    		{
    			scriptTimer.setImmediate(false);
    			// Opcode 3 Bosses use STATE_CHARGE plus the argument, a random side and the last
    			// wave's variant. They are never added to enemyCount, so they never hold back
    			// opcode 0 or 101.
    			Boss boss = new Boss(Boss.STATE_CHARGE + scripts[levelIndex][scriptPos + 1], (Math.random() > .5  ? 0 : 1), variant, 0);
				master.queueAttach(boss);
				
    			scriptTimer.setFor(true, scripts[levelIndex][scriptPos + 3]);
    			scriptPos += 4;
    		}
    		else if(scripts[levelIndex][scriptPos] == 0)
    		{
    			
    			if(enemyCount <= 0)
    			{
	    			scriptTimer.setImmediate(false);
	    			// For example, 0, 2, 0, 7000 waits for enemyCount to reach zero or below, then
	    			// lets two script enemies live at once, and runs the next step 7000 ms later.
	    			enemyLimit = scripts[levelIndex][scriptPos + 1];
	    			scriptTimer.setFor(true, scripts[levelIndex][scriptPos + 3]);
	    			scriptPos += 4;
	    			// Resetting to zero drops any negative count left by extra onEnemyDown calls.
	    			enemyCount = 0;
    			}
    		}
    		else if(scripts[levelIndex][scriptPos] == 5)
    		{
    			// Banner steps restart scriptTimer for the step's delay and spawnTimer for 500 ms
    			// more. For example, 5, 0, ..., 3000 gives 3000 and 3500.
    			spawnTimer.startTimer(scripts[levelIndex][scriptPos + 3] + 500);
    			scriptTimer.startTimer(scripts[levelIndex][scriptPos + 3]);
    			// Argument 1 picks the waveTexts entry and argument 2 the placement passed to
    			// Banner.
    			if(waveTexts[levelIndex][scripts[levelIndex][scriptPos + 1]] == "RANDOM")
    			{
    				Banner banner = new Banner(taunts[(int)(taunts.length * 0.99 * Math.random())], scripts[levelIndex][scriptPos + 3], scripts[levelIndex][scriptPos + 2]);
        			master.queueAttach(banner);
    			}
    			else
    			{
	    			Banner banner = new Banner(waveTexts[levelIndex][scripts[levelIndex][scriptPos + 1]], scripts[levelIndex][scriptPos + 3], scripts[levelIndex][scriptPos + 2]);
	    			master.queueAttach(banner);
    			}
    			
    			scriptPos += 4;
    		}
    		else if(scripts[levelIndex][scriptPos] == 100)
    		{
    			// Boss waves stay off while choices are open and are switched back on at once when
    			// the step completes.
    			spawnTimer.setImmediate(false);
    			
    			// While wavePhase is 1 or 3 the step only repeats every 1000 ms, waiting for
    			// onTouch.
    			scriptTimer.startTimer(1000);
    			// Choices appear only when GameState.hasWeapons. Phase 0 shows codes 0 to 3 and
    			// onTouch moves to phase 2. Phase 2 shows codes 4 to 7 and onTouch moves to 4.
    			// Without the weapons pack the step passes straight through.
    			if(GameState.hasWeapons)
    			{
	    			if(wavePhase == 0)
	    			{
	    				wavePhase = 1;
	    				for(int i = 0; i < 4; ++i)
	    				{
	    					PoolableSprite p = PoolableSprite.obtainWithLoop(55, false);
	    					p.setBlend(i);
	    					p.setUniformScale(1.5f);
	    					Flasher flasher = new Flasher(p, this, i);
	    					// Flashers sit at x 200, 333, 466 and 600, from integer division of
	    					// i*800 by 6. They rise to 280 for the outer two and 240 for the inner
	    					// two over 500.
	    					flasher.primaryTween.setImmediate(200 + i * 800 / 6);
	    					flasher.secondaryTween.setOverFrom(0f, 240 + ((i == 0) || (i == 3) ? 40 : 0), 0, 500);
	    					master.queueAttach(flasher);
	    					flashers[i] = flasher;
	    				}
	    			}
	    			else if(wavePhase == 2)
	    			{
	    				wavePhase = 3;
	    				for(int i = 0; i < 4; ++i)
	    				{
	    					PoolableSprite p = PoolableSprite.obtainWithLoop(55, false);
	    					p.setBlend(i + 4);
	    					p.setUniformScale(1.5f);
	    					Flasher flasher = new Flasher(p, this, i + 4);
	    					flasher.primaryTween.setImmediate(200 + i * 800 / 6);
	    					flasher.secondaryTween.setOverFrom(0f, 240 + ((i == 0) || (i == 3) ? 40 : 0), 0, 500);
	    					master.queueAttach(flasher);
	    					// The second set overwrites the first set's entries, so onTouch only
	    					// checks the current four.
	    					flashers[i] = flasher;
	    				}
	    			}
    			}
    			
    			if(wavePhase >= 4 || !GameState.hasWeapons)
    			{
	    			scriptTimer.setFor(true, this.scripts[levelIndex][scriptPos + 3]);
	    			spawnTimer.setImmediate(true);
	    			scriptPos += 4;
    			}
    		}
    		else if(scripts[levelIndex][scriptPos] == 101)
    		{
    			// Unlike opcode 0, this step needs exactly zero, and it also stops Boss waves
    			// before the closing steps.
    			if(enemyCount == 0)
    			{
	    			spawnTimer.setImmediate(false);
	    			scriptTimer.startTimer(scripts[levelIndex][scriptPos + 3]);
	    			scriptPos += 4;
    			}
    		}
    		else if(scripts[levelIndex][scriptPos] == 102)
    		{
    			// Progress is set to complete, so the update below no longer runs.
    			GameState.elapsed = 1;
    			master.finishWave(false);
    		}
    		
    		if(GameState.elapsed < 1)
    		{
    			// Progress leaves out the first 12 ints, the first three steps. For example, level
    			// 1 has 56 ints, so scriptPos 34 gives 22/44 = 0.5, and before the fourth step the
    			// value is negative.
    			GameState.elapsed = (float)(scriptPos - 12) / (scripts[levelIndex].length - 12);
    		}
    	}
    	
    	// Scenery runs every frame, whether or not a script step ran.
    	updateEffects(elapsed);
    }
}
