/*
 * Base physics for pooled debris that falls, bounces and comes to rest lying flat. init prepares
 * each particle after it is taken from the shared pool. updateObject moves it through three
 * states: airborne, then on the ground turning toward a resting angle, then settled. onRemoved
 * resets the particle and returns it to the pool. While airborne, a particle over a poly with a
 * moving decoration is parented to it and drifts with the poly's sliding speed.
 */
package com.taltavik.gamemanager.permanence;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.GameObjectUtils;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

public abstract class PermanenceParticle extends GameObject {

    public float angle;
    public float angleSpeed;
    public float angularVelocity;
    public Bitmap bitmap;

    /**
     * Shared by all subclasses; onRemoved hands objects back here.
     */
    public static ObjectPool pool;
    public float friction;
    public boolean onGround;
    public float restitution;
    public boolean settled;

    /**
     * Resting rotation chosen on landing: 0 or 180, or 90 or 270 when flipped.
     */
    public float targetAngle;
    /**
     * Random offset in [-20, 20] set by init. paint adds it to the drawn y, and airborne updates
     * ease position.z toward it by a tenth per update.
     */
    public float yOffset;
    public float groundOffset;
    public boolean flipped;

    public PermanenceParticle() {
        super(355);
        bitmap = new Bitmap();
        bitmap.fileName = "created_by_PermanenceParticle.java";
        bitmap.region = new Sprite();
    }

    @Override
    public void onPostCreate(){
        // Bounds use the unscaled bitmap size, centred on the position.
        left = position.x - bitmap.getWidth() / 2;
        right = position.x + bitmap.getWidth() / 2;
        bottom = position.y - bitmap.getHeight() / 2;
        top = position.y + bitmap.getHeight() / 2;
    }

    @Override
    public void onUpdateAnimation() {
    }

    public void onSettled() {
    }

    public final void moveHorizontally() {
        position.x += (velocity.x + groundOffset) * timeStep;
    }

    @Override
    public void update() {

    }

    @Override
    public void onRemoved() {
        // Reset must come before recycle so the next obtain gets an object with no parent or
        // velocity. The bitmap is left as it is: a splatter's is shared, and the next spawn sets it.
        onResetEntity();
        pool.recycle(this);
    }

    public void init(Bitmap bitmap, float rotation, float scaleX, float scaleY, float x, float y,
              float vx, float vy, float angularVelocity, float restitution, float friction, float z) {

        this.bitmap = bitmap;

        // onGround and settled are cleared only here, not in onResetEntity. Every object taken
        // from the pool must therefore go through init before it updates.
        position.setXYZ(x, y, 0);

        velocity.y = vy;
        velocity.x = vx;

        fallAcceleration = 1;
        terminalVelocity = 20;

        this.rotation = rotation;

        setScaleXY(scaleX, scaleY);
        this.z = z;

        this.angularVelocity = angularVelocity;
        this.restitution = restitution;
        this.friction = friction;

        onGround = false;
        settled = false;

        yOffset = PlatformService.randomFloatInRange(-20, 20);
    }

    @Override
    public void paint(PolygonSpriteBatch pp, Point playerPosition) {

        float vx = position.x - playerPosition.x - bitmap.getWidth() / 2;
        float vy = position.y - playerPosition.y - bitmap.getHeight() / 2 + yOffset;

        Bitmap.draw(pp, bitmap, vx, vy, bitmap.getWidth() / 2, bitmap.getHeight() / 2, rotation, getScaleX(), getScaleY());
    }

    @Override
    public void onResetEntity() {
        detachFromParent();

        setRemovable(false);

        setScale(1);

        position.setXY(0, 0);
        velocity.y = 0;
        velocity.x = 0;

        fallAcceleration = 0;
        terminalVelocity = 0;

        z = 0;

        angularVelocity = 0;
        groundOffset = 0;
    }

    @Override
    public boolean collidesWith(GameObject otherObject) {
        // Particles take no part in collision checks against other objects.
        return false;
    }

    @Override
    public void onEvent(int ID) {
    }

    @Override
    public void onEventWithData(int ID, float data, String additionalData) {
    }

    @Override
    public void updateObject() {
        if (settled) {
            moveHorizontally();
            onSettled();
            return;
        }

        if (onGround) {
            moveHorizontally();
            rotation = Utility.lerpAngle(angle, targetAngle, angleSpeed);
            angleSpeed += 0.1f;
            // angleSpeed grows by 0.1 each update. The turn snaps to targetAngle and the particle
            // settles once it is within 20 degrees.
            if (Math.abs(rotation - targetAngle) < 20) {
                rotation = targetAngle;
                settled = true;
            }
            return;
        }

        GameObjectUtils.updateGround(gameObject);

        CollisionPoly poly = GameObjectUtils.findGroundPoly(gameObject, CollisionPoly.flagIgnoreBullets);
        // The parent link is dropped on each airborne update and re-added only if the ground poly
        // below has a moving decoration.
        detachFromParent();
        if (poly != null) {
            groundOffset = poly.slidingSpeed;
            if (poly.movingDecoration != null) {
                poly.movingDecoration.addChild(this);
            }
        }

        rotation += angularVelocity * timeStep;
        moveHorizontally();
        position.z = Utility.lerp(position.z, yOffset, 0.1f);

        if (!falling) {
            return;
        }

        // Each bounce reverses velocity.y and scales it by restitution. With restitution 0.6, a
        // velocity of 5 becomes -3, which is above 2, so the particle bounces again and friction
        // is taken off velocity.x. A velocity of 3 becomes -1.8, so the particle lands.
        velocity.y = -velocity.y * restitution;

        if (Math.abs(velocity.y) > 2) {
            falling = false;
            velocity.x -= velocity.x * friction;
            rotation = Utility.atan2Degrees(velocity.y, velocity.x) + angularVelocity * timeStep;
        } else {
            onGround = true;
            velocity.x = 0;

            angle = Utility.normalizeAngle(rotation);
            angleSpeed = angularVelocity * 0.01f;

            // The normalised angle picks the nearer flat pose. Unflipped, 100 gives 180 and 30
            // gives 0; flipped, 45 gives 90 and 200 gives 270.
            if (!flipped) {
                if (angle < 90 || angle > 270) {
                    targetAngle = 0;
                } else {
                    targetAngle = 180;
                }
            } else {
                if (angle > 0 && angle < 180) {
                    targetAngle = 90;
                } else {
                    targetAngle = 270;
                }
            }
        }
    }
}
