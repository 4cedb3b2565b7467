/*
 * Axis-aligned box sized from its owner's animation and then shrunk by percentages, with overlap,
 * point and segment tests built on its integer min and max bounds. updateBounds recomputes the box
 * from the owner's position, offset, animation size and scale and then calls shrink, so it must
 * run after the owner moves before the bounds are current. collidesWith handles box against box
 * directly and hands other shape kinds back to their own collidesWith.
 */
package com.taltavik.gamemanager.collisions;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;

/**
 * Axis Aligned bounding box . used for basic collision detection
 */
public class CollisionAABB extends Collision
{
    public GameObject owner;
    public int shrinkX;
    public int shrinkY;
    public float scaleX;
    public float scaleY;
    public int minX;
    public int minY;
    public int maxX;
    public int maxY;


    public CollisionAABB(GameObject owner, int shrinkX, int shrinkY) {
        super();
        id = idCounter++;
        this.owner = owner;
        this.shrinkX = shrinkX;
        this.shrinkY = shrinkY;
        // Marks this shape as a box, so the kind dispatch in collidesWith here and in other shapes
        // takes the box path.
        aabb=this;
        scaleX =1;
        scaleY =1;
        edgeStart = new Point();
        edgeEnd = new Point();
        points = new ArrayList<>();
        this.offsetX = 0;
        this.offsetY = 0;
    }

    public CollisionAABB(GameObject owner) {
        this(owner, 0, 0);
    }

    /**
     * Insets each side by half the given percent of the current size, so the total shrink on an
     * axis equals the percent. Example: minX 0, maxX 100 and percentX 20 give an inset of 100 * 20
     * / 2 / 100 = 10, leaving 10..90. Integer division truncates the inset, and a percent above
     * 100 leaves min greater than max.
     */
    public void shrink(int percentX , int percentY) {
        int oldWidth;
        int oldHeight;
        int oldMinX = this.minX;
        int oldMaxX = this.maxX;
        int oldMinY = this.minY;
        int oldMaxY = this.maxY;


        oldWidth = oldMaxX - oldMinX;
        oldHeight = oldMaxY - oldMinY;

        int newWidth = oldWidth * percentX / 2 / 100;
        int newHeight = oldHeight * percentY / 2 / 100;

        this.minX = oldMinX + newWidth;
        this.maxX = oldMaxX - newWidth;
        this.minY = oldMinY + newHeight;
        this.maxY = oldMaxY - newHeight;
    }

    /**
     * Picks the shrinkY percent that, applied by shrink to the current minY and height, would put
     * minY at position.y - shrinkY / 2. Example: position.y 50, shrinkY 40, minY 0 and height 100
     * give (30 - 0) * 200 / 100 = 60, and shrink's inset 100 * 60 / 200 = 30 then lands minY on
     * 30.
     */
    public void updateShrinkY(float shrinkY) {
        this.shrinkY = (int) (((float) (int) (owner.position.y - shrinkY / 2) - minY) * 200f / getHeight());
    }

    /**
     * Same calculation as updateShrinkY on the X axis, using position.x, minX and the width.
     */
    public void updateShrinkX(float shrinkX) {
        this.shrinkX = (int) (((float) (int) (owner.position.x - shrinkX / 2) - minX) * 200f / getWidth());
    }

    @Override
    public void dispose() {
        // Uses its own flag, separate from the base class's disposing, so both guards can be
        // active at once; super.dispose() calls aabb.dispose(), which is this object, and this
        // check ends that second call.
        if (disposing4)
            return;
        disposing4 = true;
        // Disposing the box also disposes its owner game object.
        if (owner != null)
            owner.dispose();
        owner = null;

        if (edgeStart != null)
            edgeStart.dispose();
        edgeStart = null;

        if (edgeEnd != null)
            edgeEnd.dispose();
        edgeEnd = null;

        if(points != null)
        {
            for (int i =0; i < points.size(); i++)
            {
                if (points.get(i) != null)
                    points.get(i).dispose();
            }

            points.clear();
        }
        points = null;


        super.dispose();

        disposing4 = false;
    }

    @Override
    public void draw(PolygonSpriteBatch g, Point cameraPos) {
        if(Debug.collisionsAndPaths)
        {
            float minX = this.minX;
            float minY = this.minY;
            float maxX = this.maxX;
            float maxY = this.maxY;

            float[] floatMap = new float[8];
            floatMap[0] = minX;
            floatMap[1] = minY;
            floatMap[2] = maxX;
            floatMap[3] = minY;
            floatMap[4] = maxX;
            floatMap[5] = maxY;
            floatMap[6] = minX;
            floatMap[7] = maxY;
            // Layer color channels are stored as floats from 0 to 1 and scaled to 0 to 255 here;
            // the camera position is passed as a negated offset.
            Bitmap.drawPolygon(g, floatMap, 0xa, 4, (int) (layerColor.r*255), (int) (layerColor.g*255), (int) (layerColor.b*255), (int) (layerColor.a*255), -cameraPos.x, -cameraPos.y);

        }

    }

    @Override
    public boolean containsPoint(float x, float y) {
       // The comparisons are strict, so a point lying exactly on an edge counts as outside.
       return (x > minX) && (x < maxX) && (y > minY) && (y < maxY);
    }

    @Override
    public boolean collidesWith(Collision c) {
        // Overlap is strict on both axes, so boxes that only share an edge do not collide.
        if (c.aabb != null)
           return minX < c.aabb.maxX && maxX > c.aabb.minX && minY < c.aabb.maxY && maxY > c.aabb.minY;

        // Other shape kinds run their own test with this box as the argument; a shape with no kind
        // slot set never collides with a box.
        if(c.spine != null)
            return c.collidesWith(this);
        else if(c.poly != null)
            return c.collidesWith(this);
        else if(c.spineAabb != null)
            return c.collidesWith(this);

        return false;
    }

    @Override
    public float[] getSpan(float axis) {
        return new float[]{minY,maxY};
    }

    @Override
    public float getMinX() {
        return minX;
    }

    @Override
    public float getMaxX() {
        return maxX;
    }

    @Override
    public float getMinY() {
        return minY;
    }

    @Override
    public float getWidth() {
        return (maxX - minX);
    }

    @Override
    public void updateBounds() {
        // Size is the animation's size times scale, truncated to int, and the box is centered on
        // position plus offset. Example: width 101 gives width / 2 = 50 by integer division, so
        // position.x 200 with offset 0 yields minX 150 and maxX 250.
        int width = (int) (owner.animation.getWidth() *scaleX);
        int height = (int) (owner.animation.getHeight()*scaleY);

        minX = (int) (owner.position.x +offsetX - width / 2);
        maxX = (int) (owner.position.x +offsetX+ width / 2);
        minY = (int) (owner.position.y + offsetY - height / 2);
        maxY = (int) (owner.position.y + offsetY + height / 2);
        // Shrink works on the freshly computed bounds, so the percentages apply once per update
        // instead of compounding across calls.
        shrink(shrinkX, shrinkY);
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    /**
     * Returns true for exactly two patterns: all four bounds at zero, or both minimums at 99999
     * with both maximums at -99999.
     */
    public boolean isInvalid() {
        return (this.getMinX() == 0f && this.getMaxX() == 0f && this.getMinY() == 0f && this.getMaxY() == 0f) ||
                (this.getMinX() == 99999f && this.getMaxX() == -99999f && this.getMinY() == 99999f && this.getMaxY() == -99999f);
    }


    @Override
    public float getMaxY() {
        return maxY;
    }

    @Override
    public float getHeight() {
        return (maxY-minY);
    }


    public void setScale(float scaleX, float scaleY) {
        this.scaleX=scaleX;
        this.scaleY=scaleY;
    }

    /**
     * Temp variable
     */
    public Point edgeStart;

    /**
     * Temp Variable
     */
    public Point edgeEnd;

    public ArrayList<Point> points;

    /**
     * Offset of this AABB from the GameObject's position
     */
    public float offsetX = 0;

    /**
     * Offset of this AABB from the GameObject's position
     */
    public  float offsetY = 0;
    public boolean disposing4 = false;




    @Override
    public boolean intersectLine(Point p1, Point p2, Point outp1, Point outp2, Point outp)
    {
       float[] corners = new float[8];
       corners[0] = minX;
       corners[1] = minY;

       corners[2] = maxX;
       corners[3] = minY;

       corners[4] = maxX;
       corners[5] = maxY;

       corners[6] = minX;
       corners[7] = maxY;

       // Walks the four edges in order: the minY edge, the maxX edge, the maxY edge, then the minX
       // edge; the modulo wraps the last edge from the (minX, maxY) corner back to the first
       // corner.
       for (int i = 0; i < corners.length; i+=2)
       {
           edgeStart.x = corners[i];
           edgeStart.y = corners[i + 1];

           edgeEnd.x = corners[(i + 2)%corners.length];
           edgeEnd.y = corners[(i + 3)%corners.length];

           Point p = Utility.lineIntersectionPoints(edgeStart, edgeEnd, p1, p2);
           // Returns on the first edge that is hit, so when the segment crosses two edges the one
           // earlier in that order is reported, which may not be the nearer one; outp1 and outp2
           // receive that edge's endpoints.
           if(p != null)
           {
               outp.copyFrom(p);
               outp1.copyFrom(edgeStart);
               outp2.copyFrom(edgeEnd);
               return true;
           }

       }

       return false;

    }
}
