package com.valbelio.gameengine;

import java.util.ArrayList;

import org.anddev.andengine.b.b.a_2;

/**
 * Registers itself as its own handler. Modes 0 and 1 place sprites differently, and any other mode
 * makes spawn do nothing.
 */
public final class ProjectileLauncher extends org.anddev.andengine.c.a.f implements org.anddev.andengine.c.a.c {
	
	private Predicate listener;
	private a_2 layout;
	private ArrayList sprites = new ArrayList();
	private float offsetY = 0;
    private int mode;
    
    public ProjectileLauncher(int mode, a_2 layout, Predicate listener) {
    	super(2);
    	
        this.layout = layout;
        this.listener = listener;
        this.mode = mode;
        
        a((org.anddev.andengine.c.a.c) this);
        // offsetY starts at the layout value and grows with each stacked sprite.
        offsetY = this.layout.d();
    }
    
    public final void spawn(int side, int index, float speedFactor, org.anddev.andengine.opengl.a.a.d region) {
        if (mode == 0) {
            IndexedSprite sprite = new IndexedSprite(this, side, region);
            sprites.add(sprite);

            sprite.e(1.0f);
            sprite.b(0.0f);
            // speedFactor scales the layout value; e.g. a factor of 0.5 halves the offset it adds.
            float speed = layout.g() * speedFactor;

            // An index outside 0 to 3 skips placement but still runs the steps after this chain.
            if (index == 1) {
                f().a(sprite);
                sprite.a(layout.b(), speed + layout.d());
            } else if (index == 0) {
            	// VERTICAL
            	f().a(sprite);
                sprite.a(layout.c() - sprite.e(), speed + offsetY);
                // Each stacked sprite moves offsetY on, so later spawns sit further along; index 1
                // does not move it in mode 0.
                offsetY += sprite.v() + speed;
            } else if (index == 2) {
                sprite.a(layout.h() - sprite.e()/2, layout.e() - sprite.v());
                g().a(sprite);
            } else if (index == 3) {
                sprite.a(layout.b(), layout.e() - sprite.v());
                g().a(sprite);
            }

            a((org.anddev.andengine.c.a.a_2)sprite);
            sprite.a(new org.anddev.andengine.c.b.a.c(2.0f));
        } else if (mode == 1) {
            IndexedSprite sprite = new IndexedSprite(this, side, region);
            sprites.add(sprite);

            sprite.e(1.0f);
            sprite.b(0.0f);
            float speed = layout.g() * speedFactor;

            if (index == 1 || index == 0) {
                f().a(sprite);
                sprite.a(layout.h() - sprite.e()/2, speed + offsetY);
                offsetY += sprite.v() + speed;
            } else if (index == 2) {
                sprite.a(layout.h() - sprite.e()/2, layout.e() - sprite.v());
                g().a(sprite);
            }  else if (index == 3) {
                sprite.a(layout.b(), layout.e() - sprite.v());
                g().a(sprite);
            }

            a((org.anddev.andengine.c.a.a_2)sprite);
            sprite.a(new org.anddev.andengine.c.b.a.c(1.0f));
        }
    }
    
    @Override
    public final boolean a(org.anddev.andengine.f.a.a_2 e, org.anddev.andengine.c.a.a_2 target) {
    	
    	// Only events whose e() is 0 reach the predicate; other events, or no predicate, return
    	// false.
    	if (listener != null && e.e() == 0) {
    		// Assumes every target is an IndexedSprite; any other type throws ClassCastException.
    		IndexedSprite sprite = (IndexedSprite)target;
    		return listener.accept(sprite);
    	}
    	
		return false;
	}
    
    @Override
    public final void a() {
    	super.a();

        ArrayList sprites = this.sprites;
        // Nothing removes from sprites, so every sprite spawned so far is visited.
        for (int i = sprites.size() - 1; i >= 0; --i) {
        	IndexedSprite sprite = (IndexedSprite)sprites.get(i);
        	sprite.a(); 
        }
    }
    
}
