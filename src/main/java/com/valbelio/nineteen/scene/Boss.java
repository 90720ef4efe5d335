/*
 * Enemy entity whose state number, fixed at construction, picks both its setup in onInit and its
 * per-frame motion in onUpdate. onInit obtains and attaches the main sprite (plus an effect sprite
 * in some states), sets start positions and tweens, and sets hitsLeft. onUpdate advances swing and
 * bob, turns them into positions through sine offsets or reads the position tweens directly, moves
 * the sprites, and destroys the boss once that state's driving tween stops. Hits arrive through
 * getAttributeAt with index 1 and lower hitsLeft, while a direct collision destroys it at once.
 * Both death paths queue spark and burst entities on master.
 */
package com.valbelio.nineteen.scene;

import com.valbelio.gameengine.GameEntity;

public final class Boss extends GameEntity {
	private static int STATE_RISE = 0, STATE_SWOOP = 1, STATE_LUNGE = 2, STATE_SPIN = 3
	, STATE_BOUNCE = 4, STATE_DROP = 5;
	protected static int STATE_FIRE = 6, STATE_CHARGE = 100;
	private static int STATE_RUSH = 101;
	protected static int[] durations = {600, 600, 700, 100, 300, 500, 500};
	private static int DIR_LEFT = 0, DIR_RIGHT = 1;
	private static int effectSpeed = 300;

	/**
	 * state picks the branch in every method. side is compared only with DIR_LEFT, so any other
	 * value takes the right-hand path. phase shifts start positions in SPIN and BOUNCE and gates
	 * the LUNGE retarget.
	 */
	private int state, side, hitsLeft, phase;

	/**
	 * Both are captured in onInit from the position at that moment. They are the centres that the
	 * swing and bob sine offsets are added to.
	 */
	private float baseY, targetX;

	/**
	 * swing is a sine angle for the x offset in RISE, DROP, SWOOP and LUNGE. In SPIN it holds the
	 * x position itself, and in BOUNCE it is a one-shot trigger.
	 */
	private com.valbelio.gameengine.FloatTween swing = new com.valbelio.gameengine.FloatTween(0);
	/**
	 * bob is the sine angle for the y offset or x sway, and in RISE, DROP, SWOOP, LUNGE and BOUNCE
	 * its end also ends the boss's life.
	 */
	private com.valbelio.gameengine.FloatTween bob = new com.valbelio.gameengine.FloatTween(0);

	/**
	 * effect is null in DROP, FIRE, CHARGE and RUSH, and in SPIN and BOUNCE on mission 1, so
	 * onReset and onDetach check it first.
	 */
	private com.valbelio.gameengine.PoolableSprite effect;
	private int variant;

	/**
	 * The variant argument replaces the 1 set first, while the inherited facing is pinned to 2. A
	 * positive variant gives the tougher variant: more hits and shorter paths.
	 */
	public Boss(int state, int side, int variant, int phase) {
		super(GameState.gameObjects, GameState.scene, null);

		this.variant = 1;

		this.facing = 2;
		this.priority = 3;

		this.state = state;
		this.side = side;
		this.phase = phase;
		this.variant = variant;
	}

	@Override
	protected final void onInit() {
		if (state == Boss.STATE_RISE || state == Boss.STATE_DROP) {

			if (state == Boss.STATE_RISE) {

				sprite = com.valbelio.gameengine.PoolableSprite.obtain(8);
				effect = com.valbelio.gameengine.PoolableSprite.obtain(9);

				effect.attachTo(layer, 4);
				sprite.attachTo(layer, 4);

				effect.setUniformScale(1.25f);
				sprite.setFrame(100);

			} else if (state == Boss.STATE_DROP) {

				sprite = com.valbelio.gameengine.PoolableSprite.obtain(16);

				sprite.attachTo(layer, 4);
			}

			sprite.setUniformScale(1.25f);

			// This places the swing centre 157.5 away from the current x. For example, x 0 with
			// side left gives targetX -157.5.
			targetX = side == Boss.DIR_LEFT ? primaryTween.getValue()-157.5f :
										  primaryTween.getValue()+157.5f;
			baseY = secondaryTween.getValue();

			// The sign of targetX, not side, picks the swing direction. DROP runs 8000 against
			// RISE's 6000.
			swing.setOver(targetX > 0 ? 7.065f : -7.065f, 0, (int)(state == Boss.STATE_RISE ? 6000 : 8000));
			bob.setOver(3.14f, 0, (int)(state == Boss.STATE_RISE ? 6000 : 8000));

			hitsLeft = 5;

			// DROP takes 20 hits with a positive variant, or 16 otherwise, instead of 5.
			if (state == Boss.STATE_DROP)
				hitsLeft = variant > 0 ? 20 : 16;

		} else if (state == Boss.STATE_SWOOP || state == Boss.STATE_LUNGE) {

			sprite = com.valbelio.gameengine.PoolableSprite.obtain(8);
			effect = com.valbelio.gameengine.PoolableSprite.obtain(10);

			effect.attachTo(layer, 4);
			sprite.attachTo(layer, 4);

			sprite.setUniformScale(1.25f);
			effect.setUniformScale(1.25f);

			sprite.setFrame(100);

			targetX = side == Boss.DIR_LEFT ? primaryTween.getValue()-280.0f :
						   	      primaryTween.getValue()+280.0f;

			// LUNGE in phases 0 to 2 keeps only the side from the first targetX and re-centres 140
			// from master's target x. Example: x 100 with side left gives -180, which is below 0,
			// so targetX becomes master.getTargetX()-140.
			if (state == Boss.STATE_LUNGE && phase < 3) {

				if (targetX < 0)
					targetX = master.getTargetX()-140.0f;
				else
					targetX = master.getTargetX()+140.0f;

			}

			baseY = secondaryTween.getValue();

			// The sign convention is reversed from RISE/DROP: a negative targetX gets a positive
			// swing.
			swing.setOver(targetX < 0 ? 3.14f : -3.14f,
										0,
										(int) (variant > 0 && state == Boss.STATE_LUNGE ? 6000 : 7000)
			);

			// Ending bob at 6.28 runs the sine a full cycle. Traced: y reaches baseY+723.2 at 1.57
			// and baseY-723.2 at 4.71.
			bob.setOver(6.28f, 0, (int)(variant > 0 && state == Boss.STATE_LUNGE ? 6000 : 7000));

			hitsLeft = 5;

		} else if (state == Boss.STATE_SPIN) {

			// Mission 1 uses sprite 17 with no effect sprite, so effect stays null and every
			// later use is null-checked.
			boolean jellyfish = GameState.mission == 1;

			sprite = com.valbelio.gameengine.PoolableSprite.obtain(jellyfish ? 17 : 8);

			if (!jellyfish) {

				effect = com.valbelio.gameengine.PoolableSprite.obtain(10);
				effect.attachTo(layer, 4);
			}

			sprite.attachTo(layer, 4);

			// Frame 100 is set only on sprite 8, the one paired with an effect sprite.
			if (effect != null) {

				effect.setUniformScale(1.25f);
				sprite.setFrame(100);
			}

			sprite.setUniformScale(1.25f);

			// In SPIN, swing holds x directly. Phase 0 left starts at -350 and moves to -315 over
			// 7000. Phase 2 right starts at 140 and moves to 140-210 = -70.
			if (side == Boss.DIR_LEFT) {
				swing.setImmediate((-0.5f+(float)phase*0.15f)*700.0f);
				if (state == Boss.STATE_SPIN)
					swing.setOver(swing.getValue()+(0.05f+0.125f*(float)phase)*700.0f, 0, 7000);
			} else {
				swing.setImmediate((0.5f-(float)phase*0.15f)*700.0f);
				if (state == Boss.STATE_SPIN)
					swing.setOver(swing.getValue()-(0.05f+0.125f*(float)phase)*700.0f, 0, 7000);
			}

			// This y tween also sets the lifetime: onUpdate destroys the boss when it stops.
			secondaryTween.setOver(secondaryTween.getValue()+1250.0f, 0, 7000);

			// bob reaching 20 gives a little over three sine cycles of ±87.5 x sway around swing.
			bob.setOver(20.0f, 0, 7000);

			hitsLeft = variant > 0 ? 11 : 5;

		} else if (state == Boss.STATE_BOUNCE) {

			boolean jellyfish = GameState.mission == 1;

			sprite = com.valbelio.gameengine.PoolableSprite.obtain(jellyfish ? 17 : 8);

			if (!jellyfish) {
				effect = com.valbelio.gameengine.PoolableSprite.obtain(10);
				effect.attachTo(layer, 4);
			}

			sprite.attachTo(layer, 4);

			if (effect != null) {

				effect.setUniformScale(1.25f);
				sprite.setFrame(100);
			}

			sprite.setUniformScale(1.25f);

			// In BOUNCE, x slides on its own tween. Phase 1 left goes from -280 to -280+122.5 =
			// -157.5 over 5000.
			if (side == Boss.DIR_LEFT) {
				primaryTween.setImmediate((-0.6f+(float)phase*0.2f)*700.0f);
				primaryTween.setOver(primaryTween.getValue()+(0.05f+0.125f*(float)phase)*700.0f, 0, 5000);
			} else {
				primaryTween.setImmediate((0.6f-(float)phase*0.2f)*700.0f);
				primaryTween.setOver(primaryTween.getValue()-(0.05f+0.125f*(float)phase)*700.0f, 0, 5000);
			}

			baseY = secondaryTween.getValue();

			// bob runs 0 to 3.14 over 6000, so y arcs out and back, and the boss dies when bob
			// stops.
			bob.setOver(3.14f, 0, 6000);

			// reaching 1 triggers a single shot in onUpdate
			swing.setOver(1, 0, 3600);

			hitsLeft = variant > 0 ? 11 : 5;

		} else if (state == Boss.STATE_FIRE) {

			sprite = com.valbelio.gameengine.PoolableSprite.obtain(21);

			sprite.attachTo(layer, 4);

			// The random scale is drawn from 1.5 up to 2.25.
			sprite.setUniformScale((float)(1.5+Math.random()*0.75));

			// The starting x is random in -350 up to 350.
			primaryTween.setImmediate((float)(Math.random()-0.5)*700.0f);

			secondaryTween.setOver(secondaryTween.getValue()+1250.0f, 0, 2500);

			hitsLeft = variant > 0 ? 16 : 10;

		} else if (state == Boss.STATE_CHARGE || state == Boss.STATE_RUSH) {

			sprite = com.valbelio.gameengine.PoolableSprite.obtain(22);

			sprite.attachTo(layer, 4);

			sprite.setUniformScale(1.5f);

			// The boss crosses from one edge at ±700 to the other. A positive variant makes the
			// crossing faster, and the end of this tween destroys it.
			if (side == Boss.DIR_LEFT)
				primaryTween.setOverFrom(-700.0f, 700.0f, 0, variant > 0 ? 8000 : 10000);
			else
				primaryTween.setOverFrom(700.0f, -700.0f, 0, variant > 0 ? 8000 : 10000);

			// A fixed y of 500 lies inside the 304 to 800 band where getAttributeAt counts hits.
			secondaryTween.setImmediate(500.0f);

			hitsLeft = variant > 0 ? 27 : 18;
		}
	}

	@Override
	protected final void onCollide(GameEntity other) {

		// Passes 1.0 as the factor for index 1, the index these classes' getAttributeAt treats as
		// a hit.
		other.getAttributeOr(1, 1.0f);

		GameState.soundManager.playSound(4);

		Burst flash = new Burst(Burst.KIND_FLASH, primaryTween.getValue()+(float)(Math.random()-0.5)*15.0f, secondaryTween.getValue()+48.0f, 30.0f, 30.0f);
		master.queueAttach(flash);

		for (int i = 0; i < 3; i++) {

			// Each spark gets a random angle of 90 to 270 and a starting scale of 0.8 to 1.3.
			Spark spark = new Spark(primaryTween.getValue(), secondaryTween.getValue()-30.0f, Boss.effectSpeed, 0.8f+(float)(0.5*Math.random()), (float)(90+Math.random()*180), 1.2f);

			master.queueAttach(spark);
		}

		Burst burst = new Burst(Burst.KIND_BURST, primaryTween.getValue(), secondaryTween.getValue(), 0, Boss.effectSpeed);

		master.queueAttach(burst);

		// The boss is destroyed on any collision, whatever hitsLeft is.
		destroy();
	}

	@Override
	protected final void onReset() {

		sprite.stopAnimation();
		sprite.reset();
		sprite.detach();

		if (effect != null) {

			effect.stopAnimation();
			effect.reset();
			effect.detach();
		}
	}

	@Override
	protected final void onDetach() {

		// Only the effect sprite is recycled here.
		if (effect != null)
			com.valbelio.gameengine.PoolableSprite.recycle(effect);
	}

	@Override
	protected final float getAttributeAt(int index, float factor, float value) {

		// Index 1 is a hit worth factor, counted only while y lies strictly between 304 and 800.
		// The compound assignment truncates: hitsLeft 5 hit for 1.5 becomes 3. Always returns 0.
		if (index == 1) {

			if (secondaryTween.getValue() > 304.0f && secondaryTween.getValue() < 800.0f) {

				hitsLeft -= factor;

				if (hitsLeft > 0)
					return 0;

				GameState.soundManager.playSound(4);

				for (int i = 0; i < 2; i++) {

					Spark spark = new Spark(primaryTween.getValue(), secondaryTween.getValue()-30.0f, Boss.effectSpeed, 0.8f+(float)(0.5*Math.random()), (float)(90+Math.random()*180), 1.2f);

					master.queueAttach(spark);
				}

				Burst burst = new Burst(Burst.KIND_BURST, primaryTween.getValue(), secondaryTween.getValue(), 0, Boss.effectSpeed, 1.25f, (int)(Math.random()*360));

				master.queueAttach(burst);

				destroy();

				// The orb's side follows state (CHARGE gives left, RUSH gives right), not side.
				// The orb is built after destroy() and still reads this boss's position tweens.
				if (state == Boss.STATE_CHARGE || state == Boss.STATE_RUSH) {

					Orb orb = new Orb(
						state == Boss.STATE_CHARGE ? Orb.SIDE_LEFT : Orb.SIDE_RIGHT,
						primaryTween.getValue(), secondaryTween.getValue()+50.0f
					);

					master.queueAttach(orb);
				}
			}
		}

		return 0;
	}

	@Override
	protected final void onUpdate(int elapsed) {

		// Both tweens advance before positions are derived, so this frame's elapsed time is
		// reflected.
		swing.advance(elapsed);
		bob.advance(elapsed);

		if (state == Boss.STATE_RISE || state == Boss.STATE_DROP) {

			// The x amplitude is 700/3, about 233.3. Because bob stays between 0 and 3.14,
			// sin(bob) never goes negative. y therefore stays at or beyond baseY and peaks at
			// baseY+641.6 near bob 1.57.
			primaryTween.setImmediate(targetX+(float)(Math.sin(swing.getValue()))*700.0f/3.0f);
			secondaryTween.setImmediate(baseY+(float)(Math.sin(bob.getValue()))*641.6f);

			sprite.setPosition(primaryTween.getValue(), secondaryTween.getValue());

			if (effect != null)
				effect.setPosition(primaryTween.getValue(), secondaryTween.getValue());

			if (!bob.isRunning())
				destroy();

		} else if (state == Boss.STATE_SWOOP || state == Boss.STATE_LUNGE) {

			primaryTween.setImmediate(targetX+(float)Math.sin(swing.getValue())*700.0f/3.0f);
			secondaryTween.setImmediate(baseY+(float)Math.sin(bob.getValue())*723.19995f);

			sprite.setPosition(primaryTween.getValue(), secondaryTween.getValue());
			// There is no null check here because SWOOP and LUNGE always obtain an effect sprite
			// in onInit.
			effect.setPosition(primaryTween.getValue(), secondaryTween.getValue());

			if (!bob.isRunning())
				destroy();

		} else if (state == Boss.STATE_SPIN) {

			// x is swing plus a sway of sin(bob)*87.5. Example: swing -350 with bob at 1.57 gives
			// -262.5.
			primaryTween.setImmediate((float)(swing.getValue()+Math.sin(bob.getValue())*700.0*0.125));

			sprite.setPosition(primaryTween.getValue(), secondaryTween.getValue());

			if (effect != null)
				effect.setPosition(primaryTween.getValue(), secondaryTween.getValue());

			if (!secondaryTween.isRunning())
				destroy();

		} else if (state == Boss.STATE_BOUNCE) {

			// Only y is computed here; x comes from the primaryTween slide set in onInit.
			secondaryTween.setImmediate(baseY+(float)Math.sin(bob.getValue())*521.6f);

			sprite.setPosition(primaryTween.getValue(), secondaryTween.getValue());

			if (effect != null)
				effect.setPosition(primaryTween.getValue(), secondaryTween.getValue());

			// The exact compare matches once swing reaches its end value of 1. Setting it to 2
			// stops it from matching again. With a positive variant the shot always fires;
			// otherwise half the time.
			if (swing.getValue() == 1.0f) {

				swing.setImmediate(2);

				if (Math.random() < 0.5 || variant > 0) {

					// The local sprite shadows the field. The shot uses speed 333 and angle 180,
					// so it flies about 1000 along +y over 3003 ms.
					com.valbelio.gameengine.PoolableSprite sprite = com.valbelio.gameengine.PoolableSprite.obtain(26);

					Shot shot = new Shot(333, 1.0f, 180.0f, sprite);

					shot.primaryTween.setImmediate(primaryTween.getValue());
					shot.secondaryTween.setImmediate(secondaryTween.getValue());

					shot.facing = 2;

					master.queueAttach(shot);
				}
			}

			if (!bob.isRunning())
				destroy();

		} else if (state == Boss.STATE_FIRE) {

			sprite.setPosition(primaryTween.getValue(), secondaryTween.getValue());

			if (!secondaryTween.isRunning())
				destroy();

		} else if (state == Boss.STATE_CHARGE || state == Boss.STATE_RUSH) {

			sprite.setPosition(primaryTween.getValue(), secondaryTween.getValue());

			if (!primaryTween.isRunning())
				destroy();
		}
	}

}
