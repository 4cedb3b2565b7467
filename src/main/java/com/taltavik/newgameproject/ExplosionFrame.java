/*
 * Builds a short-lived collision box that marks an explosion area and can carry a visual effect.
 * spawn calls initialize and then registers the object in the PolygonMap's entity and collision
 * lists. The box is centred on the point and sized from the given width and height, defaulting to
 * 100, or from the effect's size times a factor. onUpdateAnimation counts frames and marks the
 * object removable once the lifetime, 3 seconds, has passed. Collisions notify the other object
 * with an event and report no ordinary hit; release frees the attached effect along with the
 * object.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.collisions.CollisionAABB;

public class ExplosionFrame extends GameObject {

    /**
     * Effect spawned in initialize; released together with this object.
     */
    public Entity attachedEntity;
    public float lifetime;
    /**
     * Frames since spawn; multiplied by deltaTime it approximates elapsed seconds.
     */
    public int frameCounter;
    public boolean isDisposing = false;

    public ExplosionFrame() {
        super(309);
    }

    public final ExplosionFrame spawn(Point point, float width, float height, float sizeFactor, String layer, float damage, VFXData v, float scale) {
        initialize(point, width, height, sizeFactor, layer, damage, v, scale);
        EntityCreatorAlphaGuns2.addtoEntityAndCollisionList(PolygonMap.getInstance(), this, null);
        return this;
    }

    public final void initialize(Point point, float width, float height, float sizeFactor, String layer, float damage, VFXData v, float scale) {
        this.position = point;
        this.damage = damage;
        // A width or height of 0 keeps the default of 100 for that side.
        float w = 100f;
        float h = 100f;
        if (width != 0f)
            w = width;
        if (height != 0f)
            h = height;

        this.z = point.z;

        if (v != null)
            this.attachedEntity = VFXData.spawnAtPoint(v, point, false, 1, 0, scale, false, this, false, null);

        collision = new CollisionAABB(this);
        collision.setLayer(layer);
        // size the collision box from the attached effect when a size factor is given
        if (sizeFactor != 0 && attachedEntity != null) {
            // Timeline effects get a square box, for example scale 1 and factor 0.5 give 50 by 50;
            // other effects scale the animation's width and height.
            if (v.timelineName != null) {
                w = 100 * scale * sizeFactor;
                h = w;
            } else {
                w = attachedEntity.animation.getWidth() * scale * sizeFactor;
                h = attachedEntity.animation.getHeight() * scale * sizeFactor;
            }
        }

        ((CollisionAABB) collision).minX = (int) (point.x - w / 2);
        ((CollisionAABB) collision).maxX = (int) (point.x + w / 2);
        ((CollisionAABB) collision).minY = (int) (point.y - h / 2);
        ((CollisionAABB) collision).maxY = (int) (point.y + h / 2);

        // Held unremovable until onUpdateAnimation finds the lifetime has passed.
        setRemovable(false);
        setLifetime(3f);
    }

    @Override
    public void drawDebug(PolygonSpriteBatch g, Point point) {
        if (collision != null) {
            collision.draw(g, point);
        }
    }

    public void setLifetime(float l) {
        lifetime = l;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void updateObject() {
    }

    @Override
    public void release() {
        // Guards against re-entry while the attached effect and the base object are being
        // released.
        if (isDisposing) {
            return;
        }
        isDisposing = true;
        if (attachedEntity != null) {
            attachedEntity.release();
        }
        attachedEntity = null;
        super.release();

        isDisposing = false;
    }

    @Override
    public void onUpdateAnimation() {
        frameCounter++;
        // With lifetime 3 and deltaTime 1/60, frame 180 gives exactly 3, which is not greater, so
        // removal comes on frame 181.
        if (frameCounter * deltaTime > lifetime || collision == null) {
            frameCounter = 0;
            setRemovable(true);
        }
    }

    @Override
    public boolean collidesWith(GameObject o) {
        // The hit is passed to the other object as an event, and false is returned so no ordinary
        // collision is reported.
        o.onChildEvent(10, this);
        return false;
    }

    public ExplosionFrame spawnWithSize(Point point, float width, float height, String layer, float damage, VFXData v, float scale) {
        // The box is width by height, with no size factor.
        this.spawn(point, width, height, 0, layer, damage, v, scale);
        return this;
    }

    /**
     * Width and height of 0 make the box follow the effect size times the factor.
     */
    public ExplosionFrame spawnWithSizeFactor(Point point, float sizeFactor, String layer, float damage, VFXData v, float scale) {
        this.spawn(point, 0, 0, sizeFactor, layer, damage, v, scale);
        return this;
    }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {

    }

    @Override
    public void onAnimationComplete(int animationId) {

    }
}
