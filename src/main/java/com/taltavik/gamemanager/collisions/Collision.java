/*
 * Abstract base for collision shapes: each shape keeps a layer index and color taken from
 * CollisionManager's registries, and subclasses supply the geometry queries for line intersection,
 * point containment, overlap, span and bounds. The aabb, spine, spineAabb and poly fields act as
 * kind slots that a concrete shape points at itself, so overlap tests can branch on the other
 * shape's kind. CollisionManager.initLayers must run before any shape is built, because the
 * constructor looks up "defaultLayer".
 */
package com.taltavik.gamemanager.collisions;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Point;

public abstract class Collision
{
    /**
     * Denotes the layer index of a collision this index coresponds to an index in layer colors and collisionMatrix used by collision manager
     */
    public int layerIndex;

    /**
     * Shared by every shape, but the base constructor does not draw from it, so each subclass
     * assigns id = idCounter++ itself.
     */
    public static int idCounter = 1;
    public int id;




    /**
     * Actual Layer Color
     */
    public Color layerColor;

    public boolean disposing = false;
    public Collision()
    {
        layerIndex = CollisionManager.getLayerIndex("defaultLayer");
        layerColor = CollisionManager.getLayerColor(layerIndex);
    }

    public static void initialize()
    {

    }

    public void dispose()
    {

        // The flag stops re-entry: for a CollisionAABB the aabb slot points back at this object,
        // so aabb.dispose() below would otherwise call back into this method.
        if (disposing)
            return;
        disposing = true;
        layerColor = null;

        if (aabb != null)
            aabb.dispose();
        aabb = null;

        if (spine != null)
            spine.dispose();
        spine = null;

        if (spineAabb != null)
            spineAabb.dispose();
        spineAabb = null;

        if (poly != null)
            poly.dispose();
        poly = null;

        disposing = false;
    }

    public String layerName;

    /**
     * Drops the kind-slot references without disposing them, unlike dispose, and leaves layerIndex
     * and layerColor untouched.
     */
    public void deallocate()
    {
        aabb = null;
        spine = null;
        spineAabb = null;
        poly = null;
        layerName = null;
    }


    /**
     * Used to set layer of a this collision
     * @param layerName name of the layer
     */
    public void setLayer(String layerName)
    {

        // An unknown name falls back to the default layer's index inside getLayerIndex, so the
        // color lookup that follows still finds a registered color.
        this.layerIndex = CollisionManager.getLayerIndex(layerName);
        layerColor = CollisionManager.getLayerColor(this.layerIndex);

    }


    public abstract boolean intersectLine(Point p1, Point p2, Point outp1, Point outp2, Point outp);

    public abstract boolean containsPoint(float x, float y);

    public abstract void draw(PolygonSpriteBatch g, Point cameraPos);

    public abstract float[] getSpan(float axis);

    public abstract boolean collidesWith(Collision c);

    public abstract float getMinX();

    public abstract float getMaxX();

    public abstract float getMinY();

    public abstract float getMaxY();

    public abstract float getWidth();

    public abstract float getHeight();

    public abstract void updateBounds();

    public CollisionAABB aabb;
    public CollisionSpine spine;
    public CollisionSpineAABB spineAabb;
    public CollisionPoly poly;


}
