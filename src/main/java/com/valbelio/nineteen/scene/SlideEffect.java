/*
 * Moving effect entity that, once started, slides its sprite 1700 along the secondary axis and
 * destroys itself when that tween stops. The big variant is faster and drawn on layer 1, the small
 * one on layer 0. Two channel-1 signals switch it to frame loop 100 and queue a refresh with
 * priority 0.
 */
package com.valbelio.nineteen.scene;

import com.valbelio.gameengine.GameEntity;
import com.valbelio.gameengine.PoolableSprite;

public final class SlideEffect extends GameEntity {
    private static int fastSpeed = 27, slowSpeed = 20;
    /**
     * hits counts channel-1 signals down from 2, and the second one triggers the switch.
     */
    private int hits = 2, speed, layerIndex;
    
    public SlideEffect(PoolableSprite base, boolean big) {
        super(GameState.gameObjects, GameState.scene, base);
        speed = (big?fastSpeed:slowSpeed);
        layerIndex = (big?1:0);
    }

    @Override
    protected final void onInit() {
        sprite.attachTo(layer, layerIndex);
        // Duration is 1.7e6 / speed: about 62963 for big and 85000 for small, so big slides the
        // same 1700 faster.
        int time = (int)Math.abs(1.7E06/speed);
        secondaryTween.setOver(secondaryTween.getValue()+(int)(1700.0*Math.signum(speed)), 0, time);
   }
    
    @Override
    protected final void onReset() {
        sprite.detach();
    }
    
    @Override
    protected final void onDetach() { }
    
    @Override
    protected final float getAttributeAt(int channel, float val1, float val2) {
        if(channel==1) {
            hits--;
            if(hits<=0) {
                sprite.setFrameLoop(100, false);
                priority = 0;
                master.queueRefresh(this);
            }
        }
        return 0;
    }
    
    
    @Override
    protected final void onUpdate(int delta) {
        sprite.setPosition(primaryTween.getValue(), secondaryTween.getValue());
        // isRunning turns false once the slide ends, which ends the entity.
        if(!secondaryTween.isRunning()) destroy();
    }
    
    @Override
    protected final void onCollide(GameEntity by) { }
 }
