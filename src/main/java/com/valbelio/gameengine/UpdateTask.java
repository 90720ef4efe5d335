package com.valbelio.gameengine;

final class UpdateTask extends org.anddev.andengine.c.d.a {
	private PoolableSprite owner;
	
	UpdateTask(PoolableSprite entity, org.anddev.andengine.opengl.a.a.c vertexBufferObjectManager) {
    	super(vertexBufferObjectManager);
    	
    	owner = entity;
	}
	
    @Override
    public final boolean a_() {
    	if (owner.listener != null) {
    		owner.listener.onTick(owner.zIndex);
    	}
    	// Always returns true; the tick is skipped when the owner has no listener.
    	return true;
    }
}
