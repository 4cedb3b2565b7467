/*
 * Map object that hands its position to the entities named in its "belongsTo" attribute. When
 * tutorial entities load, it splits the comma-separated list, looks each name up in
 * PolygonMap.namedEntities and adds its position to each entity found. It marks itself removable
 * on its first animation update, and its release is guarded against re-entry.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;

public class WaitressTargetPosition extends GameObject {

    public WaitressTargetPosition(EntityMapInfo mapInfo) {
        super(9911,mapInfo);
    }

    @Override
    public void loadTutorialEntities() {
        // Base loading runs first, then the position is handed out.
        super.loadTutorialEntities();

        // Registers this position with every entity listed in "belongsTo".
        String belongsToStringData = mapInfo.attributes.get("belongsTo");
        if(belongsToStringData != null)
        {
            // Names are split on commas without trimming, so "a, b" looks up "a" and " b"; names
            // with no entity are skipped.
            String []entityNameData = belongsToStringData.split(",");
            for(int i = 0 ;  i< entityNameData.length ;i++)
            {
                String name = entityNameData[i];
                Entity waiter = PolygonMap.namedEntities.get(name);
                if(waiter != null)
                {
                    // An entity named twice in the list gets addPoint called twice.
                    waiter.addPoint(position);
                }
            }
        }
    }

    @Override
    public void update() {
    }

    @Override
    public void onAnimationComplete(int animationId) {

    }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {

    }

    @Override
    public void onPostCreate() {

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
        // Always reported visible, and inside any rect.
        return true;
    }

    @Override
    public void drawDebug(PolygonSpriteBatch renderContext, Point cPoint) {
        drawBounds(renderContext,cPoint);
    }

    @Override
    public boolean isInRect(Rect rect) {
        return true;
    }

    @Override
    public void drawCustom(PolygonSpriteBatch renderContext, Point cameraPosition) {

    }

    @Override
    public void deallocate() {

    }

    public boolean releasing = false;
    @Override
    public void release()
    {
        // A nested release during super.release returns here at once; the flag is cleared
        // afterwards so a later release runs again.
        if (releasing) return;
        releasing = true;

        super.release();
        releasing = false;
    }


    @Override
    public void onUpdateAnimation() {
        // Marks the object removable the first time its animation is updated.
        setRemovable(true);
    }


}
