/*
 * An activity base that tracks game entities and runs one frame of game logic in updateScene.
 * Entities are sorted by facing (1 or 2) and by priority bits into per-layer update and draw
 * lists. Each frame it updates every entity, tests each layer's drawables against the other
 * layer's updatables, and then applies queued attaches, refreshes and detaches. Changes go through
 * the queues so that no list is changed while a loop is iterating it. f builds the scene,
 * publishes it through GameState and calls the subclass hooks.
 */
package com.valbelio.gameengine;

import android.os.Bundle;

import java.util.ArrayList;

import org.anddev.andengine.ui.activity.BaseGameActivity;

public abstract class GameObjectMaster extends BaseGameActivity {
    /**
     * Holds every registered entity, whatever its facing; its order is the order in which entities
     * are updated.
     */
    private ArrayList entities = new ArrayList();
    private ArrayList layer1Updatable = new ArrayList();
    private ArrayList layer2Updatable = new ArrayList();
    private ArrayList layer1Drawable = new ArrayList();
    private ArrayList layer2Drawable = new ArrayList();
    private ArrayList attachQueue = new ArrayList();
    private ArrayList detachQueue = new ArrayList();
    /**
     * Package-visible; holds each detached entity once and keeps it until more than five have
     * built up.
     */
    ArrayList<GameEntity> detachedEntities = new ArrayList<GameEntity>();
    private ArrayList refreshQueue = new ArrayList();
    protected GameEntity player;

    /**
     * Bit 1 of priority adds the entity to its layer's update list and bit 2 adds it to the draw
     * list; for example, priority 3 with facing 2 adds it to both layer-2 lists. With any other
     * facing it goes only into entities, so it is updated but never takes part in a collision.
     * Registering it twice adds duplicates.
     */
    protected final void registerEntity(GameEntity entity) {
        entities.add(entity);

        if (entity.facing == 1) {
            if ((entity.priority & 1) != 0) layer1Updatable.add(entity);
            if ((entity.priority & 2) != 0) layer1Drawable.add(entity);
        } else if (entity.facing == 2) {
            if ((entity.priority & 1) != 0) layer2Updatable.add(entity);
            if ((entity.priority & 2) != 0) layer2Drawable.add(entity);
        }
    }

    /**
     * The layer lists are picked by the entity's facing at removal time, so facing must match what
     * it was when the entity was registered.
     */
    private void unregisterEntity(GameEntity entity) {
        entities.remove(entity);

        if (entity.facing == 1) {
            layer1Updatable.remove(entity);
            layer1Drawable.remove(entity);
        } else if (entity.facing == 2) {
            layer2Updatable.remove(entity);
            layer2Drawable.remove(entity);
        }
    }

    /**
     * The steps run in a fixed order: start hook, updates, collisions, queue flushes, end hook.
     * Collisions use positions from after this frame's updates, and queued changes take effect
     * only after the collision checks.
     */
    protected final void updateScene(int msSinceLastFrame) {
        onUpdateStart(msSinceLastFrame);

        for (Object obj1 : entities)
        {
            GameEntity entity1 = (GameEntity)obj1;
            entity1.update(msSinceLastFrame);
        }

        // One call is made per pair, from the drawable side, so n layer-1 drawables and m layer-2
        // updatables make n×m calls.
        for (Object obj1 : layer1Drawable) {
            for (Object obj2 : layer2Updatable) {
                ((GameEntity)obj1).checkCollision((GameEntity)obj2);
            }
        }

        // The same pass with the layers swapped, so an entity that sits in both lists of its layer
        // is checked in both directions.
        for (Object obj1 : layer2Drawable) {
            for (Object obj2 : layer1Updatable) {
                ((GameEntity)obj1).checkCollision((GameEntity)obj2);
            }
        }

        for (Object obj1 : attachQueue) {
            registerEntity((GameEntity)obj1);
        }
        attachQueue.clear();
        
        // Removing and then re-adding moves an entity whose priority changed into the matching
        // lists; for example, a change from 1 to 3 gives it a draw-list entry.
        for (Object obj1 : refreshQueue) {
        	unregisterEntity((GameEntity)obj1);
        	registerEntity((GameEntity)obj1);
        }
        refreshQueue.clear();

        // Detached entities leave every list but stay in detachedEntities, only once each even if
        // they were queued twice.
        for (Object obj1 : detachQueue) {
            unregisterEntity((GameEntity)obj1);
            
            if (!detachedEntities.contains(obj1)) detachedEntities.add((GameEntity)obj1);
        }
        detachQueue.clear();
        
        // With more than five held, e.g. six, a ClearObjectsTask removes them all at once.
        if (detachedEntities.size() > 5) {
        	new ClearObjectsTask(this).run();
        }

        onUpdateEnd(msSinceLastFrame); 
    }

	/**
	 * The entity joins the lists only when the next flush in updateScene runs.
	 */
	public final void queueAttach(GameEntity newEntity) {
		attachQueue.add(newEntity);
	}
	/**
	 * Until the flush, the entity is still updated and still collides.
	 */
	public final void queueDetach(GameEntity olderEntity) {
		detachQueue.add(olderEntity);
	}
	public final void queueRefresh(GameEntity existingEntity) {
		refreshQueue.add(existingEntity);
	}
	
	public abstract void finishWave(boolean gameOver);
    
    public abstract void onUpdateStart(int msSinceLastFrame);
    
    public abstract void onUpdateEnd(int msSinceLastFrame);
    
    public abstract void shakeCamera(int shakes);
    
    public abstract void onCreateScene();
    
	@Override
    public final org.anddev.andengine.c.a.f f() {
    	final org.anddev.andengine.c.a.f scene = new org.anddev.andengine.c.a.f(7);
    	// The scene and this activity are published through static GameState fields before
    	// onCreateScene runs, so scene code can reach them.
    	com.valbelio.nineteen.scene.GameState.scene =  scene;
    	com.valbelio.nineteen.scene.GameState.gameObjects = this;

        scene.a(new MasterUpdateListener(this));

        onCreateScene();
        
        // onCreateHud runs after onCreateScene here, and its result is stored in
        // GameState.hud.
        com.valbelio.nineteen.scene.GameState.hud = onCreateHud();

    	return scene;
    }
    
    public abstract org.anddev.andengine.b.b.a.a onCreateHud();
    
    /**
     * This and getTargetY read the player's tweens without a null check, so player must be
     * assigned first.
     */
    public final float getTargetX() {
    	return player.primaryTween.getValue();
    }
    
    public final float getTargetY() {
    	return player.secondaryTween.getValue();
    }
    
    public final GameEntity getPlayer() {
    	return player;
    }
    
    public final float angleTo(float x, float y) {
    	// The x difference over the y difference goes through atan, so results fall between -π/2
    	// and π/2 and opposite directions give the same angle. For example, with the player at
    	// (10,10), the points (0,0) and (20,20) both give π/4. Equal y values give ±π/2, or NaN
    	// when x is equal as well.
    	return (float)Math.atan((player.primaryTween.getValue() - x)/(player.secondaryTween.getValue() - y));
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	// onPause and onStop both call a().c(), so it runs twice when the activity pauses and then
    	// stops.
    	this.a().c();
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    	this.a().c();
    }
    
    @Override
    public void onPostResume() {
    	super.onPostResume();
    	
		// Runs only when a TextureManager instance exists and a().a() returns false; it clears
		// textures, then the PoolableSprite pools, and then calls a().b().
		if (com.valbelio.nineteen.TextureManager.getInstance() != null && !this.a().a()) {
			com.valbelio.nineteen.TextureManager.getInstance().clearTextures();
			PoolableSprite.clearPools();
	    	this.a().b();
		}
    }

    @Override
    public void onStart() {
    	super.onStart();
    	
		// The same guarded reset as in onPostResume, repeated here on start.
		if (com.valbelio.nineteen.TextureManager.getInstance() != null && !this.a().a()) {
			com.valbelio.nineteen.TextureManager.getInstance().clearTextures();
			PoolableSprite.clearPools();
	    	this.a().b();
		}
    }
    
    @Override
    public void onCreate(Bundle b) {
    	super.onCreate(b);
    	
		// The same guarded reset again, run after super.onCreate.
		if (com.valbelio.nineteen.TextureManager.getInstance() != null && !this.a().a()) {
			com.valbelio.nineteen.TextureManager.getInstance().clearTextures();
			PoolableSprite.clearPools();
	    	this.a().b();
		}
    }
}
