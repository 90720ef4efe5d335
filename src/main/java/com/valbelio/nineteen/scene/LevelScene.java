/*
 * Player ship entity. getAttributeAt turns steering, volley, hit, heal, power-up and artillery
 * signals into state, and each onUpdate turns that state into queued shots, bursts and sprite
 * placement. A volley on channel 50001 starts eight lane tweens spaced 125 apart. onUpdate
 * advances them, and each lane reading above 0 fires by mode and special type, then is set back to
 * 0. Health, power and the drop limit are shared by hit, heal and power-up handling, and power is
 * copied to GameState.power. Once health reaches 0, phaseTimer runs the destruction sequence and
 * steering, volley, heal and power-up signals are ignored.
 */
package com.valbelio.nineteen.scene;

import com.valbelio.gameengine.FlagTimer;
import com.valbelio.gameengine.FloatTween;
import com.valbelio.gameengine.GameEntity;
import com.valbelio.gameengine.IntTween;
import com.valbelio.gameengine.PoolableSprite;
import java.util.ArrayList;

public final class LevelScene extends GameEntity {
    
    /**
     * Distance of the three orbit bullets from the hub at (770, 240) while bounceTimer is 0;
     * placeOrbit scales it as that timer runs.
     */
    private static int spreadRadius = 70;
    /**
     * maxHealth also sets how many HUD health lamps are made and bounds every health update.
     * baseHealth is the starting health before bonuses and part of the heal cap.
     */
    private static int maxHealth = 16, baseHealth = 8;
    private PoolableSprite flameSprite, hubSprite;
    private PoolableSprite leftLamp, rightLamp, beamSprite;
    /**
     * Must stay 8. Channel 50001 starts lanes 0 to 7 by index, so fewer timers would make get(7)
     * fail and extra ones would never be started. It also sets bounceTimer's start value and its
     * run of laneCount*125.
     */
    private int laneCount = 8;
    public int health = baseHealth;
    /**
     * healthMark is the level health must fall more than 2 below before power is lost. It starts
     * at 16 whatever the starting health, and each power-up resets it to the current health. power
     * runs 0 to 3 and feeds the damage bonus, shot blends and shot sizes.
     */
    private int healthMark = maxHealth, power = 0;
    /**
     * mode picks the fire pattern in onUpdate (0 machine gun, 1 firing line, 2 sine, 3 split), and
     * other values fire no pattern shots. type picks the special ability: -1 for none, 1 to 3 as
     * named in onUpdate, and 4 changes only the multiplier.
     */
    public int mode=0, type=-1;
    /**
     * Base speed for player and artillery shots; the volley lane duration is also derived from it.
     */
    private int shotSpeed = 1000;
    /**
     * Set only at the end of onInit; until then getAttributeAt answers every signal with 0.
     */
    private boolean active=false;
 
    // Timers
    private FlagTimer fireCooldown = new FlagTimer(), beamTimer = new FlagTimer(), artilleryTimer = new FlagTimer();
    /**
     * pulseTimer starts at 2 and scales the player and flame sprites and the flame offset.
     * bounceTimer drives the orbit bullets and allows a new volley only at 0. flashTimer fades the
     * corner lamps.
     */
    private FloatTween pulseTimer = new FloatTween(2), bounceTimer = new FloatTween(0), flashTimer = new FloatTween(1);
    /**
     * phaseTimer is 0 while alive and counts up through the destruction sequence. steering is
     * started with 1 or 2 by strong moves and feeds the player blend.
     */
    private IntTween phaseTimer = new IntTween(), steering = new IntTween();
    /**
     * One FloatTween per lane. A lane fires on any update where its value is above 0 and is then
     * set back to 0.
     */
    private ArrayList laneTimers = new ArrayList();
    /**
     * animTimer flips between 0 and 1 each volley to gate special abilities. artilleryShots counts
     * down the artillery barrage.
     */
    private int animTimer = 0, artilleryShots = 40;
    /**
     * Damage passed on channel 1 to whatever the beam touches; set in onUpdate while type is 3.
     */
    private float beamPower = 0;
    
    private ArrayList healthLamps = new ArrayList();
    private ArrayList bullets = new ArrayList();
    /**
     * Filled only when GameState.shared is true during onInit; otherwise every entry stays null.
     */
    private PoolableSprite[] artilleryIndicators = new PoolableSprite[3];
    
    private boolean artilleryCalled = false;
    
    /**
     * Builds the entity on sprite 0 and fixes the starting health; all other sprites are made in
     * onInit.
     */
    public LevelScene() {
        super(GameState.gameObjects, GameState.scene, PoolableSprite.obtain(0));
        facing = 1;
        priority = 3;
        // A positive saved health overrides the starting health. Otherwise each bonus health adds
        // one, so 3 bonus health gives 11.
        if(GameState.savedHealth>0) health = GameState.savedHealth;
        else health = baseHealth + GameState.bonusHealth;
        // Caps both paths at 16, so 10 bonus health still starts with 16.
        if(health>maxHealth) health = maxHealth;
    }    
    
    @Override
    public final void onInit() {
        
        sprite.attachTo(layer,4);
        sprite.setBlend(0);
        
        flameSprite = PoolableSprite.obtain(1);
        flameSprite.attachTo(layer,4);
        flameSprite.setFrame(100);
        
        beamSprite = PoolableSprite.obtain(54);
        beamSprite.attachTo(layer,5);
        beamSprite.setUniformScale(3f);
        beamSprite.setFrame(80);
        beamSprite.setVisible(false);
        
        // Tweens the pulse from 2 down to 1, after a delay of 1000 and over 3000.
        pulseTimer.setOver(1f,1000,3000);
        
        // Each lane starts at 0, so no lane fires before the first volley.
        for(int i=0;i<laneCount;i++) laneTimers.add(new FloatTween(0));
        
        // Blinkers
        PoolableSprite ls = PoolableSprite.obtainWithLoop(28, false);
        ls.setVertices(new long[]{1000, 200}, 0,1);
        ls.setPosition(27, 34);
        ls.attachTo(GameState.hud, 0); 
        
        // Health lamps
        for(int i=0; i<maxHealth; i++) {
            PoolableSprite launcher = PoolableSprite.obtainWithLoop(29, false);
            healthLamps.add(launcher);
            // Lamps stack 15 apart from y 80, so lamp 15 sits at y 305.
            launcher.setPosition(27, i*15+80);
            launcher.attachTo(GameState.hud, 0); 
        }
        
        // The health lamps must exist before this call. Orbit and corner lamps are built before
        // active is set because onUpdate and getAttributeAt use them afterwards.
        updateHealthLamps();
        placeOrbit(true);
        buildLamps(true);
        active=true;
    }
    
    /**
     * Keeps lamp visibility in step with health; every path that changes health calls it
     * afterwards.
     */
    private void updateHealthLamps() {
        for(int i=0;i<maxHealth;i++) {
            PoolableSprite l = (PoolableSprite)healthLamps.get(i);
            // Lamp i is lit while health is at least i+1. Health 5 lights lamps 0 to 4, and
            // health 0 or less hides them all.
            if(health<i+1) l.setVisible(false);
            else l.setVisible(true);
        }
    }
    
    /**
     * With create true, builds the two corner lamps on the HUD, sized and placed for large or
     * small screens. Otherwise it refreshes their alpha, from 0.1 when flashTimer is 0 up to 0.3
     * when it is 1. The false path uses both lamps, so the true call must come first.
     */
    private void buildLamps(boolean create) {
        if(create) {
            // Corner Lamps
            leftLamp = PoolableSprite.obtainWithLoop(32, false);
            if(GameState.largeScreen) {
                leftLamp.setScale(1.66f, 1.1f);
                leftLamp.setPosition(40, 380);
            } else {
                leftLamp.setScale(2.5f, 1.66f);
                leftLamp.setPosition(70, 420);
            }
            leftLamp.setAlpha(0.3f);
            rightLamp = PoolableSprite.obtainWithLoop(32, false);
            if(GameState.largeScreen) {
                rightLamp.setScale(1.66f, 1.1f);
                rightLamp.setPosition(140, 380);
            } else {
                rightLamp.setScale(2.5f, 1.66f);
                rightLamp.setPosition(230, 420);
            }
            // Turned 180 so it mirrors the left lamp.
            rightLamp.setRotation(180);
            rightLamp.setAlpha(0.3f);
            
            leftLamp.attachTo(GameState.hud, 0); 
            rightLamp.attachTo(GameState.hud, 0); 
        } else {
            // Fade the lamps with the flash timer
            leftLamp.setAlpha(flashTimer.getValue()*0.2f+0.1f);
            rightLamp.setAlpha(flashTimer.getValue()*0.2f+0.1f);
        }
    }     
    
    /**
     * With create true, places three bullets, a hub and the artillery indicators on the HUD;
     * otherwise it repositions them from bounceTimer. Bullet i sits at angle -90*i degrees, so at
     * radius 70 they land at (770, 170), (700, 240) and (770, 310).
     */
    private void placeOrbit(boolean create) {
        if(create) {
            // Create bullets
            for(int i=0;i<3;i++) {
                PoolableSprite b = PoolableSprite.obtainWithLoop(30, false);
                bullets.add(b);

                float deg = -90*(float)i;
                b.setRotation(deg);
                b.setAlpha(0.4f);
                b.setPosition((float)(770 + spreadRadius*Math.sin(deg/180*3.14f)), (float)(240 - spreadRadius*Math.cos(deg/180*3.14f)));
                b.attachTo(GameState.hud, 0); 
            }

            PoolableSprite b2 = PoolableSprite.obtainWithLoop(31, false);
            b2.setUniformScale(1.75f);
            b2.setPosition(770, 240);
            b2.setAlpha(0.4f);
            b2.attachTo(GameState.hud, 0); 
            hubSprite = b2;
            
            // Indicators are created only if GameState.shared is set at this point. Channel 50005
            // hides them.
            if(GameState.shared) {
                for(int i=0; i<3; i++) {
                    artilleryIndicators[i] = PoolableSprite.obtainWithLoop(31, false);
                    artilleryIndicators[i].setUniformScale(0.8f);
                    artilleryIndicators[i].setPosition(770 - (i*30), 30);
                    artilleryIndicators[i].setAlpha(0.4f);
                    artilleryIndicators[i].attachTo(GameState.hud, 0); 
                }            
            }
        } else {
            // After a volley, bounceTimer runs from 8 down to 0. Above 2 the radius is
            // 70*(value-3): 350 at 8 and 0 at 3. Alpha falls from about 2 at 8 to 0 at 6.66 and
            // stays 0 down to 2.
            if(bounceTimer.getValue()>2) { 
                float alpha;
                if(bounceTimer.getValue()-6.66f>0) alpha = (bounceTimer.getValue()-6.66f)*1.5f;
                else alpha = 0;

                for(int i=0;i<3;i++) {
                    PoolableSprite b = (PoolableSprite)bullets.get(i);
                    float deg = -90*(float)i;
                    b.setAlpha(alpha);
                    b.setPosition((float)(770 + spreadRadius*(bounceTimer.getValue()-3f)*Math.sin(deg/180*3.14f)), (float)(240 - spreadRadius*(bounceTimer.getValue()-3f)*Math.cos(deg/180*3.14f)));
                }
                hubSprite.setAlpha(alpha); 
            
            } else {
                // From 2 down to 0 the radius shrinks from 140 back to 70 while the sprites fade
                // in. At 0 the hub reaches alpha 0.3 and the bullets 0.225.
                float alpha = 0.3f-0.166f*bounceTimer.getValue();
                for(int i=0;i<3;i++) {
                    PoolableSprite b = (PoolableSprite)bullets.get(i);
                    float deg = -90*(float)i;
                    b.setAlpha(alpha*0.75f);
                    b.setPosition((float)(770 + spreadRadius*(1+bounceTimer.getValue()/2f)*Math.sin(deg/180*3.14f)), (float)(240 - spreadRadius*(1+bounceTimer.getValue()/2f)*Math.cos(deg/180*3.14f)));
                }
                hubSprite.setAlpha(alpha); 
            }
        }
    }
    
    /**
     * Entry point for signals from other entities: channel selects the action, and val1 and val2
     * carry amounts. Returns 1 only when a heal or power-up is applied, and 0 in every other case.
     */
    @Override
    public final float getAttributeAt(int channel, float val1, float val2) {
        if(!active) return 0;
        // Direct controls
        if(channel==50002) {
            if(phaseTimer.getValue()==0) {
                // val1 moves the player along the primary axis, clamped to -350..350. A move below
                // -10 starts steering with 1, and a move above 10 starts it with 2.
                primaryTween.setImmediate(primaryTween.getValue()+val1);
                if(val1<-10) steering.setOverFrom(1,0,250);
                else if(val1>10) steering.setOverFrom(2,0,250);
                if(primaryTween.getValue()>350) primaryTween.setImmediate(350);
                if(primaryTween.getValue()<-350) primaryTween.setImmediate(-350);
                // val2 moves the player along the secondary axis, clamped to 620..752.
                secondaryTween.setImmediate(secondaryTween.getValue()+val2);
                if(secondaryTween.getValue()>752) secondaryTween.setImmediate(752);
                if(secondaryTween.getValue()<620) secondaryTween.setImmediate(620);
                
                // Every move drops the corner lamp fade to 0 and then tweens it back to 1 after
                // 1000.
                flashTimer.setImmediate(0);
                flashTimer.setOver(1f,1000,2000);
            }
        
        // Automatic controls
        } else if(channel==50001) {
            // A volley is accepted only after the previous orbit animation has returned
            // bounceTimer to 0, and only while alive.
            if(bounceTimer.getValue()==0 && phaseTimer.getValue()==0) {
                // Integer division. With shotSpeed 1000 every lane runs for 1000. shotSpeed must
                // stay nonzero.
                int laneDuration = (1000000/shotSpeed);
                ((FloatTween)laneTimers.get(0)).setOver(1000f,0,laneDuration);
                ((FloatTween)laneTimers.get(1)).setOver(1000f,125,laneDuration);
                ((FloatTween)laneTimers.get(2)).setOver(1000f,250,laneDuration);
                ((FloatTween)laneTimers.get(3)).setOver(1000f,375,laneDuration);
                ((FloatTween)laneTimers.get(4)).setOver(1000f,500,laneDuration);
                ((FloatTween)laneTimers.get(5)).setOver(1000f,625,laneDuration);
                ((FloatTween)laneTimers.get(6)).setOver(1000f,750,laneDuration);
                ((FloatTween)laneTimers.get(7)).setOver(1000f,875,laneDuration);

                // Jumps the orbit value to 8 and runs it to 0 over 1000, the span of the eight
                // lanes spaced 125 apart.
                bounceTimer.setImmediate(laneCount);
                bounceTimer.setOver(0,0,laneCount*125);
                
                placeOrbit(false);
                // Toggles between 0 and 1 each volley. Without the weapons pack, special abilities
                // fire only when it is 0, which is every other volley.
                animTimer = (animTimer+1)%2;
            }
        
        } else if(channel==50005) {
            // Runs only on the first signal while GameState.shared is set, because the local flag
            // blocks repeats.
            if(!artilleryCalled && GameState.shared) {
                artilleryCalled = true;
                GameState.soundManager.vibratePulse();
                artilleryTimer.setFor(true, 1000);
                for(int i=0;i<3;i++) artilleryIndicators[i].setVisible(false);
            }
        
        // Hits
        } else if(channel==1) {
            // Hits, heals and power-ups all set fireCooldown, and a hit arriving while it is set
            // is ignored entirely.
            if(!fireCooldown.getFlag()) {
                // Frame 250 and alpha 0.75 mark the hit; onUpdate restores alpha 1 once the
                // cooldown flag clears.
                sprite.setFrame(250);
                sprite.setAlpha(0.75f);

                fireCooldown.setImmediate(true);
                // The cooldown scales with the damage: 1500 per point.
                fireCooldown.setFor(false,(int)(1500*val1));

                // val1 is the damage, truncated to int, so 2.9 removes 2.
                health-=(int)val1;
                // Above area 20 the damage is refunded, so health stays level.
                if(GameState.area>20) health+=(int)(val1);
                // Each time health falls more than 2 below the limit, power drops by one (never
                // below 0) and the limit drops by 2. For example, limit 16 and health 13 gives
                // limit 14. At most one step is taken per hit.
                if(health<healthMark-2) {
                    power--;
                    if(power<0) power = 0;
                    GameState.power = power;
                    healthMark-=2;
                }

                updateHealthLamps();
                
                GameState.soundManager.playSound(4);
                GameState.soundManager.vibratePulse();
                master.shakeCamera(8);

                // Health at or below 0 starts the destruction sequence once: phaseTimer goes to 1,
                // and the player drifts 80 along the secondary axis after 500, over 3500.
                if(health<=0 && phaseTimer.getValue()==0) {
                    phaseTimer.setImmediate(1);
                    secondaryTween.setOver(secondaryTween.getValue()+80,500,3500);
                }
            }

        // Heart orb
        } else if(channel==50003) {
            // Heals by val1, truncated, with a cooldown of 750 per point.
            if(phaseTimer.getValue()==0) {
                fireCooldown.setImmediate(true);
                fireCooldown.setFor(false,(int)(750*val1));
                sprite.setAlpha(0.75f);

                health+=(int)(val1);
                // Refill is capped at base health plus bonus health, then at 16. Returns 1 only
                // when applied.
                if(health>baseHealth+GameState.bonusHealth) health = baseHealth+GameState.bonusHealth;
                if(health>maxHealth) health = maxHealth;
                updateHealthLamps();
                return 1;
            }

        } else if(channel==50004) {
            if(phaseTimer.getValue()==0) {
                fireCooldown.setImmediate(true);
                fireCooldown.setFor(false,(int)(1500*val1));
                sprite.setAlpha(0.75f);

                // One step per pickup, capped at 3.
                power++;
                if(power>3) power = 3;
                // With the weapons pack, power stops at 2.
                if(GameState.hasWeapons && power>=3) power = 2;

                // Resets the drop limit to the current health, so power is lost again only once
                // health falls more than 2 below this level.
                healthMark=health;
                
                GameState.power = power;                
                return 1;
            }
        }

        return 0;
    }

    /**
     * Only type 3 with the beam flag set collides, and it tests the other entity against the beam
     * sprite, not the player sprite. After a hit the flag is re-armed to turn false after 1.
     */
    @Override
    public final void checkCollision(GameEntity g) {
        if(type==3 && beamTimer.getFlag() && g.collidesWith(beamSprite)) {
            onCollide(g);
            beamTimer.setFor(false,1);
        }
    }

    /**
     * Queues a flash burst at offset -48 on the struck entity's secondary axis, with up to 7.5
     * random spread along the primary axis. A second burst follows with chance frameTime*0.5:
     * never at frame time 0, half the time at 1, and always at 2 or more. beamPower then goes to
     * the target on channel 1, the channel this class treats as an incoming hit with val1 as
     * damage.
     */
    @Override
    protected final void onCollide(GameEntity by) { 
        Burst b = new Burst(Burst.KIND_FLASH, by.primaryTween.getValue()+(float)(Math.random()-0.5)*15,by.secondaryTween.getValue()-48,0,-15);
        master.queueAttach(b);
        if(Math.random() < sprite.getFrameTime() * 0.5) {
            b = new Burst(Burst.KIND_FLASH, by.primaryTween.getValue()+(float)(Math.random()-0.5)*40,by.secondaryTween.getValue()-48,15,-15);
            master.queueAttach(b);
        }
        by.getAttributeOr(1, beamPower);
    }    
    
    @Override
    public final void onReset() {
        // flameSprite and beamSprite are created only in onInit, so they may still be null here.
        sprite.detach();
        if(flameSprite != null) {
            flameSprite.detach();
        }
        if(beamSprite != null) {
            beamSprite.detach();
        }
    }
    
    @Override
    protected final void onDetach() { }
     
    // Basic control
    @Override
    protected final void onUpdate(int delta) {
        // Timers advance first, so every read below sees this frame's values. Then come the
        // destruction sequence, player and flame placement, orbit and lamp refresh, artillery, and
        // finally each ready lane.
        bounceTimer.advance(delta);
        flashTimer.advance(delta);
        phaseTimer.advance(delta);
        fireCooldown.tick(delta);
        steering.advance(delta);
        pulseTimer.advance(delta);
        beamTimer.tick(delta);
        artilleryTimer.tick(delta);
        
        // Player Animation
        if(!fireCooldown.getFlag()) {
            sprite.stopAnimation();
            sprite.setAlpha(1);
            sprite.setBlend(steering.getValue());
        }
        // Explosions while the player is being destroyed
        if(phaseTimer.getValue()%2==1) {
            // phaseTimer is odd from the fatal hit on. Each odd value plays sound 4, five sparks
            // and a burst, then phaseTimer is moved on. Once it reads 8 or more after that move,
            // the player is destroyed and the wave finishes with true.
            GameState.soundManager.playSound(4);
            for(int i=0;i<5;i++) {
                Spark s = new Spark(primaryTween.getValue(), secondaryTween.getValue()-30, 80, 0.8f+(float)(0.8*Math.random()), (float)(Math.random()*360), 1f);
                master.queueAttach(s);
            }

            Burst b = new Burst(Burst.KIND_BURST, primaryTween.getValue(), secondaryTween.getValue(), 0,80, 1.25f, (int)(Math.random()*360));
            master.queueAttach(b);
            phaseTimer.setOverFrom(phaseTimer.getValue()+1, phaseTimer.getValue()+2, 1000);
            if(phaseTimer.getValue()>=8) {
                destroy();
                master.finishWave(true);
            }
        }
       
        // Animation for shot lanes
        for(int i=0;i<laneCount;i++) ((FloatTween)laneTimers.get(i)).advance(delta);
        // Lane tweens have already been advanced, so the firing loop below reads this frame's
        // values.
        sprite.setUniformScale(pulseTimer.getValue());
        flameSprite.setUniformScale(pulseTimer.getValue());
        
        // The beam sprite follows the player at offset -220 on the secondary axis.
        beamSprite.setPositionFull(primaryTween.getValue(), secondaryTween.getValue(), 0, -220);
        sprite.setPosition(primaryTween.getValue(), secondaryTween.getValue());
        
        // The flame sits at offset 56*pulse. Frame time 1 shifts it -2*pulse along the primary
        // axis, and any other non-zero frame time shifts it +2*pulse.
        if(sprite.getFrameTime()==0) {
            flameSprite.setPositionFull(primaryTween.getValue(), secondaryTween.getValue(), 0, 56*pulseTimer.getValue());
            
        // Cruising side to side
        } else if(sprite.getFrameTime()==1) {
            flameSprite.setPositionFull(primaryTween.getValue(), secondaryTween.getValue(), -2*pulseTimer.getValue(), 56*pulseTimer.getValue());
        } else {
            flameSprite.setPositionFull(primaryTween.getValue(), secondaryTween.getValue(), 2*pulseTimer.getValue(), 56*pulseTimer.getValue());
        }
        
        
        // Lamps and bullets
        placeOrbit(false);
        buildLamps(false);
        
        // Channel 50005 starts this for 1000. Each tick while it is set spawns one shot at a
        // random x in -350..350 and y 850, then re-arms for 200 to 399. This repeats until
        // artilleryShots drops below 0, giving 41 shots from 40.
        if(artilleryTimer.getFlag()) {
            artilleryShots--;
            PoolableSprite bull = PoolableSprite.obtain(50);
            bull.setScale(2, 2);
            bull.setBlend(1);
            
            // Artillery shots carry damage 6 at plain shotSpeed.
            Shot s = new Shot((int)(shotSpeed*1.0f), 6, 0, bull);
            s.primaryTween.setImmediate((float)((Math.random()-0.5)*700));
            s.secondaryTween.setImmediate(850);
            s.facing = 1;
            master.queueAttach(s);
            if(artilleryShots >= 0) artilleryTimer.startTimer((int)(Math.random()*200)+200);
            else artilleryTimer.setImmediate(false);
        }
        
        // Shots and abilities
        for(int i=0;i<laneCount;i++) {
            // The damage examples below use base 32, multiplier 1 and bonus 20.
            if(((FloatTween)laneTimers.get(i)).getValue()>0) {
                // For example, power 2 and bonus damage 1 give a damage bonus of 20.
                float damageBonus = 8f*(float)power+GameState.bonusDamage*4f;

                float baseDamage = 32f;
                // Above area 20 the base damage is 160 instead of 32.
                if(GameState.area>20) baseDamage*=5;

                // 0.85 applies only when a special type is set and power is above 0. Type 4 gives
                // 1.2 instead, and it lifts power 0 to 1 on the field itself.
                float multiplier = 0.85f;
                if(type<0 || power==0) multiplier = 1f;

                if(type==4) {
                    if(power==0) {
                        power = 1;
                        multiplier = 1f;
                    } else {
                        multiplier = 1.2f;
                    }
                }
                
                // Without the weapons pack, the multiplier is reset to 1 and the damage bonus
                // treats power 3 as 2. Below power 3, any special type and the beam are cleared.
                if(!GameState.hasWeapons) {
                    multiplier = 1f;
                    damageBonus = 8f*(power>2?2:power)+GameState.bonusDamage*4f;
                    if(power<3) {
                        type = -1;
                        beamTimer.setImmediate(false);
                        beamSprite.setVisible(false);
                    }
                    // The roll gives 0 when the random value is below 0.01, 1 below about 0.343, 2
                    // below about 0.677 and 3 otherwise. Only -1 is re-rolled, so a chosen type
                    // stays until power falls below 3.
                    if(power==3 && type==-1) type = (int)(1+3*(Math.random()-0.01));
                }
                
                
                // Mode 1 - firing line with side shots
                if(mode==1) {
                    // Even lanes 0, 2, 4 and 6 fire a centre shot worth multiplier*baseDamage/4
                    // plus damageBonus/4, which is 8 plus 5, or 13.
                    if(i%2==0) {
                        PoolableSprite bull = PoolableSprite.obtain(2);
                        bull.setUniformScale(2f);
                        bull.setBlend(power>2?2:power);
                        Shot s = new Shot(shotSpeed, multiplier*(baseDamage/4)+damageBonus/4, 0, bull);
                        s.primaryTween.setImmediate(primaryTween.getValue());
                        s.secondaryTween.setImmediate(secondaryTween.getValue()-((FloatTween)laneTimers.get(i)).getValue());
                        s.facing = 1;
                        master.queueAttach(s);

                        // Lanes 0 and 4 add side shots at -80 and +80. Below power 2, lane 0 skips
                        // -80 and lane 4 skips +80, so each side gets one shot per volley; from
                        // power 2 both lanes fire both.
                        if(i%4==0) {
                            for(int j=0; j<2; j++) {
                                if(power<2 && i/4==j) continue;
                                PoolableSprite bull2 = PoolableSprite.obtain(2);
                                bull2.setUniformScale(1.5f);
                                bull2.setBlend(power>=2?1:0);
                                Shot s2 = new Shot(shotSpeed, multiplier*(baseDamage/4)+damageBonus/4, j*160-80, bull2);
                                s2.primaryTween.setImmediate(primaryTween.getValue());
                                s2.secondaryTween.setImmediate(secondaryTween.getValue()-((FloatTween)laneTimers.get(i)).getValue());
                                s2.facing = 1;
                                master.queueAttach(s2);
                            }
                        }
                        GameState.soundManager.playSound(3);
                    }
                    
                // Mode 0 - machine gun
                } else if(mode==0) {
                    // Each shot is worth multiplier*baseDamage/8 plus damageBonus/8, which is 4
                    // plus 2.5, or 6.5.
                    PoolableSprite bull = PoolableSprite.obtain(50);
                    bull.setScale(1.5f,1.5f);
                    bull.setBlend(power>2?2:power);
                    // Every lane fires here, at 1.33 times the speed (1330), with sound on even
                    // lanes only.
                    Shot s = new Shot((int)(shotSpeed*1.33f), multiplier*(baseDamage/8)+damageBonus/8, 0, bull);
                    s.primaryTween.setImmediate(primaryTween.getValue());
                    s.secondaryTween.setImmediate(secondaryTween.getValue()-((FloatTween)laneTimers.get(i)).getValue());
                    s.facing = 1;
                    master.queueAttach(s);
                    if(i%2==0) GameState.soundManager.playSound(3);

                // Mode 2 - sine shots
                } else if(mode==2) {
                    // Lanes 3 and 7 skip, leaving six shots per volley, each 4 plus 2.5 from
                    // 0.75/6 of base and bonus. The sprite grows 0.3 per power.
                    if(i%4!=3) {
                        PoolableSprite bull = PoolableSprite.obtain(51);
                        bull.setUniformScale(0.8f+power*0.3f);
                        Shot s = new Shot(shotSpeed, baseDamage/6*0.75f*multiplier+damageBonus/6*0.75f, 0, bull, Shot.TYPE_SINE);
                        s.primaryTween.setImmediate(primaryTween.getValue());
                        s.secondaryTween.setImmediate(secondaryTween.getValue()-((FloatTween)laneTimers.get(i)).getValue());
                        s.facing = 1;
                        master.queueAttach(s);
                        GameState.soundManager.playSound(3);
                    }
                    
                // Mode 3 - split shot
                } else if(mode==3) {
                    // Only lanes 0, 2 and 4 fire. Each shot takes half of a third of base and
                    // bonus, about 5.33 plus 3.33.
                    if(i%2==0 && i<5) {
                        PoolableSprite bull = PoolableSprite.obtain(53);
                        bull.setScale(2.4f+power*0.25f, (1.2f+power*0.25f));
                        Shot s = new Shot(shotSpeed, multiplier*(baseDamage/3)*0.5f+damageBonus/3*0.5f, 0, bull, Shot.TYPE_SPLIT);
                        s.primaryTween.setImmediate(primaryTween.getValue());
                        s.secondaryTween.setImmediate(secondaryTween.getValue()-((FloatTween)laneTimers.get(i)).getValue());
                        s.facing = 1;
                        s.priority = 2;
                        master.queueAttach(s);
                        GameState.soundManager.playSound(3);
                    }
                }
                
                 // Special Abilities
                if((GameState.hasWeapons && (power>0 || animTimer==0)) || (animTimer==0 && (!GameState.hasWeapons))) {
                    // Beam Streamer
                    if(type==1) {
                        // Fires from lane 4 only, with 4 shots below power 2 and 5 from power 2.
                        // The spacing drops from 40 to 32, so power 0 gives offsets -60, -20, 20
                        // and 60, and power 2 gives -60, -28, 4, 36 and 68. Shots skip multiplier
                        // and bonus, so each is worth 6.4.
                        if(i==laneCount/2) {
                            int gap = power>=2?32:40;
                            int count = power/2+4;
                            if(count>5) count = 5;
                            for(int j=0;j<count;j++) {
                                PoolableSprite bull = PoolableSprite.obtain(52);
                                bull.setScale(1.3f+power*0.1f, 1.3f+power*0.1f);
                                bull.setBlend(1);
                                Shot s = new Shot((int)(shotSpeed*0.75f), 0+baseDamage/2*0.4f, j*gap-60, bull,Shot.TYPE_STRAIGHT);
                                s.primaryTween.setImmediate(primaryTween.getValue());
                                s.secondaryTween.setImmediate(secondaryTween.getValue()-((FloatTween)laneTimers.get(i)).getValue());
                                s.facing = 1;
                                master.queueAttach(s);
                            }
                            GameState.soundManager.playSound(3);

                        }
                        
                    // Zip and Zag
                    } else if(type==2) {
                        // Fires from lanes 3 and 7 at half shot speed, each shot worth 6.4.
                        if(i%4==3) {
                            PoolableSprite bull = PoolableSprite.obtain(23);
                            bull.setUniformScale(1.5f);
                            bull.setFrame(100);
                            Shot s = new Shot((int)(shotSpeed*0.5f), 0+baseDamage/2*0.4f, 0, bull,Shot.TYPE_ZIGZAG);
                            s.primaryTween.setImmediate(primaryTween.getValue());
                            s.secondaryTween.setImmediate(secondaryTween.getValue()-((FloatTween)laneTimers.get(i)).getValue());
                            s.facing = 1;
                            s.priority = 3;
                            master.queueAttach(s);
                            GameState.soundManager.playSound(3);
                        }
                        
                    // Beam
                    } else if(type==3) {
                        // Only the first lane has the beam
                        if(i==0) {
                            beamSprite.setVisible(true);
                            // With base damage 32 this is 6.4, or about 8.45 at power 2 or more.
                            beamPower = 0.4f*baseDamage*0.5f;
                            if(power>=2) beamPower = 0.4f*baseDamage*0.66f;
                        
                        // The second lane lets the beam hit
                        } else if(i==1) {
                            GameState.soundManager.playSound(3);
                            // checkCollision tests the beam only while this flag is true, so hits
                            // can land from lane 1 until lane 5 clears it.
                            beamTimer.setImmediate(true);
                        
                        // The sixth lane turns the beam off
                        } else if(i==5) {
                            beamTimer.setImmediate(false);
                            beamSprite.setVisible(false);
                        }
                    }
                }
                
                ((FloatTween)laneTimers.get(i)).setImmediate(0);
            }
        }
    }
}
