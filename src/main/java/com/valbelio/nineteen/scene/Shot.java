/*
 * Projectile that flies 1000 units along a direction derived from its angle, with a flight time of
 * 1,000,000/speed ms. onInit builds the pathX and pathY tweens from the start position. onUpdate
 * advances them, adds a type-specific offset, writes the result to the position tweens and sprite,
 * and destroys the shot when pathY stops. Hits through getAttributeAt lower health. A collision
 * hands damage to the other entity and always destroys the shot. TYPE_SPLIT releases two slower
 * TYPE_STRAIGHT children on death or contact. The static flipSign is shared by every shot and
 * flips after each ZIGZAG or SINE launch, so successive shots alternate sides.
 */
package com.valbelio.nineteen.scene;

import com.valbelio.gameengine.GameEntity;

public final class Shot extends GameEntity {

	public static int TYPE_STRAIGHT = 1, TYPE_SINE = 2, TYPE_ZIGZAG = 3, TYPE_SPLIT = 4;
	private static int effectSpeed = 300, flipSign = 1;
	
	/**
	 * armed becomes true in onInit when health is positive. It then picks the sprite layer and the
	 * collision effects.
	 */
	private boolean armed;
	/**
	 * health stays 0 unless the type is ZIGZAG or SPLIT, which start at 1.
	 */
	public int health;
	private int speed;
	private float dirX, dirY, damage;

	/**
	 * gravity is created only for STRAIGHT, SINE and SPLIT. While present, it replaces the sprite
	 * rotation every frame, including the angle added in the constructor.
	 */
	private com.valbelio.gameengine.FloatTween gravity = null;
	private com.valbelio.gameengine.FloatTween pathX = new com.valbelio.gameengine.FloatTween(0), pathY = new com.valbelio.gameengine.FloatTween(0);
	private com.valbelio.gameengine.FloatTween wobble  = new com.valbelio.gameengine.FloatTween(0);
	private com.valbelio.gameengine.FloatTween wobbleOffset  = new com.valbelio.gameengine.FloatTween(0);

	private int type;

	/**
	 * angle is in degrees: 0 points toward negative y and 180 gives dirY near 1. A negative speed
	 * reverses travel through signum.
	 */
	public Shot(int speed, float damage, float angle, com.valbelio.gameengine.PoolableSprite sprite) {
		
		super(GameState.gameObjects, GameState.scene, sprite);
		
			this.speed = speed;
			this.priority = 2;
			
			// Because 3.14 is used in place of pi, angle 180 gives dirX of about 0.0016 rather
			// than 0.
			this.dirX = (float)Math.sin((angle/180.0f)*3.14);
			this.dirY = -1.0f*(float)Math.cos((angle/180.0f)*3.14);
			
			this.damage = damage;

			sprite.setRotation(sprite.getAngle()+angle);
	}

	public Shot(int speed, float damage, float angle, com.valbelio.gameengine.PoolableSprite sprite, int type) {
		
		this(speed, damage, angle, sprite);

			this.type = type;

			if (this.type == TYPE_STRAIGHT) {

				gravity = new com.valbelio.gameengine.FloatTween(0);
				// Rotation goes to -1500 over 4000 here. SPLIT's -3000 spins twice as fast.
				gravity.setOver(-1500, 0, 4000);

			} else if (this.type == TYPE_SINE) {

				gravity = new com.valbelio.gameengine.FloatTween(0);
				gravity.setOver(-1500, 0, 4000);

			} else if (this.type == TYPE_ZIGZAG) {

				health = 1;
			} else if (this.type == TYPE_SPLIT) {

				health = 1;
				gravity = new com.valbelio.gameengine.FloatTween(0);
				gravity.setOver(-3000, 0, 4000);
			}
	}

	@Override
	protected final void onInit() {

		if (health > 0)
			armed = true;

		// Armed shots go on layer 4 unless facing is 1; all others go on layer 2.
		sprite.attachTo(layer, armed && facing != 1 ? 4 : 2);
		
		// Flight time in ms. speed must be nonzero or the integer division throws. Example: 333
		// gives 3003 ms.
		int abs = Math.abs(1000000/speed);

		// ZIGZAG splits its y travel: pathY covers 90% starting after 500, and wobble covers the
		// other 10% starting after 100. Each delay plus length sums to abs, as in pathX.
		// wobbleOffset pushes x ±50 over the first 200.
		if (type == TYPE_ZIGZAG) {

			pathX.setOverFrom(
				primaryTween.getValue(),
				primaryTween.getValue()+Math.signum(speed)*1000.0f*dirX,
				0,
				abs
			);

			pathY.setOverFrom(
				secondaryTween.getValue(),
				secondaryTween.getValue()+Math.signum(speed)*1000.0f*dirY*0.9f,
				500,
				abs-500
			);

			wobble.setOverFrom(
				0,
				Math.signum(speed)*1000.0f*dirY*0.1f,
				100,
				abs-100
			);

			wobbleOffset.setOverFrom(
				0,
				Shot.flipSign*50,
				0,
				200
			);

			Shot.flipSign *= -1;

		} else {

			pathX.setOverFrom(
				primaryTween.getValue(),
				primaryTween.getValue()+Math.signum(speed)*1000.0f*dirX,
				0,
				abs
			);

			pathY.setOverFrom(
				secondaryTween.getValue(),
				secondaryTween.getValue()+Math.signum(speed)*1000.0f*dirY,
				0,
				abs
			);
		}

		// SINE sways x by 50*sin(wobble) while wobble runs to ±14.56 over the whole flight. For
		// example, wobble at 1.57 adds 50.
		if (type == TYPE_SINE) {

			wobble.setOver(14.56f*Shot.flipSign, 0, abs);

			Shot.flipSign *= -1;
		}
	}

	@Override
	protected final void onReset() {

		sprite.stopAnimation();
		sprite.reset();
		sprite.detach();
	}

	@Override
	protected final void onDetach() {}

	@Override
	protected final float getAttributeAt(int index, float factor, float value) {

		if (index == 1) {

			if (secondaryTween.getValue() > 304.0f && secondaryTween.getValue() < 800.0f) {

				// Types that start at health 0 die on any positive hit. Health 1 hit for 0.5
				// truncates to 0 and dies as well.
				health -= factor;

				if (health > 0)
					return 0;
	
				GameState.soundManager.playSound(4);

				// Children get a third of the speed, so their flight time triples: 333 becomes
				// 111, about 9009 ms. They also get half the damage and opposite random angles up
				// to 120 degrees.
				if (type == TYPE_SPLIT) {

					for (int i = 0; i < 2; i++) {

						com.valbelio.gameengine.PoolableSprite sprite = com.valbelio.gameengine.PoolableSprite.obtain(53);

							sprite.setScale(2.0f, 1.0f);

						Shot shot = new Shot(
							speed/3,
							damage/2.0f,
							i == 0 ? 120.0f*(float)Math.random() : -120.0f*(float)Math.random(),
							sprite,
							Shot.TYPE_STRAIGHT
						);

						shot.primaryTween.setImmediate(primaryTween.getValue());
						shot.secondaryTween.setImmediate(secondaryTween.getValue()-30.0f);

						shot.facing = 1;

						master.queueAttach(shot);
					}

					Burst wave = new Burst(Burst.KIND_WAVE, primaryTween.getValue(), secondaryTween.getValue(), 0, -30.0f, 2.0f, 90.0f);

					master.queueAttach(wave);

				} else {

					// Spark and burst velocity follows dirY, so the debris drifts the way the shot
					// was travelling.
					for (int i = 0; i < 2; i++) {
		
						Spark spark = new Spark(primaryTween.getValue(), secondaryTween.getValue()-30.0f, dirY*Shot.effectSpeed, 0.8f+(float)(0.5*Math.random()), (float)(90+Math.random()*180), 1.2f);
			
						master.queueAttach(spark);
					}
		
					Burst burst = new Burst(Burst.KIND_BURST, primaryTween.getValue(), secondaryTween.getValue(), 0, dirY*Shot.effectSpeed, 1.25f, (int)(Math.random()*360));
		
					master.queueAttach(burst);
				}

				destroy();
			}
		}
		
		return 0;
	}

	@Override
	protected final void onUpdate(int elapsed) {

		pathX.advance(elapsed);
		pathY.advance(elapsed);

		wobble.advance(elapsed);
		wobbleOffset.advance(elapsed);

		if (type == TYPE_SINE) {

			primaryTween.setImmediate(pathX.getValue()+(float)(50.0*Math.sin(wobble.getValue())));
			secondaryTween.setImmediate(pathY.getValue());

		} else if (type == TYPE_ZIGZAG) {

			primaryTween.setImmediate(pathX.getValue()+wobbleOffset.getValue());
			secondaryTween.setImmediate(pathY.getValue()+wobble.getValue());

		} else {

			primaryTween.setImmediate(pathX.getValue());
			secondaryTween.setImmediate(pathY.getValue());
		}

		sprite.setPosition(primaryTween.getValue(), secondaryTween.getValue());

		if (gravity != null) {

			gravity.advance(elapsed);
			sprite.setRotation(gravity.getValue());
		}

		// ZIGZAG's pathY also ends at abs, so every type lives the full flight time.
		if (!pathY.isRunning())
			destroy();
	}
	
	@Override
	protected final void onCollide(GameEntity other) {
		
		// Hands this shot's damage to the other entity as an index-1 hit.
		other.getAttributeOr(1, damage);

			// An armed non-split shot shows sparks and a burst only while its health is positive;
			// at 0 it just disappears.
			if (armed && type != Shot.TYPE_SPLIT) {

				if (health > 0) {

					GameState.soundManager.playSound(4);

					for (int i = 0; i < 2; i++) {
		
						Spark spark = new Spark(primaryTween.getValue(), secondaryTween.getValue()-30.0f, dirY*Shot.effectSpeed, 0.8f+(float)(0.5*Math.random()), (float)(90+Math.random()*180), 1.2f);
			
						master.queueAttach(spark);
					}
		
					Burst burst = new Burst(Burst.KIND_BURST, primaryTween.getValue(), secondaryTween.getValue(), 0, dirY*Shot.effectSpeed, 1.25f, (int)(Math.random()*360));
		
					master.queueAttach(burst);
				}
			} else if (type == TYPE_SPLIT && health > 0) {

				// A SPLIT shot with health left splits on contact too. Its wave is scaled 1.6
				// here, against 2.0 when it dies from a hit.
				for (int i = 0; i < 2; i++) {

					com.valbelio.gameengine.PoolableSprite sprite = com.valbelio.gameengine.PoolableSprite.obtain(53);

						sprite.setScale(2.0f, 1.0f);

					Shot shot = new Shot(
						speed/3,
						damage/2.0f,
						i == 0 ? 120.0f*(float)Math.random() : -120.0f*(float)Math.random(),
						sprite,
						Shot.TYPE_STRAIGHT
					);

					shot.primaryTween.setImmediate(primaryTween.getValue());
					shot.secondaryTween.setImmediate(secondaryTween.getValue()-30.0f);

					shot.facing = 1;

					master.queueAttach(shot);
				}

				Burst wave = new Burst(Burst.KIND_WAVE, primaryTween.getValue(), secondaryTween.getValue(), 0, -30.0f, 1.6f, 90.0f);

				master.queueAttach(wave);

			} else {

				// Unarmed shots, and split shots with no health left, show a flash placed 48 ahead
				// along y in the travel direction. The flash moves 15 along the direction.
				Burst flash = new Burst(Burst.KIND_FLASH, primaryTween.getValue()+(float)(Math.random()-0.5)*15.0f, secondaryTween.getValue()+48.0f*Math.signum(speed)*dirY, 15.0f*Math.signum(speed)*dirX, 15.0f*Math.signum(speed)*dirY);
				master.queueAttach(flash);

				// The second flash's chance is half the sprite's frame time.
				if (Math.random() < sprite.getFrameTime()*0.5) {

					Burst flash2 = new Burst(Burst.KIND_FLASH, primaryTween.getValue()+(float)(Math.random()-0.5)*40.0f, secondaryTween.getValue()+48.0f*Math.signum(speed)*dirY, 15.0f*Math.signum(speed)*dirX, 15.0f*Math.signum(speed)*dirY);
					master.queueAttach(flash2);
				}
			}

			destroy();
	}
}
