/*
 * Drops pooled blood splatter decals onto the ground below a point. spawnSplatter takes an object
 * from the shared PermanenceParticle pool and gives it a random bitmap. init then snaps it to the
 * nearest terrain edge and tilts it to the slope. activeSplatters tracks live splatters, so init
 * can retire the oldest one when the pool runs low and onSettled can drop the ones outside the
 * paint rectangle.
 */
package com.taltavik.gamemanager.permanence;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.LinkedList;
import com.taltavik.platform.PlatformService;

public class BloodSplatter extends PermanenceParticle {

    public static LinkedList<BloodSplatter> activeSplatters = new LinkedList<>();

    /**
     * Must hold at least one bitmap before spawnSplatter runs, because the random index is drawn
     * below its length. Splatters share these bitmaps rather than owning them.
     */
    public static Bitmap[] splatterBitmaps;

    public static void spawnSplatter(float x, float y, float z) {
        BloodSplatter object = (BloodSplatter) pool.obtain(BloodSplatter.class);

        if (object == null) {
            Bullet.logPoolEmpty("BloodSplatter");
            return;
        }

        object.activateAt(splatterBitmaps[PlatformService.randomIntBelow(splatterBitmaps.length)], x, y, z);
        EntityCreatorAlphaGuns2.addElementEntityList(PolygonMap.getInstance(), object, object.name);
    }

    public static void disposeBitmaps() {
        // The null test sits in the loop condition, so an array that was never loaded is skipped.
        // Every slot is set to null, but only entries that have a texture are disposed.
        for (int i = 0; splatterBitmaps != null && i < splatterBitmaps.length; i++) {
            if (splatterBitmaps[i] != null && splatterBitmaps[i].texture != null) splatterBitmaps[i].dispose();
            splatterBitmaps[i] = null;
        }
    }

    @Override
    public void onSettled() {
        // A splatter outside PolygonMap.paintRect is marked removable and taken off the list, so
        // it no longer counts toward the oldest-first cap.
        if (!Utility.entityOverlapsRect(this, PolygonMap.paintRect)) {
            setRemovable(true);
            activeSplatters.remove(this);
        }
    }

    @Override
    public void paint(PolygonSpriteBatch renderContext, Point playerPosition) {
        float vx = position.x - bitmap.getWidth() * getScaleX() / 2f - playerPosition.x;
        float vy = position.y - bitmap.getHeight() * getScaleY() / 2f - playerPosition.y;
        Bitmap.draw(renderContext, bitmap, vx, vy, 0, 0, rotation, getScaleX(), getScaleY());
    }

    @Override
    public void init(Bitmap bitmap, float rotation, float scaleX, float scaleY, float x, float y,
                     float vx, float vy, float angularVelocity, float restitution, float friction, float z) {

        super.init(bitmap, rotation, scaleX, scaleY, x, y, vx, vy, angularVelocity, restitution, friction, z);

        activeSplatters.add(this);
        // when the pool is nearly empty, the oldest splatter is removed
        if (pool.getPooledCount(BloodSplatter.class) <= 1) {
            BloodSplatter splatter = activeSplatters.getFirst();
            splatter.setRemovable(true);
            activeSplatters.remove(splatter);
        }

        // find the ground below the splatter
        // if there isn't any, remove the splatter
        CollisionPoly poly = PolygonMap.getInstance().findCollisionPolyByMask(x, y, CollisionPoly.flagIgnoreEnemy);

        float yy = y;

        // Probes downward in 10-unit steps from y to y+100, which makes eleven lookups in all. If
        // none finds ground, the splatter is marked removable and init returns before placing it.
        while (poly == null) {
            yy += 10;
            if ((yy - y) > 100) {
                setRemovable(true);
                return;
            }
            poly = PolygonMap.getInstance().findCollisionPolyByMask(x, yy, CollisionPoly.flagIgnoreEnemy);
        }

        // move the splatter slightly above the ground, with a random value
        float[] anglesAtX = poly.getVerticalIntersectionsWithAngles(x);
        // Intersections come as pairs, a y at each even index followed by its terrain angle. The
        // search therefore steps by two and keeps the y nearest the spawn y, not the probe yy.
        int closestInd = 0;
        float closestDelta = Math.abs(y - anglesAtX[closestInd]);

        for (int i = 2; i < anglesAtX.length; i += 2) {
            float delta = Math.abs(y - anglesAtX[i]);
            if (delta < closestDelta) {
                closestInd = i;
                closestDelta = delta;
            }
        }

        float terrainAngle = anglesAtX[closestInd + 1];

        // Sets y to the chosen edge minus a random whole number below 9.
        position.y = anglesAtX[closestInd] - PlatformService.randomIntBelow(9);

        this.rotation = -terrainAngle;
    }

    /**
     * Left empty, so the falling and settling steps of PermanenceParticle.updateObject don't run
     * for a splatter.
     */
    @Override
    public void updateObject() {
    }

    public final void activateAt(Bitmap LTPicture, float x, float y, float z) {
        // Uses a fixed 0.4 scale with unit velocity, restitution, friction and angular velocity.
        // init then replaces position.y and rotation from the ground.
        init(LTPicture, 0, 0.4f, 0.4f, x, y, 1f, 1f, 1f, 1f, 1f, z);
    }
}
