/*
 * A child container of the scene that spawns IndexedSprites, places them by mode and placement,
 * and passes events on them to a Predicate. spawn places each sprite relative to the camera,
 * attaches it to child f() or g(), hands it to a, and passes it a new c object. Placement 0 in
 * both modes, and placement 1 in mode 1, stack sprites using the running offsetY. Events whose e()
 * is 0 go to listener.accept, and its answer is returned. a() is forwarded to every spawned
 * sprite.
 */
package com.valbelio.gameengine;

import java.util.ArrayList;

import org.anddev.andengine.b.b.a_2;

public final class ProjectileLauncher extends org.anddev.andengine.c.a.f implements org.anddev.andengine.c.a.c {
	
	private Predicate listener;
	private a_2 camera;
	/**
	 * Holds every spawned sprite in spawn order; nothing here removes one, so a() reaches all of
	 * them.
	 */
	private ArrayList sprites = new ArrayList();
	private float offsetY = 0;
    /**
     * spawn handles only 0 and 1; any other mode makes it do nothing.
     */
    private int mode;
    
    public ProjectileLauncher(int mode, a_2 camera, Predicate listener) {
    	super(2);
    	
        this.camera = camera;
        this.listener = listener;
        this.mode = mode;
        
        a((org.anddev.andengine.c.a.c) this);
        // offsetY starts at the camera's top and grows with each stacked sprite.
        offsetY = this.camera.d();
    }
    
    public final void spawn(int id, int placement, float gapFactor, org.anddev.andengine.opengl.a.a.d region) {
        if (mode == 0) {
            IndexedSprite sprite = new IndexedSprite(this, id, region);
            sprites.add(sprite);

            sprite.e(1.0f);
            sprite.b(0.0f);
            // gapFactor scales the camera's height; e.g. a factor of 0.5 halves the offset it adds.
            float gap = camera.g() * gapFactor;

            // A placement outside 0 to 3 places nothing but still runs the steps after this chain.
            if (placement == 1) {
                // Placement 1 in mode 0 uses camera.b() and camera.d() directly and ignores
                // offsetY.
                f().a(sprite);
                sprite.a(camera.b(), gap + camera.d());
            } else if (placement == 0) {
            	// VERTICAL
            	f().a(sprite);
                // For example, with offsetY 0, gap 10 and v() returning 40, the sprite is placed
                // at y 10 and offsetY becomes 50.
                sprite.a(camera.c() - sprite.e(), gap + offsetY);
                // Each stacked sprite moves offsetY on, so later spawns sit further along;
                // placement 1 does not move it in mode 0.
                offsetY += sprite.v() + gap;
            } else if (placement == 2) {
                // Placements 2 and 3 set the position before attaching to g(), and neither uses
                // gap or offsetY.
                sprite.a(camera.h() - sprite.e()/2, camera.e() - sprite.v());
                g().a(sprite);
            } else if (placement == 3) {
                sprite.a(camera.b(), camera.e() - sprite.v());
                g().a(sprite);
            }

            a((org.anddev.andengine.c.a.a_2)sprite);
            // Mode 0 passes 2.0f here; mode 1 passes 1.0f at the matching step.
            sprite.a(new org.anddev.andengine.c.b.a.c(2.0f));
        } else if (mode == 1) {
            IndexedSprite sprite = new IndexedSprite(this, id, region);
            sprites.add(sprite);

            sprite.e(1.0f);
            sprite.b(0.0f);
            float gap = camera.g() * gapFactor;

            // In mode 1, placements 0 and 1 both stack; for example, h() of 240 and e() of 64 put
            // x at 208.
            if (placement == 1 || placement == 0) {
                f().a(sprite);
                sprite.a(camera.h() - sprite.e()/2, gap + offsetY);
                offsetY += sprite.v() + gap;
            } else if (placement == 2) {
                // Placements 2 and 3 behave exactly as they do in mode 0.
                sprite.a(camera.h() - sprite.e()/2, camera.e() - sprite.v());
                g().a(sprite);
            }  else if (placement == 3) {
                sprite.a(camera.b(), camera.e() - sprite.v());
                g().a(sprite);
            }

            a((org.anddev.andengine.c.a.a_2)sprite);
            sprite.a(new org.anddev.andengine.c.b.a.c(1.0f));
        }
    }
    
    @Override
    public final boolean a(org.anddev.andengine.f.a.a_2 e, org.anddev.andengine.c.a.a_2 target) {
    	
    	// The target is cast to IndexedSprite, so any other target type throws ClassCastException.
    	// With no listener, or when e() is not 0, the result is false.
    	if (listener != null && e.e() == 0) {
    		IndexedSprite sprite = (IndexedSprite)target;
    		return listener.accept(sprite);
    	}
    	
		return false;
	}
    
    @Override
    public final void a() {
    	super.a();

        ArrayList sprites = this.sprites;
        // Runs after the inherited a(), from the last spawned sprite back to the first.
        for (int i = sprites.size() - 1; i >= 0; --i) {
        	IndexedSprite sprite = (IndexedSprite)sprites.get(i);
        	sprite.a(); 
        }
    }
    
}
