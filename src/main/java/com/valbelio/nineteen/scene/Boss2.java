/*
 * Runs one enemy whose look, health and attack pattern are chosen by an integer mode given at
 * construction. The constructor fixes mode, side and level. onInit then obtains pooled sprites,
 * places the enemy from its starting tween values and either a slot from the Arena or its side,
 * and starts the phase timer. Each onUpdate advances the tweens, moves the sprites and steps that
 * mode's state machine on the phase timer, queueing shots and effects on the master.
 * getAttributeAt applies damage and starts a two-step death that onUpdate finishes by destroying
 * the entity; onReset then releases the slot, updates the shared counters, may drop an Orb and
 * detaches the sprites.
 */
package com.valbelio.nineteen.scene;

import com.valbelio.gameengine.FloatTween;
import com.valbelio.gameengine.GameEntity;
import com.valbelio.gameengine.IntTween;
import com.valbelio.gameengine.PoolableSprite;

public final class Boss2 extends GameEntity {
   // Number of live mode 9 enemies; extra ones fall back to mode 3.
   private static int activeBossCount;
   /**
    * Count of live turret enemies (modes 11, 12 and 13), raised in onInit and lowered in onReset;
    * being static, it is one count shared by every instance.
    */
   protected static int activeTurrets;
   /**
    * Shared count of resets across all instances; onReset raises it and tests it for multiples of
    * 5 to decide on an Orb drop.
    */
   private static int spawnCounter;
   /**
    * Shared two-entry array passed to armSprite.setVertices with an index pair: 0 and 1 while the
    * beam is only shown, 2 and 3 while beamActive is true.
    */
   private static long[] blinkFrames;
   /**
    * Aim direction in degrees, clamped to plus or minus 50, computed when a volley starts and, in
    * modes 4, 5 and 12, again after each shot; aimed shots travel at 180 minus this value.
    */
   private float aimAngle;
   /**
    * Counts passes through the firing phase modulo the mode's cycle length; a shot is fired only
    * when it is 0, so with a cycle of 2 every other pass fires and with 1 every pass fires.
    */
   private int shotIndex;
   /**
    * Hit points set per mode in onInit; getAttributeAt lowers it and starts the death sequence
    * once it reaches 0 or less.
    */
   private int health;
   /**
    * Starting X, read from primaryTween in onInit before the slot or side offset is applied to the
    * tween.
    */
   private float homeX;
   /**
    * Starting Y; each frame, the movement code rebuilds secondaryTween from this value rather than
    * adding to the current Y, so the bob never drifts.
    */
   private float homeY;
   /**
    * Stage slot from Arena.pickSlot, or -1 for modes that never pick one (0, 5, 9, 11, 12 and 13);
    * onReset passes it to onEnemyDown in both cases.
    */
   private int slot;
   /**
    * While true, damage does not lower health. Only turrets start this way, and each clears it the
    * first time its phase timer reaches 1.
    */
   private boolean invulnerable;
   /**
    * Second sprite kept at the same position as sprite; it stays null in modes 3 and 8 and in the
    * turrets.
    */
   private PoolableSprite bodySprite;
   /**
    * Beam sprite on layer 5, the only sprite checkCollision tests; set in modes 0, 3, 5, 9 and 13,
    * null otherwise.
    */
   private PoolableSprite armSprite;
   /**
    * Angle tween: a tilt of plus or minus 8 degrees on bodySprite in modes 6 and 7, and the beam
    * sweep angle in modes 9 and 13.
    */
   private FloatTween swayTween;
   /**
    * Drives vertical placement: used as a sine argument in most modes and as a direct multiplier
    * of the drop distance in modes 6 and 7.
    */
   private FloatTween flapTween;
   /**
    * Ever-growing phase fed to Math.sin for a slow bob and, in modes 6 and 7, a slight squash of
    * sprite.
    */
   private FloatTween wobbleTween;
   /**
    * State counter for each mode's attack cycle. Odd values are tween targets; the branch that
    * sees one at once sets the following even value, so it runs a single time, then tweens toward
    * the next odd value. Modes 9 and 13 also act on the even values 4 and 6 every frame.
    */
   private IntTween phaseTimer;
   /**
    * Death sequence: 0 while alive, moved from 1 toward 2 by getAttributeAt, and the entity is
    * destroyed in the frame onUpdate reads 2.
    */
   private IntTween deathTimer;
   /**
    * True only while a beam is live; when false, checkCollision ignores armSprite overlaps.
    */
   private boolean beamActive;
   private float extraOffsetX;
   private float extraOffsetY;
   /**
    * Behaviour selector that onInit and onUpdate branch on; the constructor may change a requested
    * 9 into 3.
    */
   private int mode;
   /**
    * 0 picks the left-hand placement, sweep direction and shot angles; any other value picks the
    * mirrored ones.
    */
   private int side;
   /**
    * Arena that hands out slots in onInit and takes them back in onReset.
    */
   private Arena stage;
   /**
    * Tested as level > 0, level == 2, level >= 2 and level > GameState.difficulty to pick health,
    * shot size, speed, damage values and wait times.
    */
   private int level;

   /**
    * Only records settings and creates the tweens; sprites, positions and health are set later in
    * onInit, so onInit must run before onUpdate.
    */
   public Boss2(Arena stage, int mode, int side, boolean upgraded) {
      super(GameState.gameObjects, GameState.scene, null);
      // -1 until onInit picks a slot; modes that never pick one keep it.
      this.slot = -1;
      this.invulnerable = false;
      this.bodySprite = null;
      this.armSprite = null;
      this.swayTween = new FloatTween(0.0F);
      this.flapTween = new FloatTween(0.0F);
      this.wobbleTween = new FloatTween(0.0F);
      this.phaseTimer = new IntTween();
      this.deathTimer = new IntTween();
      this.beamActive = false;
      this.extraOffsetX = 0.0F;
      this.extraOffsetY = 0.0F;
      this.facing = 2;
      this.priority = 3;
      this.mode = mode;
      // Counts this spawn first, then undoes that and switches to mode 3 if it made three; with
      // two mode 9 enemies already counted, a new mode 9 request becomes mode 3 and the count
      // stays at 2.
      if(this.mode == 9) {
         ++activeBossCount;
      }

      if(activeBossCount > 2) {
         if(this.mode == 9) {
            --activeBossCount;
         }

         this.mode = 3;
      }

      this.side = side;
      this.stage = stage;
      // An upgraded spawn sits one level above GameState.difficulty. The
      // "level > GameState.difficulty" tests below pick the faster shot speed only for such
      // spawns, and only while GameState.difficulty is unchanged.
      this.level = upgraded?GameState.difficulty + 1:GameState.difficulty;
   }

   /**
    * Builds sprites and the starting state for the mode. Modes 1, 2, 3, 4, 6, 7 and 8 take a slot
    * and shift X by it, modes 0, 5 and 9 shift X by side, and turrets are placed at a fixed X.
    * Each mode's branch ends by starting phaseTimer toward 1, its first attack.
    */
   @Override
   protected final void onInit() {
      if(this.mode == 6) {
         this.bodySprite = PoolableSprite.obtain(18);
         this.bodySprite.attachTo(this.layer, 3);
         this.sprite = PoolableSprite.obtain(19);
         this.sprite.attachTo(this.layer, 3);
         this.homeX = this.primaryTween.getValue();
         this.slot = this.stage.pickSlot();
         // Example with slot 5: X jumps to homeX + 1.5 * 56 = homeX + 84, then glides out to homeX
         // + 1.5 * 70 = homeX + 105; slots below 3.5 go the other way.
         this.primaryTween.setImmediate(this.homeX + (this.slot - 3.5F) * 700.0F * 0.08F);
         this.primaryTween.setOver(this.homeX + (this.slot - 3.5F) * 700.0F * 0.1F, 0, 2000);
         this.homeY = this.secondaryTween.getValue();
         // flapTween runs from 0 to 1.25 and onUpdate multiplies it by 416 directly, so the enemy
         // moves about 520 along Y from homeY as it enters.
         this.flapTween.setOver(1.25F, 0, 2000);
         // 100 health at level above 0, otherwise 80.
         this.health = this.level > 0?100:80;
         // The first phase-1 attack is timed by a random value between 1500 and 2000.
         this.phaseTimer.setOver(1, 0, (int)(1500.0D + Math.random() * 500.0D));
      } else if(this.mode != 0 && this.mode != 5) {
         if(this.mode != 1 && this.mode != 4) {
            if(this.mode == 2) {
               this.bodySprite = PoolableSprite.obtain(13);
               this.bodySprite.attachTo(this.layer, 3);
               this.sprite = PoolableSprite.obtain(8);
               this.sprite.attachTo(this.layer, 3);
               this.bodySprite.setUniformScale(1.25F);
               this.sprite.setUniformScale(2.5F);
               this.sprite.setFrame(100);
               this.homeX = this.primaryTween.getValue();
               this.slot = this.stage.pickSlot();
               // Offset of 87.5 per slot from slot 5: slot 7 gives homeX + 175, slot 3 gives homeX
               // - 175.
               this.primaryTween.setImmediate(this.homeX + (float)(700 * (this.slot - 5)) * 0.125F);
               this.homeY = this.secondaryTween.getValue();
               // Tweening flap to 1.57, near half of pi, makes sin(flap) rise from 0 to about 1,
               // so Y moves about 464 from homeY over the entry.
               this.flapTween.setOver(1.57F, 0, 15000);
               // 210 health at level above 0, otherwise 200.
               this.health = this.level > 0?210:200;
               this.phaseTimer.setOver(1, 0, (int)(3000.0D + Math.random() * 500.0D));
            } else if(this.mode == 3) {
               // Beam enemy that aims once per cycle; a mode 9 request that hit the cap lands here
               // too and picks a slot like any mode 3.
               this.sprite = PoolableSprite.obtain(14);
               this.sprite.attachTo(this.layer, 3);
               this.armSprite = PoolableSprite.obtain(24);
               this.armSprite.attachTo(this.layer, 5);
               this.armSprite.setUniformScale(4.0F);
               this.armSprite.setPivot(0.0F, -117.0F);
               // Hidden until the phase timer first reaches 1.
               this.armSprite.setVisible(false);
               this.homeX = this.primaryTween.getValue();
               this.slot = this.stage.pickSlot();
               this.primaryTween.setImmediate(this.homeX + (float)(700 * (this.slot - 5)) * 0.125F);
               this.homeY = this.secondaryTween.getValue();
               this.flapTween.setOver(1.57F, 0, 3000);
               this.health = 110;
               this.phaseTimer.setOver(1, 0, (int)(1500.0D + Math.random() * 500.0D));
            } else if(this.mode == 9) {
               this.bodySprite = PoolableSprite.obtain(13);
               this.bodySprite.attachTo(this.layer, 3);
               this.sprite = PoolableSprite.obtain(8);
               this.sprite.attachTo(this.layer, 3);
               this.armSprite = PoolableSprite.obtain(24);
               this.armSprite.attachTo(this.layer, 5);
               this.sprite.setUniformScale(2.0F);
               this.sprite.setFrame(100);
               this.armSprite.setUniformScale(2.5F);
               this.armSprite.setVisible(false);
               // Starts on index pair 0 and 1, the look used while beamActive is false.
               this.armSprite.setVertices(blinkFrames, 0, 1);
               this.armSprite.setPivot(12.0F, -175.0F);
               this.homeX = this.primaryTween.getValue();
               // Offset about 105 to one side of homeX, chosen by side; no slot is used, so
               // onReset passes -1.
               this.primaryTween.setImmediate(this.side == 0?this.homeX - 105.00001F:this.homeX + 105.00001F);
               this.homeY = this.secondaryTween.getValue();
               this.flapTween.setOver(1.57F, 0, 1000);
               this.health = this.level > 0?60:20;
               // Fixed 1000 before the first sweep instead of a random value.
               this.phaseTimer.setOver(1, 0, 1000);
            } else if(this.mode == 7) {
               this.bodySprite = PoolableSprite.obtain(18);
               this.bodySprite.attachTo(this.layer, 3);
               this.sprite = PoolableSprite.obtain(20);
               this.sprite.attachTo(this.layer, 3);
               this.bodySprite.setUniformScale(1.2F);
               this.sprite.setUniformScale(1.25F);
               this.homeX = this.primaryTween.getValue();
               this.slot = this.stage.pickSlot();
               this.primaryTween.setImmediate(this.homeX + (this.slot - 3.5F) * 700.0F * 0.08F);
               this.primaryTween.setOver(this.homeX + (this.slot - 3.5F) * 700.0F * 0.1F, 0, 2000);
               this.homeY = this.secondaryTween.getValue();
               this.flapTween.setOver(1.25F, 0, 2000);
               this.health = this.level > 0?130:110;
               this.phaseTimer.setOver(1, 0, (int)(1500.0D + Math.random() * 500.0D));
            } else if(this.mode == 8) {
               this.sprite = PoolableSprite.obtain(15);
               this.sprite.attachTo(this.layer, 3);
               this.homeX = this.primaryTween.getValue();
               this.slot = this.stage.pickSlot();
               this.primaryTween.setImmediate(this.homeX + (this.slot - 3.5F) * 700.0F * 0.1F);
               this.homeY = this.secondaryTween.getValue();
               this.flapTween.setOver(1.57F, 0, 3000);
               this.health = this.level > 0?130:110;
               this.phaseTimer.setOver(1, 0, (int)(1500.0D + Math.random() * 500.0D));
            } else if(this.mode == 12 || this.mode == 11 || this.mode == 13) {
               ++activeTurrets;
               this.sprite = PoolableSprite.obtain(46);
               this.sprite.attachTo(this.layer, 2);
               if(this.mode == 13) {
                  this.armSprite = PoolableSprite.obtain(24);
                  this.armSprite.attachTo(this.layer, 5);
                  this.armSprite.setUniformScale(4.0F);
                  this.armSprite.setPivot(0.0F, -117.0F);
                  this.armSprite.setVisible(false);
               }

               this.invulnerable = true;
               this.primaryTween.setImmediate((float)(this.side == 0?-330:320));
               this.sprite.setRotation((float)(this.side == 0?22:-22));
               // Y slides from 250 to 358 as the turret enters.
               this.secondaryTween.setOverFrom(250.0F, 358.0F, 0, 3000);
               // 300 health at level above 0, otherwise 190.
               this.health = this.level > 0?300:190;
               IntTween timer = this.phaseTimer;
               int delay;
               // Example: a side 0 turret of mode 12 or 13 gets 2000 + 2000 = 4000 before its
               // first attack; mode 11 and any other side get 0 + 2000 = 2000.
               if(this.side == 0 && this.mode != 11) {
                  delay = 2000;
               } else {
                  delay = 0;
               }

               delay += 2000;
               timer.setOver(1, 0, delay);
            }
         } else {
            // Modes 1 and 4: aimed volley shooters that take a slot and have no beam.
            this.bodySprite = PoolableSprite.obtain(12);
            this.bodySprite.attachTo(this.layer, 3);
            this.sprite = PoolableSprite.obtain(8);
            this.sprite.attachTo(this.layer, 3);
            this.sprite.setUniformScale(2.0F);
            this.sprite.setFrame(100);
            this.homeX = this.primaryTween.getValue();
            this.slot = this.stage.pickSlot();
            // Same 87.5-per-slot offset as modes 2 and 3, with slot 5 at homeX.
            this.primaryTween.setImmediate(this.homeX + (float)(this.slot - 5) * 700 * 0.125F);
            this.homeY = this.secondaryTween.getValue();
            // sin(flap) rises to about 1 over 4000, so Y ends about 320 from homeY before the bob.
            this.flapTween.setOver(1.57F, 0, 4000);
            this.health = this.level > 0?120:110;
            // Past area 15, this overrides the level-based health, even when level is above 0.
            if(GameState.area > 15 && this.mode == 1) {
               this.health = 70;
            }

            // First volley after a random 2500 to 3000.
            this.phaseTimer.setOver(1, 0, (int)(2500.0D + Math.random() * 500.0D));
         }
      } else {
         // Modes 0 and 5: side-placed shooters with an arm sprite; they pick no slot, so onReset
         // passes -1.
         this.bodySprite = PoolableSprite.obtain(11);
         this.bodySprite.attachTo(this.layer, 3);
         this.sprite = PoolableSprite.obtain(8);
         this.sprite.attachTo(this.layer, 3);
         this.armSprite = PoolableSprite.obtain(24);
         this.armSprite.attachTo(this.layer, 5);
         this.sprite.setUniformScale(2.0F);
         this.sprite.setFrame(100);
         this.armSprite.setUniformScale(2.5F);
         this.armSprite.setPivot(12.0F, -176.0F);
         this.armSprite.setVisible(false);
         this.homeX = this.primaryTween.getValue();
         // Starts 280 left of homeX on side 0 and 280 right otherwise; onUpdate later patrols
         // between -350 and 350.
         this.primaryTween.setImmediate(this.side == 0?this.homeX - 280.0F:this.homeX + 280.0F);
         this.homeY = this.secondaryTween.getValue();
         // End value lies between 1.4 and 2.4, where sine ranges from about 0.68 to 1, so each
         // enemy settles at its own depth up to about 493 from homeY.
         this.flapTween.setOver((float)(1.4D + Math.random()), 0, 7000);
         // 110 health, lowered to 70 past area 15 for mode 0 only; mode 5 keeps 110.
         this.health = 110;
         if(GameState.area > 15 && this.mode == 0) {
            this.health = 70;
         }

         this.phaseTimer.setOver(1, 0, (int)(1500.0D + Math.random() * 500.0D));
      }

   }

   /**
    * Only the beam collides, and only while beamActive is true; enemies without armSprite never
    * hit through this method.
    */
   @Override
   public final void checkCollision(GameEntity other) {
      if(this.armSprite != null && this.beamActive && other.collidesWith(this.armSprite)) {
         this.onCollide(other);
      }

   }

   @Override
   protected final void onCollide(GameEntity other) {
      // Passes attribute type 1, the type this class treats as damage, with 3 at level above 0 and
      // 2 otherwise.
      other.getAttributeOr(1, this.level > 0?3:2);
   }

   // Type 1 is damage; once health runs out the death sequence is started.
   @Override
   protected final float getAttributeAt(int type, float amount, float extra) {
      // Other types do nothing, and every path returns 0.
      if(type == 1) {
         if(!this.invulnerable) {
            // The float result is truncated toward zero: 110 minus 2.5 gives 107.
            this.health = (int)((float)this.health - amount);
         }

         // The deathTimer test makes this block run once; later hits during the 1-to-2 tween still
         // lower health but add no effects. Because health is tested outside the invulnerable
         // check, an untouched turret never gets here.
         if(this.health <= 0 && this.deathTimer.getValue() == 0) {
            GameState.soundManager.playSound(4);
            // One random offset within about plus or minus 20 is shared by all three sparks.
            int offsetX = (int)(40.0D * (Math.random() - 0.5D));
            int offsetY = (int)(40.0D * (Math.random() - 0.5D));

            for(int i = 0; i < 3; ++i) {
               Spark spark = new Spark(this.primaryTween.getValue() + (float)offsetX, this.secondaryTween.getValue() - 30.0F + (float)offsetY, 100.0F, 1.0F + (float)(0.5D * Math.random()), (float)(360.0D * Math.random()), 1.2F);
               this.master.queueAttach(spark);
            }

            Burst burst = new Burst(Burst.KIND_BURST, this.primaryTween.getValue(), this.secondaryTween.getValue(), 0.0F, 300.0F, 1.5F, (int)(360.0D * Math.random()));
            this.master.queueAttach(burst);
            // deathTimer goes from 1 to 2; onUpdate destroys the entity when it reads 2.
            this.deathTimer.setOverFrom(1, 2, 400);
            return 0.0F;
         }
      }

      return 0.0F;
   }

   /**
    * Releases the slot, lowers the shared counters for the modes that raised them, may drop an Orb
    * at the current position, then stops, resets and detaches each sprite. Only sprite is set to
    * null here; bodySprite and armSprite keep their references for onDetach to recycle.
    */
   @Override
   protected final void onReset() {
      this.stage.onEnemyDown(this.slot);
      if(this.mode == 9) {
         --activeBossCount;
      }

      // Non-short-circuit | gives the same result as || here, as the operands have no side
      // effects.
      if(this.mode == 13 | this.mode == 11 | this.mode == 12) {
         --activeTurrets;
      }

      ++spawnCounter;
      // True on the 5th, 10th and later multiples; modes 6 and 7 drop only when random exceeds
      // 0.33, about two times in three, and every other mode always drops.
      if(spawnCounter % 5 == 0) {
         if(this.mode != 6 && this.mode != 7) {
            Orb orb = new Orb(Orb.SIDE_RIGHT, this.primaryTween.getValue(), this.secondaryTween.getValue());
            this.master.queueAttach(orb);
         } else if(Math.random() > 0.33D) {
            Orb orb = new Orb(Orb.SIDE_RIGHT, this.primaryTween.getValue(), this.secondaryTween.getValue());
            this.master.queueAttach(orb);
         }
      }

      this.sprite.stopAnimation();
      this.sprite.reset();
      this.sprite.detach();
      if(this.bodySprite != null) {
         this.bodySprite.stopAnimation();
         this.bodySprite.reset();
         this.bodySprite.detach();
      }

      if(this.armSprite != null) {
         this.armSprite.stopAnimation();
         this.armSprite.reset();
         this.armSprite.detach();
      }

      this.sprite = null;
   }

   @Override
   protected final void onDetach() {
      // Returns bodySprite and armSprite to the pool; the null checks cover modes that never
      // obtained them.
      if(this.bodySprite != null) {
         PoolableSprite.recycle(this.bodySprite);
      }

      if(this.armSprite != null) {
         PoolableSprite.recycle(this.armSprite);
      }

   }

   // Each mode runs its own attack cycle driven by the phase timer's value.
   @Override
   protected final void onUpdate(int delta) {
      // Each time the wobble stops, its phase grows by 31.4, about five full sine turns, over a
      // random 20000 to 30000, so the bob never ends.
      this.wobbleTween.advance(delta);
      if(!this.wobbleTween.isRunning()) {
         this.wobbleTween.setOver(this.wobbleTween.getValue() + 31.4F, 0, (int)(20000.0D + Math.random() * 10000.0D));
      }

      this.swayTween.advance(delta);
      this.flapTween.advance(delta);
      // Timers advance before they are read, so a value reached this frame is acted on in the same
      // frame.
      this.phaseTimer.advance(delta);
      this.deathTimer.advance(delta);
      // Second death step: five sparks and a larger burst, then destroy; no movement or attack
      // code runs in that frame.
      if(this.deathTimer.getValue() == 2) {
         GameState.soundManager.playSound(4);

         for(int i = 0; i < 5; ++i) {
            Spark spark = new Spark(this.primaryTween.getValue(), this.secondaryTween.getValue() - 30.0F, 300.0F, 1.25F + (float)(1.25D * Math.random()), (float)(100.0D + Math.random() * 140.0D), 1.0F);
            this.master.queueAttach(spark);
         }

         Burst burst = new Burst(Burst.KIND_BURST, this.primaryTween.getValue(), this.secondaryTween.getValue(), 0.0F, 300.0F, 2.5F, (int)(360.0D * Math.random()));
         this.master.queueAttach(burst);
         this.destroy();
      } else {
         float playerX;
         float step;
         float angle;
         int cycle;
         Shot shot;
         // Mode 6: Y follows flap directly plus a small bob, sprite squashes with the wobble, and
         // bodySprite tilts with sway. Phases 1 and 3 alternate between a possible shot and a
         // sideways step.
         if(this.mode == 6) {
            this.secondaryTween.setImmediate(this.homeY + this.flapTween.getValue() * 416.0F + (float)Math.sin((double)this.wobbleTween.getValue()) * 1000.0F * 0.02F);
            this.sprite.setPosition(this.primaryTween.getValue(), this.secondaryTween.getValue() + (float)Math.sin((double)this.wobbleTween.getValue()) * -6.0F);
            this.sprite.setScale(1.0F + (float)Math.sin((double)this.wobbleTween.getValue()) * -0.025F, 1.0F);
            this.bodySprite.setPosition(this.primaryTween.getValue(), this.secondaryTween.getValue());
            this.bodySprite.setRotation(this.swayTween.getValue());
            if(this.phaseTimer.getValue() == 1) {
               this.phaseTimer.setImmediate(2);
               if(this.shotIndex == 0) {
                  GameState.soundManager.playSound(1);
                  PoolableSprite shotSprite = PoolableSprite.obtain(26);
                  if(this.level > 0) {
                     shotSprite.setUniformScale(2.0F);
                  } else {
                     shotSprite.setUniformScale(1.5F);
                  }

                  // Speed 400 only for an upgraded spawn, otherwise 333; the shot flies straight
                  // at 180 degrees.
                  shot = new Shot(this.level > GameState.difficulty?400:333, this.level > 0?2:1, 180.0F, shotSprite);
                  shot.primaryTween.setImmediate(this.primaryTween.getValue());
                  shot.secondaryTween.setImmediate(this.secondaryTween.getValue());
                  shot.facing = 2;
                  this.master.queueAttach(shot);
               }

               // cycle is 2 except at level 2, where it is 1, so levels 0, 1 and 3 fire on every
               // other pass and level 2 on each pass.
               cycle = 2;
               if(this.level == 1) {
                  cycle = 2;
               } else if(this.level == 2) {
                  cycle = 1;
               }

               this.swayTween.setOver(0.0F, 0, 300);
               this.shotIndex = (this.shotIndex + 1) % cycle;
               this.phaseTimer.setOver(3, 500, 0);
            } else if(this.phaseTimer.getValue() == 3) {
               this.phaseTimer.setImmediate(0);
               playerX = this.master.getTargetX();
               // step lies in [-80, 240), usually toward the player and sometimes up to 80 away.
               // In both branches the sway sign matches the real direction of travel: moving right
               // tilts +8, moving left tilts -8.
               step = (float)(Math.random() - 0.25D) * 800.0F * 0.4F;
               if(playerX > this.primaryTween.getValue()) {
                  this.primaryTween.setOver(this.primaryTween.getValue() + step, 0, 400);
                  this.swayTween.setOver(step > 0.0F?8.0F:-8.0F, 0, 100);
               } else {
                  this.primaryTween.setOver(this.primaryTween.getValue() - step, 0, 400);
                  this.swayTween.setOver(step > 0.0F?-8.0F:8.0F, 0, 100);
               }

               // flap gets a new value from 0.8 to 1.0, putting Y between about 333 and 416 from
               // homeY before the bob.
               this.flapTween.setOver(0.8F + (float)Math.random() * 0.2F, 0, 400);
               this.phaseTimer.setOver(1, 500, 1);
            }
         } else if(this.mode != 0 && this.mode != 5) {
            if(this.mode != 1 && this.mode != 4) {
               // Mode 2: phases 1 to 7 form one volley of three shots fanned at 145, 180 and 215
               // degrees, then the timer returns to 0 and waits.
               if(this.mode == 2) {
                  this.secondaryTween.setImmediate(this.homeY + (float)Math.sin((double)this.flapTween.getValue()) * 464.0F + (float)Math.sin((double)this.wobbleTween.getValue()) * 1000.0F * -0.02F);
                  this.sprite.setPosition(this.primaryTween.getValue(), this.secondaryTween.getValue());
                  this.bodySprite.setPosition(this.primaryTween.getValue(), this.secondaryTween.getValue());
                  if(this.phaseTimer.getValue() == 1) {
                     this.phaseTimer.setImmediate(2);
                     this.phaseTimer.setOver(3, 500, 0);
                  } else if(this.phaseTimer.getValue() == 3) {
                     this.phaseTimer.setImmediate(4);
                     GameState.soundManager.playSound(0);

                     for(int i = 0; i < 3; ++i) {
                        PoolableSprite shotSprite = PoolableSprite.obtain(26);
                        shotSprite.setUniformScale(1.2F);
                        // Speed 500 for an upgraded spawn, otherwise 333.
                        shot = new Shot(this.level > GameState.difficulty?500:333, 2.0F, i * 35 + 145, shotSprite);
                        shot.primaryTween.setImmediate(this.primaryTween.getValue());
                        shot.secondaryTween.setImmediate(this.secondaryTween.getValue());
                        shot.facing = 2;
                        this.master.queueAttach(shot);
                     }

                     this.phaseTimer.setOver(5, 200, 0);
                  } else if(this.phaseTimer.getValue() == 5) {
                     this.phaseTimer.setImmediate(6);
                     this.phaseTimer.setOver(7, 0, 200);
                  } else if(this.phaseTimer.getValue() == 7) {
                     this.phaseTimer.setImmediate(0);
                     // Wait before the next volley: 400 at level 2, 2200 at level 0, 1800
                     // otherwise.
                     cycle = this.level == 0?2200:1800;
                     int delay = this.level == 2?400:cycle;
                     this.phaseTimer.setOver(1, delay, 0);
                  }
               } else if(this.mode == 3) {
                  // Mode 3: aims the beam at phase 1, makes it live at phase 3 and ends it at
                  // phase 5; beamActive is true only between phases 3 and 5, and phase 7 hides the
                  // beam.
                  this.secondaryTween.setImmediate(this.homeY + (float)Math.sin((double)this.flapTween.getValue()) * 401.6F + (float)Math.sin((double)this.wobbleTween.getValue()) * 1000.0F * 0.015F);
                  this.sprite.setPosition(this.primaryTween.getValue(), this.secondaryTween.getValue());
                  if(this.armSprite != null) {
                     this.armSprite.setPositionFull(this.primaryTween.getValue(), this.secondaryTween.getValue(), 0.0F, 440.0F);
                     if(this.phaseTimer.getValue() == 1) {
                        this.phaseTimer.setImmediate(2);
                        this.armSprite.setVisible(true);
                        // The angleTo result is divided by 3.14 and multiplied by 180, so it is
                        // treated as radians and turned into degrees, then clamped to plus or
                        // minus 60; for example 0.5 gives about 28.7 degrees.
                        angle = this.master.angleTo(this.primaryTween.getValue(), this.secondaryTween.getValue()) / 3.14F * 180.0F;
                        if(angle > 60.0F) {
                           angle = 60.0F;
                        }

                        if(angle < -60.0F) {
                           angle = -60.0F;
                        }

                        this.armSprite.setRotation(angle * -1.0F);
                        this.armSprite.setVertices(blinkFrames, 0, 1);
                        this.phaseTimer.setOver(3, 1000, 0);
                     } else if(this.phaseTimer.getValue() == 3) {
                        this.phaseTimer.setImmediate(4);
                        // Switching to index pair 2 and 3 together with beamActive lets
                        // checkCollision register hits from now until phase 5.
                        this.armSprite.setVertices(blinkFrames, 2, 3);
                        this.beamActive = true;
                        GameState.soundManager.playSound(0);
                        this.phaseTimer.setOver(5, 500, 0);
                     } else if(this.phaseTimer.getValue() == 5) {
                        this.phaseTimer.setImmediate(6);
                        this.armSprite.setVertices(blinkFrames, 0, 1);
                        this.beamActive = false;
                        this.phaseTimer.setOver(7, 0, 200);
                     } else if(this.phaseTimer.getValue() == 7) {
                        this.phaseTimer.setImmediate(0);
                        this.armSprite.setVisible(false);
                        // 1500 before aiming again.
                        this.phaseTimer.setOver(1, 1500, 0);
                     }
                  }
               } else if(this.mode == 9) {
                  // Mode 9: phase 1 shows the beam at -60 or 60 degrees by side, phase 3 makes it
                  // live and starts an 8000 sweep, phase 4 copies the sweep angle to the rotation
                  // every frame, and phase 5 ends it.
                  this.secondaryTween.setImmediate(this.homeY + (float)Math.sin((double)this.flapTween.getValue()) * 512.0F);
                  this.sprite.setPosition(this.primaryTween.getValue(), this.secondaryTween.getValue());
                  this.bodySprite.setPosition(this.primaryTween.getValue(), this.secondaryTween.getValue());
                  if(this.armSprite != null) {
                     this.armSprite.setPosition(this.primaryTween.getValue(), this.secondaryTween.getValue() + 330.0F);
                     if(this.phaseTimer.getValue() == 1) {
                        this.phaseTimer.setImmediate(2);
                        this.armSprite.setRotation((float)(this.side == 0?-60:60));
                        this.armSprite.setVisible(true);
                        this.phaseTimer.setOver(3, 1000, 0);
                     } else if(this.phaseTimer.getValue() == 3) {
                        this.phaseTimer.setImmediate(4);
                        // Side 0 sweeps from -60 to 35, the other side from 60 to -35.
                        if(this.side == 0) {
                           this.swayTween.setImmediate(-60.0F);
                           this.swayTween.setOver(35.0F, 0, 8000);
                        } else {
                           this.swayTween.setImmediate(60.0F);
                           this.swayTween.setOver(-35.0F, 0, 8000);
                        }

                        this.armSprite.setVertices(blinkFrames, 2, 3);
                        this.armSprite.setVisible(true);
                        this.beamActive = true;
                        GameState.soundManager.playSound(0);
                        this.phaseTimer.setOver(5, 8000, 0);
                     } else if(this.phaseTimer.getValue() == 4) {
                        this.armSprite.setRotation(this.swayTween.getValue());
                     } else if(this.phaseTimer.getValue() == 5) {
                        this.phaseTimer.setImmediate(6);
                        this.beamActive = false;
                        this.armSprite.setVertices(blinkFrames, 0, 1);
                        this.armSprite.setVisible(false);
                        this.phaseTimer.setOver(1, 1000, 0);
                     }
                  }
               } else if(this.mode == 7) {
                  // Mode 7: the mode 6 movement with a shorter step, and a chance-based spread in
                  // place of the single shot.
                  this.secondaryTween.setImmediate(this.homeY + this.flapTween.getValue() * 368.0F + (float)Math.sin((double)this.wobbleTween.getValue()) * 1000.0F * 0.02F);
                  this.sprite.setPosition(this.primaryTween.getValue(), this.secondaryTween.getValue() + (float)Math.sin((double)this.wobbleTween.getValue()) * -6.0F);
                  this.sprite.setScale(1.25F + (float)Math.sin((double)this.wobbleTween.getValue()) * -0.025F, 1.25F);
                  this.bodySprite.setPosition(this.primaryTween.getValue(), this.secondaryTween.getValue());
                  this.bodySprite.setRotation(this.swayTween.getValue());
                  if(this.phaseTimer.getValue() == 1) {
                     this.phaseTimer.setImmediate(2);
                     if(this.shotIndex == 0) {
                        // Each direction of 145, 180 and 215 degrees fires with chance one half,
                        // so a firing pass may send none; the sound plays on every try.
                        for(int i = 0; i < 3; ++i) {
                           GameState.soundManager.playSound(0);
                           if(Math.random() > 0.5D) {
                              PoolableSprite shotSprite = PoolableSprite.obtain(26);
                              shotSprite.setUniformScale(1.25F);
                              Shot spreadShot = new Shot(this.level > GameState.difficulty?333:250, this.level > 0?2:1, i * 35 + 145, shotSprite);
                              spreadShot.primaryTween.setImmediate(this.primaryTween.getValue());
                              spreadShot.secondaryTween.setImmediate(this.secondaryTween.getValue());
                              spreadShot.facing = 2;
                              this.master.queueAttach(spreadShot);
                           }
                        }
                     }

                     cycle = 2;
                     if(this.level == 1) {
                        cycle = 2;
                     } else if(this.level == 2) {
                        cycle = 1;
                     }

                     this.swayTween.setOver(0.0F, 0, 300);
                     this.shotIndex = (this.shotIndex + 1) % cycle;
                     this.phaseTimer.setOver(3, 200, 0);
                  } else if(this.phaseTimer.getValue() == 3) {
                     this.phaseTimer.setImmediate(0);
                     playerX = this.master.getTargetX();
                     // step lies in [-48, 144), 0.6 of mode 6's range.
                     step = (float)(Math.random() - 0.25D) * 800.0F * 0.24F;
                     if(playerX > this.primaryTween.getValue()) {
                        this.primaryTween.setOver(this.primaryTween.getValue() + step, 0, 400);
                        this.swayTween.setOver(step > 0.0F?8.0F:-8.0F, 0, 100);
                     } else {
                        this.primaryTween.setOver(this.primaryTween.getValue() - step, 0, 400);
                        this.swayTween.setOver(step > 0.0F?-8.0F:8.0F, 0, 100);
                     }

                     // flap set from 1.0 to 1.125, putting Y between 368 and 414 from homeY before
                     // the bob.
                     this.flapTween.setOver(1.0F + (float)Math.random() * 0.125F, 0, 400);
                     this.phaseTimer.setOver(1, 400, 1);
                  }
               } else if(this.mode == 8) {
                  // Mode 8: drops one shot from Y 0 near the player's X every 1000, or every 600
                  // at level 2; the enemy itself only bobs.
                  this.secondaryTween.setImmediate(this.homeY + (float)Math.sin((double)this.flapTween.getValue()) * 392.0F + (float)Math.sin((double)this.wobbleTween.getValue()) * 1000.0F * 0.015F);
                  this.sprite.setPosition(this.primaryTween.getValue(), this.secondaryTween.getValue());
                  if(this.phaseTimer.getValue() == 1) {
                     this.phaseTimer.setImmediate(2);
                     PoolableSprite shotSprite = PoolableSprite.obtain(21);
                     shotSprite.setUniformScale(1.75F);
                     shotSprite.setRotation(180.0F);
                     shot = new Shot(this.level > GameState.difficulty?666:500, this.level == 0?1:2, 180.0F, shotSprite);
                     // This shot gets its own health of 16.
                     shot.health = 16;
                     // X is the player's X plus a random spread of up to about 105 either way.
                     shot.primaryTween.setImmediate(this.master.getTargetX() + (float)(Math.random() - 0.5D) * 700.0F * 0.3F);
                     shot.secondaryTween.setImmediate(0.0F);
                     shot.facing = 2;
                     // Sets the lowest bit of the shot's priority and keeps its other bits.
                     shot.priority |= 1;
                     this.master.queueAttach(shot);
                     cycle = this.level == 2?600:1000;
                     this.phaseTimer.setOver(1, cycle, 0);
                  }
               } else if(this.mode == 11) {
                  // Mode 11: on each firing pass makes three tries 30 degrees apart, then waits
                  // and repeats.
                  this.sprite.setPosition(this.primaryTween.getValue(), this.secondaryTween.getValue());
                  if(this.phaseTimer.getValue() == 1) {
                     this.phaseTimer.setImmediate(2);
                     this.invulnerable = false;
                     if(this.shotIndex == 0) {
                        for(int i = 0; i < 3; ++i) {
                           GameState.soundManager.playSound(1);
                           // Each try fires when random exceeds the threshold: about 60 percent of
                           // the time, or 90 percent when Arena.getDifficulty() is 1.
                           double threshold = 0.4D;
                           if(Arena.getDifficulty() == 1) {
                              threshold = 0.1D;
                           }

                           if(Math.random() > threshold) {
                              PoolableSprite shotSprite = PoolableSprite.obtain(26);
                              shotSprite.setUniformScale(1.25F);
                              int direction;
                              // Side 0 bases on 106 to 135 degrees, the other side on 155 to 184,
                              // so the tries span a 60 degree fan: base 120 gives 120, 150 and
                              // 180.
                              if(this.side == 0) {
                                 direction = 135 - (int)(30.0D * Math.random());
                              } else {
                                 direction = (int)(30.0D * Math.random()) + 155;
                              }

                              // Fixed speed 200, not raised for upgraded spawns.
                              Shot spreadShot = new Shot(200, this.level > 0?2:1, direction + i * 30, shotSprite);
                              spreadShot.primaryTween.setImmediate(this.primaryTween.getValue());
                              spreadShot.secondaryTween.setImmediate(this.secondaryTween.getValue());
                              spreadShot.facing = 2;
                              this.master.queueAttach(spreadShot);
                           }
                        }
                     }

                     cycle = 2;
                     if(this.level == 1) {
                        cycle = 2;
                     } else if(this.level == 2) {
                        cycle = 1;
                     }

                     this.swayTween.setOver(0.0F, 0, 300);
                     this.shotIndex = (this.shotIndex + 1) % cycle;
                     this.phaseTimer.setOver(3, 200, 0);
                  } else if(this.phaseTimer.getValue() == 3) {
                     this.phaseTimer.setImmediate(0);
                     this.phaseTimer.setOver(1, 500, 1);
                  }
               } else if(this.mode == 12) {
                  // Mode 12: a burst of four sine shots. Phase 1 aims; each of 3, 5, 7 and 9
                  // fires, re-aims and moves on to the next odd value; phases 11 and 13 close the
                  // burst.
                  this.sprite.setPosition(this.primaryTween.getValue(), this.secondaryTween.getValue());
                  if(this.phaseTimer.getValue() == 1) {
                     this.phaseTimer.setImmediate(2);
                     this.invulnerable = false;
                     angle = this.master.angleTo(this.primaryTween.getValue(), this.secondaryTween.getValue()) / 3.14F * 180.0F;
                     if(angle > 50.0F) {
                        angle = 50.0F;
                     }

                     if(angle < -50.0F) {
                        angle = -50.0F;
                     }

                     this.aimAngle = angle;
                     this.phaseTimer.setOver(3, 500, 0);
                  } else if(this.phaseTimer.getValue() != 3 && this.phaseTimer.getValue() != 5 && this.phaseTimer.getValue() != 7 && this.phaseTimer.getValue() != 9) {
                     if(this.phaseTimer.getValue() == 11) {
                        this.phaseTimer.setImmediate(12);
                        this.phaseTimer.setOver(13, 0, 200);
                     } else if(this.phaseTimer.getValue() == 13) {
                        this.phaseTimer.setImmediate(0);
                        // Rest 2000 when Arena.getDifficulty() is 1, otherwise 2700.
                        cycle = Arena.getDifficulty() == 1?2000:2700;
                        this.phaseTimer.setOver(1, cycle, 0);
                     }
                  } else {
                     // Adding 1 turns 3 into 4 so this branch runs once, then the tween heads for
                     // 5; from 9 the next target is 11, which ends the burst.
                     this.phaseTimer.setImmediate(this.phaseTimer.getValue() + 1);
                     GameState.soundManager.playSound(2);
                     PoolableSprite shotSprite = PoolableSprite.obtain(48);
                     shotSprite.setUniformScale(0.75F);
                     // Fired along the previous aim, after which aimAngle is refreshed for the
                     // next shot.
                     shot = new Shot(this.level > GameState.difficulty?500:333, this.level == 0?1:2, 180.0F - this.aimAngle, shotSprite, Shot.TYPE_SINE);
                     shot.primaryTween.setImmediate(this.primaryTween.getValue());
                     shot.secondaryTween.setImmediate(this.secondaryTween.getValue());
                     shot.facing = 2;
                     this.master.queueAttach(shot);
                     angle = this.master.angleTo(this.primaryTween.getValue(), this.secondaryTween.getValue()) / 3.14F * 180.0F;
                     if(angle > 50.0F) {
                        angle = 50.0F;
                     }

                     if(angle < -50.0F) {
                        angle = -50.0F;
                     }

                     this.aimAngle = angle;
                     this.phaseTimer.setOver(this.phaseTimer.getValue() + 1, 200, 0);
                  }
               } else if(this.mode == 13) {
                  // Mode 13: each round has two 2000 sweeps, the first with the beam shown but
                  // harmless and the second back the other way with the beam live. Phase 7 returns
                  // to 3, not 1, so rounds repeat without the phase 1 step.
                  this.sprite.setPosition(this.primaryTween.getValue(), this.secondaryTween.getValue());
                  if(this.armSprite != null) {
                     this.armSprite.setPositionFull(this.primaryTween.getValue(), this.secondaryTween.getValue(), 0.0F, 470.0F);
                     // beamSpread widens the sweep end by 10 degrees when Arena.getDifficulty() is
                     // 1: side 0 then starts at -40 instead of -30.
                     int beamSpread = 0;
                     if(Arena.getDifficulty() == 1) {
                        beamSpread = 10;
                     }

                     if(this.phaseTimer.getValue() == 1) {
                        this.phaseTimer.setImmediate(2);
                        this.invulnerable = false;
                        // Side 0 reaches phase 3 after 10, the other side after 1000.
                        if(this.side == 0) {
                           this.phaseTimer.setOver(3, 10, 0);
                        } else {
                           this.phaseTimer.setOver(3, 1000, 0);
                        }
                     } else if(this.phaseTimer.getValue() == 3) {
                        this.phaseTimer.setImmediate(4);
                        if(this.side == 0) {
                           this.swayTween.setImmediate((float)(-30 - beamSpread));
                           this.swayTween.setOver(35.0F, 0, 2000);
                        } else {
                           FloatTween sway = this.swayTween;
                           // The other side starts at 30 plus the spread and moves to -35.
                           beamSpread += 30;
                           sway.setImmediate((float)beamSpread);
                           this.swayTween.setOver(-35.0F, 0, 2000);
                        }

                        this.armSprite.setVertices(blinkFrames, 0, 1);
                        this.armSprite.setVisible(true);
                        this.beamActive = false;
                        this.phaseTimer.setOver(5, 2000, 0);
                     } else if(this.phaseTimer.getValue() == 4) {
                        this.armSprite.setRotation(this.swayTween.getValue());
                     } else if(this.phaseTimer.getValue() == 5) {
                        // Return sweep: side 0 from 35 back to -30 minus the spread, the other
                        // side from -35 to 30 plus the spread, this time with beamActive set.
                        this.phaseTimer.setImmediate(6);
                        if(this.side == 0) {
                           this.swayTween.setImmediate(35.0F);
                           this.swayTween.setOver((float)(-30 - beamSpread), 0, 2000);
                        } else {
                           this.swayTween.setImmediate(-35.0F);
                           FloatTween sway = this.swayTween;
                           beamSpread += 30;
                           sway.setOver((float)beamSpread, 0, 2000);
                        }

                        this.armSprite.setVertices(blinkFrames, 2, 3);
                        this.armSprite.setVisible(true);
                        this.beamActive = true;
                        GameState.soundManager.playSound(0);
                        this.phaseTimer.setOver(7, 2000, 0);
                     } else if(this.phaseTimer.getValue() == 6) {
                        this.armSprite.setRotation(this.swayTween.getValue());
                     } else if(this.phaseTimer.getValue() == 7) {
                        this.phaseTimer.setImmediate(8);
                        this.beamActive = false;
                        this.armSprite.setVertices(blinkFrames, 0, 1);
                        this.armSprite.setVisible(false);
                        // Back to phase 3 after 600; invulnerable stays false from the first round
                        // on.
                        this.phaseTimer.setOver(3, 600, 0);
                     }
                  }
               }
            } else {
               // Modes 1 and 4: aimed volley. Mode 4 fires at phases 3, 5 and 7 and re-aims
               // between shots; mode 1 fires once at phase 3 and then jumps to 9.
               this.secondaryTween.setImmediate(this.homeY + (float)Math.sin((double)this.flapTween.getValue()) * 320.0F + (float)Math.sin((double)this.wobbleTween.getValue()) * 1000.0F * 0.06F);
               this.sprite.setPosition(this.primaryTween.getValue(), this.secondaryTween.getValue());
               this.bodySprite.setPosition(this.primaryTween.getValue(), this.secondaryTween.getValue());
               if(this.phaseTimer.getValue() == 1) {
                  this.phaseTimer.setImmediate(2);
                  angle = this.master.angleTo(this.primaryTween.getValue(), this.secondaryTween.getValue()) / 3.14F * 180.0F;
                  if(angle > 50.0F) {
                     angle = 50.0F;
                  }

                  if(angle < -50.0F) {
                     angle = -50.0F;
                  }

                  this.aimAngle = angle;
                  this.phaseTimer.setOver(3, 500, 0);
               } else if(this.phaseTimer.getValue() != 3 && this.phaseTimer.getValue() != 5 && this.phaseTimer.getValue() != 7) {
                  if(this.phaseTimer.getValue() == 9) {
                     this.phaseTimer.setImmediate(10);
                     this.phaseTimer.setOver(11, 0, 200);
                  } else if(this.phaseTimer.getValue() == 11) {
                     this.phaseTimer.setImmediate(0);
                     // 400 at level 2, 2200 at level 0, 1800 otherwise, the same waits as mode 2.
                     cycle = this.level == 0?2200:1800;
                     int delay = this.level == 2?400:cycle;
                     this.phaseTimer.setOver(1, delay, 0);
                  }
               } else {
                  this.phaseTimer.setImmediate(this.phaseTimer.getValue() + 1);
                  GameState.soundManager.playSound(2);
                  PoolableSprite shotSprite = PoolableSprite.obtain(25);
                  // Larger shot only for mode 1 at level above 0.
                  if(this.mode == 1 && this.level > 0) {
                     shotSprite.setUniformScale(2.0F);
                  } else {
                     shotSprite.setUniformScale(1.5F);
                  }

                  shot = new Shot(this.level > GameState.difficulty?500:333, this.level == 0?1:2, 180.0F - this.aimAngle, shotSprite);
                  shot.primaryTween.setImmediate(this.primaryTween.getValue());
                  shot.secondaryTween.setImmediate(this.secondaryTween.getValue());
                  shot.facing = 2;
                  this.master.queueAttach(shot);
                  if(this.mode == 1) {
                     this.phaseTimer.setOver(9, 200, 0);
                  } else {
                     angle = this.master.angleTo(this.primaryTween.getValue(), this.secondaryTween.getValue()) / 3.14F * 180.0F;
                     if(angle > 50.0F) {
                        angle = 50.0F;
                     }

                     if(angle < -50.0F) {
                        angle = -50.0F;
                     }

                     this.aimAngle = angle;
                     this.phaseTimer.setOver(this.phaseTimer.getValue() + 1, 200, 0);
                  }
               }
            }
         } else {
            // Modes 0 and 5: one shot per cycle plus a horizontal patrol. Mode 0 always fires
            // straight at 180 degrees; mode 5 fires at 180 minus the angle aimed at phase 1.
            this.secondaryTween.setImmediate(this.homeY + (float)Math.sin((double)this.flapTween.getValue()) * 492.8F + (float)Math.sin((double)this.wobbleTween.getValue()) * 1000.0F * 0.05F);
            this.sprite.setPosition(this.primaryTween.getValue(), this.secondaryTween.getValue());
            this.bodySprite.setPosition(this.primaryTween.getValue(), this.secondaryTween.getValue());
            if(this.armSprite != null) {
               this.armSprite.setPosition(this.primaryTween.getValue(), this.secondaryTween.getValue() + 330.0F);
               if(this.phaseTimer.getValue() == 1) {
                  this.phaseTimer.setImmediate(2);
                  angle = this.master.angleTo(this.primaryTween.getValue(), this.secondaryTween.getValue()) / 3.14F * 180.0F;
                  if(angle > 50.0F) {
                     angle = 50.0F;
                  }

                  if(angle < -50.0F) {
                     angle = -50.0F;
                  }

                  this.aimAngle = angle;
                  // Level 0 waits 500 after aiming; higher levels move on to phase 3 at once.
                  this.phaseTimer.setOver(3, this.level == 0?500:0, 0);
               } else if(this.phaseTimer.getValue() == 3) {
                  this.phaseTimer.setImmediate(4);
                  PoolableSprite shotSprite = PoolableSprite.obtain(26);
                  if(this.level > 0) {
                     shotSprite.setUniformScale(1.5F);
                  }

                  shot = new Shot(this.level > GameState.difficulty?500:333, this.level == 0?1:2, this.mode == 0?180.0F:180.0F - this.aimAngle, shotSprite);
                  shot.primaryTween.setImmediate(this.primaryTween.getValue());
                  shot.secondaryTween.setImmediate(this.secondaryTween.getValue());
                  shot.facing = 2;
                  this.master.queueAttach(shot);
                  GameState.soundManager.playSound(0);
                  // 100 before phase 5 at level above 1, otherwise 200.
                  this.phaseTimer.setOver(5, this.level > 1?100:200, 0);
               } else if(this.phaseTimer.getValue() == 5) {
                  this.phaseTimer.setImmediate(6);
                  this.phaseTimer.setOver(7, 0, 200);
                  this.beamActive = false;
               } else if(this.phaseTimer.getValue() == 7) {
                  this.phaseTimer.setImmediate(0);
                  // Next shot after 400 at level 2 or above, 1000 below.
                  this.phaseTimer.setOver(1, this.level >= 2?400:1000, 0);
               }
            }

            // Turn back toward the player when drifting away from them.
            float playerOffset = this.master.getTargetX() - this.primaryTween.getValue();
            // Example: player at 500, enemy at 0 heading for -350. The offset of 500 exceeds 350
            // and 500 * -350 is negative, so the patrol turns toward 350, taking 3000 at level 2
            // or more and 6000 below.
            if(Math.abs(playerOffset) > 350.0F && playerOffset * (this.primaryTween.getTarget() - this.primaryTween.getValue()) < 0.0F) {
               this.primaryTween.setOver(this.master.getTargetX() - this.primaryTween.getValue() > 0.0F?350.0F:-350.0F, 0, this.level >= 2?3000:6000);
            }

            // When a leg ends, the enemy heads for the other edge: from below 0 to 350, otherwise
            // to -350.
            if(!this.primaryTween.isRunning()) {
               this.primaryTween.setOver(this.primaryTween.getValue() < 0.0F?350.0F:-350.0F, 0, this.level >= 2?3000:6000);
            }
         }
      }

   }

   static {
      // Starting at 2 makes the first multiple of 5, and so the first Orb drop, come on the third
      // reset.
      spawnCounter = 2;
      blinkFrames = new long[]{100L, 100L};
   }
}
