/*
 * Moves a chain of two-point segments along a path taken from another entity and keeps a collision
 * polygon shaped around them. On the first animation update after creation or reset, initPathWays
 * registers the polygon with the shared PolygonMap. It then gives each segment its own PathWay and
 * a starting direction toward the path's current vertex. Each later onUpdateAnimation steps every
 * segment and writes its rotated points into the polygon. onResetEntity restores the saved
 * snapshots and unregisters the polygon, and release tears the entity down once.
 */
package com.taltavik.gamemanager.collisions;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.PathWay;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;

public class SnakeCollision extends Entity {

    /**
     * Supplies the path that initPathWays copies into this.path; release releases it together with
     * this entity.
     */
    public Entity pathSource;
    public CollisionPoly collisionPoly;
    public PathWay[] pathWays;
    /**
     * Each entry holds a segment's two points relative to position. These points are only ever
     * translated, never rotated, so updateSegment applies the rotation afresh each frame and it
     * does not build up over time.
     */
    public Point[][] segmentPoints;
    /**
     * Per-segment direction vector, replaced by each PathWay.update. It must already be allocated
     * with at least segmentPoints.length entries, because initPathWays only fills it in.
     */
    public Point[] segmentEnds;
    public Point initialPosition;
    public Point[][] initialSegments;
    public CollisionPoly initialPoly;
    /**
     * Set while release runs, so that a nested call to release returns at once.
     */
    public boolean isDisposing;
    /**
     * Reused scratch point that holds the segment's world-space midpoint in updateSegment.
     */
    public Point tempPoint;
    public Point scratchPoint;
    public float speed;

    public void initPathWays() {
        // Registration here pairs with the removal in onResetEntity and release. Because reset
        // clears pathWays, each cycle of reset followed by update adds the polygon back exactly
        // once.
        PolygonMap.getInstance().collisionPolys.add(collisionPoly);
        this.path = pathSource.path;
        if (path == null) {
            GameError.reportGameError("Path is not found for SnakeCollision");
        }

        pathWays = new PathWay[this.segmentPoints.length];
        for (int i = 0; i < pathWays.length; i++) {
            pathWays[i] = new PathWay(this.path);
            Point p = Utility.midpoint(segmentPoints[i]);
            p.x += this.position.x;
            p.y += this.position.y;

            // Starting heading: the vector from the segment's world midpoint to the path's current
            // vertex.
            segmentEnds[i] = Utility.directionVector(p, new Point(this.path.vertices[this.path.currentIndex][0], this.path.vertices[this.path.currentIndex][1]));
        }
        // Starting at 1 leaves segment 0 with the speeds that PathWay gave it. Every trailing
        // segment gets 1.0f for each of the path's speed entries.
        for (int i = 1; i < pathWays.length; i++) {
            for (int j = 0; j < path.speeds.length; j++) {
                pathWays[i].speeds[j] = 1.0f;
            }
        }
    }

    /**
     * Moves segment index along its path, then rotates its two points about the old local midpoint
     * to face the travel direction, writing the results into the polygon. Both the path step and
     * the translation use twice the per-frame speed.
     */
    public final void updateSegment(int index, float speed) {

        //mid-point of the segment
        Point translateTo = Utility.midpoint(segmentPoints[index]);
        // World midpoint is the local midpoint plus the entity position. tempPoint is handed to
        // PathWay.update and checked again below.
        tempPoint.setXY(translateTo.x + this.position.x, translateTo.y + this.position.y);
        //Updating segment's current position (rotation and translation will be applied later on in the method)
        segmentEnds[index] = pathWays[index].update(tempPoint, segmentEnds[index], speed * 2.0F, 0);


        //Translation
        segmentPoints[index][0].x += segmentEnds[index].x * 2.0f * speed;
        segmentPoints[index][0].y += segmentEnds[index].y * 2.0f * speed;

        segmentPoints[index][1].x += segmentEnds[index].x * 2.0f * speed;
        segmentPoints[index][1].y += segmentEnds[index].y * 2.0f * speed;

        float angle = getAngle(segmentEnds[index]);

        //Rotation
        collisionPoly.vertices[index] = rotatePoint(new Point(segmentPoints[index][0]), translateTo, angle);
        // Segment i fills vertex i and its mirror, length-1-i. With 8 vertices, segment 0 writes 0
        // and 7 and segment 3 writes 3 and 4, so the first points run along one side and the
        // second points come back along the other.
        collisionPoly.vertices[collisionPoly.vertices.length - index - 1] = rotatePoint(new Point(segmentPoints[index][1]), translateTo, angle);


        //Translation back
        float deltaX = tempPoint.x - (translateTo.x + this.position.x);
        float deltaY = tempPoint.y - (translateTo.y + this.position.y);
        if (deltaX != 0 || deltaY != 0) {
            segmentPoints[index][0].x += deltaX;
            segmentPoints[index][0].y += deltaY;

            segmentPoints[index][1].x += deltaX;
            segmentPoints[index][1].y += deltaY;
        }
    }

    /**
     * Turns a direction vector into the degree angle used by rotatePoint, by negating the x
     * component before Utility.atan2Degrees and then negating the result.
     */
    public float getAngle(Point velocityVector) {
        return -Utility.atan2Degrees(-velocityVector.x, velocityVector.y);
    }

    @Override
    public void onEvent(int i) {
    }

    @Override
    public void onEventWithData(int trackIndex, float time, String event) {
    }

    @Override
    public void paint(PolygonSpriteBatch renderContext, Point position) {
        if (!Debug.debugEnabled) {
            return;
        }
        if (this.collisionPoly != null) {
            this.collisionPoly.draw(renderContext, position);
        }
        if (this.path != null) {
            this.path.draw(renderContext, position);
        }
    }

    @Override
    public void update() {

    }

    @Override
    public void onResetEntity() {
        super.onResetEntity();
        this.position.x = this.initialPosition.x;
        this.position.y = this.initialPosition.y;
        for (int i = 0; i < this.segmentPoints.length; i++) {
            this.segmentPoints[i][0].assign(initialSegments[i][0]);
            this.segmentPoints[i][1].assign(initialSegments[i][1]);
        }
        // arraycopy copies Point references. updateSegment stores new Points in vertices rather
        // than changing the existing ones, so the snapshot's points keep their values.
        System.arraycopy(initialPoly.position, 0, this.collisionPoly.position, 0, initialPoly.position.length);
        System.arraycopy(initialPoly.vertices, 0, this.collisionPoly.vertices, 0, initialPoly.vertices.length);
        this.collisionPoly.recalculateBounds();
        PolygonMap.getInstance().collisionPolys.remove(this.collisionPoly);
        // A null pathWays makes the next onUpdateAnimation rerun initPathWays, which re-registers
        // the polygon removed just above.
        this.pathWays = null;
        
    }

    @Override
    public void resetEntity() {

    }

    @Override
    public void release() {
        if (this.isDisposing) {
            return;
        }
        this.isDisposing = true;

        this.segmentPoints = null;
        this.segmentEnds = null;
        this.pathWays = null;
        if (this.collisionPoly != null) {
            PolygonMap.getInstance().collisionPolys.remove(this.collisionPoly);
            this.collisionPoly.dispose();
        }
        this.collisionPoly = null;
        if (this.pathSource != null) {
            this.pathSource.release();
        }
        this.pathSource = null;
        if (this.initialPosition != null) {
            this.initialPosition.dispose();
        }
        this.initialPosition = null;
        this.initialSegments = null;
        if (this.initialPoly != null) {
            this.initialPoly.dispose();
        }
        this.initialPoly = null;
        if (this.tempPoint != null) {
            this.tempPoint.dispose();
        }
        this.tempPoint = null;
        if (this.scratchPoint != null) {
            this.scratchPoint.dispose();
        }
        this.scratchPoint = null;
        super.release();
        this.isDisposing = false;
    }

    @Override
    public void onUpdateAnimation() {
        // Lazy setup, which runs on the first update and again after every reset.
        if (this.pathWays == null) {
            initPathWays();
        }
        for (int i = 0; i < pathWays.length; i++) {
            updateSegment(i, this.speed);
        }
        // The polygon's position array mirrors the entity position, with x at index 0 and y at
        // index 1. Bounds are recalculated only after both the vertices and the position have
        // changed.
        float[] position = collisionPoly.position;
        position[0] = this.position.x;
        position[1] = this.position.y;
        collisionPoly.recalculateBounds();
    }

    /**
     * Rotates point about translateTo by angle degrees and changes the passed point itself, which
     * is why callers pass copies. Example: rotating (1,0) about (0,0) by 90 gives c=0 and s=1, so
     * x = 0 and y = 1.
     */
    public Point rotatePoint(Point point, Point translateTo, float angle) {
        float c = Utility.cosDegrees(angle);
        float s = Utility.sinDegrees(angle);

        Point result = point;
        result.x -= translateTo.x;
        result.y -= translateTo.y;

        float x = result.x * c - result.y * s + translateTo.x;
        float y = result.x * s + result.y * c + translateTo.y;

        result.x = x;
        result.y = y;

        return result;
    }
}
