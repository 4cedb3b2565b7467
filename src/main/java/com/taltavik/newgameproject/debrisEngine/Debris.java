/*
 * Pooled falling debris sprites. spawn takes a Debris from the static pool, setup loads its bitmap
 * and copies position, velocity, scale and rotation from a BulletData, and the instance is then
 * added to the polygon map's object list. Each animation update applies gravity and velocity, then
 * snaps the piece to the floor polygon below it. Once grounded it stops and runs a life timer,
 * after which it marks itself removable, and onRemoved returns it to the pool. createPool must run
 * before spawn, because pool starts null.
 */
package com.taltavik.newgameproject.debrisEngine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.GameObjectUtils;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.platform.Bitmap;

public class Debris extends GameObject {

    /**
     * Shared by all Debris; createPool builds it only while it is null and preallocates 100
     * instances.
     */
    public static ObjectPool pool;
    public Bitmap image;
    public Timer lifeTimer;

    public Debris() {
        super(555);
        name = Debris.class.getSimpleName() + getId();
        // The 2 set here is replaced by 5 in setup, so every spawned piece runs with a duration of
        // 5.
        lifeTimer = new Timer(2f);
    }

    public static void createPool() {
        if (pool == null) {
            try {
                pool = new ObjectPool();
                pool.preallocate(Debris.class, 100);
            } catch (Exception e) {
                Debug.logInfo("Error creating Debris Pool");
                e.printStackTrace();
            }
        }
    }

    public static Debris spawn(String imagePath, BulletData bulletData) {
        // Returns null when the pool has no free instance; the caller then gets null back and
        // nothing is added to the map.
        Debris debris = (Debris) pool.obtain(Debris.class);
        if (debris == null) {
            Debug.log("Debris Pool Empty", (short) 2);
        } else {
            debris.setup(imagePath, bulletData);
            EntityCreatorAlphaGuns2.addToList(PolygonMap.getInstance(), debris, debris.name, null);
        }
        return debris;
    }

    public void snapToFloor() {
        float x = position.x;
        // The probe sits half the image height from the centre, at the sprite's bottom edge, and
        // the last ground poly is passed as the search hint.
        float y = position.y + image.getHeight() / 2;
        CollisionPoly _collisionPoly = PolygonMap.getInstance().findCollisionPoly(x, y, lastGroundPoly);

        if (_collisionPoly != null) {
            float[] spans = _collisionPoly.getSpan(x);
            float surfaceY = Utility.nearestValue(spans, y);
            // Places the bottom edge on the surface and rounds up to a whole pixel: surfaceY 100.3
            // with height 10 gives ceil(95.3) = 96.
            position.y = (float) Math.ceil(surfaceY - image.getHeight() / 2);
            onGround = true;
            lastGroundPoly = _collisionPoly;
        } else {
            onGround = false;
        }
    }

    @Override
    public void updateObject() {

    }

    @Override
    public void onRemoved() {
        pool.recycle(this);
    }

    public final void setup(String imagePath, BulletData bulletData) {
        // Packing is switched to NONE just for this one bitmap load and reset straight after it.
        Bitmap.setPacking(Bitmap.Packing.NONE);
        image = new Bitmap(imagePath);
        Bitmap.resetPackingNone();
        lifeTimer.setDuration(5f);
        lifeTimer.activate();
        onGround = false;
        // A recycled instance was flagged removable in its last life, so setup clears that flag
        // and onGround before reuse.
        setRemovable(false);
        applyData(bulletData);
    }

    @Override
    public void paint(PolygonSpriteBatch renderContext, Point cameraOffset) {
        Bitmap.draw(renderContext, image, this.position.x, this.position.y, this.rotation, this.getScaleX(), this.getScaleY(), cameraOffset);
    }

    @Override
    public void update() {

    }

    @Override
    public void onUpdateAnimation() {
        GameObjectUtils.applyGravity(this);
        GameObjectUtils.applyVelocity(this);
        snapToFloor();
        // Only a grounded piece is stopped and ages; a piece still falling keeps its velocity, and
        // its timer does not advance.
        if (onGround) {
            velocity.reset();
            if (lifeTimer.update(deltaTime)) {
                lifeTimer.stop();
                setRemovable(true);
            }
        }
    }

    @Override
    public void onEvent(int property) {

    }

    @Override
    public void onEventWithData(int property, float amount, String arg) {

    }

    public final void applyData(BulletData bulletData) {
        // Every piece gets the same fall tuning. Only position, velocity, scale and rotation come
        // from bulletData, whose fields are copied out, so one BulletData can be refilled for each
        // spawn.
        terminalVelocity = 10f;
        fallAcceleration = 0.2f;
        position.setXY(bulletData.positionX, bulletData.positionY);
        velocity.setXY(bulletData.velocityX, bulletData.velocityY);
        // BulletData.speed holds the rotation here.
        setScaleXY(bulletData.scaleX, bulletData.scaleY);
        rotation = bulletData.speed;
    }

    @Override
    public boolean collidesWith(GameObject gameObject) {
        // Debris never reports a collision with any other object.
        return false;
    }
}
