/*
 * Game object that plays a skeleton animation for an attached entity and notifies it when done.
 * Each animation update advances the animation. When it completes, the attached entity, if any,
 * gets onChildEvent(615, this), and the watch marks itself removable. Releasing the watch also
 * releases the attached entity, guarded against re-entry.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.platform.SpineSkeleton;

public class Watch extends GameObject {
    
    public Entity attachedEntity;
    protected Watch() {
        super(0);
    }
    
    @Override
    public void update() {
    
    }
    
    @Override
    public void onPostCreate() {
    
    }
    
    @Override
    public void onAnimationComplete(int animationId) {
            // The entity is told before the watch is marked removable.
            if (attachedEntity != null) {
                attachedEntity.onChildEvent(615, this);
            }
            setRemovable(true);
    }
    
    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {
    
    }
    
    @Override
    public void onSwitchFloatEvent(Switch_v2 sw, String tag, float value) {
    
    }
    
    @Override
    public void updateObject() {
    
    }
    
    @Override
    public void onRemoved() {
    
    }
    
    @Override
    public boolean collidesWith(GameObject obj2) {
        return false;
    }
    
    @Override
    public boolean isVisibleIn(Rect viewport) {
        return true;
    }
    
    @Override
    public void drawDebug(PolygonSpriteBatch renderContext, Point cPoint) {
    
    }
    
    @Override
    public boolean isInRect(Rect rect) {
        return true;
    }
    
    @Override
    public void drawCustom(PolygonSpriteBatch renderContext, Point cameraPosition) {
        // Skipped while invisible; otherwise the skeleton is drawn with the camera position.
        if (!invisible) {
            SpineSkeleton.draw(renderContext, animation.skeleton.skeleton, cameraPosition);
        }
    }
    
    @Override
    public void deallocate() {
    
    }
    public boolean releasing = false;

    @Override
    public void release() {
        // A release that re-enters, for instance through attachedEntity.release() calling back,
        // returns here at once, so the pair cannot release each other endlessly.
        if (releasing) return;
        releasing = true;
        if (attachedEntity != null) {
            attachedEntity.release();
        }
        // The reference is dropped after the release, so the entity is not released again through
        // this watch.
        attachedEntity = null;
        super.release();
        releasing = false;
    }

    @Override
    public void onUpdateAnimation() {
        animation.update();
    }
}
