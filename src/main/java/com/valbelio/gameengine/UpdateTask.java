package com.valbelio.gameengine;

final class UpdateTask extends org.anddev.andengine.c.d.a {
	private PoolableSprite owner;
	
	UpdateTask(PoolableSprite entity, org.anddev.andengine.opengl.a.a.c region) {
    	super(region);
    	
    	owner = entity;
	}
	
    @Override
    public final boolean a_() {
    	if (owner.listener != null) {
    		owner.listener.onTouch(owner.touchCode);
    	}
    	// Always returns true; the touch is not passed on when the owner has no listener.
    	return true;
    }
}
