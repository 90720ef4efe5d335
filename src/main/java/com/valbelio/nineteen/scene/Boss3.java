/*
 * Runs a boss fight as a state machine held in an IntTween: odd values are scheduled with setOver,
 * and when one arrives onUpdate swaps it for the next even value so that branch runs once before
 * scheduling the next odd value. The boss spawns Boss2 pairs, fires volleys of Shot and takes
 * damage only while unshielded. The variant decides which pairs appear and how the fight ends:
 * either moving back to y=20 and being destroyed, or looping Spark and Burst blasts before
 * finishing the wave.
 */
package com.valbelio.nineteen.scene;

import com.valbelio.gameengine.FlagTimer;
import com.valbelio.gameengine.FloatTween;
import com.valbelio.gameengine.GameEntity;
import com.valbelio.gameengine.IntTween;
import com.valbelio.gameengine.PoolableSprite;

/**
 * Boss with several variants, driven by a state machine.
 * 
 */
public final class Boss3 extends GameEntity {
	/**
	 * 680 in all; the phase checks use fractions of it, such as 510 for three quarters and 136 for
	 * one fifth.
	 */
	private static int MAX_HP = 170 * 4;
	private static int BURST_SIZE = 300;

	private PoolableSprite bodySprite;
	private PoolableSprite effectSprite;
	private int health = MAX_HP;
	private int phase = 0;
	private boolean shielded = true;
	private FlagTimer cycleTimer = new FlagTimer();
	private FloatTween effectFade = new FloatTween(0);
	private IntTween state = new IntTween();
	private FloatTween bobTimer = new FloatTween(0); //not really a timer, just nice for incrementing
	private Arena arena;
	private int variant;

	public Boss3(int variant, Arena arena) {
		super(GameState.gameObjects, GameState.scene,
				PoolableSprite.obtain(46));
		facing = 2;
		priority = 1;
		this.arena = arena;
		this.variant = variant;
	}

	@Override
	protected final void onInit() {
		Boss2.activeTurrets = 0;

		primaryTween.setImmediate(0);
		// Slides y from 20 to 300 over 10000, the same wait after which state 1 first fires.
		secondaryTween.setOverFrom(20, 300, 0, 10000);

		bodySprite = PoolableSprite.obtain(45);
		bodySprite.setUniformScale(2.5f);
		bodySprite.attachTo(layer, 3);

		sprite.setUniformScale(1.25f);
		sprite.attachTo(layer, 4);

		state.setOver(1, 10000, 0);
	}

	@Override
	protected final void onReset() {
		// effectSprite keeps its reference so onDetach can recycle it.
		arena.onEnemyDown(-1);
		sprite.reset();

		sprite.detach();
		bodySprite.reset();
		bodySprite.detach();
		if (effectSprite != null) {
			effectSprite.reset();
			effectSprite.detach();
		}
		sprite = null;
		bodySprite = null;
	}

	@Override
	protected final void onCollide(GameEntity other) {
	}

	@Override
	protected final void onDetach() {
		if (effectSprite != null)
			PoolableSprite.recycle(effectSprite);
	}

	@Override
	protected final float getAttributeAt(int index, float delta, float action) {
		// Only index 1 while unshielded hurts the boss; the float is subtracted from an int, so
		// health 680 hit by 2.7 becomes 677.
		if (index == 1 && !shielded) {
			health -= delta;
		}
		return 0;
	}

	@Override
	protected final void onUpdate(int delta) {
		bobTimer.advance(delta);
		effectFade.advance(delta);
		cycleTimer.tick(delta);

		if (!bobTimer.isRunning()) {
			// Each new leg aims 31.4 above the current value over 20000 to 30000, so the value
			// keeps rising and the sine below keeps cycling.
			bobTimer.setOver(bobTimer.getValue() + 31.4f, 0, (int) (20000 + 10000 * Math.random()));
		}

		state.advance(delta);

		bodySprite.setPosition(primaryTween.getValue(),
				secondaryTween.getValue());
		// The sine term is scaled by 1000 * 0.02, so the sprite swings at most 20 either way
		// around its offset of 70.
		sprite.setPosition(primaryTween.getValue(), secondaryTween.getValue()
				+ 70 + (float) Math.sin(bobTimer.getValue()) * 1000.0f * 0.02f);

		if (effectSprite != null) {
			effectSprite.setAlpha(effectFade.getValue());
		}

		if (state.getValue() == 1) {
			state.setImmediate(2);
			GameState.soundManager.vibrateLong();
			master.shakeCamera(20);
			
			// Variants 0, 1 and 4 spawn a pair with 11, variants 2 and 3 a pair with 13, and any
			// other variant none.
			if (variant == 0 || variant == 1 ||  variant == 4) {
				Boss2 boss2 = new Boss2(arena, 11, 0, false);
				master.queueAttach(boss2);
				Boss2 boss2B = new Boss2(arena, 11, 1, false);
				master.queueAttach(boss2B);
			} else if (variant == 2 || variant == 3) {
				Boss2 boss2 = new Boss2(arena, 13, 0, false);
				master.queueAttach(boss2);
				Boss2 boss2B = new Boss2(arena, 13, 1, false);
				master.queueAttach(boss2B);
			}

			state.setOver(3, 1000, 0);
		} else if (state.getValue() == 3) {
			state.setImmediate(2);
			if (phase == 0) {
				if (Arena.activeTurrets() > 0) {
					state.setOver(3, 1000, 10);
				} else if (health < MAX_HP * 3 / 4) {
					shielded = true;
					// Variant 0 leaves through 15 straight away; the others go to 13 for a second
					// pair and phase 1.
					if (variant == 0) state.setOver(15, 500, 0);
					else state.setOver(13, 500, 0);
				} else {
					state.setOver(5, (int) (3500 * Math.random()), 0);
				}
			} else if (phase == 1) {
				if (Arena.activeTurrets() > 0) {
					state.setOver(3, 1000, 10);
				} else if (variant == 1 && health < MAX_HP / 2) {
					shielded = true;
					state.setOver(15, 500, 10);
				} else if (variant == 2 && health < MAX_HP / 5) {
					shielded = true;
					state.setOver(15, 500, 10);
				} else if (variant == 3) {
					shielded = true;
					state.setOver(15, 500, 0);
				} else if (variant == 4 && health < 0) {
					shielded = true;
					
					cycleTimer.setFor(true, 15000);
					arena.stopSpawning();
					
					state.setOver(19, 500, 0);
				} else {
					state.setOver(5, (int) (2700 * Math.random()), 0);
				}
			}
		} else if (state.getValue() == 5 || state.getValue() == 7
				|| state.getValue() == 9 || state.getValue() == 11) {
			// Fire basic shots
			shielded = false;
			// Each shot state moves to its even successor and schedules the next odd one 200
			// later, so 5, 7, 9 and 11 make four shots before control returns to 3.
			state.setImmediate(state.getValue() + 1);
			GameState.soundManager.playSound(1);
			// The angle is 180 plus or minus up to 25, since 50 times a value in -0.5..0.5 spans
			// -25..25.
			Shot shot = new Shot(
					500,
					2,
					(int) (180 + 50.0d * (Math.random() - 0.5d)),
					PoolableSprite.obtain(48),
					Shot.TYPE_STRAIGHT);
			shot.primaryTween.setImmediate(primaryTween.getValue());
			shot.secondaryTween.setImmediate(secondaryTween.getValue() + 40);
			shot.facing = 2;
			master.queueAttach(shot);

			if (state.getValue() < 12) {
				state.setOver(state.getValue() + 1, 200, 10);
			} else {
				state.setOver(3, 250, 0);
			}
		} else if (state.getValue() == 13) {
			shielded = true;
			state.setImmediate(14);
			GameState.soundManager.vibrateLong();
			master.shakeCamera(20);
			
			if (variant == 0 || variant == 3) {
				Boss2 boss2 = new Boss2(arena, 11, 0, false);
				master.queueAttach(boss2);
				Boss2 boss2B = new Boss2(arena, 11, 1, false);
				master.queueAttach(boss2B);
			} else if (variant == 1) {
				Boss2 boss2 = new Boss2(arena, 13, 0, false);
				master.queueAttach(boss2);
				Boss2 boss2B = new Boss2(arena, 13, 1, false);
				master.queueAttach(boss2B);
			} else if (variant == 2 || variant == 4) {
				Boss2 boss2 = new Boss2(arena, 12, 0, false);
				master.queueAttach(boss2);
				Boss2 boss2B = new Boss2(arena, 12, 1, false);
				master.queueAttach(boss2B);
			}

			phase = 1;
			state.setOver(3, 500, 0);
		} else if (state.getValue() == 15) {
			shielded = true;
			state.setImmediate(16);
			secondaryTween.setOver(20, 3000, 10000);
			state.setOver(17, 10000, 10);
		} else if (state.getValue() == 17) {
			state.setImmediate(18);
			destroy();
		} else if (state.getValue() == 19) {
			shielded = true;
			state.setImmediate(20);
			
			state.setOver(21, (int) (Math.random() * 400f) + 200, 0);
		} else if (state.getValue() == 21) {
			state.setImmediate(22);
			GameState.soundManager.playSound(4);

			// The blast lands at a random x within 300 of 0 at the current y, with sparks jittered
			// by up to 20 in x and 40 in y and shifted by -30.
			int x = (int) ((Math.random() - 0.5) * 600f);
			int y = (int) secondaryTween.getValue();
			int jx = (int) (40 * (Math.random() - 0.5));
			int jy = (int) (80 * (Math.random() - 0.5));
			for (int i = 0; i < 3; i++) {
				Spark spark = new Spark(x + jx, y - 30 + jy, BURST_SIZE / 3,
						1.0f + (float) (0.8 * (Math.random())),
						(float) (360.0 * (Math.random())), 1.2f);
				master.queueAttach(spark);
			}
			Burst burst = new Burst(Burst.KIND_BURST, x, y, 0, BURST_SIZE,
					1.5f + (float) (0.4 * (Math.random())),
					(int) (360.0 * (Math.random())));
			master.queueAttach(burst);

			// The new value is acted on next update, so the loop repeats until the 15000 cycle
			// timer flags.
			if (cycleTimer.getFlag()) {
				// Transition to next section!
				state.setImmediate(23);
			} else {
				state.setImmediate(19);
			}
		} else if (state.getValue() == 23) {
			state.setImmediate(24);
			GameState.soundManager.playSound(4);

			effectSprite = PoolableSprite.obtain(49);
			effectSprite.setScale(9.0f, 5.0f);

			// 2280 * 0.25 places the effect at y=570; effectFade then brings its alpha from 0 to 1
			// over 3000, and state 25 ends the wave 6000 later.
			effectSprite.setPosition(0f, 2280 * 0.25f);
			effectFade.setOver(1, 0, 3000);

			effectSprite.attachTo(layer, 6);

			state.setOver(25, 6000, 10);
		} else if (state.getValue() == 25) {
			state.setImmediate(26);
			destroy();
			master.finishWave(false);
		}
	}
}
