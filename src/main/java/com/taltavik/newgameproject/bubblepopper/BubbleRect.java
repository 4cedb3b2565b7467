/*
 * Invisible, inert game object that marks the bubble grid's reference rectangle: the constructor
 * places it at the current level's grid offset shifted by (18, -108), computes its edges from the
 * entity's bounds and registers itself as BubbleGrid.anchorRect. Every update, paint and event
 * hook does nothing, and it never reports a collision.
 */
package com.taltavik.newgameproject.bubblepopper;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.LevelInfo;

public class BubbleRect extends GameObject {

    public BubbleRect(int id, EntityMapInfo entityMapInfo) {
        super(id, entityMapInfo);

        position.x = LevelInfo.getCurrentLevel().bubbleGridOffsetX + 18f;
        position.y = LevelInfo.getCurrentLevel().bubbleGridOffsetY + -108f;

        // This must follow the position assignment, because the bounds are offsets from position.
        setBounds(entityMapInfo);

        // A later BubbleRect replaces this one as the anchor.
        BubbleGrid.anchorRect = this;
    }

    /**
     * bounds is read as [left, bottom, right, top] offsets; for example, position.x 118 with
     * bounds[0] -50 and bounds[2] 50 gives left 68 and right 168.
     */
    public final void setBounds(EntityMapInfo entityMapInfo) {
        left = position.x + entityMapInfo.bounds[0];
        right = position.x + entityMapInfo.bounds[2];
        bottom = position.y + entityMapInfo.bounds[1];
        top = position.y + entityMapInfo.bounds[3];

    }

    @Override
    public void updateObject() {

    }

    @Override
    public void onAnimationComplete(int animationId) {

    }

    @Override
    public void onUpdateAnimation() {

    }

    @Override
    public boolean collidesWith(GameObject other) {
        return false;
    }

    @Override
    public void paint(PolygonSpriteBatch renderContext, Point drawPoint) {

    }

    @Override
    public void onEventWithData(int i, float v, String s) {

    }

    @Override
    public void update() {

    }
}
