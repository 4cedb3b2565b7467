/*
 * Both constructors set type and point the inherited gameObject field at the object itself. The
 * Entity callbacks are routed to hooks: update calls updateObject, onDestroy calls onRemoved,
 * onUpdateAnimation advances the animation and then refreshes the collision bounds, and paint runs
 * drawEntity, drawSkeleton, draw and drawCustom in that order. Object kinds override the empty
 * hooks, not the Entity methods, and the fields are plain state that those kinds read and write.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.Bitmap;

/**
 * Base of every live game object (player, enemies, bullets, spawners, effects): an Entity with a
 * type id, a collision shape and the motion state that the object kinds share. The entity's
 * gameObject link points back at the object itself, so code holding the Entity reaches it.
 */
public abstract class GameObject extends Entity {

    public Collision collision;
    /**
     * 1 facing right, -1 facing left.
     */
    public int facingDirection = 1;
    public boolean isActive;
    public float fallAcceleration;
    public float terminalVelocity;
    public int facingSign;
    public float gravity;
    public float timeStep = 1.0f;
    public boolean initialized;
    public Animation secondaryAnimation;
    public CollisionPoly lastGroundPoly;
    public boolean wasHit;
    public boolean isSolid;
    public boolean isBlocking;
    public boolean isAdditive;
    public boolean screenAdded;
    public boolean addedToScreen;
    public boolean inCameraView;
    /**
     * True while the object is in the air (no ground under it).
     */
    public boolean falling;
    public String debugLabel;

    public GameObject(int type) {
        super();
        this.type = type;
        // Set right after super(), so the link already exists while any subclass constructor runs.
        gameObject = this;
    }

    public GameObject(int type, EntityMapInfo mapInfo) {
        super(mapInfo);
        this.type = type;
        gameObject = this;
    }

    /**
     * Per-object logic step of the object kind.
     */
    public void updateObject() {
    }

    /**
     * The map's per-frame update runs the object's logic step.
     */
    @Override
    public void update() {
        updateObject();
    }

    public boolean collidesWith(GameObject other) {
        // No object collides by default; kinds that need a collision test override this.
        return false;
    }

    /**
     * Runs when the map removes the object; pooled kinds hand themselves back to their pool here.
     */
    public void onRemoved() {
    }

    @Override
    public void onDestroy() {
        onRemoved();
    }

    /**
     * Runs the draw steps the object kind overrides (skeleton, then its own draw and custom draw).
     */
    @Override
    public void paint(PolygonSpriteBatch r, Point cameraPosition) {
        // Later steps draw over earlier ones, so this order sets the layering within one object.
        drawEntity(r, cameraPosition);
        drawSkeleton(r, cameraPosition);
        draw(r, cameraPosition);
        drawCustom(r, cameraPosition);
    }

    /**
     * Advances the object's skeleton and keeps its collision shape on it.
     */
    @Override
    public void onUpdateAnimation() {
        if (animation != null) {
            animation.update();
        }
        // The bounds are refreshed after the animation step so the shape matches the pose just
        // computed; this happens even when there is no animation.
        updateCollision();
    }

    @Override
    public void onEvent(int eventId) {
    }

    @Override
    public void onEventWithData(int eventId, float floatValue, String eventValue) {
    }

    @Override
    public void resetEntity() {
    }

    /**
     * Keeps the collision shape on the object after it moved.
     */
    public void updateCollision() {
        if (collision != null) {
            collision.updateBounds();
        }
    }

    /**
     * Draw steps that object kinds split their paint into.
     */
    public void drawSkeleton(PolygonSpriteBatch r, Point cameraPosition) {
    }

    public void draw(PolygonSpriteBatch r, Point cameraPosition) {
    }

    /**
     * Debug text centred over the object, offsetY above its position.
     */
    public void drawText(PolygonSpriteBatch r, String text, int offsetY, Point cameraPosition) {
        if (Bitmap.gameFont != null) {
            // x is centred using the string width. y is position.y plus offsetY, both shifted by
            // the camera, so in the y-down view a negative offset lifts the text.
            Bitmap.gameFont.drawString(text, r, position.x - cameraPosition.x - Bitmap.gameFont.getStringWidth(text) / 2f, position.y - cameraPosition.y + offsetY);
        }
    }

    public void drawBounds(PolygonSpriteBatch r, Point cameraPosition) {
        // Objects without a collision shape draw nothing; the shape draws its own outline with the
        // camera offset.
        if (collision != null) {
            collision.draw(r, cameraPosition);
        }
    }

}
